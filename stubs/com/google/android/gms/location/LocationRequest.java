// Stand-in for Google Play services' com.google.android.gms.location.LocationRequest: how often
// and how precisely LocationClient.requestLocationUpdates should deliver locations.
package com.google.android.gms.location;

public final class LocationRequest {

	public static final int PRIORITY_HIGH_ACCURACY = 100;
	public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;
	public static final int PRIORITY_LOW_POWER = 104;
	public static final int PRIORITY_NO_POWER = 105;

	int priority = PRIORITY_BALANCED_POWER_ACCURACY;
	long interval = 60 * 60 * 1000;

	private LocationRequest() {
	}

	public static LocationRequest create() {
		return new LocationRequest();
	}

	public LocationRequest setInterval(long millis) {
		if (millis < 0) {
			throw new IllegalArgumentException("invalid interval: " + millis);
		}
		interval = millis;
		return this;
	}

	/** Android's LocationManager has no separate cap: updates come at the interval. */
	public LocationRequest setFastestInterval(long millis) {
		if (millis < 0) {
			throw new IllegalArgumentException("invalid interval: " + millis);
		}
		return this;
	}

	public LocationRequest setPriority(int priority) {
		if (priority != PRIORITY_HIGH_ACCURACY && priority != PRIORITY_BALANCED_POWER_ACCURACY
				&& priority != PRIORITY_LOW_POWER && priority != PRIORITY_NO_POWER) {
			throw new IllegalArgumentException("invalid quality: " + priority);
		}
		this.priority = priority;
		return this;
	}
}
