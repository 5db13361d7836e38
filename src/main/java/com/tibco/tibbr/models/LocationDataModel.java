/*
 * Copies the coordinates and address from a JSON object. optDouble with fallback 0 turns a missing
 * or non-numeric coordinate into 0, and a null object keeps every default.
 */
package com.tibco.tibbr.models;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A geo_location object of a message, user or subject.
 */
public class LocationDataModel implements Serializable {

	public double latitude = 0;
	public double longitude = 0;
	public String address = "";

	public LocationDataModel(JSONObject locationObject) {
		if (locationObject == null) {
			return;
		}
		latitude = locationObject.optDouble("latitude", 0);
		longitude = locationObject.optDouble("longitude", 0);
		address = locationObject.optString("address");
	}
}
