// Stand-in for Google Play services' com.google.android.gms.maps.model.BitmapDescriptor: the image
// a marker is drawn with. Nothing is drawn here, so it keeps nothing.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

	BitmapDescriptor() {
	}
}
