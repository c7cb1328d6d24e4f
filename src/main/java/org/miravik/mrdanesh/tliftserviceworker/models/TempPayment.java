/*
 * Payment request body with a description, due date, price, contract line id, service id and a
 * number, each set through a setter and written by Gson under the server's key names. The tests
 * read ContractDetailId, Price, DueDate and Number back from what the server received, with
 * DueDate as unpadded year-month-day text.
 */
package org.miravik.mrdanesh.tliftserviceworker.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TempPayment {
    @SerializedName("Description")
    @Expose
    String description;
    @SerializedName("DueDate")
    @Expose
    String dueDate;
    @SerializedName("Price")
    @Expose
    int price;
    @SerializedName("ContractDetailId")
    @Expose
    int contractDetailId;
    @SerializedName("ServiceId")
    @Expose
    int serviceId;
    @SerializedName("Number")
    @Expose
    String number;

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setContractDetailId(int contractDetailId) {
        this.contractDetailId = contractDetailId;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
