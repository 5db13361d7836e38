/*
 * Copies the event fields out of a JSON object with optString, which gives an empty string for a
 * missing key. A null object keeps the empty defaults.
 */
package com.tibco.tibbr.models;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The calendar event a message carries.
 */
public class CalenderDataModel implements Serializable {

	public String title = "";
	public String location = "";
	public String startsAt = "";
	public String endsAt = "";

	public CalenderDataModel(JSONObject calendarObject) {
		if (calendarObject == null) {
			return;
		}
		title = calendarObject.optString("title");
		location = calendarObject.optString("location");
		startsAt = calendarObject.optString("starts_at");
		endsAt = calendarObject.optString("ends_at");
	}
}
