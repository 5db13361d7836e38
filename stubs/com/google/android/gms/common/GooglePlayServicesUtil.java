// Stand-in for Google Play services' com.google.android.gms.common.GooglePlayServicesUtil. The
// stand-in services run on Android's own location service, so they are available wherever that is.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public final class GooglePlayServicesUtil {

	private GooglePlayServicesUtil() {
	}

	public static int isGooglePlayServicesAvailable(Context context) {
		return context.getSystemService(Context.LOCATION_SERVICE) != null
				? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_MISSING;
	}

	/** A dialog explaining the error. */
	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		return new AlertDialog.Builder(activity)
				.setMessage("Location and map services are not available on this device (error "
						+ errorCode + ").")
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
