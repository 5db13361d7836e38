// Stand-in for Google Play services' com.google.android.gms.maps.model.BitmapDescriptor: the image
// a marker is drawn with, here the drawable resource it names (nothing is drawn).
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
