package com.tibco.gse.sports.util;

import android.graphics.Bitmap;
import android.widget.ImageView.ScaleType;

import com.android.volley.Request;
import com.android.volley.toolbox.ImageLoader;
import com.tibco.gse.sports.imagecache.MemoryCache;

/**
 * Holds the Volley ImageLoader used by NetworkImageViews. Bitmaps are kept in the app's memory
 * LRU (imagecache.MemoryCache); image URLs go through the backend host setting.
 */
public class ImageCacheManager {

	private static ImageCacheManager mInstance;

	private final ImageLoader mImageLoader;

	public static synchronized ImageCacheManager getInstance() {
		if (mInstance == null) {
			mInstance = new ImageCacheManager();
		}
		return mInstance;
	}

	private ImageCacheManager() {
		ImageLoader.ImageCache cache = new ImageLoader.ImageCache() {
			@Override
			public Bitmap getBitmap(String key) {
				return MemoryCache.getInstance().getBitmapFromCache(key);
			}

			@Override
			public void putBitmap(String key, Bitmap bitmap) {
				MemoryCache.getInstance().cacheToMemory(key, bitmap);
			}
		};
		mImageLoader = new ImageLoader(RequestManager.getRequestQueue(), cache) {
			@Override
			protected Request<Bitmap> makeImageRequest(String requestUrl, int maxWidth, int maxHeight,
					ScaleType scaleType, String cacheKey) {
				return super.makeImageRequest(HttpUtil.resolveUrl(requestUrl), maxWidth, maxHeight,
						scaleType, cacheKey);
			}
		};
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}
}
