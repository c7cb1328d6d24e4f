/*
 * Represents one service report both as a Sugar ORM table row and as the JSON object exchanged
 * through Gson, with every field marked @Expose and mapped to a server key. The answer and part
 * lists are @Ignore, so Sugar stores them only through the answer and parts strings that save()
 * rebuilds from the lists just before handing the row to SugarRecord. Callers therefore set the
 * lists before saving. The lists themselves are not columns, while Gson still writes them under
 * Answers and ServiceParts next to the flattened strings.
 */
package org.miravik.mrdanesh.tliftserviceworker.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class ServiceReport extends SugarRecord implements Serializable {

    @Expose
    @SerializedName("CheckListNumber")
    String checkListNumber;
    @Expose
    @SerializedName("ServiceId")
    int serviceId;
    @Expose
    @SerializedName("Date")
    Date date;

    @Expose
    @SerializedName("Description")
    String description;
    /**
     * Flattened form of serviceParts; save() overwrites it whenever serviceParts is non-null, and
     * otherwise it keeps the value given to setParts.
     */
    @Expose
    @SerializedName("Parts")
    String parts;
    @Expose
    @SerializedName("Number")
    int serialNumber;
    @Expose
    @SerializedName("Factor")
    Factor factor;
    /**
     * Not a table column; save() copies its content into parts, field by field.
     */
    @Expose
    @SerializedName("ServiceParts")
    @Ignore
    List<ServicePart> serviceParts;
    @Expose
    @SerializedName("SignaturePath")
    String signaturePath;
    /**
     * Flattened form of answerModels, rebuilt by save() whenever that list is non-null.
     */
    @Expose
    @SerializedName("Answer")
    String answer;
    @Expose
    @SerializedName("FollowUp")
    String followUp;
    @Expose
    @SerializedName("Reminder")
    String reminder;
    /**
     * Not a table column; save() copies its content into answer.
     */
    @Expose
    @SerializedName("Answers")
    @Ignore
    List<AnswerModel> answerModels;
    @Expose
    @SerializedName("FactorNumber")
    int FactorNumber;

    @Expose
    @SerializedName("EnterDate")
    long enterDate;


    @Expose
    @SerializedName("SignatureName")
    String signatureName;
    @Expose
    @SerializedName("SignatureDescription")
    String signatureDescription;
    @Expose
    @SerializedName("HasSignature")
    boolean hasSignature;

    @Expose
    @SerializedName("FailureCause")
    String failureCause;
    @Expose
    @SerializedName("ServiceReportType")
    int serviceReportType;
    @Expose
    @SerializedName("SignatureMobile")
    String signatureMobile;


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

    /**
     * Returns the answer list, not the flattened answer string.
     */
    public List<AnswerModel> getAnswerModel() {
        return answerModels;
    }

    public void setAnswerModel(List<AnswerModel> answerModels) {
        this.answerModels = answerModels;
    }

    public int getFactorNumber() {
        return FactorNumber;
    }

    public void setFactorNumber(int factorNumber) {
        FactorNumber = factorNumber;
    }

    /**
     * Flattens the answers and parts into delimited strings stored in their own columns
     * (fields separated by \u00fd, records by \u00ff).
     * @return id of just saved ServiceReport instance
     */
    @Override
    public long save() {

        // A null list leaves the stored answer string untouched, while an empty list clears it.
        if (answerModels != null) {
            answer = "";
            for (AnswerModel question : answerModels) {

                answer += question.getQuestionId() + "\u00fd"
                        + question.getDescription() + "\u00fd"
                        + question.isCorrect() + "\u00fd"
                        + question.isItemCheck().booleanValue() + "\u00ff";

            }
        }


        if (serviceParts != null) {
            parts = "";
            for (ServicePart servicePart : serviceParts) {

                parts += servicePart.getServiceId() + "\u00fd"
                        + servicePart.getPartName() + "\u00fd"
                        + servicePart.getPartId() + "\u00fd"
                        + servicePart.getPrice() + "\u00fd"
                        + servicePart.getQuantity() + "\u00fd"
                        + servicePart.getBrand() + "\u00fd"
                        + servicePart.getCountry() + "\u00fd"
                        + servicePart.getMeasurementUnitName() + "\u00ff";

            }
        }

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

    public void setParts(String parts) {
        this.parts = parts;
    }
}
