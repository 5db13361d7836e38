/*
 * Puts a GestureImageView in a bare activity, gives it a 100x100 bitmap and lets the main looper
 * lay it out. The fitted scale is the smaller view side divided by the bitmap side, so a 480x800
 * view would start at 4.8. The test then feeds a synthetic two-finger pinch and reads the
 * horizontal scale from the image matrix. After the pinch the scale must be more than 1.5 times
 * the fitted one.
 */
package com.tibco.gse.sports.gestureimageview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GestureImageViewTest {

	/**
	 * Entry MSCALE_X of the nine matrix values is the x scale, which is the zoom factor when the
	 * matrix has no rotation.
	 */
	private static float scale(GestureImageView view) {
		float[] values = new float[9];
		view.getImageMatrix().getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/**
	 * Builds one event with two finger pointers, ids 0 and 1, both at y 200 and at x0 and x1; the
	 * trailing arguments leave meta state, buttons, device, edge flags, source and flags at zero,
	 * with a precision of 1.
	 */
	private static MotionEvent twoFingers(long down, long time, int action, float x0, float x1) {
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = i == 0 ? x0 : x1;
			coords[i].y = 200;
		}
		return MotionEvent.obtain(down, time, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/** The image starts fitted to the view and grows under a pinch. */
	@Test
	public void pinchZoomsTheFittedImage() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		GestureImageView view = new GestureImageView(activity);
		activity.setContentView(view);
		view.setImageBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
		// Idling runs the pending layout, so width and height are real before the fitted scale is
		// computed from them.
		shadowOf(Looper.getMainLooper()).idle();
		float fitted = Math.min(view.getWidth(), view.getHeight()) / 100f;
		assertEquals(fitted, scale(view), 0.01f);
		assertTrue(view.getDrawable() instanceof BitmapDrawable);

		long t = SystemClock.uptimeMillis();
		// Packs pointer index 1 into the action's index bits, so the view sees the second finger
		// going down.
		int pointer2Down = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
		view.dispatchTouchEvent(twoFingers(t, t + 10, pointer2Down, 100, 300));
		// Each step moves both fingers 20 px outward, so the gap grows from 200 to 400 by the
		// fifth move (x 0 and 400), doubling the finger distance.
		for (int i = 1; i <= 5; i++) {
			view.dispatchTouchEvent(twoFingers(t, t + 10 + 20 * i, MotionEvent.ACTION_MOVE, 100 - 20 * i, 300 + 20 * i));
		}
		assertTrue(scale(view) > fitted * 1.5f);
	}
}
