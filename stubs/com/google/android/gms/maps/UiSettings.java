// Stand-in for Google Play services' com.google.android.gms.maps.UiSettings: the map's controls.
// Nothing is drawn here, so no setting is kept.
package com.google.android.gms.maps;

public final class UiSettings {

	UiSettings() {
	}

	public void setZoomControlsEnabled(boolean enabled) {
	}
}
