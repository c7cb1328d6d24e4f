/*
 * Gson target holding only the Name field of a JSON object, exposed read-only.
 */
package org.miravik.mrdanesh.tliftserviceworker.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Answerables {
    @SerializedName("Name")
    @Expose
    String name;

    public String getName() {
        return name;
    }
}
