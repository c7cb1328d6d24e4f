/*
 * Serializable elevator record mapped by Gson. It holds an elevator number and code, device type
 * and direction codes, an address, a map position and a list of ElevatorPropertyValues, each
 * behind a getter and setter.
 */
package org.miravik.mrdanesh.tliftserviceworker.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import java.util.List;

public class Elevator implements Serializable {
    @Expose
    @SerializedName("ElevatorNumber")
    String ElevatorNumber;
    /**
     * DeviceType and Direction are Byte wrappers, so each one is null when its key is missing.
     */
    @Expose
    @SerializedName("DeviceType")
    Byte DeviceType;
    @Expose
    @SerializedName("Direction")
    Byte Direction;
    @Expose
    @SerializedName("ElevatorCode")
    String ElevatorCode;
    /**
     * Latitude and Longitude are primitive doubles, so a response without them gives 0.0, which
     * cannot be told apart from a real position at 0,0.
     */
    @Expose
    @SerializedName("Latitude")
    double Latitude;
    @Expose
    @SerializedName("Longitude")
    double Longitude;
    @Expose
    @SerializedName("Address")
    String Address;
    /**
     * Null when the ElevatorPropertyValues key is absent; an empty JSON array gives an empty list
     * instead.
     */
    @Expose
    @SerializedName("ElevatorPropertyValues")
    List<ElevatorPropertyValues> elevatorPropertyValues;

    /**
     * Hands back the held list reference, so edits made to it show up in this object.
     */
    public List<ElevatorPropertyValues> getElevatorPropertyValues() {
        return elevatorPropertyValues;
    }

    public void setElevatorPropertyValues(List<ElevatorPropertyValues> elevatorPropertyValues) {
        this.elevatorPropertyValues = elevatorPropertyValues;
    }

    public String getElevatorNumber() {
        return ElevatorNumber;
    }

    public void setElevatorNumber(String elevatorNumber) {
        ElevatorNumber = elevatorNumber;
    }

    public Byte getDirection() {
        return Direction;
    }

    public void setDirection(Byte direction) {
        Direction = direction;
    }

    public String getElevatorCode() {
        return ElevatorCode;
    }

    public void setElevatorCode(String elevatorCode) {
        ElevatorCode = elevatorCode;
    }

    public double getLatitude() {
        return Latitude;
    }

    public void setLatitude(double latitude) {
        Latitude = latitude;
    }

    public double getLongitude() {
        return Longitude;
    }

    
    public void setLongitude(double longitude) {
        Longitude = longitude;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public Byte getDeviceType() {
        return DeviceType;
    }

    public void setDeviceType(Byte deviceType) {
        DeviceType = deviceType;
    }
}
