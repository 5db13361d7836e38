package com.tibco.gse.sports.base;

import java.io.File;

import android.content.Context;

/**
 * Cache folders of the app. Every path returned ends with a separator, so callers append file
 * names directly.
 */
public class FileCache {

	/** Downloaded JSON answers. */
	public static String getDataCacheDirectory(Context context) {
		return directory(context.getCacheDir(), "data");
	}

	/** Folder of the disk image cache. */
	public static String getImageCacheDirectory(Context context) {
		return directory(context.getCacheDir(), "images");
	}

	/** Photos taken for a post; on external storage when present, so the camera can write them. */
	public static String getSentImageCacheDirectory(Context context) {
		return directory(sharedRoot(context), "sent_images");
	}

	/** Videos recorded for a post. */
	public static String getSentVideoCacheDirectory(Context context) {
		return directory(sharedRoot(context), "sent_videos");
	}

	private static File sharedRoot(Context context) {
		File root = context.getExternalCacheDir();
		return root != null ? root : context.getCacheDir();
	}

	private static String directory(File root, String name) {
		File dir = new File(root, name);
		dir.mkdirs();
		return dir.getAbsolutePath() + File.separator;
	}
}
