/*
 * Per-elevator contract line that Gson fills from JSON and that Sugar ORM can save to the local
 * SQLite database through SugarRecord. It also implements Serializable, so the same object can go
 * through Java serialization.
 */
package org.miravik.mrdanesh.tliftserviceworker.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;

import java.io.Serializable;

public class ContractDetails extends SugarRecord implements Serializable
{


    /**
     * Server-side id of this line, separate from the Long id that SugarRecord manages for the
     * local row, so the two must not be mixed up.
     */
    @SerializedName("ContractDetailId")
    @Expose
    private int ContractDetailId;
    @SerializedName("ElevatorNumber")
    @Expose
    private String ElevatorNumber;
    /**
     * Byte wrapper, so it is null when the key is missing, unlike the int ids, which fall back to
     * 0.
     */
    @SerializedName("Direction")
    @Expose
    private Byte Direction;
    @SerializedName("Address")
    @Expose
    private String Address;
    @SerializedName("Description")
    @Expose
    private String Description;
    /**
     * AgentId and RepairmanId are primitive ints, so an absent key produces 0.
     */
    @SerializedName("AgentId")
    @Expose
    private int AgentId;
    @SerializedName("ElevatorCode")
    @Expose
    private String ElevatorCode;
    @SerializedName("RepairmanId")
    @Expose
    private int RepairmanId;

    public int getContractDetailId() {
        return ContractDetailId;
    }

    public void setContractDetailId(int contractDetailId) {
        ContractDetailId = contractDetailId;
    }


    public int getAgentId() {
        return AgentId;
    }

    public void setAgentId(int agentId) {
        AgentId = agentId;
    }

    public int getRepairmanId() {
        return RepairmanId;
    }

    public void setRepairmanId(int repairmanId) {
        RepairmanId = repairmanId;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getElevatorNumber() {
        return ElevatorNumber;
    }

    public void setElevatorNumber(String elevatorNumber) {
        ElevatorNumber = elevatorNumber;
    }

    /**
     * Returns the nullable wrapper; compare it with equals, or unbox it only after a null check.
     */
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
}
