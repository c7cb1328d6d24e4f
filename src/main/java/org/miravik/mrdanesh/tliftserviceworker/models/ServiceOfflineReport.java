/*
 * Holds one service report made on the device, which Sugar ORM stores as a row and Gson maps to
 * JSON keys. The answer list and the part list are marked Ignore, so they have no columns, and
 * save() flattens them into the answer and parts strings before the row is written. Latitude and
 * Longitude are also ignored, so they are not stored with the row. The other accessors only read
 * and write fields.
 */
package org.miravik.mrdanesh.tliftserviceworker.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class ServiceOfflineReport extends SugarRecord implements Serializable {

    @SerializedName("Date")
    @Expose
    Date date;

    @SerializedName("Description")
    @Expose
    String description;

    @SerializedName("CheckListNumber")
    @Expose
    String checkListNumber;

    @SerializedName("FollowUp")
    @Expose
    String followUp;

    @SerializedName("Reminder")
    @Expose
    String reminder;

    /**
     * save() rebuilds this from answerModels whenever that list is non-null, replacing any value
     * set with setAnswer.
     */
    @SerializedName("Answer")
    @Expose
    String answer;

    @SerializedName("ServiceId")
    @Expose
    int serviceId;

    @SerializedName("Number")
    @Expose
    String serialNumber;

    @SerializedName("Factor")
    @Expose
    Factor factor;

    /**
     * Ignore keeps this list out of the table, so a report loaded back from the database has it
     * null and keeps only the flattened parts string.
     */
    @SerializedName("ServiceParts")
    @Expose
    @Ignore
    List<ServicePart> serviceParts;

    @SerializedName("SignaturePath")
    @Expose
    String signaturePath;

    /**
     * Handled like serviceParts: it is not a column, and save() flattens it into answer.
     */
    @SerializedName("Answers")
    @Ignore
    @Expose
    List<AnswerModel> answerModels;

    @SerializedName("EnterDate")
    @Expose
    long enterDate;

    @SerializedName("SignatureName")
    @Expose
    String signatureName ;

    @SerializedName("SignatureDescription")
    @Expose
    String signatureDescription ;

    @SerializedName("Ojrat")
    @Expose
    Long ojrat ;

    @SerializedName("Traffic")
    @Expose
    Long traffic ;

    @SerializedName("HasSignature")
    @Expose
    boolean hasSignature;

    @SerializedName("FailureCause")
    @Expose
    String failureCause ;

    @SerializedName("ServiceReportType")
    @Expose
    int serviceReportType ;

    @SerializedName("SignatureMobile")
    @Expose
    String signatureMobile ;

    @SerializedName("Parts")
    @Expose
    String parts ;

    /**
     * Ignored by Sugar ORM, so Gson writes a coordinate set here but the row does not store it;
     * after a reload it reads 0.0.
     */
    @SerializedName("Latitude")
    @Expose
    @Ignore
    double Latitude ;

    public double getLatitude() {
        return Latitude;
    }

    public void setLatitude(double latitude) {
        Latitude = latitude;
    }

    public double getLongitude() {
        return Longitude;
    }

    public void setLongitude(double longitude) {
        Longitude = longitude;
    }

    @SerializedName("Longitude")
    @Expose
    @Ignore
    double Longitude ;

    public String getReminder() {
        return reminder;
    }

    public void setReminder(String reminder) {
        this.reminder = reminder;
    }

    public int getServiceId() {
        return serviceId;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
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

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public Factor getFactor() {
        return factor;
    }

    public void setFactor(Factor factor) {
        this.factor = factor;
    }

    public List<ServicePart> getServiceParts() {
        return serviceParts;
    }

    public void setServiceParts(List<ServicePart> serviceParts) {
        this.serviceParts = serviceParts;
    }

    public String getSignaturePath() {
        return signaturePath;
    }

    public void setSignaturePath(String signaturePath) {
        this.signaturePath = signaturePath;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getFollowUp() {
        return followUp;
    }

    public void setFollowUp(String followUp) {
        this.followUp = followUp;
    }

    public List<AnswerModel> getAnswerModel() {
        return answerModels;
    }

    public void setAnswerModel(List<AnswerModel> answerModels) {
        this.answerModels = answerModels;
    }

    // Flattens the ignored answer and part lists into delimited strings so they are stored with the record
    @Override
    public long save() {
        // A null list leaves the stored string as it was, while an empty list resets it to "".
        if (answerModels != null) {
            // Starting from an empty string makes each save rebuild answer from scratch instead of
            // adding to the last result.
            answer = "";
            for (AnswerModel a : answerModels) {
                // Each answer becomes its id, description, correct flag and item-check flag,
                // joined by ý and ended by ÿ; for example id 5, description "ok", true and false
                // give "5ýokýtrueýfalseÿ". A null description is written as the text "null", and a
                // null isItemCheck throws before the row is saved.
                answer += a.getQuestionId() + "ý" + a.getDescription() + "ý" + a.isCorrect() + "ý" + a.isItemCheck().booleanValue() + "ÿ";
            }
        }
        if(serviceParts != null){
         parts="";
         for (ServicePart sp : serviceParts) {
             // Each part writes eight values in a fixed order (service id, part name, part id,
             // price, quantity, brand, country, measurement unit), so whatever reads parts back
             // must split on ÿ, then on ý, in this same order.
             parts += sp.getServiceId() + "ý" + sp.getPartName() + "ý" + sp.getPartId() + "ý" + sp.getPrice() + "ý" + sp.getQuantity() + "ý" + sp.getBrand() + "ý" + sp.getCountry() + "ý" + sp.getMeasurementUnitName() + "ÿ";
         }

        }
        // The flattening must come before this call, because Sugar ORM writes the current field
        // values and returns the row id.
        return super.save();
    }

    public long getEnterDate() {
        return enterDate;
    }

    public void setEnterDate(long enterDate) {
        this.enterDate = enterDate;
    }

    public String getSignatureName() {
        return signatureName;
    }

    public void setSignatureName(String signatureName) {
        this.signatureName = signatureName;
    }

    public String getSignatureDescription() {
        return signatureDescription;
    }

    public void setSignatureDescription(String signatureDescription) {
        this.signatureDescription = signatureDescription;
    }

    public Long getOjrat() {
        return ojrat;
    }

    public void setOjrat(Long ojrat) {
        this.ojrat = ojrat;
    }

    public Long getTraffic() {
        return traffic;
    }

    public void setTraffic(Long traffic) {
        this.traffic = traffic;
    }

    public boolean isHasSignature() {
        return hasSignature;
    }

    public void setHasSignature(boolean hasSignature) {
        this.hasSignature = hasSignature;
    }

    public String getFailureCause() {
        return failureCause;
    }

    public void setFailureCause(String failureCause) {
        this.failureCause = failureCause;
    }

    public int getServiceReportType() {
        return serviceReportType;
    }

    public void setServiceReportType(int serviceReportType) {
        this.serviceReportType = serviceReportType;
    }

    public String getSignatureMobile() {
        return signatureMobile;
    }

    public void setSignatureMobile(String signatureMobile) {
        this.signatureMobile = signatureMobile;
    }

    public String getParts() {
        return parts;
    }

    /**
     * Writes the flattened string directly; a later save() with serviceParts non-null replaces it.
     */
    public void setParts(String parts) {
        this.parts = parts;
    }

}
