/*
 * One contract line for one elevator, filled by Gson from server JSON and also stored as a Sugar
 * ORM row, and Serializable so it can be put into an Intent or Bundle. The nested Contract and
 * Elevator objects carry @Ignore, so the database keeps only their integer ids, contractId and
 * elevatorId. An instance loaded from the database therefore returns null from getContract and
 * getElevator, while one parsed from JSON has them filled.
 */
package org.miravik.mrdanesh.tliftserviceworker.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.io.Serializable;

public class ContractDetail extends SugarRecord implements Serializable {
    @SerializedName("ContractDetailId")
    @Expose
    int contractDetailId;
    @SerializedName("ContractId")
    @Expose
    int contractId;
    @SerializedName("Contract")
    @Expose
    @Ignore
    Contract contract;
    @SerializedName("Elevator")
    @Expose
    @Ignore
    Elevator elevator;
    @SerializedName("ElevatorId")
    @Expose
    int elevatorId;
    /**
     * Start and end dates stay as the server's text; nothing here parses them.
     */
    @SerializedName("StartDate")
    @Expose
    String startDate;
    @SerializedName("EndDate")
    @Expose
    String endDate;
    /**
     * A long, unlike the int prices in the other models, so amounts above 2,147,483,647 still fit.
     */
    @SerializedName("ServicePrice")
    @Expose
    long servicePrice;
    @SerializedName("Description")
    @Expose
    String description;

    public int getContractDetailId() {
        return contractDetailId;
    }

    public int getContractId() {
        return contractId;
    }

    public Contract getContract() {
        return contract;
    }

    public Elevator getElevator() {
        return elevator;
    }

    public int getElevatorId() {
        return elevatorId;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public long getServicePrice() {
        return servicePrice;
    }

    public String getDescription() {
        return description;
    }
}
