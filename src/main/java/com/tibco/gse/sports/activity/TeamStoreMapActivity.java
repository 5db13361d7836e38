/*
 * Shows team store locations on a map and a store web page in the same screen, with two title tabs
 * that switch between them. Setup happens only when Google Play services reports success;
 * otherwise no layout is set. Markers come from AnalyticUtil's "store" category list, and radio
 * buttons change the map type. The web view loads a URL kept in preferences. Title, page tracking
 * and key-up handling are passed to the parent MainActivity.
 */
package com.tibco.gse.sports.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.tibco.gse.sports.R;
import com.tibco.gse.sports.analytic.AnalyticUtil;
import com.tibco.gse.sports.analytic.TraceItems;
import com.tibco.gse.sports.base.PreferencesUtil;
import com.tibco.gse.sports.model.Store;

import java.util.ArrayList;

public class TeamStoreMapActivity extends FragmentActivity implements View.OnClickListener{
	private GoogleMap map;
	private RadioGroup mRadioGroup;
	private WebView mWebView;
	private ProgressBar mProgress;
	private TextView title_shop;
	private TextView title_map;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Everything below, including the web view and tab listeners, depends on this check
		// passing.
		int resp = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this);
		if (resp == ConnectionResult.SUCCESS) {
			setContentView(R.layout.store_map);
			
			// Runs before the map is used so every SurfaceView inside the container gets a
			// transparent background.
			setMapTransparent((ViewGroup) findViewById(R.id.teamstore_container));
			ArrayList<Store> stores = AnalyticUtil.getInstance().getStoreByCategory("store");
			map = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map)).getMap();
			// With no map, no markers are added and the radio group gets no listener, but the web
			// view and tabs are still set up.
			if (map != null) {
				map.getUiSettings().setZoomControlsEnabled(false);
				for (Store bean : stores) {
					LatLng coordinate = new LatLng(bean.latitude, bean.longitude);
					map.addMarker(new MarkerOptions().title(bean.name)
							.position(coordinate));
				}
				 // The camera starts at this fixed coordinate at zoom level 9, whatever the store
				 // positions are.
				 LatLng arena = new LatLng(38.648005, -121.517077);
				 map.moveCamera(CameraUpdateFactory.newLatLngZoom(arena, 9));
				mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
				mRadioGroup
						.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(RadioGroup group,
									int checkedId) {
								switch (checkedId) {
								case R.id.satellite:
									map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
									break;
								case R.id.standard:
									map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
									break;
								case R.id.hybird:
									map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
									break;
								}
							}
						});
			}
			// 初始化webview
			setUpWebView();
			title_shop = (TextView) findViewById(R.id.title_shop);
			title_shop.setOnClickListener(this);
			title_map = (TextView) findViewById(R.id.title_map);
			title_map.setOnClickListener(this);
		}
	}
	/**
	 * Sets up the store page: zoom and wide-viewport settings, JavaScript, DOM storage and an 8 MB
	 * app cache in the app's cache directory. It then loads the page and ties the progress bar to
	 * loading.
	 */
	private void setUpWebView(){
		mWebView = (WebView) findViewById(R.id.wb_shop);
		//获取进度条
		mProgress = (ProgressBar) findViewById(R.id.webview_progress);
		mProgress.setProgress(0);
		mProgress.setVisibility(View.VISIBLE);
		
		WebSettings mWebSettings = mWebView.getSettings();
		mWebSettings.setBuiltInZoomControls(true);
		mWebSettings.setLoadWithOverviewMode(true);
		mWebSettings.setUseWideViewPort(true);
		mWebSettings.setJavaScriptEnabled(true);
		// 启用localStorage 和本地数据库 Enable localStorage and Database of HTML5
		mWebView.getSettings().setDomStorageEnabled(true);
		// 设置缓存区大小 8M Set the size of the web application cache to 8MB.
		mWebView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
		String appCachePath = getApplicationContext().getCacheDir()
				.getAbsolutePath();
		mWebView.getSettings().setAppCachePath(appCachePath);
		mWebView.getSettings().setAllowFileAccess(true);
		// 启用应用缓存 Enabling Cache Mode
		mWebView.getSettings().setAppCacheEnabled(true);
		// 滚动条覆盖在内容区域内
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		String defaultUrl = "http://www.sports.example/";
		// A stored "mobile_teamstore" value replaces defaultUrl.
		String url = PreferencesUtil.getStringPreference("mobile_teamstore", defaultUrl, TeamStoreMapActivity.this);
		mWebView.loadUrl(url);
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				mProgress.setProgress(newProgress);
				// The bar hides at 100, and onClick reads the same progress value to decide
				// whether to show it again.
				if (100 == newProgress) {
					mProgress.setVisibility(View.GONE);
				}
			}
		});
		mWebView.setWebViewClient(new WebViewClient(){
            @Override  
            public boolean shouldOverrideUrlLoading(WebView view, String url) {  
                    // Loading the link in the same view keeps navigation inside this screen
                    // instead of handing it to another app.
                    view.loadUrl(url);  
                    return true;  
            }
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Expects to be hosted inside MainActivity, whose title and banner are set on each resume.
		AnalyticUtil.getInstance().enterPage(TraceItems.getInstance().getPageidFromClass(getClass().getSimpleName()));
		((MainActivity) getParent()).setTitleAndBanner(R.string.app_teamstore,
				false);
	}
	
	/**
	 * Walks the view tree depth first, recursing into every ViewGroup and making each
	 * SurfaceView's background transparent.
	 */
	private void setMapTransparent(ViewGroup group) {
	    int childCount = group.getChildCount();
	    for (int i = 0; i < childCount; i++) {
	        View child = group.getChildAt(i);
	        if (child instanceof ViewGroup) {
	            setMapTransparent((ViewGroup) child);
	        } else if (child instanceof SurfaceView) {
	            child.setBackgroundColor(0x00000000);
	        }
	    }
	}

	@Override
	public void onClick(View v) {
		// The shop tab hides the map and radio group and shows the web view; the map tab does the
		// reverse. The tab just selected gets the light background and white text, and the other
		// turns transparent and gray.
		switch (v.getId()) {
		case R.id.title_shop:
			findViewById(R.id.ll_map).setVisibility(View.GONE);
			findViewById(R.id.radioGroup).setVisibility(View.GONE);
			findViewById(R.id.wb_shop).setVisibility(View.VISIBLE);
			
			findViewById(R.id.title_shop).setBackgroundColor(getResources().getColor(R.color.tab_light_bg));
			((TextView)findViewById(R.id.title_shop)).setTextColor(getResources().getColor(android.R.color.white));
			
			findViewById(R.id.title_map).setBackgroundColor(getResources().getColor(android.R.color.transparent));
			((TextView)findViewById(R.id.title_map)).setTextColor(getResources().getColor(android.R.color.darker_gray));
			
			// The bar reappears on the shop tab only if the page has not finished loading.
			if (mProgress.getProgress() == 100){
				mProgress.setVisibility(View.GONE);
			}
			else{
				mProgress.setVisibility(View.VISIBLE);
			}
			
			break;
		case R.id.title_map:
			findViewById(R.id.ll_map).setVisibility(View.VISIBLE);
			findViewById(R.id.radioGroup).setVisibility(View.VISIBLE);
			findViewById(R.id.wb_shop).setVisibility(View.GONE);
			
			findViewById(R.id.title_map).setBackgroundColor(getResources().getColor(R.color.tab_light_bg));
			((TextView)findViewById(R.id.title_map)).setTextColor(getResources().getColor(android.R.color.white));
			
			findViewById(R.id.title_shop).setBackgroundColor(getResources().getColor(android.R.color.transparent));
			((TextView)findViewById(R.id.title_shop)).setTextColor(getResources().getColor(android.R.color.darker_gray));
			mProgress.setVisibility(View.GONE);
			break;

		default:
			break;
		}
		
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Key-up events go to the parent MainActivity, and its return value is used as this
		// handler's result.
		return ((MainActivity)getParent()).handleKeyUpEvent(keyCode);
	}
}
