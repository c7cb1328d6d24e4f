/*
 * Login request body describing the user and the device: two phone fields, the OS version, a
 * serial number and the app's version code and name. It has only setters, so callers fill it field
 * by field before Gson writes it. A string never set stays null and Gson by default leaves it out
 * of the JSON, while an unset versionCode goes out as 0.
 */
package org.miravik.mrdanesh.tliftserviceworker.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginDataModel {
    @SerializedName("Mobile")
    @Expose
    String mobile;
    @SerializedName("Cellphone")
    @Expose
    String cellphone;
    @SerializedName("OsVersion")
    @Expose
    String osVersion;
    @SerializedName("SerialNumber")
    @Expose
    String serialNumber;
    @SerializedName("VersionCode")
    @Expose
    int versionCode;
    @SerializedName("VersionName")
    @Expose
    String versionName;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
