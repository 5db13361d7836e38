/*
 * Turns a JSON response into a list of SocialFeed items, one per entry in its "values" array, each
 * with a content and a source string. It returns null when the input is empty, when the array has
 * no entries, or when parsing fails before the list exists.
 */
package com.tibco.gse.sports.parser;

import android.text.TextUtils;
import android.util.Log;

import com.tibco.gse.sports.model.SocialFeed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocialFeedParser {
	private static final String TAG = "SocialFeedParser";
	public static ArrayList<SocialFeed> getSocialFeedList(String responseString) {
		if(TextUtils.isEmpty(responseString))
			return null;
		ArrayList<SocialFeed> sfList = null;
		try {
			JSONObject objJSON = new JSONObject(responseString);
			JSONArray dataArray = objJSON.getJSONArray("values");
			int len = dataArray.length();
			// An empty array gives null rather than an empty list, so callers must check for null
			// either way.
			if (len <= 0) {
				return null;
			} else {
				sfList = new ArrayList<SocialFeed>();
				for(int i = 0; i < len; i++) {
					SocialFeed sf = new SocialFeed();
					JSONObject feedJson = dataArray.getJSONObject(i);
					// Missing keys become empty strings, not null, so each returned item has both
					// fields set.
					sf.content = feedJson.optString("content", "");
					sf.source = feedJson.optString("source", "");
					sfList.add(sf);
				}
			}
			return sfList;
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
			// entries parsed before the error are kept
			return sfList;
		}
	}
}
