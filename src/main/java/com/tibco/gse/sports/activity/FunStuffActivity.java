/*
 * Shows a menu over a decoded background bitmap, with three buttons that start CowbellActivity,
 * FunStuffPurpleLightActivity and FunStuffYellActivity. The bitmap is decoded in onCreate and
 * recycled in onDestroy, so its memory is freed when the screen goes away instead of waiting for
 * garbage collection.
 */
package com.tibco.gse.sports.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.tibco.gse.sports.R;
import com.torvivel.sacramentokings.CowbellActivity;

/**
 * @ClassName: FunStuffActivity.java
 * @Description: fun screen with buttons that open the cowbell, purple light and yell screens.
 */
public class FunStuffActivity extends BaseActivity {

	private LinearLayout mContainer;
	/**
	 * Kept as a field so onDestroy can recycle it; the container's BitmapDrawable draws from this
	 * same bitmap.
	 */
	private Bitmap mBitmap;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("Fun");
		
		mBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.skf_launch_background);
		mContainer = (LinearLayout) findViewById(R.id.container);
		mContainer.setBackgroundDrawable(new BitmapDrawable(mBitmap));
		
		findViewById(R.id.cowbell_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(FunStuffActivity.this, CowbellActivity.class));
			}
		});
		
		findViewById(R.id.purplelight_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(FunStuffActivity.this, FunStuffPurpleLightActivity.class));
			}
		});
		
		findViewById(R.id.yell_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(FunStuffActivity.this, FunStuffYellActivity.class));
			}
		});
		
		
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fun_stuff;
	}

	@Override
	protected void backIconClicked() {
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// The null test covers decodeResource returning null when the image cannot be decoded.
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();	
		}
		
	}
}
