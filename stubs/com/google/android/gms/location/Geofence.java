// Stand-in for Google Play services' com.google.android.gms.location.Geofence: a circular region,
// known by its request id, whose enter/exit transitions are reported to a PendingIntent.
package com.google.android.gms.location;

public interface Geofence {

	int GEOFENCE_TRANSITION_ENTER = 1;
	int GEOFENCE_TRANSITION_EXIT = 2;
	long NEVER_EXPIRE = -1;

	String getRequestId();

	final class Builder {
		private String requestId;
		private int transitionTypes;
		private boolean regionSet;
		private long expirationDuration = Long.MIN_VALUE;

		public Builder setRequestId(String requestId) {
			this.requestId = requestId;
			return this;
		}

		public Builder setTransitionTypes(int transitionTypes) {
			this.transitionTypes = transitionTypes;
			return this;
		}

		/** The region is not watched here (see LocationClient.addGeofences), only required. */
		public Builder setCircularRegion(double latitude, double longitude, float radius) {
			regionSet = true;
			return this;
		}

		public Builder setExpirationDuration(long durationMillis) {
			expirationDuration = durationMillis;
			return this;
		}

		public Geofence build() {
			if (requestId == null) {
				throw new IllegalArgumentException("Request ID not set.");
			}
			if (transitionTypes == 0) {
				throw new IllegalArgumentException("Transitions types not set.");
			}
			if (!regionSet) {
				throw new IllegalArgumentException("Geofence region not set.");
			}
			if (expirationDuration == Long.MIN_VALUE) {
				throw new IllegalArgumentException("Expiration not set.");
			}
			return new Fence(requestId);
		}
	}
}
