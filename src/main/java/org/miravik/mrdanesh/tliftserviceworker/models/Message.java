/*
 * Locally stored Sugar ORM row with a title, body and date-time text, each written through a
 * setter; it carries no Gson annotations.
 */
package org.miravik.mrdanesh.tliftserviceworker.models;

import com.orm.SugarRecord;

public class Message extends SugarRecord {
    String title;
    String body;
    String dateTime;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }
}
