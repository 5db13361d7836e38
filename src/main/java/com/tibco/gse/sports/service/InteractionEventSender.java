package com.tibco.gse.sports.service;

import android.content.Context;
import android.text.TextUtils;

import com.tibco.gse.sports.base.AppApplication;
import com.tibco.gse.sports.base.PreferencesUtil;
import com.tibco.gse.sports.util.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports a fan interaction ("redeem_<offer id>", "fzvoting", "following", "liking") to the
 * backend, which credits loyalty points to the signed-in user. Fire and forget: the request runs
 * on its own thread, and nothing is sent without a sign-in token.
 */
public class InteractionEventSender {

	static final String EVENT_URL = "https://app.team.example/team/log/interaction";

	private static InteractionEventSender mInstance;

	public static synchronized InteractionEventSender getInstance() {
		if (mInstance == null) {
			mInstance = new InteractionEventSender();
		}
		return mInstance;
	}

	private InteractionEventSender() {
	}

	public void sendEventToServer(final String event) {
		Context context = AppApplication.getInstance();
		String token = PreferencesUtil.getAccessToken(context);
		if (TextUtils.isEmpty(token) || TextUtils.isEmpty(event)) {
			return;
		}
		final JSONObject body = new JSONObject();
		try {
			body.put("token", token);
			body.put("event", event);
		} catch (JSONException e) {
			return;
		}
		new Thread() {
			@Override
			public void run() {
				HttpUtil.postWithString(EVENT_URL, body.toString());
			}
		}.start();
	}
}
