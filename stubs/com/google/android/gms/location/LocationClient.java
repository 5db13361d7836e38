// Stand-in for Google Play services' com.google.android.gms.location.LocationClient (the old fused
// location client), running on Android's own LocationManager, so a run or a test sets locations
// through LocationManager:
// - connect() answers onConnected from the main thread (onConnectionFailed without a location
//   service); disconnect() ends the connection without a callback, as the real client does.
// - getLastLocation() is the newest last-known fix of the enabled providers, or null.
// - requestLocationUpdates sends the network provider's updates (the passive provider's where
//   there is none) to the PendingIntent, the location in the extra KEY_LOCATION_CHANGED.
// - addGeofences answers its listener; the fences are not watched here. The intent a geofence
//   service receives carries the transition in EXTRA_TRANSITION (int), the triggering fences'
//   request ids in EXTRA_GEOFENCE_LIST (ArrayList<String>) and a failure in EXTRA_ERROR_CODE
//   (int); the static readers take them from there.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.ArrayList;
import java.util.List;

public class LocationClient implements GooglePlayServicesClient {

	public static final String KEY_LOCATION_CHANGED = LocationManager.KEY_LOCATION_CHANGED;
	public static final String EXTRA_TRANSITION = "com.google.android.location.intent.extra.transition";
	public static final String EXTRA_GEOFENCE_LIST = "com.google.android.location.intent.extra.geofence_list";
	public static final String EXTRA_ERROR_CODE = "gms_error_code";

	/** Status code of onAddGeofencesResult. */
	private static final int STATUS_SUCCESS = 0;

	public interface OnAddGeofencesResultListener {
		void onAddGeofencesResult(int statusCode, String[] geofenceRequestIds);
	}

	private final Context context;
	private final ConnectionCallbacks callbacks;
	private final OnConnectionFailedListener failedListener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean connecting;
	private boolean connected;

	private final Runnable connectTask = new Runnable() {
		@Override
		public void run() {
			connecting = false;
			if (locationManager() == null) {
				failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
				return;
			}
			connected = true;
			callbacks.onConnected(null);
		}
	};

	public LocationClient(Context context, ConnectionCallbacks callbacks,
			OnConnectionFailedListener failedListener) {
		this.context = context;
		this.callbacks = callbacks;
		this.failedListener = failedListener;
	}

	/** Asynchronous; a connect while connecting or connected does nothing. */
	public void connect() {
		if (!connected && !connecting) {
			connecting = true;
			handler.post(connectTask);
		}
	}

	public void disconnect() {
		handler.removeCallbacks(connectTask);
		connecting = false;
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	public Location getLastLocation() {
		checkConnected();
		LocationManager manager = locationManager();
		Location newest = null;
		for (String provider : manager.getProviders(true)) {
			Location location = manager.getLastKnownLocation(provider);
			if (location != null && (newest == null || location.getTime() > newest.getTime())) {
				newest = location;
			}
		}
		return newest;
	}

	public void requestLocationUpdates(LocationRequest request, PendingIntent callbackIntent) {
		checkConnected();
		LocationManager manager = locationManager();
		String provider = manager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)
				? LocationManager.NETWORK_PROVIDER : LocationManager.PASSIVE_PROVIDER;
		manager.requestLocationUpdates(provider, request.interval, 0, callbackIntent);
	}

	public void addGeofences(List<Geofence> geofences, PendingIntent pendingIntent,
			final OnAddGeofencesResultListener listener) {
		checkConnected();
		final String[] ids = new String[geofences.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = geofences.get(i).getRequestId();
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onAddGeofencesResult(STATUS_SUCCESS, ids);
			}
		});
	}

	public static boolean hasError(Intent intent) {
		return intent.hasExtra(EXTRA_ERROR_CODE);
	}

	/** The transition, or -1 when the intent carries none. */
	public static int getGeofenceTransition(Intent intent) {
		return intent.getIntExtra(EXTRA_TRANSITION, -1);
	}

	/** The triggering fences, or null when the intent carries none. */
	public static List<Geofence> getTriggeringGeofences(Intent intent) {
		ArrayList<String> ids = intent.getStringArrayListExtra(EXTRA_GEOFENCE_LIST);
		if (ids == null) {
			return null;
		}
		List<Geofence> fences = new ArrayList<Geofence>();
		for (String id : ids) {
			fences.add(new Fence(id));
		}
		return fences;
	}

	private LocationManager locationManager() {
		return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	private void checkConnected() {
		if (!connected) {
			throw new IllegalStateException(
					"Not connected. Call connect() and wait for onConnected() to be called.");
		}
	}
}
