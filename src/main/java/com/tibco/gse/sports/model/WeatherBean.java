/*
 * Holds a weather icon URL and a temperature text read from JSON.
 */
package com.tibco.gse.sports.model;

import org.json.JSONObject;

public class WeatherBean {

	public String iconUrl;
	public String temperature;
	
	public WeatherBean(JSONObject obj) {
		iconUrl = obj.optString("icon");
		// One decimal: temp "21.37" becomes "21.4"; a missing or non-numeric temp makes the
		// constructor throw.
		temperature = String.format("%.1f",Double.valueOf(obj.optString("temp")));
	}
}
