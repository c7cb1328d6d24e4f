/*
 * Payload that Gson writes under the Token and UserType keys; it has no getters or setters, so its
 * values are fixed by the constructor.
 */
package org.miravik.mrdanesh.tliftserviceworker.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CheckUserModel {
    @SerializedName("Token")
    @Expose
    String token;
    @SerializedName("UserType")
    @Expose
    byte userType;

    public CheckUserModel(String token, byte userType) {
        this.token = token;
        this.userType = userType;
    }

}
