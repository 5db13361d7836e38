/*
 * Shows the promotion URL from the intent in a web view set up like the in-app browser, hides its
 * own action bar, and sets the enclosing MainActivity's title and banner on each resume.
 */
package com.tibco.gse.sports.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.tibco.gse.sports.R;
import com.tibco.gse.sports.util.HttpUtil;

/**
 * Promotion page shown inside MainActivity's container, which has the action bar; the page is the
 * "detailUrl" extra.
 */
public class PromotionsWebViewActivity extends Activity {

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_view);
		// The enclosing container already shows an action bar, so this layout's own bar is
		// removed.
		findViewById(R.id.app_action_bar).setVisibility(View.GONE);
		mWebView = (WebView) findViewById(R.id.webview_content);
		WebViewActivity.setupWebView(mWebView, (ProgressBar) findViewById(R.id.webview_progress));
		String url = getIntent().getStringExtra("detailUrl");
		if (!TextUtils.isEmpty(url)) {
			mWebView.loadUrl(HttpUtil.resolveUrl(url));
		}
	}

	@Override
	protected void onResume() {
		// The next line casts getParent to MainActivity, so this screen works only when it is
		// embedded in that activity.
		super.onResume();
		((MainActivity) getParent()).setTitleAndBanner(R.string.app_promotions, true);
	}

	@Override
	protected void onDestroy() {
		mWebView.destroy();
		super.onDestroy();
	}
}
