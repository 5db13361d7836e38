/*
 * Binds remote images to ImageView widgets. A bitmap already in ImageCache's memory cache is shown
 * at once. Otherwise a BitmapWorkerTask is started for the url, and an AsyncDrawable placeholder
 * links the view to that task. cancelPotentialWork and getBitmapWorkerTask read that link back
 * from the view's current drawable. This lets a view reused for another url cancel its old task
 * and skip a repeat request for the same url. loadBigImage takes the same path but stretches both
 * the cached bitmap and the placeholder with stretchToScreenWidth.
 */
package com.tibco.gse.sports.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.tibco.gse.sports.base.AppApplication;
import com.tibco.gse.sports.util.ImageUtil;
import com.tibco.gse.sports.util.ScreenUtils;

public class ImageLoader{
	
	/***
	 * This can be used to load big photo
	 */
	private static Bitmap stretchToScreenWidth(Bitmap b, Context context) {//拉伸简单实现
		// Both factors divide the same ScreenUtils.getScaleX value, so the output is that value on
		// each side. For example, with 1080 and a 540x270 bitmap, scalex is 2, scaley is 4 and the
		// result is 1080x1080.
		Matrix matrix = new Matrix();
		float scalex = ScreenUtils.getScaleX(context) / (float) b.getWidth();
		float scaley = ScreenUtils.getScaleX(context) / (float) b.getHeight();
		matrix.postScale(scalex, scaley);
		
		return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);

	}

	public static void loadImage(String imgUrl, ImageView imgView, int reSId) {
		Bitmap bitmap = ImageCache.getInstance().getBitmapFromMemoryCache(imgUrl);
		if (bitmap != null) {
			imgView.setImageBitmap(bitmap);
		} else if (cancelPotentialWork(imgUrl, imgView)){
			BitmapWorkerTask task = new BitmapWorkerTask(imgView);
			AsyncDrawable asyncDrawable = new AsyncDrawable(
					AppApplication.getInstance().getResources(),
					ImageUtil.readBitmapFromResource(reSId), task);
			// The placeholder is set before execute so that a later cancelPotentialWork call on
			// this view finds the task through the AsyncDrawable.
			imgView.setImageDrawable(asyncDrawable);
			task.execute(imgUrl);
		}
	}
	
	
	public static void loadBigImage(Context context, String imgUrl, ImageView imgView, int reSId){
		Bitmap bitmap = ImageCache.getInstance().getBitmapFromMemoryCache(imgUrl);
		if(bitmap != null){
			// The cached bitmap is stretched again on every call, and the stretched copy is not
			// put back into the cache.
			bitmap = stretchToScreenWidth(bitmap, context);
			imgView.setImageBitmap(bitmap);
		} else if (cancelPotentialWork(imgUrl, imgView)){
			BitmapWorkerTask task = new BitmapWorkerTask(imgView, context);
			AsyncDrawable asyncDrawable = new AsyncDrawable(
					AppApplication.getInstance().getResources(),
					stretchToScreenWidth(ImageUtil.readBitmapFromResource(reSId), context), task);
			imgView.setImageDrawable(asyncDrawable);
			task.execute(imgUrl);
		}
	}
	
	

	/**
	 * Returns false only when the view already has a task for this same url, so the caller starts
	 * no duplicate. A task for another url, or one whose url is null, is cancelled and true is
	 * returned. A view without an AsyncDrawable also gives true.
	 */
	public static boolean cancelPotentialWork(String data, ImageView img) {
		BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(img);
		if (bitmapWorkerTask != null) {
			String bitmapData = bitmapWorkerTask.getImageUrl();
			if (bitmapData == null || !bitmapData.equals(data)){
				bitmapWorkerTask.cancel(true);
			} else {
				return false;
			}
		}
		return true;

	}

	/**
	 * Returns null for a null view, or when the view's drawable is not an AsyncDrawable, for
	 * example after setImageBitmap replaced the placeholder.
	 */
	public static BitmapWorkerTask getBitmapWorkerTask(ImageView imgView) {
		if (imgView != null) {
			Drawable drawable = imgView.getDrawable();
			if (drawable instanceof AsyncDrawable) {
				AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
				return asyncDrawable.getBitmapWorkerTask();
			}
		}
		return null;

	}

}
