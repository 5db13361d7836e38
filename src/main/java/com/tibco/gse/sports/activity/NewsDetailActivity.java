/*
 * Fills a native text page from the intent's title and HTML content, falling back to the app name
 * and version when neither is given, and renders the content with tappable links.
 */
package com.tibco.gse.sports.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.tibco.gse.sports.R;
import com.tibco.gse.sports.util.CommonUtil;

/**
 * Native text page: the "title" and "content" (HTML) extras. Started without them, as the about
 * list does, it shows the app's name and version.
 */
public class NewsDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebViewActivity.hideOwnActionBarWhenWrapped(this);
		String title = getIntent().getStringExtra("title");
		String content = getIntent().getStringExtra("content");
		// The fallback applies only when both extras are empty, so a title without content keeps
		// its title and shows an empty body.
		if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
			title = getString(R.string.app_name);
			content = getString(R.string.app_version, CommonUtil.getCurrentVersionName(this));
		}
		((TextView) findViewById(R.id.tag_actionbar_title)).setText(title);
		((TextView) findViewById(R.id.news_detail_title)).setText(title);
		TextView body = (TextView) findViewById(R.id.news_detail_content);
		body.setText(Html.fromHtml(content == null ? "" : content));
		// Without this movement method the links from the HTML would show but not respond to taps.
		body.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	protected int getLayoutId() {
		return R.layout.news_detail;
	}

	@Override
	protected void backIconClicked() {
		finish();
	}
}
