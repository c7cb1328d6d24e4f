/*
 * Holds one service job in two forms: Gson maps each field to the JSON key named in its
 * SerializedName, and as a Sugar ORM record the same fields become table columns. It implements
 * Serializable, so whole instances can go through Java serialization, and Comparable, so lists of
 * services sort by the text of their announcement date. The fields cover the job, its contract,
 * the customer's contact details, location, check-list and signature data, plus nested
 * ContractDetail and Agent objects. Accessors read and write fields directly, with no conversion
 * apart from the unboxing in getType.
 */
package org.miravik.mrdanesh.tliftserviceworker.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;

import java.io.Serializable;

public class Service extends SugarRecord implements Serializable, Comparable<Service> {

    @SerializedName("AnnouncementDate")
    @Expose
    String  announcementDate ;

    /**
     * Service id from the JSON, separate from the row id that SugarRecord assigns on save.
     */
    @SerializedName("ServiceId")
    @Expose
    int  serviceId ;

    @SerializedName("AgentName")
    @Expose
    String  agentName ;

    /**
     * Primitive, so a missing IsShowCustomerInfo key leaves it false; isShowFinancial is a boxed
     * Boolean instead and can be null.
     */
    @SerializedName("IsShowCustomerInfo")
    @Expose
    boolean showCustomerInfo;

    public boolean isShowCustomerInfo() {
        return showCustomerInfo;
    }

