package com.tibco.gse.sports.view;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.Marker;

/**
 * Touch listener for a view inside a map's info window (fed by MapWrapperLayout). It shows the
 * pressed background while the finger is down on the view and confirms a click when it goes
 * up there; each change re-shows the marker's info window so the map draws it anew.
 */
public abstract class OnInfoWindowElementClickListener implements View.OnTouchListener {

	private final View mView;
	private final Drawable mBgDrawableNormal;
	private final Drawable mBgDrawablePressed;
	private Marker mMarker;
	private boolean mPressed;

	public OnInfoWindowElementClickListener(View view, Drawable bgDrawableNormal, Drawable bgDrawablePressed) {
		mView = view;
		mBgDrawableNormal = bgDrawableNormal;
		mBgDrawablePressed = bgDrawablePressed;
	}

	public void setMarker(Marker marker) {
		mMarker = marker;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean inside = event.getX() >= 0 && event.getX() <= mView.getWidth() && event.getY() >= 0
				&& event.getY() <= mView.getHeight();
		if (!inside) {
			endPress();
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startPress();
			break;
		case MotionEvent.ACTION_UP:
			if (endPress()) {
				onClickConfirmed(mView, mMarker);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			endPress();
			break;
		}
		return false;
	}

	private void startPress() {
		if (!mPressed) {
			mPressed = true;
			mView.setBackground(mBgDrawablePressed);
			redraw();
		}
	}

	/** Returns whether the view was pressed. */
	private boolean endPress() {
		if (!mPressed) {
			return false;
		}
		mPressed = false;
		mView.setBackground(mBgDrawableNormal);
		redraw();
		return true;
	}

	private void redraw() {
		if (mMarker != null) {
			mMarker.showInfoWindow();
		}
	}

	protected abstract void onClickConfirmed(View v, Marker marker);
}
