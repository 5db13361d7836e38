// Stand-in for Google Play services' com.google.android.gms.maps.Projection: turns a position into
// a point of the map's view by the Web Mercator projection around the camera (bearing and tilt
// are not applied).
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {

	private final CameraPosition camera;
	private final int width;
	private final int height;
	private final double worldSize;

	Projection(CameraPosition camera, int width, int height, float density) {
		this.camera = camera;
		this.width = width;
		this.height = height;
		worldSize = 256 * density * Math.pow(2, camera.zoom);
	}

	public Point toScreenLocation(LatLng location) {
		double x = worldX(location) - worldX(camera.target) + width / 2.0;
		double y = worldY(location) - worldY(camera.target) + height / 2.0;
		return new Point((int) Math.round(x), (int) Math.round(y));
	}

	private double worldX(LatLng location) {
		return (location.longitude + 180) / 360 * worldSize;
	}

	private double worldY(LatLng location) {
		double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(location.latitude))));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
	}
}
