/*
 * Builds OfferEntity items from each object in a JSON response's "values" array, with a default
 * for each missing key.
 */
package com.tibco.gse.sports.parser;

import android.util.Log;

import com.tibco.gse.sports.model.OfferEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfferParser {

	private static final String TAG = OfferParser.class.getSimpleName();

	public static ArrayList<OfferEntity> getOfferList(String json) {
		// Only null returns null; an empty string reaches the JSONObject constructor, throws
		// JSONException and yields an empty list.
		if (json == null) {
			return null;
		}
		ArrayList<OfferEntity> itemList = new ArrayList<OfferEntity>();
		try {
			JSONObject jsonObj = new JSONObject(json);
			JSONArray arr = jsonObj.getJSONArray("values");
			for (int i = 0; i < arr.length(); i++) {
				OfferEntity item = new OfferEntity();
				JSONObject jsonItem = arr.getJSONObject(i);
				item.content = jsonItem.optString("content", "");
				item.from = jsonItem.optLong("from", 0);
				item.image = jsonItem.optString("image", "");
				item.offerid = jsonItem.optInt("offerid", 0);
				item.redeemable = jsonItem.optBoolean("redeemable", false);
				item.terms = jsonItem.optString("terms", "");
				item.title = jsonItem.optString("title", "");
				item.to = jsonItem.optInt("to", 0);
				item.url = jsonItem.optString("url", "");
				itemList.add(item);
			}
			return itemList;
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
			// Items parsed before the failing element remain in the returned list.
			return itemList;
		}
	}
}
