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

		public Builder setRequestId(String requestId) {
			this.requestId = requestId;
			return this;
		}

		/**
		 * The transitions, region and expiration are not kept: the fences are not watched here
		 * (see LocationClient.addGeofences).
		 */
		public Builder setTransitionTypes(int transitionTypes) {
			return this;
		}

		public Builder setCircularRegion(double latitude, double longitude, float radius) {
			return this;
		}

		public Builder setExpirationDuration(long durationMillis) {
			return this;
		}

		public Geofence build() {
			if (requestId == null) {
				throw new IllegalArgumentException("Request ID not set.");
			}
			return new Fence(requestId);
		}
	}
}
