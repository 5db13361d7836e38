/*
 * Facade that routes image lookups and stores to the shared MemoryCache and DiskLruImageCache
 * singletons. getBitmapFromAllCache checks memory first, then disk. Most other methods pass
 * straight through, and closeAndClearAllCache ends both caches when the app exits.
 */
package com.tibco.gse.sports.imagecache;

import android.graphics.Bitmap;
import android.net.Uri;

public class ImageCache {
	private static ImageCache instance = new ImageCache();
	private static  MemoryCache memoryCache = MemoryCache.getInstance();
	private static  DiskLruImageCache diskLruImageCache = DiskLruImageCache.getInstance();

	/**
	 * Reacquires any cache that closeAndClearAllCache set to null, so callers must go through here
	 * before using the instance again.
	 */
	public static ImageCache getInstance() {
		if (instance == null) {
			instance = new ImageCache();
		}
		if (memoryCache == null) {
			memoryCache = MemoryCache.getInstance();
		}
		if (diskLruImageCache == null) {
			diskLruImageCache = DiskLruImageCache.getInstance();
		}
		return instance;
	}

	public Bitmap getBitmapFromMemoryCache(String key) {
		return memoryCache.getBitmapFromCache(key);
	}

	public Bitmap getBitmapFromDiskCache(String key) {
		return diskLruImageCache.getBitmap(key);
	}

	public Bitmap getBitmapFromAllCache(String key) {
		Bitmap bmp = getBitmapFromMemoryCache(key);
		if (bmp == null) {
			bmp = getBitmapFromDiskCache(key);
			// A disk hit is copied into memory so the next lookup avoids decoding from disk.
			if (bmp != null) {
				cacheToMemory(key, bmp);
			}
		}
		return bmp;
	}

	public boolean containsInMemory(String key) {
		return memoryCache.containsInCache(key);
	}

	public boolean containsInDisk(String key) {
		return diskLruImageCache.containsInDisk(key);
	}

	public void cacheToMemory(String key, Bitmap bitmap) {
		memoryCache.cacheToMemory(key, bitmap);
	}

	public void cacheToDisk(String key, Bitmap bitmap) {
		diskLruImageCache.cacheToDisk(key, bitmap);
	}

	public void cacheToMemoryAndDisk(String key, Bitmap bitmap) {
		cacheToMemory(key, bitmap);
		cacheToDisk(key, bitmap);
	}

	public Bitmap removeBitmapFromMemoryCache(String key) {
		return memoryCache.removeBitmapFromCache(key);
	}

	public void clearMemoryCache() {
		memoryCache.clearCache();
	}

	public void clearDiskCache() {
		diskLruImageCache.clearDiskCache();
	}
	
	/**
	 * just be invoked when app exited
	 */
	public void closeAndClearAllCache(){
		memoryCache.clearCache();
		diskLruImageCache.closeDiskCache();
		// closeDiskCache also clears DiskLruImageCache's own singleton, so the next getInstance
		// opens a fresh disk cache instead of reusing the closed one.
		memoryCache = null;
		diskLruImageCache = null;
	}
	
	public String getFilePathInDisk(String imageUrl){
		return diskLruImageCache.getFilePathInDisk(imageUrl);
	}
	
	public synchronized Uri getFileUriInDisk(String imageUrl){
		return diskLruImageCache.getFileUriInDisk(imageUrl);
	}

}
