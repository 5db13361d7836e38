package com.tibco.gse.sports.parser;

import android.util.Log;

import com.tibco.gse.sports.model.LoginResult;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginParser {
	private static final String TAG = LoginParser.class.getSimpleName();
	public static final String STATUS_OK = "OK";
	public static final String STATUS_ERROR = "ERROR";

	/**
	 * Always returns a result. On OK, "email" and "token" must be present; the other value fields
	 * default to empty strings. A missing status, a status other than OK or ERROR, or malformed
	 * JSON, leaves status unset.
	 */
	public static LoginResult getLoginState(String json) {

		LoginResult loginResult = new LoginResult();
		try {
			JSONObject jsonObj = new JSONObject(json);

			String status = jsonObj.optString("status");
			System.out.println(status);
			if (STATUS_OK.equals(status)) {
				loginResult.status = STATUS_OK;
				JSONObject value = jsonObj.getJSONObject("value");
				loginResult.email = value.opt("email").toString();
				loginResult.token = value.opt("token").toString();
				loginResult.firstname = value.optString("firstname", "");
				loginResult.lastname = value.optString("lastname", "");
				loginResult.userId = value.optString("userId", "");
				loginResult.tibbrUserId = value.optString("tibbrUserId", "");
			} else if (STATUS_ERROR.equals(status)) {
				loginResult.status = STATUS_ERROR;
				String error = null;
				// errorMsg is optional; without it error_message is null.
				if (jsonObj.opt("errorMsg") != null) {
					error = jsonObj.opt("errorMsg").toString();
				}
				loginResult.error_message = error;
			}
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		}

		return loginResult;
	}
}
