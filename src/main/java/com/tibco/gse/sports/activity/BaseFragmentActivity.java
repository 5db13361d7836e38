/*
 * Base screen for fragment-hosting activities, built the same way as BaseActivity. The subclass
 * layout goes inside the banner layout unless its simple class name is excluded, and then the
 * home, menu and back buttons are wired by id. Here the home button neither hides the keyboard nor
 * logs analytics, the menu button logs nothing, and onResume reports no page visit.
 */
package com.tibco.gse.sports.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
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

public abstract class BaseFragmentActivity extends FragmentActivity {

	private ImageView mHomeButton;
	private Button mMenuButton = null;
	private Button mBackButton;
	private ImageView mAdBanner;
	/**
	 * Names are compared by getSimpleName, so a subclass with a listed name gets its own layout as
	 * content and no banner.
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
			// A null parent makes the inflated root's layout params come only from the
			// MATCH_PARENT params passed to addView.
			container.addView(LayoutInflater.from(getApplicationContext())
					.inflate(getLayoutId(), null), params);
			mAdBanner = (ImageView) findViewById(R.id.iv_ad_banner);
			final String clazzName = this.getClass().getSimpleName();
			mAdBanner.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						// The last path segment is cut at its first dot: "img/ad.jpg" yields "ad".
						// Without a dot, substring(0, -1) throws. The catch drops only the
						// analytics event, and the jump to MainActivity below still happens.
						String[] components = PreferencesUtil.getStringPreference("adbanner", "", AppApplication.getInstance()).split("/");
						String lastcomponent = components[components.length-1];
						String imageName = lastcomponent.substring(0, lastcomponent.indexOf("."));
						AnalyticUtil.getInstance().addAnalyticActionItem(TraceItems.getInstance().getAdbannerClickIdFromClass(clazzName)
								, imageName);
					}
					catch (Exception e) {
					}
					PreferencesUtil.saveBooleanPreference("jumptospotlight", true, BaseFragmentActivity.this);
					Intent i = new Intent();
					i.setClass(BaseFragmentActivity.this, MainActivity.class);
					// With SINGLE_TOP alongside CLEAR_TOP, an existing MainActivity receives this
					// intent rather than being replaced by a new instance.
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(i);
				}
			});
			setAdBannerImage();
		} else {
			setContentView(getLayoutId());
		}
		// These lookups come after both content branches, so the excluded layouts must also define
		// these ids.
		mHomeButton = (ImageView) findViewById(R.id.button_action_bar_home);
		mHomeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(getApplicationContext(), MainActivity.class);
      		    // Only CLEAR_TOP is set here, unlike the banner click, so activities above
      		    // MainActivity are cleared without the single-top delivery.
      		    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      		    startActivity(intent);
			}
		});
		
		mMenuButton = (Button) findViewById(R.id.button_action_bar_menu);
		mMenuButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Toggles the slide menu held by the static MainActivity instance. The button
				// starts invisible, so this runs only once something shows it.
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

		setVolumeControlStream(AudioManager.STREAM_MUSIC); 
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	protected abstract void backIconClicked();
	protected void setMenuIconVisibility(boolean visible) {
		
	};
	protected void setTitleText(String title) {
		
	};
	protected void setTitleText(int resId) {
		
	}
	protected abstract int getLayoutId();
	/**
	 * Reads the banner key and shows the cached bitmap only when one exists and a banner view was
	 * bound in onCreate.
	 */
	private void setAdBannerImage() {
		String imageKey = PreferencesUtil.getStringPreference("adbanner", "", this);
		Bitmap bm = ImageCache.getInstance().getBitmapFromAllCache(imageKey);
		if (bm != null && mAdBanner != null) {
			mAdBanner.setImageBitmap(bm);
		}
	}
}
