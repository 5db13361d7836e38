/*
 * Shows a zoomable parking map, preferring the bitmap cached under the key stored in the
 * "parkingmap" preference and falling back to the bundled parking drawable. On destroy it recycles
 * the shown bitmap and removes that key from the memory cache, so the next launch must find the
 * map through getBitmapFromAllCache again. The arrow buttons get labels and this activity as their
 * listener, but onClick does nothing.
 */
package com.tibco.gse.sports.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.tibco.gse.sports.R;
import com.tibco.gse.sports.base.PreferencesUtil;
import com.tibco.gse.sports.gestureimageview.GestureImageView;
import com.tibco.gse.sports.imagecache.ImageCache;

public class ParkingMapActivity extends BaseActivity implements View.OnClickListener {
	private GestureImageView ivMap = null;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("Parking Map");
		setMenuIconVisibility(false);
		
		Button btnLeftArrow = (Button)findViewById(R.id.menu_left_arrow_button);
		btnLeftArrow.setText("<<");
		btnLeftArrow.setOnClickListener(this);
		
		Button btnRightArrow = (Button)findViewById(R.id.menu_right_arrow_button);
		btnRightArrow.setText(">>");
		btnRightArrow.setOnClickListener(this);
		
		ivMap = (GestureImageView)findViewById(R.id.parking_map_imageview);		
		
		String imageKey1 = PreferencesUtil.getStringPreference("parkingmap", "", this);
		Bitmap bitmap1 = ImageCache.getInstance().getBitmapFromAllCache(imageKey1);
		if(bitmap1 != null) ivMap.setImageBitmap(bitmap1);
		else
		{
			// if not in the cache, fall back to the bundled map
			Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.parking);
	       	// decodeResource returns null if the resource cannot be decoded; the view then stays
	       	// empty.
	       	if(bm != null){
	       		ivMap.setImageBitmap(bm);
	       	}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycling frees the pixel memory; any later draw of this bitmap would fail, which is why
		// its memory cache entry is removed next.
		releaseBitmapOfImageView(ivMap);
		
		String imageKey1 = PreferencesUtil.getStringPreference("parkingmap", "", this);
		ImageCache.getInstance().removeBitmapFromMemoryCache(imageKey1);
	}
	
	private void releaseBitmapOfImageView(ImageView iv){
		// The cast expects the view's drawable to be a BitmapDrawable.
		Bitmap bm = ((BitmapDrawable)iv.getDrawable()).getBitmap();
		if(bm != null && !bm.isRecycled())
			bm.recycle();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.parking_map;
	}

	@Override
	protected void backIconClicked() {
		finish();
	}

	@Override
	public void onClick(View v) {
		
	}

}
