/*
 * Contract record mapped by Gson that carries an id, a number, a name, an address and a Customer,
 * plus the nested list of ContractDetails rows.
 */
package org.miravik.mrdanesh.tliftserviceworker.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Not Serializable, unlike Contract, so Java serialization of an instance throws
 * NotSerializableException.
 */
public class Contracts {
    @Expose
    @SerializedName("ContractId")
    private int ContractId;
    @Expose
    @SerializedName("Customer")
    private Customer Customer;
    @Expose
    @SerializedName("ContractNumber")
    private String ContractNumber;
    @Expose
    @SerializedName("Name")
    private String Name;
    @Expose
    @SerializedName("Address")
    private String Address;
    /**
     * Package-private, unlike the other fields; Gson fills it with one ContractDetails per array
     * element, and it stays null rather than empty when the key is absent.
     */
    @Expose
    @SerializedName("ContractDetails")
    List<ContractDetails> ContractDetails;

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

    /**
     * Returns the stored list reference itself, so changes made through it change this object's
     * contents.
     */
    public List<org.miravik.mrdanesh.tliftserviceworker.models.ContractDetails> getContractDetails() {
        return ContractDetails;
    }

    public void setContractDetails(List<org.miravik.mrdanesh.tliftserviceworker.models.ContractDetails> contractDetails) {
        ContractDetails = contractDetails;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }
}
