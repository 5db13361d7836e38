package com.tibco.gse.sports.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * Holds a map. A map draws a marker's info window as a picture, so the views in it get no
 * touches; while the window is shown this layout hands each touch to the info window view,
 * moved to where the window stands: centred above the marker's point, raised by the bottom
 * offset (the marker's height).
 */
public class MapWrapperLayout extends RelativeLayout {

	private GoogleMap mMap;
	private int mBottomOffsetPixels;
	private Marker mMarker;
	private View mInfoWindow;

	public MapWrapperLayout(Context context) {
		super(context);
	}

	public MapWrapperLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(GoogleMap map, int bottomOffsetPixels) {
		mMap = map;
		mBottomOffsetPixels = bottomOffsetPixels;
	}

	/** Called from the InfoWindowAdapter with the marker and the view it returns. */
	public void setMarkerWithInfoWindow(Marker marker, View infoWindow) {
		mMarker = marker;
		mInfoWindow = infoWindow;
		if (infoWindow != null && infoWindow.getWidth() == 0) {
			int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			infoWindow.measure(unspecified, unspecified);
			infoWindow.layout(0, 0, infoWindow.getMeasuredWidth(), infoWindow.getMeasuredHeight());
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = false;
		if (mMap != null && mMarker != null && mInfoWindow != null && mMarker.isInfoWindowShown()) {
			Point point = mMap.getProjection().toScreenLocation(mMarker.getPosition());
			MotionEvent copy = MotionEvent.obtain(ev);
			copy.offsetLocation(-point.x + mInfoWindow.getWidth() / 2,
					-point.y + mInfoWindow.getHeight() + mBottomOffsetPixels);
			handled = mInfoWindow.dispatchTouchEvent(copy);
			copy.recycle();
		}
		return handled || super.dispatchTouchEvent(ev);
	}
}