    public void setShowCustomerInfo(boolean showCustomerInfo) {
        this.showCustomerInfo = showCustomerInfo;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    public void setAnnouncementDate(String announcementDate) {
        this.announcementDate = announcementDate;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Takes a boxed Byte and stores null as it is, but getType then throws when it unboxes.
     */
    public void setType(Byte type) {
        this.type = type;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setSumPrice(int sumPrice) {
        this.sumPrice = sumPrice;
    }

    public void setContractId(int contractId) {
        this.contractId = contractId;
    }

    /**
     * servicePrice is a boxed Long, so null can be stored and later returned by getServicePrice.
     */
    public void setServicePrice(Long servicePrice) {
        this.servicePrice = servicePrice;
    }

    public void setContractNumber(String contractNumber) {
        this.contractNumber = contractNumber;
    }

    public void setFactorNumber(String factorNumber) {
        this.factorNumber = factorNumber;
    }

    public void setDebt(int debt) {
        this.debt = debt;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public void setReminder(String reminder) {
        this.reminder = reminder;
    }

    public void setFailureDescription(String failureDescription) {
        this.failureDescription = failureDescription;
    }

    public void setShowFinancial(Boolean showFinancial) {
        isShowFinancial = showFinancial;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSecondName(String secondName) {
        this.secondName = secondName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setSecondMobile(String secondMobile) {
        this.secondMobile = secondMobile;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSecondPhone(String secondPhone) {
        this.secondPhone = secondPhone;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setDoneTime(String doneTime) {
        this.doneTime = doneTime;
    }

    public void setAnnouncementTime(String announcementTime) {
        this.announcementTime = announcementTime;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setCheckListSum(String sum) {
        this.checkListSum = sum;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setContractDescription(String contractDescription) {
        this.contractDescription = contractDescription;
    }

    @SerializedName("Name")
    @Expose
    String  name ;

    @SerializedName("Type")
    @Expose
    Byte  type ;

    @SerializedName("Date")
    @Expose
    String  date ;

    /**
     * Primitive int: a missing key gives 0, and the values stop at 2147483647, unlike
     * servicePrice, which is a Long.
     */
    @SerializedName("SumPrice")
    @Expose
    int  sumPrice ;

    @SerializedName("ContractId")
    @Expose
    int contractId ;

    @SerializedName("ServicePrice")
    @Expose
    Long servicePrice;

    @SerializedName("ContractNumber")
    @Expose
    String contractNumber;

    /**
     * The JSON key ServiceNumber fills factorNumber, which getFactorNumber and setFactorNumber
     * expose.
     */
    @SerializedName("ServiceNumber")
    @Expose
    String factorNumber;

    @SerializedName("Debt")
    @Expose
    int debt;

    @SerializedName("Reminder")
    @Expose
    String reminder;

    @SerializedName("FailureDescription")
    @Expose
    String failureDescription;

    /**
     * Boxed, so it stays null when IsShowFinancial is absent; a caller of getShowFinancial must
     * handle null before unboxing.
     */
    @SerializedName("IsShowFinancial")
    @Expose
    Boolean isShowFinancial;

    @SerializedName("Description")
    @Expose
    String description;

    @SerializedName("SecondName")
    @Expose
    String secondName;

    @SerializedName("Address")
    @Expose
    String address;

    @SerializedName("Mobile")
    @Expose
    String mobile;

    @SerializedName("SecondMobile")
    @Expose
    String secondMobile;

    @SerializedName("Phone")
    @Expose
    String phone;

    @SerializedName("SecondPhone")
    @Expose
    String secondPhone;

    @SerializedName("DisplayName")
    @Expose
    String displayName;

    /**
     * doneTime, announcementTime and the date fields are kept as raw strings; nothing in this
     * class parses them.
     */
    @SerializedName("DoneTime")
    @Expose
    String doneTime ;

    @SerializedName("AnnouncementTime")
    @Expose
    String  announcementTime ;

    /**
     * Coordinates default to 0.0 when the JSON lacks them, and this class cannot tell that apart
     * from a real zero.
     */
    @SerializedName("Latitude")
    @Expose
    double latitude;

    @SerializedName("Longitude")
    @Expose
    double longitude;

    /**
     * The JSON key CheckListNumber maps to checkListSum, which setCheckListSum and getCheckListSum
     * use.
     */
    @SerializedName("CheckListNumber")
    @Expose
    String checkListSum;

    @SerializedName("Signature")
    @Expose
    String signature;

    @SerializedName("ContractDescription")
    @Expose
    String contractDescription;


    @SerializedName("DeviceType")
    @Expose
    int deviceType;

    @SerializedName("FollowUp")
    @Expose
    String followUp;

    @SerializedName("ContractEndDate")
    @Expose
    String contractEndDate;

    @SerializedName("ContractStartDate")
    @Expose
    String contractStartDate;

    @SerializedName("CustomerNumber")
    @Expose
    String customerNumber;

    /**
     * Gson fills this nested object from the ContractDetail key. The field has the same name as
     * its type, and its accessors write the type with its full package.
     */
    @SerializedName("ContractDetail")
    @Expose
    ContractDetail ContractDetail;

    /**
     * Set on its own, apart from the nested ContractDetail object; this class does not keep the id
     * and the object's contents in step.
     */
    @SerializedName("ContractDetailId")
    @Expose
    int ContractDetailId;

    @SerializedName("NextReminder")
    @Expose
    String NextReminder;

    @SerializedName("NextFollowUp")
    @Expose
    String NextFollowUp;

    /**
     * Like ContractDetail, a nested object under the Agent key, kept apart from the plain
     * agentName string that setAgentName writes.
     */
    @SerializedName("Agent")
    @Expose
    Agent Agent;




    public int getServiceId() {
        return serviceId;
    }

    public String getAnnouncementDate() {
        return announcementDate;
    }

    public String getName() {
        return name;
    }

    /**
     * Unboxes the Byte and widens it to int: a stored -3 returns -3, and a null type throws
     * NullPointerException.
     */
    public int getType() {
        return type;
    }

    public String getDate() {
        return date;
    }

    public int getSumPrice() {
        return sumPrice;
    }

    public int getContractId() {
        return contractId;
    }

    public Long getServicePrice() {
        return servicePrice;
    }

    public String getContractNumber() {
        return contractNumber;
    }

    public String getFactorNumber() {
        return factorNumber;
    }

    public int getDebt() {
        return debt;
    }

    public String getAgentName() {
        return agentName;
    }

    public String getReminder() {
        return reminder;
    }

    public String getFailureDescription() {
        return failureDescription;
    }

    public Boolean getShowFinancial() {
        return isShowFinancial;
    }

    public String getDescription() {
        return description;
    }

    public String getSecondName() {
        return secondName;
    }

    public String getAddress() {
        return address;
    }

    public String getMobile() {
        return mobile;
    }

    public String getSecondMobile() {
        return secondMobile;
    }

    public String getPhone() {
        return phone;
    }

    public String getSecondPhone() {
        return secondPhone;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDoneTime() {
        return doneTime;
    }

    public String getAnnouncementTime() {
        return announcementTime;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCheckListSum() {
        return checkListSum;
    }

    public String getSignature() {
        return signature;
    }

    public String getContractDescription() {
        return contractDescription;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getFollowUp() {
        return followUp;
    }

    /**
     * followUp and NextFollowUp are separate fields, as are reminder and NextReminder; setting one
     * never changes the other.
     */
    public void setFollowUp(String followUp) {
        this.followUp = followUp;
    }

    public String getContractEndDate() {
        return contractEndDate;
    }

    public void setContractEndDate(String contractEndDate) {
        this.contractEndDate = contractEndDate;
    }

    public String getContractStartDate() {
        return contractStartDate;
    }

    public void setContractStartDate(String contractStartDate) {
        this.contractStartDate = contractStartDate;
    }

    public String getCustomerNumber() {
        return customerNumber;
    }

    public void setCustomerNumber(String customerNumber) {
        this.customerNumber = customerNumber;
    }

    public org.miravik.mrdanesh.tliftserviceworker.models.ContractDetail getContractDetail() {
        return ContractDetail;
    }

    public void setContractDetail(org.miravik.mrdanesh.tliftserviceworker.models.ContractDetail contractDetail) {
        ContractDetail = contractDetail;
    }

    public int getContractDetailId() {
        return ContractDetailId;
    }

    public void setContractDetailId(int contractDetailId) {
        ContractDetailId = contractDetailId;
    }

    public String getNextReminder() {
        return NextReminder;
    }

    public void setNextReminder(String nextReminder) {
        NextReminder = nextReminder;
    }

    public String getNextFollowUp() {
        return NextFollowUp;
    }

    public void setNextFollowUp(String nextFollowUp) {
        NextFollowUp = nextFollowUp;
    }

    public void setAgent(org.miravik.mrdanesh.tliftserviceworker.models.Agent agent) {
        Agent = agent;
    }

    public org.miravik.mrdanesh.tliftserviceworker.models.Agent getAgent() {
        return Agent;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * Orders services by their announcementDate strings, character by character, as
     * String.compareTo does: "09" sorts before "10", but "9" sorts after "10". It returns 0 when
     * either date is null.
     */
    @Override
    public int compareTo(Service service) {
        // Both dates must be non-null first, because String.compareTo throws on a null receiver or
        // a null argument.
        if (this.getAnnouncementDate() != null && service.getAnnouncementDate() != null)
            return this.getAnnouncementDate().compareTo(service.getAnnouncementDate());
        // Reached when either date is null: the two services count as equal, so a stable sort
        // keeps them in their input order.
        return 0;
    }
}
