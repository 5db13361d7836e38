package com.tibco.gse.sports.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import android.content.Context;

/**
 * Whole-file text I/O (UTF-8). Reads return null when the file is missing or unreadable.
 */
public class FileUtil {

	public static String readFromFile(String path) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		try {
			return HttpUtil.readAll(new FileInputStream(path));
		} catch (IOException e) {
			return null;
		}
	}

	/** Text of a bundled asset, or null when there is none. */
	public static String readFromAssets(Context context, String assetName) {
		try {
			return HttpUtil.readAll(context.getAssets().open(assetName));
		} catch (IOException e) {
			return null;
		}
	}

	/** Replaces the file's content; a null content writes nothing. */
	public static void writeToFile(String path, String content) {
		if (path == null || content == null) {
			return;
		}
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(content.getBytes("UTF-8"));
		} catch (IOException e) {
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
