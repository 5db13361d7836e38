/*
 * Turns a cheerleader JSON document into a list of CheerLeader objects, each with its ordered
 * name/value properties. The top-level "values" array gives one entry per cheerleader. Absent
 * scalar fields fall back to "" or 0.
 */
package com.tibco.gse.sports.parser;

import android.text.TextUtils;
import android.util.Log;

import com.tibco.gse.sports.model.CheerLeader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheerLeaderParser {
	public static ArrayList<CheerLeader> getCheerLeaderList(String data) {
		if (TextUtils.isEmpty(data)) {
			// Null, not an empty list, for empty input.
			return null;
		}

		ArrayList<CheerLeader> cheerleaderList = null;

		try {
			JSONObject cheerleaders = new JSONObject(data);
			// A missing "values" array throws and is caught below, so the method returns null.
			JSONArray valuesArray = cheerleaders.getJSONArray("values");
			int len = valuesArray.length();
			cheerleaderList = new ArrayList<CheerLeader>();

			for (int i = 0; i < len; i++) {
				CheerLeader cheerleader = new CheerLeader();
				JSONObject cheerleaderObject = valuesArray.getJSONObject(i);
				cheerleader.personId = cheerleaderObject.optString("personId",
						"");
				cheerleader.backImage = cheerleaderObject.optString("backImg",
						"");
				cheerleader.backImgTime = cheerleaderObject.optLong(
						"backImgTime", 0);
				cheerleader.firstName = cheerleaderObject.optString("firstname",
						"");
				cheerleader.frontImage = cheerleaderObject.optString("frontImg",
						"");
				cheerleader.frontImgTime = cheerleaderObject.optLong(
						"frontImgTime", 0);
				cheerleader.cheerleaderProperties = new ArrayList<CheerLeader.CheerleaderProperty>();
				// Every entry must have a "properties" array; if one lacks it, parsing stops and
				// the cheerleaders already added are returned.
				JSONArray propertiesArray = cheerleaderObject
						.getJSONArray("properties");
				int lenProperties = propertiesArray.length();
				for (int j = 0; j < lenProperties; j++) {
					JSONObject propertyObj = propertiesArray.getJSONObject(j);
					CheerLeader.CheerleaderProperty cheerleaderProperty = new CheerLeader.CheerleaderProperty();
					cheerleaderProperty.name = propertyObj.optString("name",
							"");
					cheerleaderProperty.order = propertyObj.optLong("order", 0);
					cheerleaderProperty.val = propertyObj.optString("val", "");

					cheerleader.cheerleaderProperties.add(cheerleaderProperty);
				}

				cheerleaderList.add(cheerleader);
			}

		} catch (JSONException e) {
			// The list is returned as built so far, or null if the failure came before it was
			// created.
			Log.e("CheerleaderParser", "CheerleaderParser json fail "+e.toString());
		}

		return cheerleaderList;
	}
}
