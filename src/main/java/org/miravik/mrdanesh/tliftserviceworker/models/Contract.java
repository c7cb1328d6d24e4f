/*
 * Serializable contract summary mapped by Gson, holding an id, a number, two names, a description
 * and a nested Customer object, each behind a getter and setter.
 */
package org.miravik.mrdanesh.tliftserviceworker.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Contract implements Serializable {
    /**
     * Primitive int, so a response without ContractId yields 0, not null.
     */
    @SerializedName("ContractId")
    @Expose
    private int ContractId;
    /**
     * The field and its type share the name Customer; the setter assigns the bare field name
     * because its parameter is lowercase.
     */
    @SerializedName("Customer")
    @Expose
    private Customer Customer;
    @SerializedName("SecondName")
    @Expose
    private String SecondName;
    /**
     * Kept as a String, so leading zeros or non-digit characters in the number survive mapping.
     */
    @SerializedName("ContractNumber")
    @Expose
    private String ContractNumber;
    @SerializedName("Name")
    @Expose
    private String Name;
    @SerializedName("Description")
    @Expose
    private String Description;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getContractNumber() {
        return ContractNumber;
    }

    public void setContractNumber(String contractNumber) {
        ContractNumber = contractNumber;
    }

    public String getSecondName() {
        return SecondName;
    }

    public void setSecondName(String secondName) {
        SecondName = secondName;
    }

    public Customer getCustomer() {
        return Customer;
    }

    public void setCustomer(Customer customer) {
        Customer = customer;
    }

    public int getContractId() {
        return ContractId;
    }

    public void setContractId(int contractId) {
        ContractId = contractId;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }
}
