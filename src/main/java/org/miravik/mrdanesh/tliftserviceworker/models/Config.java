/*
 * Sugar ORM row pairing an integer type with a text payload; the no-argument constructor lets the
 * ORM build instances when it loads rows.
 */
package org.miravik.mrdanesh.tliftserviceworker.models;

import com.orm.SugarRecord;

public class Config extends SugarRecord {
    int type;
    String data;

    public Config() {
    }

    public Config(int type, String data) {
        this.type = type;
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
