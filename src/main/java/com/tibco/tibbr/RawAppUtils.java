package com.tibco.tibbr;

import android.os.Environment;
import android.util.Log;

public class RawAppUtils {

	/** Debug log; never throws, whatever the arguments. */
	public static void showLog(String tag, String msg) {
		try {
			Log.d(String.valueOf(tag), String.valueOf(msg));
		} catch (RuntimeException e) {
			// logging must not break the caller
		}
	}

	/** True when external storage is mounted and writable. */
	public static boolean isSdPresent() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
