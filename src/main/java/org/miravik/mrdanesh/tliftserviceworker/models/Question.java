/*
 * Holds one question that Gson fills from JSON and that Sugar ORM stores as a table row. The
 * accessors only read and write the fields and do no checking.
 */
package org.miravik.mrdanesh.tliftserviceworker.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;

public class Question extends SugarRecord {

    /**
     * Question id from the JSON, separate from the row id that SugarRecord keeps.
     */
    @SerializedName("QuestionId")
    @Expose
    int  questionId ;


    @SerializedName("Content")
    @Expose
    String  content ;


    /**
     * The JSON key Order fills the field named value, which getOrder and setOrder expose, so the
     * key, the field and the accessors use different names.
     */
    @SerializedName("Order")
    @Expose
    String  value ;


    @SerializedName("QuestionTypeId")
    @Expose
    int  questionTypeId ;

    @SerializedName("IsDescription")
    @Expose
    boolean  isDescription ;


    public int getQuestionId() {
        return questionId;
    }

    public String getContent() {
        return content;
    }

    public String getOrder() {
        return value;
    }

    public int getQuestionTypeId() {
        return questionTypeId;
    }

    public boolean isDescription() {
        return isDescription;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setOrder(String value) {
        this.value = value;
    }

    public void setQuestionTypeId(int questionTypeId) {
        this.questionTypeId = questionTypeId;
    }

    public void setDescription(boolean description) {
        isDescription = description;
    }
}
