package com.tibco.gse.sports.util;

import android.content.Context;

public class ScreenUtils {

	/**
	 * dp to whole pixels, rounded to the nearest pixel (negative values too).
	 */
	public static int dpToPxInt(Context context, float dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * Side in pixels that big player and coach images are scaled to: the screen width.
	 */
	public static float getScaleX(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
