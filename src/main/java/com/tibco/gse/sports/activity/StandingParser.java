/*
 * Turns a standings JSON payload into Standing objects, then buckets them into per-conference or
 * per-division lists. getAllStandings reads the "values" array and maps each element through
 * fromJson. groupBySection takes that list plus one of the two TYPE constants and builds the
 * grouped lists the standings screen renders.
 */
package com.tibco.gse.sports.activity;

import android.text.TextUtils;

import com.tibco.gse.sports.model.Standing;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class StandingParser {

	public static final int TYPE_DIVISION = 1;

	public static final int TYPE_CONFERENCE = 2;

	/**
	 * Returns null when the string is null or empty, is not a JSON object, lacks a "values" array,
	 * or that array is empty; otherwise entries keep the array's order.
	 */
	public static ArrayList<Standing> getAllStandings(String jsonStr) {

		if (!TextUtils.isEmpty(jsonStr)) {
			try {
				JSONObject jsonObj = new JSONObject(jsonStr);
				JSONArray jsonArr = jsonObj.getJSONArray("values");

				int size = jsonArr.length();
				if (size <= 0) {
					return null;
				} else {
					ArrayList<Standing> objList = new ArrayList<Standing>();
					for (int i = 0; i < size; i++) {
						try {
							JSONObject jo = jsonArr.getJSONObject(i);
							Standing obj = fromJson(jo);
							objList.add(obj);
						} catch (JSONException e) {
							// keep the entries parsed so far
							return objList;
						}
					}
					return objList;
				}

			} catch (JSONException e) {
				return null;
			}
		}

		return null;
	}

	/**
	 * Every field is read as a string with a fallback, so absent keys never throw; win and loss
	 * fall back to "0" and the rest to empty text.
	 */
	private static Standing fromJson(JSONObject json) {
		Standing obj = null;
		if (json != null) {
			obj = new Standing();
			obj.conf = json.optString("conf", "");
			obj.conference = json.optString("conference", "");
			obj.div = json.optString("div", "");
			obj.division = json.optString("division", "");
			obj.gb = json.optString("gb", "");
			obj.l10 = json.optString("l10", "");
			obj.loss = json.optString("loss", "0");
			obj.pct = json.optString("pct", "");
			obj.strk = json.optString("strk", "");
			obj.team = json.optString("team", "");
			obj.win = json.optString("win", "0");
		}
		return obj;
	}

	/**
	 * Groups keep the order in which each name first appears: conferences East, West, East give
	 * [[s0, s2], [s1]]. Each group is created together with the entry that triggered it, so none
	 * is ever empty. Null or empty input returns null; an unrecognised group_type returns an empty
	 * outer list.
	 */
	public static ArrayList<ArrayList<Standing>> groupBySection(ArrayList<Standing> mStandingList, int group_type) {
		ArrayList<Standing> tmpList = null;
		ArrayList<String> groupList = null;
		ArrayList<ArrayList<Standing>> groupStandings = null;
		if (mStandingList != null && mStandingList.size() > 0) {
			groupList = new ArrayList<String>();
			groupStandings = new ArrayList<ArrayList<Standing>>();
			for (int i = 0; i < mStandingList.size(); i++) {
				Standing tmpStanding = mStandingList.get(i);
				if (group_type == StandingParser.TYPE_CONFERENCE) {
					if (!groupList.contains(tmpStanding.conference)) {
						groupList.add(tmpStanding.conference);
						tmpList = new ArrayList<Standing>();
						groupStandings.add(tmpList);
					}

					groupStandings.get(groupList.indexOf(tmpStanding.conference)).add(tmpStanding);

				} else if (group_type == StandingParser.TYPE_DIVISION) {
					if (!groupList.contains(tmpStanding.division)) {
						groupList.add(tmpStanding.division);
						tmpList = new ArrayList<Standing>();
						groupStandings.add(tmpList);
					}

					groupStandings.get(groupList.indexOf(tmpStanding.division)).add(tmpStanding);
				}
			}
		}
		return groupStandings;
	}

}
