// Part of the stand-in for Google Play services' Geofence: a fence as the stand-in keeps it, built
// by Geofence.Builder or read back from a transition intent. Only its request id is ever read.
package com.google.android.gms.location;

final class Fence implements Geofence {
	private final String requestId;

	Fence(String requestId) {
		this.requestId = requestId;
	}

	@Override
	public String getRequestId() {
		return requestId;
	}
}
