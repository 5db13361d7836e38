/*
 * A background thread that fetches an image manifest, makes sure each listed image is in the disk
 * cache, and records cache keys in preferences for the screens that read them. run posts the
 * request, parseImages walks the "values" array, and saveImage builds each key and downloads only
 * the images the disk cache lacks. Spotlight URLs and the makemove list are saved as preferences.
 * The raw response is written to carousel.json only if a download was attempted. The callback
 * receives that flag on this thread, not the main thread.
 */
package com.tibco.gse.sports.service;

import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.RequestFuture;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tibco.gse.sports.base.AppApplication;
import com.tibco.gse.sports.base.FileCache;
import com.tibco.gse.sports.base.PreferencesUtil;
import com.tibco.gse.sports.imagecache.DiskLruImageCache;
import com.tibco.gse.sports.model.ImageItem;
import com.tibco.gse.sports.util.FileUtil;
import com.tibco.gse.sports.util.HttpUtil;
import com.tibco.gse.sports.util.RequestManager;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageDispatcher extends Thread {
	private static final String REQUEST_URL = "https://app.arena.example/arena/appassets/images";
	private static final String REQUEST_PARAMS = "";
	private static final String TAG = "ImageRefreshService";
	private static final int DEFAULT_HTTP_READ_TIMEOUT = 5000;
	private static final int DEFAULT_HTTP_CONNECT_TIMEOUT = 5000;

	private static final int BUFFER_SIZE = 1024 * 8;
	/**
	 * Rebuilt on each parse; it holds every item from the latest response.
	 */
	private ArrayList<ImageItem> mImageList = new ArrayList<ImageItem>();
	/**
	 * Set to true by loadBitmap whenever any image is missing from the disk cache, even if its
	 * download then fails.
	 */
	private boolean mImageRefreshed = false;
	Bitmap mBitmap = null;
	private DispatcherCallback mCallback;

	public ImageDispatcher (DispatcherCallback callback) {
		mCallback = callback;
	}
	
	@Override
	public void run() {
		// Background priority keeps these downloads from competing with UI work.
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		String result = HttpUtil.postWithString(REQUEST_URL, REQUEST_PARAMS);

		parseImages(result);
		// This is called even when the response is empty or invalid. In that case it passes false
		// unless an earlier download was attempted.
		mCallback.imageLoaded(mImageRefreshed);
	}

	private void parseImages(String response) {
		if(TextUtils.isEmpty(response))
			return;
		// An empty response returns here and keeps the previous list.
		if(mImageList.size() > 0)
			mImageList.clear();
		List<ImageItem> makeMoveList = new ArrayList<ImageItem>();
		try {
			JSONObject objJSON = new JSONObject(response);
			JSONArray dataArray = objJSON.getJSONArray("values");
			int len = dataArray.length();
			for (int i = 0; i < len; i++) {
				JSONObject carousel = dataArray.getJSONObject(i);
				ImageItem image = new ImageItem();
				String category = carousel.optString("category", ""); 
				image.base_url = carousel.optString("base_url", "");
				image.name=carousel.optString("name", "");
				image.category = category;
				image.time = carousel.optLong("time", -1);
				image.order = carousel.optString("order", ""); 
				image.img_id = carousel.optString("img_id", ""); 
				
				// The key is stored on the item before it is added to the lists, so the makemove
				// JSON and mImageList both carry it.
				saveImage(image);
				// Each spotlight entry overwrites the saved URL, so the last one in the array
				// wins.
				if(category.equals("spotlight")){
					String url = carousel.optString("url", "");
					PreferencesUtil.saveStringPreference("spotlight_url", url, AppApplication.getInstance());
				}else if(category.equals("makemove")){
					makeMoveList.add(image);
				}
				mImageList.add(image);
			}
			
			// The previous makemove preference is kept when the response has no makemove items.
			if(makeMoveList.size() > 0) {
				Type listType = new TypeToken<ArrayList<ImageItem>>() {}.getType();
				PreferencesUtil.saveStringPreference("makemove", new Gson().toJson(makeMoveList, listType), AppApplication.getInstance());
			}
			//Save json file on disk
			if(mImageRefreshed && mImageList.size() > 0) {
				String filePath = FileCache.getDataCacheDirectory(AppApplication.getInstance()) + "carousel.json";
				FileUtil.writeToFile(filePath, response);
			}
		} catch (JSONException e) {
			Log.e(TAG, "Json Parse error!");
		}
	}
	
	/**
	 * Builds the item's cache key, downloads the image only when the disk cache lacks that key,
	 * and registers the key under its category either way.
	 */
	private void saveImage(ImageItem image) {
		String imageUrl = image.base_url + image.name;
		String imageKey = "";
		if(image.category.equals("splash")){
			// Splash keys append img_id and order, so changing either one forces a new download.
			imageKey = imageUrl+image.img_id + image.order;
		}else{
			// Other keys append the time unless it is the -1 default. For example, base "a/", name
			// "b.png" and time 5 give "a/b.png5", and a new time gives a new key.
			imageKey = imageUrl + (image.time != -1? image.time : "");
		}
		image.imageKey = imageKey;
		boolean hasImage = DiskLruImageCache.getInstance().containsInDisk(imageKey);
		if(!hasImage) {
			Bitmap bitmap = loadBitmap(imageUrl);
			if(bitmap != null) {
				DiskLruImageCache.getInstance().cacheToDisk(imageKey, bitmap);
				// A failed download registers nothing, so the category keeps its previous key.
				saveImageKey(image.category, imageKey);
				// The bitmap is recycled only after it has been handed to the cache and its key
				// saved.
				bitmap.recycle();
				System.gc();
			}
		}else {
			//already cached: still register its key
			if(!TextUtils.isEmpty(imageKey)) {
				saveImageKey(image.category, imageKey);
			}
		}
	}
	 /**
	  * Blocks the calling thread until Volley delivers the bitmap, for at most 5000 ms. A timeout,
	  * interruption or error response returns null.
	  */
	 private Bitmap loadBitmap(String url) {
		 	mImageRefreshed = true;
		 	// The answer arrives on the main thread; this worker waits for it.
		 	RequestFuture<Bitmap> future = RequestFuture.newFuture();
		 	// The future acts as both the success and the error listener. Zero width and height
		 	// ask Volley not to scale the image, and RGB_565 halves memory compared with
		 	// ARGB_8888.
		 	ImageRequest request = new ImageRequest(url, future, 0, 0, Bitmap.Config.RGB_565, future);
			RequestManager.getRequestQueue().add(request); 
			try {
				return future.get(DEFAULT_HTTP_READ_TIMEOUT, TimeUnit.MILLISECONDS);
			} catch (Exception e) {
				return null;
			}
	    }
	private void closeStream(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {}
        }
    }
	private void copy(InputStream in, OutputStream out) throws IOException {
		byte[] b = new byte[BUFFER_SIZE];
		int read;
		while ((read = in.read(b)) != -1) {
			out.write(b, 0, read);
		}
	}
	private void disableConnectionReuseIfNecessary() {
		// turn off HTTP keep-alive before Froyo
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			System.setProperty("http.keepAlive", "false");
		}
	}
	/**
	 * Maps a category to its preference key. Most categories use their own name, except
	 * "backgroundticket", which maps to "backgroundtickets", and "arenamap", which maps to
	 * "arena_map_img". Each save overwrites the last, so the final image of a category in the
	 * response wins.
	 */
	private void saveImageKey(String category, String value) {
		String key = "";
		if(category.equals("adbanner")){
			key = "adbanner";
		}
		if(category.equals("backgroundticket")){
			key = "backgroundtickets";
		}
		if(category.equals("parkingmap")){
			key = "parkingmap";
		}
		if(category.equals("splash")){
			key = "splash";
		}
		if(category.equals("spotlight")){
			key = "spotlight";
		}
		if(category.equals("arenamap")){
			key = "arena_map_img";
		}
		if(category.equals("concoursemap")){
			key = "concoursemap";
		}
		if(category.equals("backgroundmedia")){
			key = "backgroundmedia";
		}
		PreferencesUtil.saveStringPreference(key, value, AppApplication.getInstance());
	}
}
