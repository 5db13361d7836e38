package com.tibco.gse.sports.base;

import org.json.JSONObject;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.tibco.gse.sports.util.HttpUtil;

/**
 * The app's JSON request: a Volley JsonObjectRequest whose URL goes through the backend host
 * setting (HttpUtil.resolveUrl). A null body makes a GET, any other a POST. Each request is one
 * attempt: callers that retry send a new request from their error listener.
 */
public class TIBJsonObjectRequest extends JsonObjectRequest {

	public TIBJsonObjectRequest(String url, JSONObject jsonRequest,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		super(HttpUtil.resolveUrl(url), jsonRequest, listener, errorListener);
		setOneAttempt();
	}

	public TIBJsonObjectRequest(int method, String url, JSONObject jsonRequest,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		super(method, HttpUtil.resolveUrl(url), jsonRequest, listener, errorListener);
		setOneAttempt();
	}

	private void setOneAttempt() {
		setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
	}
}
