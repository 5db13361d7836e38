/*
 * Turns a coach JSON document into a list of Coach objects. It copies the basic fields and each
 * property into a Property. It also lifts the first value of the TITLE, COLLEGE and URL properties
 * into dedicated fields on the Coach. Missing scalar fields fall back to "".
 */
package com.tibco.gse.sports.parser;

import android.text.TextUtils;
import android.util.Log;

import com.tibco.gse.sports.model.Coach;
import com.tibco.gse.sports.model.Property;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoachParser {

	public static ArrayList<Coach> getList(String data) {

		if (TextUtils.isEmpty(data)) {
			// Null, not an empty list, for empty input.
			return null;
		}
		Log.e("dd", data);

		ArrayList<Coach> list = null;
		try {
			JSONObject jsonobject = new JSONObject(data);
			JSONArray jsonarrays = jsonobject.getJSONArray("values");
			int len = jsonarrays.length();
			list = new ArrayList<Coach>();

			for (int i = 0; i < len; i++) {
				Coach bean = new Coach();
				JSONObject jsobj = jsonarrays.getJSONObject(i);
				// The person id comes from the "id" key.
				bean.personId = jsobj.optString("id", "");
				bean.backImage = jsobj.optString("backImg", "");
				bean.backImgTime = jsobj.optLong("backImgTime", 0);
				bean.firstName = jsobj.optString("firstname", "");
				bean.frontImage = jsobj.optString("frontImg", "");
				bean.frontImgTime = jsobj.optLong("frontImgTime", 0);
				bean.lastName = jsobj.optString("lastname", "");
				bean.type = jsobj.optString("type", "");
				bean.order = jsobj.optString("order", "");
				// Properties are optional here: without them bean.properties is left unset rather
				// than empty.
				if (jsobj.has("properties")) {
					JSONArray arrayProperties = jsobj.getJSONArray("properties");

					ArrayList<Property> arrProperties = new ArrayList<Property>();

					for (int j = 0; j < arrayProperties.length(); j++) {

						JSONObject jobjProperty = arrayProperties
								.getJSONObject(j);

						Property property = new Property();

						// For a TITLE property (any case), the first of its values becomes
						// property_title; an empty or absent values array leaves it unset.
						if (jobjProperty.optString("name").equalsIgnoreCase(
								"TITLE")) {
							JSONArray titleValues = jobjProperty
									.optJSONArray("values");
							if (titleValues != null && titleValues.length() > 0) {
								String s[] = new String[titleValues.length()];
								for (int k = 0; k < titleValues.length(); k++) {
									s[k] = titleValues.getString(k);
								}
								bean.property_title = s[0];// 获取职位
							}
						}

						property.id = jobjProperty.optString("id");
						property.name = jobjProperty.optString("name");
						property.order = jobjProperty.optString("order");
						property.rosterId = jobjProperty.optString("rosterId");

						JSONArray arrayVaues = jobjProperty
								.optJSONArray("values");
						// Without a values array, property.values stays unset and no college or
						// URL is taken.
						if (arrayVaues != null) {
							String s[] = new String[arrayVaues.length()];
							for (int k = 0; k < arrayVaues.length(); k++) {
								s[k] = arrayVaues.getString(k);
							}
							property.values = s;
							// COLLEGE and URL (any case) give the card's back its college and link.
							if (s.length > 0 && property.name.equalsIgnoreCase("COLLEGE")) {
								bean.property_college = s[0];
							} else if (s.length > 0 && property.name.equalsIgnoreCase("URL")) {
								bean.property_url = s[0];
							}
						}

						arrProperties.add(property);

					}

					bean.properties = arrProperties;
				}

				list.add(bean);
			}

		} catch (JSONException e) {
			// Returns the coaches parsed before the failure, or null if it happened before the
			// list was created.
			Log.e("CoachParser", "CoachParser json fail "+e.toString());
		}

		return list;
	}
}
