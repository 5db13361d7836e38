/*
 * Base screen for the app's plain activities. It places the subclass layout from getLayoutId
 * inside a shared layout that carries a tappable ad banner, unless the subclass's simple class
 * name is in the exclusion list, in which case the subclass layout becomes the whole content view.
 * Either way it then wires the home, menu and back buttons by id, so both layouts must contain
 * them. The banner image and the banner click analytics both come from the "adbanner" preference
 * string. Each resume reports a page visit keyed by the class's simple name.
 */
package com.tibco.gse.sports.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tibco.gse.sports.R;
import com.tibco.gse.sports.analytic.AnalyticUtil;
import com.tibco.gse.sports.analytic.TraceItems;
import com.tibco.gse.sports.base.AppApplication;
import com.tibco.gse.sports.base.PreferencesUtil;
import com.tibco.gse.sports.imagecache.ImageCache;

import java.util.Arrays;
import java.util.List;

public abstract class BaseActivity extends Activity {

	private ImageView mHomeButton;
	private Button mMenuButton = null;
	private Button mBackButton;
	private ImageView mAdBanner;
	/**
	 * Matching is by getSimpleName, so any class with one of these simple names skips the banner
	 * and mAdBanner stays null.
	 */
	private List<String> lstNoneAdBannerActivity = Arrays.asList(WebViewActivity.class.getSimpleName(), RetrievePasswordActivity.class.getSimpleName(),
			RegisterActivity.class.getSimpleName(), PlayerCardActivity.class.getSimpleName(), CheerLeaderCardActivity.class.getSimpleName(), AboutActivity.class.getSimpleName());
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!lstNoneAdBannerActivity.contains(this.getClass().getSimpleName())) {
			setContentView(R.layout.base_layout);
			LinearLayout container = (LinearLayout)findViewById(R.id.container);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			// With a null root the inflated layout's own root params are ignored, and it fills the
			// container through the MATCH_PARENT params instead.
			container.addView(LayoutInflater.from(getApplicationContext())
					.inflate(getLayoutId(), null), params);
			mAdBanner = (ImageView) findViewById(R.id.iv_ad_banner);
			final String clazzName = this.getClass().getSimpleName();
			mAdBanner.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						// The image name is the last path segment without its extension:
						// "x/y/promo.png" gives "promo". If the segment has no dot, indexOf
						// returns -1 and substring throws. The catch skips the analytics call, but
						// navigation below still runs.
						String[] components = PreferencesUtil.getStringPreference("adbanner", "", AppApplication.getInstance()).split("/");
						String lastcomponent = components[components.length-1];
						String imageName = lastcomponent.substring(0, lastcomponent.indexOf("."));
						AnalyticUtil.getInstance().addAnalyticActionItem(TraceItems.getInstance().getAdbannerClickIdFromClass(clazzName)
								, imageName);
					}
					catch (Exception e) {
					}
					PreferencesUtil.saveBooleanPreference("jumptospotlight", true, BaseActivity.this);
					Intent i = new Intent();
					i.setClass(BaseActivity.this, MainActivity.class);
					// CLEAR_TOP together with SINGLE_TOP finishes the activities above an existing
					// MainActivity and hands the intent to that instance instead of creating a new
					// one.
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(i);
				}
			});
			setAdBannerImage();
		} else {
			setContentView(getLayoutId());
		}
		
		// These lookups run after either setContentView branch, so each id must exist in both
		// layouts or setOnClickListener fails on null.
		mHomeButton = (ImageView) findViewById(R.id.button_action_bar_home);
		mHomeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(
				        INPUT_METHOD_SERVICE);
				// Hides the soft keyboard before leaving, so it does not stay open over
				// MainActivity.
				imm.hideSoftInputFromWindow(mHomeButton.getWindowToken(), 0);
				AnalyticUtil.getInstance().addAnalyticActionItem("kings_nav_home-clk_home");
    		   Intent intent = new Intent(getApplicationContext(), MainActivity.class);
      		   intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      		   startActivity(intent);
			}
		});
		
		mMenuButton = (Button) findViewById(R.id.button_action_bar_menu);
		mMenuButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				InputMethodManager imm = (InputMethodManager) getSystemService(
				        INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mMenuButton.getWindowToken(), 0);
				AnalyticUtil.getInstance().addAnalyticActionItem("kings_nav_menu-clk_");
				// Depends on the static MainActivity instance being alive. The button is hidden
				// just below, so this runs only if something makes it visible.
				MainActivity.getMainActivity().mSlideMenu.toggle();
			}
		});
		mMenuButton.setVisibility(View.INVISIBLE);

		mBackButton = (Button) findViewById(R.id.button_action_bar_back);
		mBackButton.setVisibility(View.VISIBLE);
		mBackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// Makes the hardware volume keys adjust media volume while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC); 
	}
	@Override
	protected void onResume() {
		super.onResume();
		AnalyticUtil.getInstance().enterPage(TraceItems.getInstance().getPageidFromClass(getClass().getSimpleName()));
	}

	protected abstract void backIconClicked();
	protected void setMenuIconVisibility(boolean visible) {
		
	};
	protected void setTitleText(String title) {
		
	};
	protected void setTitleText(int resId) {
		
	}
	/**
	 * Called inside onCreate before control returns to the subclass, so it must not depend on
	 * fields the subclass sets after super.onCreate.
	 */
	protected abstract int getLayoutId();

	private void setAdBannerImage() {
		// The same preference string is the image cache key. If no bitmap is cached, the banner
		// keeps whatever image its layout gives it.
		String imageKey = PreferencesUtil.getStringPreference("adbanner", "", this);
		Bitmap bm = ImageCache.getInstance().getBitmapFromAllCache(imageKey);
		if (bm != null && mAdBanner != null) {
			mAdBanner.setImageBitmap(bm);
		}
	}
}
