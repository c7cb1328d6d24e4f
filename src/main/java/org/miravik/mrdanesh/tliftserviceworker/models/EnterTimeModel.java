/*
 * Plain Gson model that pairs a service id with a java.util.Date enter time and has no local
 * persistence.
 */
package org.miravik.mrdanesh.tliftserviceworker.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class EnterTimeModel {
    @Expose (serialize = true)
    @SerializedName("ServiceId")
    int serviceId;
    /**
     * How EnterTime is written or read follows the Gson instance's configured date format.
     */
    @Expose (serialize = true)
    @SerializedName("EnterTime")
    Date enterTime;

    public int getServiceId() {
        return serviceId;
    }

    public Date getEnterTime() {
        return enterTime;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    public void setEnterTime(Date enterTime) {
        this.enterTime = enterTime;
    }
}
