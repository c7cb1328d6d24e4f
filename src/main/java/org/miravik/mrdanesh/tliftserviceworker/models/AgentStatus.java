/*
 * Gson-mapped status record that also extends SugarRecord, so Sugar ORM can store it in the app's
 * SQLite database.
 */
package org.miravik.mrdanesh.tliftserviceworker.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;

public class AgentStatus extends SugarRecord {
    /**
     * All three fields use the Byte wrapper, so a missing key leaves null instead of 0, and
     * callers that unbox them must check for null first.
     */
    @Expose
    @SerializedName("ChargePercent")
    Byte ChargePercent;
    @Expose
    @SerializedName(value = "GPSStatus")
    Byte GPSStatus;
    @Expose
    @SerializedName(value = "PermissionType")
    Byte PermissionType;

    public Byte getPermissionType() {
        return PermissionType;
    }

    public void setPermissionType(Byte permissionType) {
        PermissionType = permissionType;
    }

    public Byte getChargePercent() {
        return ChargePercent;
    }

    public void setChargePercent(Byte chargePercent) {
        ChargePercent = chargePercent;
    }

    public Byte getGPSStatus() {
        return GPSStatus;
    }

    public void setGPSStatus(Byte GPSStatus) {
        this.GPSStatus = GPSStatus;
    }
}
