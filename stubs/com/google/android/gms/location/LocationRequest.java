// Stand-in for Google Play services' com.google.android.gms.location.LocationRequest: how often
// and how precisely LocationClient.requestLocationUpdates should deliver locations.
package com.google.android.gms.location;

public final class LocationRequest {

	public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

	long interval = 60 * 60 * 1000;

	private LocationRequest() {
	}

	public static LocationRequest create() {
		return new LocationRequest();
	}

	public LocationRequest setInterval(long millis) {
		interval = millis;
		return this;
	}

	/** Android's LocationManager has no separate cap: updates come at the interval. */
	public LocationRequest setFastestInterval(long millis) {
		return this;
	}

	/** The balanced priority, the only one asked for, is the network provider's accuracy. */
	public LocationRequest setPriority(int priority) {
		return this;
	}
}
