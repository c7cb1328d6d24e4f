/*
 * Holds the server's reply to a signature image upload: a done flag and a message, read from the
 * JSON keys done and mes. The empty constructor lets Gson build it before filling the fields.
 */
package org.miravik.mrdanesh.tliftserviceworker.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UploadResponse {

    @SerializedName("done")
    @Expose
    boolean done;
    @SerializedName("mes")
    @Expose
    String mes;

    public UploadResponse() {
    }

    public UploadResponse(String mes, boolean done) {
        this.mes = mes;
        this.done = done;
    }

    public String getMes() {
        return mes;
    }

    public void setMes(String mes) {
        this.mes = mes;
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

}
