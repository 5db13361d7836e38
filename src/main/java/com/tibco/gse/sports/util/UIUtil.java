package com.tibco.gse.sports.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.Toast;

public class UIUtil {

	/**
	 * Runs action on a new background thread, then postAction (if any) on the main thread once
	 * action has returned. No progress dialog is shown.
	 */
	public static void runWithoutMessage(final Runnable action, final Runnable postAction) {
		new Thread() {
			@Override
			public void run() {
				if (action != null) {
					action.run();
				}
				if (postAction != null) {
					new Handler(Looper.getMainLooper()).post(postAction);
				}
			}
		}.start();
	}

	public static void showMsg(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showMsg(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Sets the text size of a score or team abbreviation, in sp.
	 */
	public static void setAbbrSize(TextView textView, int size) {
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
	}
}
