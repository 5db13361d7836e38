/*
 * Keeps one process-wide LruCache of bitmaps keyed by image url, created by the static initializer
 * and reached through getInstance. Entries are weighed with ImageUtil.getBitmapSize against a
 * budget of one eighth of the app's memory class.
 */
package com.tibco.gse.sports.imagecache;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.tibco.gse.sports.base.AppApplication;
import com.tibco.gse.sports.util.ImageUtil;

public class MemoryCache {
	private static MemoryCache mInstance = new MemoryCache();
	
	private LruCache<String, Bitmap> mLruCache;

	public static synchronized MemoryCache getInstance() {
		if (mInstance == null) {
			mInstance = new MemoryCache();
		}
		return mInstance;
	}

	/**
	 * Sizes the cache to an eighth of the app's memory class.
	 */
	private MemoryCache() {
		ActivityManager am = (ActivityManager) AppApplication.getInstance()
				.getSystemService(Context.ACTIVITY_SERVICE);
		final int MEM_CLASS = am.getMemoryClass();
		// getMemoryClass is in megabytes, so 64 gives 67,108,864 and a budget of 8,388,608. The
		// sizeOf values of all entries are summed against that budget.
		final int MAX_MEM = MEM_CLASS * 1024 * 1024;
		final int CACHE_SIZE = MAX_MEM / 8;

		mLruCache = new LruCache<String, Bitmap>(CACHE_SIZE) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return ImageUtil.getBitmapSize(value);
			}
		};

	}

	/**
	 * add a bitmap to memory cache
	 * @param key image url
	 * @param bitmap
	 */
	public synchronized void cacheToMemory(String key, Bitmap bitmap) {
		if (key != null && bitmap != null) {
			if (mLruCache != null) {
				// An existing entry for the key is never replaced, so the first bitmap cached for
				// a url stays until it is evicted or removed. Null keys or bitmaps are ignored.
				if (mLruCache.get(key) == null) {
					mLruCache.put(key, bitmap);
				}
			}
		}
	}

	public Bitmap getBitmapFromCache(String key) {
		return mLruCache.get(key);
	}

	public Bitmap removeBitmapFromCache(String key) {
		return mLruCache.remove(key);
	}
	
	/**
	 * This uses get, so a hit also marks the entry as recently used.
	 */
	public boolean containsInCache(String key) {
		return mLruCache.get(key) != null;
	}

	public void clearCache() {
		mLruCache.evictAll();
	}

}
