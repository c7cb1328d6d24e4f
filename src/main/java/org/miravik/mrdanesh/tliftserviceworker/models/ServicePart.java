/*
 * A part used on a service: ids, name, unit price, quantity, brand, country and measurement unit,
 * read by Gson from server JSON and saved as a Sugar ORM row, with setters that let callers build
 * or edit one locally. toString returns the part name, so a list or spinner adapter that renders
 * items through toString shows that name.
 */
package org.miravik.mrdanesh.tliftserviceworker.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.io.Serializable;

public class ServicePart extends SugarRecord implements Serializable {
    @SerializedName("ServiceId")
    @Expose
    int serviceId;
    @SerializedName("PartId")
    @Expose
    int partId;
    @SerializedName("PartName")
    @Expose
    String partName;
    @SerializedName("Price")
    @Expose
    int price;
    @SerializedName("Quantity")
    @Expose
    int quantity;
    @SerializedName("Brand")
    @Expose
    String brand;
    @SerializedName("Country")
    @Expose
    String country;
    /**
     * Ignored by the ORM, so a row loaded from the database has this null and keeps only
     * measurementUnitName; only JSON parsed by Gson fills the nested object.
     */
    @SerializedName("MeasurementUnit")
    @Expose
    @Ignore
    MeasurementUnit measurementUnit;
    @SerializedName("MeasurementUnitName")
    @Expose
    String measurementUnitName;

    public int getServiceId() {
        return serviceId;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    public int getPartId() {
        return partId;
    }

    public void setPartId(int partId) {
        this.partId = partId;
    }

    public String getPartName() {
        return partName;
    }

    public void setPartName(String partName) {
        this.partName = partName;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getBrand() {
        return brand;
    }

    public String getCountry() {
        return country;
    }

    public MeasurementUnit getMeasurementUnit() {
        return measurementUnit;
    }

    public String getMeasurementUnitName() {
        return measurementUnitName;
    }

    public void setMeasurementUnitName(String measurementUnitName) {
        this.measurementUnitName = measurementUnitName;
    }

    @Override
    public String toString() {
        // Returns the name alone, so two parts with the same name look identical wherever this
        // text is shown.
        return partName;
    }

    /**
     * Must be Serializable too, or serializing a ServicePart that holds one fails with
     * NotSerializableException.
     */
    public static class MeasurementUnit implements Serializable {
        @SerializedName("Name")
        @Expose
        String name;

        public String getName() {
            return name;
        }
    }
}
