/*
 * Shows a full-screen, swipeable preview of a list of image assets, starting at a chosen index,
 * with a row of dots under the pager that marks the current page. onCreate reads the asset list
 * and start index from the intent and builds the pager. It then sizes and fills the dot row, and a
 * page listener keeps the dots in step with the pager. The dots are removed from their container
 * in onPause and re-added from the page_text array in onResume. A back press steps to the previous
 * page and only leaves the screen from the first page.
 */
package com.tibco.gse.sports.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tibco.gse.sports.R;
import com.tibco.gse.sports.util.ImagePreviewFragment;
import com.tibco.tibbr.RawAppUtils;
import com.tibco.tibbr.models.AssetDataModel;

import java.util.ArrayList;
import java.util.HashMap;

public class ImagePreviewActivity extends FragmentActivity {

	int position, count;
	private static final String TAG = "ImagePreviewActivity";
	private ViewPager mPager;

	private PagerAdapter mPagerAdapter;

	private ImageView[] page_text;
	private LinearLayout paggingContainer;
	private ArrayList<AssetDataModel> assetsList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_image_original_preview_row);
		// The intent must carry a serializable "map" holding both keys, because unboxing a missing
		// "position" throws.
		HashMap<String, Object> map = (HashMap<String, Object>) getIntent().getSerializableExtra("map");
		assetsList = (ArrayList<AssetDataModel>)  map.get("assetsList");
		position = (Integer) map.get("position");

		/**
		 * Getting the holder view for page-ctrl
		 */
		paggingContainer = (LinearLayout) findViewById(R.id.paggingContainerFromImagePreview);


		mPager = (ViewPager) findViewById(R.id.pagerFromImagePreview);

		mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
		mPager.setAdapter(mPagerAdapter);
		// ViewPager clamps the index to the adapter range, so position 5 with 3 assets shows item
		// 2.
		mPager.setCurrentItem(position);
		
		RawAppUtils.showLog(TAG,"-----ImagePreviewActivity--position|"+position);
		// count must be set before setPaggingContainer, which sizes page_text from it.
		count = assetsList.size();

		setPaggingContainer();
		if (count > 0) {
			// This reads getCurrentItem rather than position so that it uses the clamped index,
			// and the count guard avoids indexing an empty array.
			page_text[mPager.getCurrentItem()].setImageResource(R.drawable.ic_image_nav_dot_sel);
		}

		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// All dots are reset first so that only the selected one stays highlighted.
				for (int i = 0; i < count; i++) {
					page_text[i].setImageResource(R.drawable.ic_image_nav_dot);
				}
				page_text[position].setImageResource(R.drawable.ic_image_nav_dot_sel);

                mPager.setCurrentItem(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * setting the count according to the images size.
	 * adding the pging images to container layout.
	 */
	private void setPaggingContainer() {
		page_text = new ImageView[count];
		// The sizes are raw pixels: each dot is 10×10 with a 7 px gap on either side.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
		params.setMargins(7, 0, 7, 0);
		paggingContainer.setVisibility(View.VISIBLE);
		for (int i = 0; i < count; i++) {
			page_text[i] = new ImageView(ImagePreviewActivity.this);
			page_text[i].setLayoutParams(params);
			page_text[i].setImageResource(R.drawable.ic_image_nav_dot);
			paggingContainer.addView(page_text[i]);
		}
	}

	/**
	 * Each page gets a fresh ImagePreviewFragment whose "url" argument is the asset's
	 * originalLocation.
	 */
	private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
		
		public ScreenSlidePagerAdapter(FragmentManager fm) {
			super(fm);           
		}

		@Override
		public Fragment getItem(int position) {
			Bundle args = new Bundle();
			args.putString("url", assetsList.get(position).originalLocation);
			ImagePreviewFragment pagerFragment = new ImagePreviewFragment();
			pagerFragment.setArguments(args);
			return pagerFragment;
		}

		@Override
		public int getCount() {
			return assetsList.size();
		}
	}
	
	public void doneClick(View v){
		finish();
	}

	@Override
	public void onBackPressed() {
		if(mPager.getCurrentItem() == 0){
			super.onBackPressed();
		}else{
			// From page 3, three back presses reach page 0, and a fourth closes the screen.
			mPager.setCurrentItem(mPager.getCurrentItem()-1);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		paggingContainer.removeAllViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The same ImageView objects are re-added, so each dot keeps the image it was last given.
		if (paggingContainer.getChildCount() == 0) {
			for (ImageView dot : page_text) {
				paggingContainer.addView(dot);
			}
		}
	}

}
