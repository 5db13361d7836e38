/*
 * Shows one full-screen image: a bitmap is decoded in onCreate, set as the ImageView background,
 * and recycled in onDestroy to free its memory.
 */
package com.tibco.gse.sports.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.tibco.gse.sports.R;

public class FunStuffPurpleLightActivity extends BaseActivity {

	private ImageView mImageView;
	private Bitmap mBitmap;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("Purple Light");
		
		mBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.skf_static_color_background);
		mImageView = (ImageView) findViewById(R.id.imageview);
		mImageView.setBackgroundDrawable(new BitmapDrawable(mBitmap));
		
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fun_stuff_purple_light;
	}

	@Override
	protected void backIconClicked() {
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null test covers a failed decode, where decodeResource returns null.
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();	
		}
	}
}
