/*
 * Pairs a permission type code with an on/off flag, which Gson writes under the keys
 * PermissionType and PermissionOn; the constructor sets both.
 */
package org.miravik.mrdanesh.tliftserviceworker.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PermissionStatusModel {
   @SerializedName("PermissionType")
   @Expose
   byte permissionType;

   @SerializedName("PermissionOn")
   @Expose
   boolean permissionOn;

    public PermissionStatusModel(byte permissionType, boolean permissionOn) {
        this.permissionType = permissionType;
        this.permissionOn = permissionOn;
    }
}
