package com.tibco.gse.sports.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tibco.gse.sports.R;
import com.tibco.gse.sports.imagecache.DiskLruImageCache;
import com.tibco.gse.sports.imagecache.MemoryCache;
import com.tibco.gse.sports.util.UIUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Shows the single image named by the "url" extra; its share view offers the "share_image" extra.
 */
public class PhotoBrowserActivity extends BaseActivity {

	private Bitmap bitmap;
	private ImageView mPhotoView;
	private LinearLayout mShareView;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("Photo");
		final String url = getIntent().getStringExtra("url");
		final String shareImage = getIntent().getStringExtra("share_image");
		findViewById(R.id.home_icon).setVisibility(View.INVISIBLE);
		mPhotoView = (ImageView) findViewById(R.id.photo_view);
		mShareView = (LinearLayout) findViewById(R.id.share_view);
		mShareView.setVisibility(View.VISIBLE);

		Runnable action = new Runnable() {

			@Override
			public void run() {
				// Lookup order is memory cache, then disk cache, then download. Each later step
				// runs only when the earlier one found no usable bitmap.
				bitmap = MemoryCache.getInstance().getBitmapFromCache(url);
				if (bitmap != null && bitmap.isRecycled()) {
					MemoryCache.getInstance().removeBitmapFromCache(url);
					bitmap = null;
				}
				if (bitmap == null) {
					bitmap = DiskLruImageCache.getInstance().getBitmap(url);
					if (bitmap == null) {
						bitmap = null;
						InputStream in = null;
						try {
							in = new URL(url).openStream();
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
						// Only a decoded bitmap is written to disk, so failed downloads leave the
						// disk cache unchanged.
						if (bitmap != null) {
							DiskLruImageCache.getInstance().cacheToDisk(url,
									bitmap);
						}
					}
					// Fills the memory cache from the disk or network result, so the next lookup
					// stops at the first step.
					MemoryCache.getInstance().cacheToMemory(url, bitmap);
				}
			}
		};
		Runnable postAction = new Runnable() {

			@Override
			public void run() {
				// Without a bitmap the view stays blank. The progress spinner is hidden in both
				// cases.
				if (bitmap != null) {
					mPhotoView.setImageBitmap(bitmap);
					mShareView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							WebViewActivity.share(PhotoBrowserActivity.this, shareImage);
						}
					});
				}
				findViewById(R.id.pbCircle).setVisibility(View.GONE);
			}
		};
		UIUtil.runWithoutMessage(action, postAction);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.photo_browser;
	}

	@Override
	protected void backIconClicked() {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The bitmap stays in the shared memory cache, where the photo list draws it too, so it
		// is not recycled here.
		bitmap = null;
	}
}
