/*
 * Shows a spotlight image inside the MainActivity host and opens a configured web page when it is
 * tapped. A long press opens SpotlightPopupWindow. Every fourth tap on a hidden button opens
 * LogoutPopupWindow. Each resume reloads the cached spotlight bitmap and records a page entry.
 */
package com.tibco.gse.sports.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.tibco.gse.sports.R;
import com.tibco.gse.sports.analytic.AnalyticUtil;
import com.tibco.gse.sports.analytic.TraceItems;
import com.tibco.gse.sports.base.AppApplication;
import com.tibco.gse.sports.base.PreferencesUtil;
import com.tibco.gse.sports.util.CommonUtil;
import com.tibco.gse.sports.view.LogoutPopupWindow;
import com.tibco.gse.sports.view.SpotlightPopupWindow;

public class SpotlightActivity extends Activity implements View.OnClickListener, View.OnLongClickListener {
	public static boolean login_from_spotlight = false;
	/**
	 * Taps on the secret button since the last logout popup. Reset to 0 each time the popup shows.
	 */
	private int clickCount = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spotlight);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		findViewById(R.id.btn_secret).setOnClickListener(this);
		ImageView spotlightImageView = (ImageView)findViewById(R.id.img_spot);
		spotlightImageView.setOnClickListener(this);
		spotlightImageView.setOnLongClickListener(this);
	}

	@Override
	public boolean onLongClick(View v) {
		SpotlightPopupWindow popupWindow = new SpotlightPopupWindow(SpotlightActivity.this);
		popupWindow.showAtLocation((View) findViewById(R.id.img_spot), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		// Returning true consumes the long press so no click follows it.
		return true;
	}
	@Override
	protected void onResume() {
		super.onResume();
		((MainActivity)getParent()).setTitleAndBanner(R.string.app_spotlight, false);
		Bitmap spotImageBitmap = CommonUtil.getCachedBitmap("spotlight", SpotlightActivity.this);
		if(spotImageBitmap != null) {
			((ImageView)findViewById(R.id.img_spot)).setImageBitmap(spotImageBitmap);
		}
		
		AnalyticUtil.getInstance().enterPage(TraceItems.getInstance().getPageidFromClass(getClass().getSimpleName()));
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_secret:
			clickCount++;
			// The fourth tap opens the popup and starts the count again. Taps 1–3 do nothing
			// visible.
			if (clickCount == 4) {
				clickCount = 0;
				LogoutPopupWindow popupWindow = new LogoutPopupWindow(SpotlightActivity.this);
				popupWindow.showAtLocation((View) findViewById(R.id.img_spot), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
			break;

		case R.id.img_spot:
			String tmpSpotUrl = PreferencesUtil.getStringPreference("spotlight_url", "", SpotlightActivity.this);
			// With no stored spotlight URL, taps are ignored and nothing is logged.
			if(!TextUtils.isEmpty(tmpSpotUrl)){
				String actionId="kings_spotlight_click_splightwv";
				AnalyticUtil.getInstance().addAnalyticActionItem(actionId, "", tmpSpotUrl);
				try{
					// Takes the image file name without its extension from the stored image path.
					// For example, "images/spot_2.png" gives last component "spot_2.png", then
					// "spot_2". If there is no dot, substring throws and the catch skips the
					// second analytics item while the page still opens.
					String[] cs=PreferencesUtil.getStringPreference("spotlight", "", AppApplication.getInstance()).split("/");
					String lastcomponent=cs[cs.length-1];
					String imageName=lastcomponent.substring(0, lastcomponent.indexOf("."));
					AnalyticUtil.getInstance().addAnalyticActionItem(actionId, imageName, tmpSpotUrl);
				}catch(Exception e){}
				Intent intent = new Intent(SpotlightActivity.this, WebViewActivity.class);
				intent.putExtra("title", "SPOTLIGHT");
				intent.putExtra("url", tmpSpotUrl);
				intent.putExtra("page_id", TraceItems.getInstance().getWebPageidFromActionId(actionId));
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return ((MainActivity)getParent()).handleKeyUpEvent(keyCode);
	}
}
