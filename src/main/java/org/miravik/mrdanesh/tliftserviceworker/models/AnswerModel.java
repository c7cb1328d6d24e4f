/*
 * Serializable answer record mapped to JSON by Gson, tying a description and check flags to a
 * question id and a service id.
 */
package org.miravik.mrdanesh.tliftserviceworker.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AnswerModel implements Serializable {
    @Expose (serialize = true)
    @SerializedName("Description")
    String description;
    @Expose (serialize = true)
    @SerializedName("QuestionId")
    int questionId;
    /**
     * Correct, ItemCheck and InCorrect are Boolean wrappers, so they stay null when their keys are
     * missing.
     */
    @Expose (serialize = true)
    @SerializedName("Correct")
    Boolean correct;
    @Expose (serialize = true)
    @SerializedName("ItemCheck")
    Boolean itemCheck;
    @Expose (serialize = true)
    @SerializedName("ServiceId")
    int ServiceId;
    @Expose (serialize = true)
    @SerializedName("InCorrect")
    Boolean incorrect;

    public int getQuestionId() {
        return questionId;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the wrapper as is; assigning a null result to a primitive boolean throws
     * NullPointerException.
     */
    public Boolean isCorrect() {
        return correct;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCorrect(Boolean correct) {
        this.correct = correct;
    }

    public Boolean isItemCheck() {
        return itemCheck;
    }

    public void setItemCheck(Boolean itemCheck) {
        this.itemCheck = itemCheck;
    }


    public int getServiceId() {
        return ServiceId;
    }

    public void setServiceId(int serviceId) {
        ServiceId = serviceId;
    }

    public Boolean getIncorrect() {
        return incorrect;
    }

    public void setIncorrect(Boolean incorrect) {
        this.incorrect = incorrect;
    }
}
