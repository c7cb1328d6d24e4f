/*
 * Write-only payload tying a latitude and longitude to an elevator and a service by id; callers
 * set the four values through setters and Gson sends them under the ElevatorId, ServiceId,
 * Latitude and Longitude keys. An id never set goes out as 0.
 */
package org.miravik.mrdanesh.tliftserviceworker.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LocationPoint {
    @SerializedName("ElevatorId")
    @Expose
    int elevatorId;
    @SerializedName("ServiceId")
    @Expose
    int serviceId;
    @SerializedName("Latitude")
    @Expose
    double latitude;
    @SerializedName("Longitude")
    @Expose
    double longitude;

    public void setElevatorId(int elevatorId) {
        this.elevatorId = elevatorId;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
