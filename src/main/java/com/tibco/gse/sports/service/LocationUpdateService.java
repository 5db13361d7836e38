package com.tibco.gse.sports.service;

import android.app.IntentService;
import android.content.Intent;
import android.location.Location;

import com.google.android.gms.location.LocationClient;
import com.tibco.gse.sports.base.AppApplication;

/**
 * Receives the periodic location updates MainActivity requests and keeps the newest fix in the
 * application's values under KEY_LOCATION.
 */
public class LocationUpdateService extends IntentService {

	public static final String KEY_LOCATION = "location";

	public LocationUpdateService() {
		super("LocationUpdateService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		Location location = intent.getParcelableExtra(LocationClient.KEY_LOCATION_CHANGED);
		if (location != null) {
			AppApplication.getInstance().putValue(KEY_LOCATION, location);
		}
	}
}
