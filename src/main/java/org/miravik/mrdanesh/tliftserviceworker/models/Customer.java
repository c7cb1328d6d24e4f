/*
 * Read-only customer record that Gson fills from the Name, DisplayName, Mobile, Phone and
 * CustomerNumber keys. All five stay text, so phone and customer numbers keep any leading zeros,
 * and Serializable lets it be written out together with an object that holds it.
 */
package org.miravik.mrdanesh.tliftserviceworker.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Customer implements Serializable {
    @SerializedName("Name")
    @Expose
    String name;
    @SerializedName("DisplayName")
    @Expose
    String displayName;
    @SerializedName("Mobile")
    @Expose
    String mobile;
    @SerializedName("Phone")
    @Expose
    String phone;
    @SerializedName("CustomerNumber")
    @Expose
    String customerNumber;

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPhone() {
        return phone;
    }

    public String getCustomerNumber() {
        return customerNumber;
    }
}
