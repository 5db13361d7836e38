package com.tibco.gse.sports.activity;

import android.text.TextUtils;

/**
 * Web page of league videos, opened from the media list without extras; a "url" extra replaces
 * the page.
 */
public class MyNBAVideoWebActivity extends WebViewActivity {

	static final String VIDEO_PAGE_URL = "http://www.team.example/video/";

	@Override
	protected String getUrl() {
		String url = super.getUrl();
		return TextUtils.isEmpty(url) ? VIDEO_PAGE_URL : url;
	}
}
