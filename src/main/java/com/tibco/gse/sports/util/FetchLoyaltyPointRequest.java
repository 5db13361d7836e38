package com.tibco.gse.sports.util;

import org.json.JSONException;
import org.json.JSONObject;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * Fetches the user's loyalty point balance and shows it in the given view when the answer's
 * status is "OK" (any case).
 */
public class FetchLoyaltyPointRequest extends AsyncTask<String, Void, String> {

	private final String mUrl;
	private final String mAccessToken;
	private final TextView mTarget;

	public FetchLoyaltyPointRequest(String url, String accessToken, TextView target) {
		mUrl = url;
		mAccessToken = accessToken;
		mTarget = target;
	}

	@Override
	protected String doInBackground(String... params) {
		return HttpUtil.postWithString(mUrl, "{'tibbr_token':'" + mAccessToken + "'}");
	}

	@Override
	protected void onPostExecute(String result) {
		if (TextUtils.isEmpty(result) || mTarget == null) {
			return;
		}
		try {
			JSONObject json = new JSONObject(result);
			if ("OK".equalsIgnoreCase(json.optString("status"))) {
				mTarget.setText(json.optString("value", ""));
			}
		} catch (JSONException e) {
		}
	}
}
