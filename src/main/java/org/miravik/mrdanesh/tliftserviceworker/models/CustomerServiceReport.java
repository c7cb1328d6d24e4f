/*
 * Service report record, mapped by Gson and persistable through SugarRecord, with the same keys as
 * CustomerServiceOfflineReport except that Number is held as an int. It implements Serializable
 * too.
 */
package org.miravik.mrdanesh.tliftserviceworker.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;

import java.io.Serializable;
import java.util.Date;

public class CustomerServiceReport extends SugarRecord implements Serializable {

    /**
     * An int, so a non-numeric Number value makes Gson throw JsonSyntaxException, and an absent
     * key leaves 0.
     */
    @Expose
    @SerializedName("Number")
    int serialNumber;
    /**
     * Parsed with whatever date format the Gson instance uses; EnterDate below keeps its time as a
     * raw long instead.
     */
    @Expose
    @SerializedName("Date")
    Date date;
    @Expose
    @SerializedName("CheckListNumber")
    String checkListNumber;
    @Expose
    @SerializedName("Description")
    String description;
    /**
     * Nested Factor object, null when the Factor key is missing.
     */
    @Expose
    @SerializedName("Factor")
    Factor factor;
    @Expose
    @SerializedName("ServiceReportType")
    int serviceReportType;
    @Expose
    @SerializedName("CostumerName")
    String costumerName;
    /**
     * Primitive int, so 0 stands for a missing ServiceId.
     */
    @Expose
    @SerializedName("ServiceId")
    int serviceId;
    /**
     * Plain text, so Gson applies no number or date conversion to it.
     */
    @Expose
    @SerializedName("Reminder")
    String reminder;
    @Expose
    @SerializedName("EnterDate")
    long enterDate;

    public int getServiceId() {
        return serviceId;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    public String getReminder() {
        return reminder;
    }

    public void setReminder(String reminder) {
        this.reminder = reminder;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getCheckListNumber() {
        return checkListNumber;
    }

    public void setCheckListNumber(String checkListNumber) {
        this.checkListNumber = checkListNumber;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns 0 both for a real zero and for a report read without the Number key.
     */
    public int getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(int serialNumber) {
        this.serialNumber = serialNumber;
    }

    public Factor getFactor() {
        return factor;
    }

    public void setFactor(Factor factor) {
        this.factor = factor;
    }

    public String getCostumerName() {
        return costumerName;
    }

    public void setCostumerName(String costumerName) {
        this.costumerName = costumerName;
    }

    public long getEnterDate() {
        return enterDate;
    }

    public void setEnterDate(long enterDate) {
        this.enterDate = enterDate;
    }

    public int getServiceReportType() {
        return serviceReportType;
    }

    public void setServiceReportType(int serviceReportType) {
        this.serviceReportType = serviceReportType;
    }
}
