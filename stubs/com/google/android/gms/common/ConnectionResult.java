// Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult: the outcome of
// connecting a client or of checking that the services are present.
package com.google.android.gms.common;

public final class ConnectionResult {

	public static final int SUCCESS = 0;
	/** The device lacks what the services run on (here: Android's location service). */
	public static final int SERVICE_MISSING = 1;

	private final int errorCode;

	public ConnectionResult(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
