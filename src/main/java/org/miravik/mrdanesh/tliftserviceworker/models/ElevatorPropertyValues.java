/*
 * One name and value pair describing an elevator, tagged with its group by both id and group name,
 * filled by Gson and read through getters only. Value is text whatever the property, so numeric
 * readings arrive unparsed.
 */
package org.miravik.mrdanesh.tliftserviceworker.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ElevatorPropertyValues implements Serializable {
    @SerializedName("ElevatorPropertyGroupId")
    @Expose
    int elevatorPropertyGroupId;
    @SerializedName("ElevatorPropertyGroup")
    @Expose
    String elevatorPropertyGroup;
    @SerializedName("Name")
    @Expose
    String name;
    @SerializedName("Value")
    @Expose
    String value;

    public int getElevatorPropertyGroupId() {
        return elevatorPropertyGroupId;
    }

    public String getElevatorPropertyGroup() {
        return elevatorPropertyGroup;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
