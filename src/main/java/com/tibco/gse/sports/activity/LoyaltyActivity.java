/*
 * Shows a loyalty point balance above a web page. fetchData posts the stored access token and
 * saves the raw reply in mData. Its postAction then parses mData and shows "value" only when
 * "status" equals "OK", ignoring case. The web page path comes from a stored preference.
 */
package com.tibco.gse.sports.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.TextView;

import com.tibco.gse.sports.R;
import com.tibco.gse.sports.base.PreferencesUtil;
import com.tibco.gse.sports.util.HttpUtil;
import com.tibco.gse.sports.util.UIUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LoyaltyActivity extends BaseActivity {
	
	private TextView mPointBalanceView;
	private WebView mWebView;
	private String mData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText(R.string.nation_loyalty);
		setupView();
		
		fetchData();
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		// A missing preference gives an empty string, so only the base path loads.
		mWebView.loadUrl("https://app.team.example/team/" + 
				PreferencesUtil.getStringPreference("tibco_loyalty", "", this));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_loyalty;
	}
	
	@Override
	protected void backIconClicked() {
		finish();
	}
	
	private void setupView() {
		mPointBalanceView = (TextView) findViewById(R.id.point_balance_value_view);
		mWebView = (WebView) findViewById(R.id.webview);
	}

	private void fetchData() {
		Runnable action = new Runnable() {

			@Override
			public void run() {
				String url = "https://app.team.example/team/promotion/spbalance";
				String token = PreferencesUtil.getAccessToken(LoyaltyActivity.this);
				// The body is built by string concatenation, with the token inserted under
				// tibbr_token.
				String params = "{'tibbr_token':'" + token + "'}";
				String res = HttpUtil.postWithString(url, params);
				mData = res;
			}
		};

		Runnable postAction = new Runnable() {

			@Override
			public void run() {
				try {
					// A null or empty reply leaves the balance text unchanged, and malformed JSON
					// is only logged.
					if (!TextUtils.isEmpty(mData)) {
						JSONObject jsonObj = new JSONObject(mData);
						if (jsonObj != null && "OK".equalsIgnoreCase(jsonObj.optString("status"))) {
							mPointBalanceView.setText(jsonObj.optString("value", ""));
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};

		UIUtil.runWithoutMessage(action, postAction);
	}
	
}
