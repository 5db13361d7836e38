/*
 * Shows a zoomable arena map in a GestureImageView and links to a web page with more detail. The
 * image is taken from ImageCache under the key stored in "arena_map_img", or decoded from the
 * bundled seating drawable when the cache has none. When the screen is destroyed, the shown bitmap
 * is recycled and evicted from the memory cache.
 */
package com.tibco.gse.sports.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.tibco.gse.sports.R;
import com.tibco.gse.sports.base.PreferencesUtil;
import com.tibco.gse.sports.gestureimageview.GestureImageView;
import com.tibco.gse.sports.imagecache.ImageCache;

public class StadiumSingleMapActivity extends BaseActivity implements View.OnClickListener {
	private GestureImageView ivMap = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("Arena Map");
		setMenuIconVisibility(false);
		
		ivMap = (GestureImageView) findViewById(R.id.stadium_map_imageview);
		String imageKey = PreferencesUtil.getStringPreference("arena_map_img", "", this);
		// An empty key is used as is when the preference is missing. A cache miss falls through to
		// the bundled drawable.
		Bitmap bitmap = ImageCache.getInstance().getBitmapFromAllCache(imageKey);
		if(bitmap != null){
			ivMap.setImageBitmap(bitmap);
		}else{
			bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.sportsseating);
			if(bitmap != null){
				ivMap.setImageBitmap(bitmap);
			}
		}
		
		
		findViewById(R.id.view_detail).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(StadiumSingleMapActivity.this, WebViewActivity.class);
				String defaultUrl = "http://www.team.example/";
				// The default site address is opened when no "arena_map" URL preference is stored.
				String tmpUrl = PreferencesUtil.getStringPreference("arena_map", defaultUrl, StadiumSingleMapActivity.this);
				intent.putExtra("title", getString(R.string.at_game_arena_map));
				intent.putExtra("url", tmpUrl);
				
				startActivity(intent);
			}
		});
	}
 
	@Override
	protected void onResume(){
		super.onResume();

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The bitmap is recycled first, then the entry under the same key is removed from the
		// memory cache, since that entry may point at the bitmap just recycled.
		releaseBitmapOfImageView(ivMap);
		String imageKey = PreferencesUtil.getStringPreference("arena_map_img", "", this);
		ImageCache.getInstance().removeBitmapFromMemoryCache(imageKey);
	}
	
	private void releaseBitmapOfImageView(ImageView iv) {
		// The cast requires the view's drawable to be a BitmapDrawable, otherwise it throws
		// ClassCastException.
		Bitmap bitmap = ((BitmapDrawable) iv.getDrawable()).getBitmap();
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.stadium_single_map;
	}


	@Override
	protected void backIconClicked() {
		finish();
	}

}
