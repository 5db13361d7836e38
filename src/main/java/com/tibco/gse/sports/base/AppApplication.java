package com.tibco.gse.sports.base;

import java.util.HashMap;
import java.util.Map;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.tibco.gse.sports.model.Game;
import com.tibco.gse.sports.service.LocationUpdateService;

/**
 * The application: the single instance used as a Context by helpers without one, the shared
 * Volley queue, the current game and a small in-memory value store.
 */
public class AppApplication extends Application {

	private static AppApplication mInstance;

	/** Read when feed URLs are built; GeoFencingService sets it on the arena's transitions. */
	public boolean isInArena;
	/** Current or next game, null until the first games fetch. */
	public Game liveGame;
	public RequestQueue globalRequestQueue;

	private final Map<String, Object> mValues = new HashMap<String, Object>();

	public static AppApplication getInstance() {
		return mInstance;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		mInstance = this;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		globalRequestQueue = Volley.newRequestQueue(this);
	}

	/**
	 * Newest of the fix LocationUpdateService keeps under its KEY_LOCATION and the last known locations
	 * of the device's providers, or null when none is known or the permission is missing.
	 */
	public Location getLocation() {
		LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return null;
		}
		Location best = (Location) getValue(LocationUpdateService.KEY_LOCATION);
		for (String provider : manager.getProviders(false)) {
			try {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null && (best == null || location.getTime() > best.getTime())) {
					best = location;
				}
			} catch (SecurityException e) {
			} catch (IllegalArgumentException e) {
			}
		}
		return best;
	}

	public synchronized Object getValue(String key) {
		return mValues.get(key);
	}

	public synchronized void putValue(String key, Object value) {
		mValues.put(key, value);
	}

	public synchronized void removeValue(String key) {
		mValues.remove(key);
	}
}
