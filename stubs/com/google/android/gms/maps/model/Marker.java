// Stand-in for Google Play services' com.google.android.gms.maps.model.Marker: a marker as its map
// keeps it. Its info window is shown through the map, which asks the map's InfoWindowAdapter.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {

	private final GoogleMap map;
	private final String title;
	private final String snippet;
	private final LatLng position;

	public Marker(GoogleMap map, MarkerOptions options) {
		if (options.position == null) {
			throw new IllegalArgumentException("no position");
		}
		this.map = map;
		title = options.title;
		snippet = options.snippet;
		position = options.position;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public LatLng getPosition() {
		return position;
	}

	public void showInfoWindow() {
		map.showInfoWindow(this);
	}

	public boolean isInfoWindowShown() {
		return map.getInfoWindowMarker() == this;
	}
}
