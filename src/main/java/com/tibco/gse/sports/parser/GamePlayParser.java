/*
 * Turns a JSON response whose "values" array holds play objects into lists of GamePlay, with one
 * list for each run of consecutive plays that share a period string. getPLays builds each play
 * through fromJson and starts a fresh list whenever the period changes. It then appends the filled
 * lists in the order their runs began and rebuilds the shared static titleGroups with labels for
 * those periods. titleGroups is replaced only when a non-empty array is parsed without error, so
 * callers should read it right after getPLays returns.
 */
package com.tibco.gse.sports.parser;

import android.text.TextUtils;

import com.tibco.gse.sports.model.GamePlay;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GamePlayParser {

	/**
	 * Shared across calls; each successful getPLays call clears it and refills it with "ALL"
	 * followed by the recognized period labels in reverse order of appearance.
	 */
	public static ArrayList<String> titleGroups = new ArrayList<String>();

	/**
	 * get all plays grouped by period
	 */
	public static ArrayList<ArrayList<GamePlay>> getPLays(String json) {
		// Stays empty on empty input, an empty array or any JSONException, because the period
		// lists are only copied in after the whole loop completes.
		ArrayList<ArrayList<GamePlay>> allPlaysStatsList = new ArrayList<ArrayList<GamePlay>>();
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject jsonObj = new JSONObject(json);
				JSONArray dataArr = jsonObj.getJSONArray("values");
				int len = dataArr.length();
				if (len > 0) {
					ArrayList<String> groupList = new ArrayList<String>();
					int j = 0;
					ArrayList<GamePlay> periodlist1 = null;
					ArrayList<GamePlay> periodlist2 = null;
					ArrayList<GamePlay> periodlist3 = null;
					ArrayList<GamePlay> periodlist4 = null;
					ArrayList<GamePlay> periodlist5 = null;
					ArrayList<GamePlay> periodlist6 = null;
					ArrayList<GamePlay> periodlist7 = null;
					ArrayList<GamePlay> periodlist8 = null;
					// Starts empty, so the first play opens group 1 unless its period is itself
					// the empty string; then j stays 0, the play falls to the default branch and
					// is dropped.
					String group = "";
					for (int k = 0, length = dataArr.length(); k < length; k++) {
						JSONObject playsObj = dataArr.getJSONObject(k);
						GamePlay play = fromJson(playsObj);
						// Grouping follows changes from the previous play, not distinct values:
						// periods 1,1,2,1 give three groups, and the third repeats period 1.
						if (!group.equals(play.period)) {
							groupList.add(play.period);
							group = play.period;
							// start a new list for each new period
							switch (++j) {
							case 1:
								periodlist1 = new ArrayList<GamePlay>();
								break;
							case 2:
								periodlist2 = new ArrayList<GamePlay>();
								break;
							case 3:
								periodlist3 = new ArrayList<GamePlay>();
								break;
							case 4:
								periodlist4 = new ArrayList<GamePlay>();
								break;
							case 5:
								periodlist5 = new ArrayList<GamePlay>();
								break;
							case 6:
								periodlist6 = new ArrayList<GamePlay>();
								break;
							case 7:
								periodlist7 = new ArrayList<GamePlay>();
								break;
							case 8:
								periodlist8 = new ArrayList<GamePlay>();
								break;
							default:
								break;
							}
						}

						// After the ninth period change j exceeds 8, so those plays hit default
						// and are stored in no list.
						switch (j) {
						case 1:
							periodlist1.add(play);
							break;
						case 2:
							periodlist2.add(play);
							break;
						case 3:
							periodlist3.add(play);
							break;
						case 4:
							periodlist4.add(play);
							break;
						case 5:
							periodlist5.add(play);
							break;
						case 6:
							periodlist6.add(play);
							break;
						case 7:
							periodlist7.add(play);
							break;
						case 8:
							periodlist8.add(play);
							break;
						default:
							break;
						}
					}

					if (null != periodlist1) {
						allPlaysStatsList.add(periodlist1);
					}
					if (null != periodlist2) {
						allPlaysStatsList.add(periodlist2);
					}
					if (null != periodlist3) {
						allPlaysStatsList.add(periodlist3);
					}
					if (null != periodlist4) {
						allPlaysStatsList.add(periodlist4);
					}
					if (null != periodlist5) {
						allPlaysStatsList.add(periodlist5);
					}
					if (null != periodlist6) {
						allPlaysStatsList.add(periodlist6);
					}
					if (null != periodlist7) {
						allPlaysStatsList.add(periodlist7);
					}
					if (null != periodlist8) {
						allPlaysStatsList.add(periodlist8);
					}

					// Each label goes in at index 0, so periods "1","2","OT" give ALL, OT, 2ND,
					// 1ST; any other period string adds no label, so the title count can differ
					// from the number of lists plus one.
					titleGroups.clear();
					for (String s : groupList) {
						if ("1".equals(s)) {
							titleGroups.add(0, "1ST");
						} else if ("2".equals(s)) {
							titleGroups.add(0, "2ND");
						} else if ("3".equals(s)) {
							titleGroups.add(0, "3RD");
						} else if ("4".equals(s)) {
							titleGroups.add(0, "4TH");
						} else if ("OT".equals(s)) {
							titleGroups.add(0, "OT");
						}
					}
					titleGroups.add(0, "ALL");
				}
			} catch (JSONException e) {
			}
		}
		return allPlaysStatsList;
	}

	/*
	 * create play
	 */
	private static GamePlay fromJson(JSONObject jsonObj) {
		return jsonObj == null ? null : new GamePlay(jsonObj);
	}
}
