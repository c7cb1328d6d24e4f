/*
 * Sugar ORM record that pairs a service id with an entry time, kept as a long under the
 * DateOfEnterTime key.
 */
package org.miravik.mrdanesh.tliftserviceworker.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;

public class EntranceModel extends SugarRecord {
    @Expose (serialize = true)
    @SerializedName("ServiceId")
    int serviceId;
    /**
     * A long, so Gson writes it as a plain number and needs no date format.
     */
    @Expose (serialize = true)
    @SerializedName("DateOfEnterTime")
    long date;

    public int getServiceId() {
        return serviceId;
    }

    public long getDate() {
        return date;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
