/*
 * Maps each object in a JSON response's "values" array to a Merchandise, giving every field a
 * default when its key is missing.
 */
package com.tibco.gse.sports.parser;

import android.text.TextUtils;

import com.tibco.gse.sports.model.Merchandise;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MerchandiseParser {

	public static ArrayList<Merchandise> getMerchandises(String json) {
		if (!TextUtils.isEmpty(json)) {
			JSONArray dataArray = null;
			int len = 0;
			ArrayList<Merchandise> merchandiseList = null;
			try {
				JSONObject jsonObj = new JSONObject(json);
				dataArray = jsonObj.getJSONArray("values");
				len = dataArray.length();
				// An empty array yields null rather than an empty list, as does null or empty
				// input.
				if (len <= 0)
					return null;
				merchandiseList = new ArrayList<Merchandise>();
				for (int i = 0; i < len; i++) {
					JSONObject obj = dataArray.getJSONObject(i);
					Merchandise entity = new Merchandise();

					entity.description = obj.optString("description", "");
					entity.detailUrl = obj.optString("detailUrl", "");
					entity.id = obj.optString("id", "");
					entity.imageUrl = obj.optString("imageUrl", "");
					entity.isPopular = obj.optBoolean("isPopular", false);
					entity.time = obj.optLong("time", 0l);
					entity.name = obj.optString("name", "");
					merchandiseList.add(entity);
				}
			} catch (Exception e) {
				// Any failure, including a missing "values" key, returns what was built so far:
				// null if it failed before the list existed, otherwise the items before the bad
				// element.
				return merchandiseList;
			}
			return merchandiseList;
		}
		return null;
	}

}
