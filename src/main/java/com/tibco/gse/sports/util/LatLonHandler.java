package com.tibco.gse.sports.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the last known coordinates in preferences, so they survive restarts. Until a location is
 * first known both read 0.
 */
public class LatLonHandler {

	private static final String PREFS = "latlon";
	private static LatLonHandler instance;
	private final SharedPreferences prefs;

	private LatLonHandler(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static synchronized LatLonHandler getInstans(Context context) {
		if (instance == null) {
			instance = new LatLonHandler(context);
		}
		return instance;
	}

	public void setLat(float lat) {
		prefs.edit().putFloat("lat", lat).apply();
	}

	public void setLon(float lon) {
		prefs.edit().putFloat("lon", lon).apply();
	}

	public float getLat() {
		return prefs.getFloat("lat", 0f);
	}

	public float getLon() {
		return prefs.getFloat("lon", 0f);
	}
}
