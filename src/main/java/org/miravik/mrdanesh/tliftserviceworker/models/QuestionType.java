/*
 * Checklist category from the server, an id, title and device type with its questions and a
 * company setting, also kept as a Sugar ORM row. Questions and Company carry @Ignore, so a row
 * loaded from the database has a null question list until setQuestions is called, and a null
 * company, while JSON parsed by Gson fills both.
 */
package org.miravik.mrdanesh.tliftserviceworker.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.util.List;

public class QuestionType extends SugarRecord {
    @SerializedName("QuestionTypeId")
    @Expose
    int questionTypeId;
    @SerializedName("Title")
    @Expose
    String title;
    @SerializedName("DeviceType")
    @Expose
    int deviceType;
    @SerializedName("Questions")
    @Expose
    @Ignore
    List<Question> questions;
    @SerializedName("Company")
    @Expose
    @Ignore
    Company company;

    public int getQuestionTypeId() {
        return questionTypeId;
    }

    public String getTitle() {
        return title;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public List<Question> getQuestions() {
        return questions;
    }

    public void setQuestions(List<Question> questions) {
        this.questions = questions;
    }

    public Company getCompany() {
        return company;
    }

    public static class Company {
        @SerializedName("IsCheckListWithDescription")
        @Expose
        Boolean checkListWithDescription;

        /**
         * A boxed Boolean, so null when the JSON lacks the key; unboxing it straight into a
         * boolean would then throw NullPointerException.
         */
        public Boolean isCheckListWithDescription() {
            return checkListWithDescription;
        }
    }
}
