package com.tibco.gse.sports.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tibco.gse.sports.R;
import com.tibco.gse.sports.analytic.AnalyticUtil;
import com.tibco.gse.sports.util.HttpUtil;

/**
 * In-app browser. Extras: "url" (the page), "title" (action bar text, the app name when absent),
 * "page_id" (analytics page, may be null) and "share_image" (an image URL offered for sharing).
 * Web links stay inside the view; other schemes (tel:, mailto:, ...) go to the apps that handle
 * them.
 */
public class WebViewActivity extends BaseActivity {

	protected WebView mWebView;
	private String mPageId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideOwnActionBarWhenWrapped(this);
		mWebView = (WebView) findViewById(R.id.webview_content);
		setupWebView(mWebView, (ProgressBar) findViewById(R.id.webview_progress));

		String title = getIntent().getStringExtra("title");
		setTitleText(TextUtils.isEmpty(title) ? getString(R.string.app_name) : title);
		mPageId = getIntent().getStringExtra("page_id");

		final String shareImage = getIntent().getStringExtra("share_image");
		if (!TextUtils.isEmpty(shareImage)) {
			View share = findViewById(R.id.share_button);
			share.setVisibility(View.VISIBLE);
			share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					share(WebViewActivity.this, shareImage);
				}
			});
		}

		String url = getUrl();
		if (!TextUtils.isEmpty(url)) {
			mWebView.loadUrl(HttpUtil.resolveUrl(url));
		}
	}

	/** The page to show; variants started with another extra override this. */
	protected String getUrl() {
		return getIntent().getStringExtra("url");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This class has no page id of its own, so the caller's one is recorded.
		AnalyticUtil.getInstance().enterPage(mPageId);
	}

	@Override
	public void onBackPressed() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		mWebView.destroy();
		super.onDestroy();
	}

	@Override
	protected void setTitleText(String title) {
		TextView tv = (TextView) findViewById(R.id.tag_actionbar_title);
		if (tv != null) {
			tv.setText(title);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.web_view;
	}

	@Override
	protected void backIconClicked() {
		finish();
	}

	/** Offers the text (an image URL) to the apps that share. */
	static void share(Activity activity, String text) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, text);
		activity.startActivity(Intent.createChooser(send, activity.getString(R.string.app_share)));
	}

	/**
	 * A screen that BaseActivity wraps in base_layout gets that layout's action bar, whose title
	 * view comes first by id and takes the title; the one of its own layout is hidden then.
	 */
	static void hideOwnActionBarWhenWrapped(BaseActivity activity) {
		if (activity.findViewById(R.id.iv_ad_banner) != null) {
			View bar = activity.findViewById(R.id.app_action_bar);
			if (bar != null) {
				bar.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * JavaScript and DOM storage on, pages fit the width, web links load in the view and the bar
	 * shows the load progress until the page is done.
	 */
	static void setupWebView(WebView webView, final ProgressBar progress) {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setBuiltInZoomControls(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Uri uri = Uri.parse(url);
				String scheme = uri.getScheme();
				if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)
						|| "file".equalsIgnoreCase(scheme)) {
					String resolved = HttpUtil.resolveUrl(url);
					if (resolved.equals(url)) {
						return false;
					}
					view.loadUrl(resolved);
					return true;
				}
				Context context = view.getContext();
				try {
					context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
				} catch (ActivityNotFoundException e) {
					// nothing handles this link
				}
				return true;
			}
		});
		if (progress != null) {
			webView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					progress.setProgress(newProgress);
					progress.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
				}
			});
		}
	}
}
