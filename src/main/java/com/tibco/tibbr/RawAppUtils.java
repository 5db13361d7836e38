package com.tibco.tibbr;

import android.os.Environment;
import android.util.Log;

public class RawAppUtils {

	/** Debug log; null tag or message are logged as "null". */
	public static void showLog(String tag, String msg) {
		Log.d(String.valueOf(tag), String.valueOf(msg));
	}

	/** True when external storage is mounted and writable. */
	public static boolean isSdPresent() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
