/*
 * Inflates the shared web view layout without its action bar and loads the ticket URL from the
 * fragment arguments, passed through HttpUtil.resolveUrl, using the in-app browser's settings.
 */
package com.tibco.gse.sports.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.tibco.gse.sports.R;
import com.tibco.gse.sports.util.HttpUtil;

/**
 * Ticketing tab of BuyTicketActivity: the game's ticket page, argument "ticketUrl".
 */
public class WebTicketingFragment extends Fragment {

	private WebView mWebView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.web_view, container, false);
		view.findViewById(R.id.app_action_bar).setVisibility(View.GONE);
		mWebView = (WebView) view.findViewById(R.id.webview_content);
		WebViewActivity.setupWebView(mWebView, (ProgressBar) view.findViewById(R.id.webview_progress));
		// With no arguments or no ticketUrl, nothing loads and the view stays blank.
		String url = getArguments() != null ? getArguments().getString("ticketUrl") : null;
		if (!TextUtils.isEmpty(url)) {
			mWebView.loadUrl(HttpUtil.resolveUrl(url));
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		// onCreateView creates a new web view each time, so each one is destroyed with its view,
		// not with the fragment.
		mWebView.destroy();
		super.onDestroyView();
	}
}
