/*
 * Carries a location-tracking schedule that Gson reads and Sugar ORM saves as a row: the tracking
 * day and interval as text, start and end times as ints, and a tracking flag. The class only
 * stores these values; nothing here parses the strings or relates start to end.
 */
package org.miravik.mrdanesh.tliftserviceworker.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;

public class ScheduleLocation extends SugarRecord {

    @SerializedName("TrackingTime")
    @Expose
    String timeInterval;

    @SerializedName("StartTime")
    @Expose
    int startTime;


    @SerializedName("EndTime")
    @Expose
    int endTime;


    @SerializedName("TrackingDay")
    @Expose
    String weekSchedule;

    /**
     * Boxed Boolean, so getTracking returns null when the JSON omits IsTracking, whereas the int
     * times default to 0.
     */
    @SerializedName("IsTracking")
    @Expose
    Boolean isTracking;


    public String getTimeInterval() {
        return timeInterval;
    }

    public void setTimeInterval(String timeInterval) {
        this.timeInterval = timeInterval;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public String getWeekSchedule() {
        return weekSchedule;
    }

    public void setWeekSchedule(String weekSchedule) {
        this.weekSchedule = weekSchedule;
    }

    public Boolean getTracking() {
        return isTracking;
    }

    public void setTracking(Boolean tracking) {
        isTracking = tracking;
    }
}
