/*
 * One recorded position, kept locally as a Sugar ORM row and written by Gson under the server's
 * key names. Besides the coordinates it holds a numeric date, text enter and exit times, a stop
 * flag, the provider name and the fix accuracy; callers fill a sample through the setters before
 * saving or sending it.
 */
package org.miravik.mrdanesh.tliftserviceworker.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;

public class LocationModel extends SugarRecord {
    @SerializedName("Latitude")
    @Expose
    double latitude;
    @SerializedName("Longitude")
    @Expose
    double longitude;
    /**
     * A numeric date, while enter and exit times are strings; apart from Gson and the ORM only
     * setDate writes it, and there is no getter.
     */
    @SerializedName("Date")
    @Expose
    long date;
    @SerializedName("EnterTime")
    @Expose
    String enterTime;
    @SerializedName("ExitTime")
    @Expose
    String exitTime;
    /**
     * Field stop maps to the JSON key IsStop, so renaming the Java field changes nothing on the
     * wire.
     */
    @SerializedName("IsStop")
    @Expose
    boolean stop;
    @SerializedName("LocationProvider")
    @Expose
    String locationProvider;
    /**
     * Accuracy has no setter, so it is filled only by Gson or by the ORM when a row is loaded.
     */
    @SerializedName("Accuracy")
    @Expose
    float accuracy;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getEnterTime() {
        return enterTime;
    }

    public void setEnterTime(String enterTime) {
        this.enterTime = enterTime;
    }

    public String getExitTime() {
        return exitTime;
    }

    public void setExitTime(String exitTime) {
        this.exitTime = exitTime;
    }

    public boolean isStop() {
        return stop;
    }

    public void setStop(boolean stop) {
        this.stop = stop;
    }

    public void setLocationProvider(String locationProvider) {
        this.locationProvider = locationProvider;
    }

    public float getAccuracy() {
        return accuracy;
    }
}
