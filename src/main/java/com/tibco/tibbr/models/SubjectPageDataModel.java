/*
 * Copies a page's id, name and url with the opt getters, so a missing key gives 0 or an empty
 * string. A null object keeps the defaults.
 */
package com.tibco.tibbr.models;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One entry of a subject's pages list.
 */
public class SubjectPageDataModel implements Serializable {

	public int id = 0;
	public String name = "";
	public String url = "";

	public SubjectPageDataModel(JSONObject pageObject) {
		if (pageObject == null) {
			return;
		}
		id = pageObject.optInt("id");
		name = pageObject.optString("name");
		url = pageObject.optString("url");
	}
}
