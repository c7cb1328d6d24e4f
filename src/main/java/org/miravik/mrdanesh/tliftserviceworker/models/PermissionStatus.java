/*
 * Gson model for a permission entry holding a type byte, a granted flag, a person id and access
 * date text; it has no accessors.
 */
package org.miravik.mrdanesh.tliftserviceworker.models;

import com.google.gson.annotations.SerializedName;

public class PermissionStatus {
    @SerializedName("PermissionType")
    private byte permissionType;
    @SerializedName("PermissionOn")
    private boolean isPermissionGranted;
    @SerializedName("PersonId")
    private int personId;
    @SerializedName("AccessDate")
    private String accessDate;
    
}
