/*
 * Holds three Gson-mapped agent fields, two boolean flags and a display name, each reached through
 * a plain getter and setter.
 */
package org.miravik.mrdanesh.tliftserviceworker.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Agent {
    /**
     * Both flags are primitive booleans, so a response that omits either key leaves it false
     * rather than null.
     */
    @SerializedName("IsShowFinancial")
    @Expose
    private boolean IsShowFinancial;
    @SerializedName("IsShowCustomerInfo")
    @Expose
    private boolean IsShowCustomerInfo;
    /**
     * Null when the DisplayName key is absent.
     */
    @SerializedName("DisplayName")
    @Expose
    private String DisplayName;

    public boolean isShowFinancial() {
        return IsShowFinancial;
    }

    public void setShowFinancial(boolean showFinancial) {
        IsShowFinancial = showFinancial;
    }

    public boolean isShowCustomerInfo() {
        return IsShowCustomerInfo;
    }

    public void setShowCustomerInfo(boolean showCustomerInfo) {
        IsShowCustomerInfo = showCustomerInfo;
    }

    public String getDisplayName() {
        return DisplayName;
    }

    public void setDisplayName(String displayName) {
        DisplayName = displayName;
    }
}
