/*
 * Gson-mapped charge entry exposed through public fields only: a long Time, an int Charge and a
 * byte UserType.
 */
package org.miravik.mrdanesh.tliftserviceworker.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChargeHistoryModel {
    @Expose
    @SerializedName("Time")
    public long Time;

    @Expose
    @SerializedName("Charge")
    public int Charge;

    @Expose
    @SerializedName("UserType")
    public byte UserType;
}
