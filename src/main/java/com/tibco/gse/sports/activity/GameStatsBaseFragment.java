/*
 * Base fragment for the game stats screens. A subclass supplies the layout through getLayoutId,
 * and onCreateView inflates that layout and shows a cached ad banner in it. The banner's cache key
 * comes from the "adbanner" preference. That preference is read with the activity stored in
 * onAttach, which the fragment lifecycle calls before onCreateView.
 */
package com.tibco.gse.sports.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tibco.gse.sports.R;
import com.tibco.gse.sports.base.PreferencesUtil;
import com.tibco.gse.sports.imagecache.ImageCache;

public abstract class GameStatsBaseFragment extends Fragment {

	View v;
	private Activity mContext;
	private ImageView iv_ad_banner;
	
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(getLayoutId(), container, false);
		// A layout without an iv_ad_banner view yields null here, which setAdBannerImage checks
		// for.
		iv_ad_banner = (ImageView) v.findViewById(R.id.iv_ad_banner);
		setAdBannerImage();
		return v;
	}

	protected abstract int getLayoutId();
	
	/** Set ad banner image */
	private void setAdBannerImage() {
		// An unset preference gives the empty default key. If the cache has no bitmap for the key,
		// the banner keeps whatever image the layout gave it.
		String adbanner = PreferencesUtil.getStringPreference("adbanner", "", mContext);
		Bitmap image = ImageCache.getInstance().getBitmapFromAllCache(adbanner);
		if (image != null && iv_ad_banner != null) 
			iv_ad_banner.setImageBitmap(image);
	}
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onAttach(android.app.Activity)
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	/**
	 * Null until onAttach has run.
	 */
	public Activity getContext() {
		return mContext;
	}
	
	
}
