package com.tibco.gse.sports.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.tibco.gse.sports.R;
import com.tibco.gse.sports.util.ScreenUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Loads one URL in the background, looking in memory, then disk, then the network, and hands the
 * bitmap to the ImageView only if that view still belongs to this task.
 */
public class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {
	/**
	 * The weak reference of ImageView, in order to prevent memory leak
	 */
	private final WeakReference<ImageView> mImageViewReference;

	private MemoryCache mMemoryCache;
	private DiskLruImageCache mDiskCache;

	private String mUrl = null;
	private Context context;

	public BitmapWorkerTask(ImageView imageView) {
		mImageViewReference = new WeakReference<ImageView>(imageView);
		mMemoryCache = MemoryCache.getInstance();
		mDiskCache = DiskLruImageCache.getInstance();
	}
	
	/**
	 * With a context, a missing image is replaced by a placeholder and every result is rescaled in
	 * doInBackground.
	 */
	public BitmapWorkerTask(ImageView imageView,Context context) {
	    this.context=context;
        mImageViewReference = new WeakReference<ImageView>(imageView);
        mMemoryCache = MemoryCache.getInstance();
        mDiskCache = DiskLruImageCache.getInstance();
    }

	/**
	 * Get the image url
	 * 
	 * @return
	 */
	public String getImageUrl() {
		return mUrl;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		// Only the first parameter is used as the URL.
		mUrl = params[0];
		// Check memory cache firstly. If does not contains bitmap in memory
		// cache, find it in disk cache, if it is found, save it in memory cache
		Bitmap bitmap = mMemoryCache.getBitmapFromCache(mUrl);
		if (bitmap == null) {
			bitmap = mDiskCache.getBitmap(mUrl);
			if (bitmap == null) {
				// Download it if it does not exists in disk cache
				bitmap = downloadBitmap(mUrl);
				if (bitmap != null) {
					// if the bitmap is searched from network successfully,
					// cache the bitmap into disk
					mDiskCache.cacheToDisk(mUrl, bitmap);
				}
			}
			// Do not forget cache it in memory cache
			mMemoryCache.cacheToMemory(mUrl, bitmap);
		}
		// Scaling happens after caching, so both caches hold the unscaled bitmap.
		if(context!=null){
		    if(bitmap==null){
		        bitmap=BitmapFactory.decodeResource(context.getResources(),R.drawable.coach_back_generic);
		    }
		    
		    bitmap=stretchToScreenWidth(bitmap,context);
		}
		return bitmap;
	}
    private Bitmap stretchToScreenWidth(Bitmap bitmap,Context context) { 
        // 按屏幕尺寸计算缩放比例
        Matrix matrix = new Matrix();
        
        // Both axes scale to the same target. For example, a target of 720 turns a 360x180 bitmap
        // into 720x720, using factors 2.0 and 4.0.
        float scalex=ScreenUtils.getScaleX(context)/bitmap.getWidth();
        float scaley=ScreenUtils.getScaleX(context)/bitmap.getHeight();
        matrix.postScale(scalex, scaley); 
        // 得到新的图片 
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),matrix,true);
    }

	/**
	 * download the bitmap from the specified url, WARNING: This method should
	 * not be executed in the main UI Thread
	 * 
	 * @param urlString
	 *            url to get bitmap
	 * @return the downloaded bitmap, or null if something is wrong
	 */
	public Bitmap downloadBitmap(String urlString) {
		// Returns null when the URL is malformed, the read fails, or decoding produces nothing.
		Bitmap bitmap = null;
		InputStream in = null;
		try {
			URL url = new URL(urlString);
			in = url.openStream();
			bitmap = BitmapFactory.decodeStream(in);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// A cancelled task never touches the view.
		if (isCancelled()) {
			bitmap = null;
		}

		ImageView imageView = getAttachedImageView();
		if (bitmap != null && imageView != null) {
			imageView.setImageBitmap(bitmap);
		}
	}

	/**
	 * get the ImageView which is attached to the current
	 * AsyncBitmapWorkerTask, return null if the ImageView contains an different
	 * task
	 * 
	 * @return
	 */
	private ImageView getAttachedImageView() {
		// The view may already have been collected. Returning null when it now points to another
		// task keeps recycled views from showing a stale image.
		ImageView imageView = mImageViewReference.get();
		BitmapWorkerTask bitmapWorkerTask = ImageLoader
				.getBitmapWorkerTask(imageView);
		if (this == bitmapWorkerTask) {
			return imageView;
		}
		return null;
	}
}
