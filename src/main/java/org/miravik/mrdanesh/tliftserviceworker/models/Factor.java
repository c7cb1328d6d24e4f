/*
 * Empty Sugar ORM entity: its rows hold only SugarRecord's id.
 */
package org.miravik.mrdanesh.tliftserviceworker.models;

import com.orm.SugarRecord;

import java.io.Serializable;

public class Factor extends SugarRecord implements Serializable {
}
