/*
 * Static parsers that turn one JSON response string into the models the game stats screens show.
 * Each public method reads the object under "value" and then one array from it. "playerStats" is
 * split into two per-team lists, "gameDayMessages" fills a single GameDayMessages, and "teamStats"
 * becomes a TeamStat list. JSONException is caught inside each method, so callers get an empty,
 * null or partly filled result instead of an exception. Entry fields are read with opt calls, so a
 * missing key becomes 0 or an empty string.
 */
package com.tibco.gse.sports.activity;

import android.text.TextUtils;

import com.tibco.gse.sports.model.PlayerStat;
import com.tibco.gse.sports.model.TeamStat;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class GameStatsParser {
	/**
	 * Players are grouped by runs of the same team value: each change of team starts a new group,
	 * and only the first two groups are kept. For teams A, A, B, B the result is [[A, A], [B, B]].
	 * For A, B, A the third entry opens a third group and is dropped, giving [[A], [B]].
	 */
	public static ArrayList<ArrayList<PlayerStat>> getPlayerStats(String teamStatsGamePlayerStatsJson) {
		ArrayList<PlayerStat> firstTeamStats = null;
		ArrayList<PlayerStat> secondTeamStats = null;
		ArrayList<ArrayList<PlayerStat>> allPlayerStatsList = new ArrayList<ArrayList<PlayerStat>>();
		if (!TextUtils.isEmpty(teamStatsGamePlayerStatsJson)) {
			try {
				JSONObject root = new JSONObject(teamStatsGamePlayerStatsJson);
				JSONObject game = root.getJSONObject("value");
				JSONArray jsonArray = game.getJSONArray("playerStats");
				if (jsonArray != null) {
					int len = jsonArray.length();
					if (len > 0) {
						JSONObject jsonObject = null;
						ArrayList<String> groupList = new ArrayList<String>();
						int size = 0;
						String group = "";
						for (int i = 0; i < len; i++) {
							jsonObject = jsonArray.getJSONObject(i);
							PlayerStat playStat = fromJson(jsonObject);
							if (!group.equals(playStat.team)) {
								groupList.add(playStat.team);
								// group holds the team of the previous entry, so only a change
								// between neighbouring entries counts as a new team.
								group = playStat.team;
								size++;
								if (size == 1)
									firstTeamStats = new ArrayList<PlayerStat>();
								else if (size == 2)
									secondTeamStats = new ArrayList<PlayerStat>();
							}
							if (size == 1)
								firstTeamStats.add(playStat);
							else if (size == 2)
								secondTeamStats.add(playStat);
						}
						// Both lists are added only after the whole loop, so the result is never
						// null. It is empty on blank input, on a parse error, or when only one
						// team appears.
						if (firstTeamStats != null && secondTeamStats != null) {
							allPlayerStatsList.add(firstTeamStats);
							allPlayerStatsList.add(secondTeamStats);
						}
					}
				}
			} catch (JSONException e) {
			}
		}
		return allPlayerStatsList;
	}

	/**
	 * Each array entry overwrites the same fields, so only the last message survives. Null comes
	 * back for blank input, an empty array, or an error before the object is made. An error inside
	 * the loop returns the object with whatever fields were already set.
	 */
	public static GameDayMessages getGameDayMessages(String json) {
		if (TextUtils.isEmpty(json)) return null;
		GameDayMessages gameDayMessages = null;
		try {
			JSONObject root = new JSONObject(json);
			JSONObject game = root.getJSONObject("value");
			JSONArray jsonArray = game.getJSONArray("gameDayMessages");
			if (jsonArray != null) {
				JSONObject jsonObject = null;
				int len = jsonArray.length();
				if (len > 0) {
					gameDayMessages = new GameDayMessages();
					for (int i = 0; i < len; i++) {
						jsonObject = jsonArray.getJSONObject(i);
						gameDayMessages.text = jsonObject.optString("text", "");
						gameDayMessages.title = jsonObject.optString("title", "");
						gameDayMessages.url = jsonObject.optString("url", "");
					}
				}
			}
		} catch (JSONException e) {
		}
		return gameDayMessages;
	}
	
	/**
	 * playerdata jsonObject to playerdata
	 */
	public static PlayerStat fromJson(final JSONObject jsonObj) {
		if (jsonObj == null) {
			return null;
		} else {
			final PlayerStat model = new PlayerStat();
			model.ast = jsonObj.optInt("ast", 0);
			model.blk = jsonObj.optInt("blk", 0);
			model.court = jsonObj.optInt("court", 0);
			model.dreb = jsonObj.optInt("dreb", 0);
			model.f = jsonObj.optInt("f", 0);
			model.fga = jsonObj.optInt("fga", 0);
			model.fgm = jsonObj.optInt("fgm", 0);
			model.fta = jsonObj.optInt("fta", 0);
			model.ftm = jsonObj.optInt("ftm", 0);
			model.gameid = jsonObj.optString("gameid", "");
			model.minutes = jsonObj.optInt("minutes", 0);
			model.oreb = jsonObj.optInt("oreb", 0);
			model.playerid = jsonObj.optString("playerid", "");
			model.playername = jsonObj.optString("playername", "");
			model.playernum = jsonObj.optString("playernum", "");
			model.pts = jsonObj.optInt("pts", 0);
			model.reb = jsonObj.optInt("reb", 0);
			model.stl = jsonObj.optInt("stl", 0);
			model.team = jsonObj.optString("team", "");
			model.tpa = jsonObj.optInt("tpa", 0);
			model.tpm = jsonObj.optInt("tpm", 0);
			model.tu = jsonObj.optInt("tu", 0);
			model.pos = jsonObj.optString("pos", "");
			return model;
		}
	}
	
	/**
	 * Null comes back for blank input, an empty array, or a failure before the list exists. A
	 * failure inside the loop, such as an entry without "scoredetail", stops parsing and returns
	 * the teams read so far.
	 */
	public static ArrayList<TeamStat> getTeamStats(String teamStatsGamePlayerStatsJson) {
		ArrayList<TeamStat> teamStateList = null;
		if (!TextUtils.isEmpty(teamStatsGamePlayerStatsJson)) {
			try {
				JSONObject root = new JSONObject(teamStatsGamePlayerStatsJson);
				JSONObject game = root.getJSONObject("value");
				JSONArray jsonArray = game.getJSONArray("teamStats");
				if (jsonArray != null) {
					int size = jsonArray.length();
					if ( size <= 0) return  null;
					teamStateList = new ArrayList<TeamStat>();
					for (int i = 0; i < size; i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						TeamStat teamStat = fromJson2TeamStat(jsonObject);
						teamStateList.add(teamStat);
					}
				}
			} catch (JSONException e) {
				return teamStateList;
			}
		}
		return teamStateList;
	}
	
	/**
	 * Unlike the other keys, "scoredetail" is required: getJSONObject throws JSONException when it
	 * is absent, and getTeamStats catches it. Its nested values are flattened into the
	 * scoredetail_* fields, with "a" read as a string and the rest as ints.
	 */
	private static TeamStat fromJson2TeamStat(final JSONObject jsonObj) throws JSONException {
		if (jsonObj == null) {
			return null;
		} else {
			final TeamStat model = new TeamStat();
			model.ast = jsonObj.optInt("ast", 0);
			model.ble = jsonObj.optInt("ble", 0);
			model.blk = jsonObj.optInt("blk", 0);
			model.bpts = jsonObj.optInt("bpts", 0);
			model.dreb = jsonObj.optInt("dreb", 0);
			model.f = jsonObj.optInt("f", 0);
			model.fbpts = jsonObj.optInt("fbpts", 0);
			model.fga = jsonObj.optInt("fga", 0);
			model.fgm = jsonObj.optInt("fgm", 0);
			model.fta = jsonObj.optInt("fta", 0);
			model.ftm = jsonObj.optInt("ftm", 0);
			model.gameid = jsonObj.optString("gameid", "");
			model.oreb = jsonObj.optInt("oreb", 0);
			model.pip = jsonObj.optInt("pip", 0);
			model.reb = jsonObj.optInt("reb", 0);
			JSONObject scoreObj = jsonObj.getJSONObject("scoredetail");
			model.scoredetail_a = scoreObj.optString("a", "");
			model.scoredetail_ot1 = scoreObj.optInt("ot1", 0);
			model.scoredetail_ot2 = scoreObj.optInt("ot2", 0);
			model.scoredetail_ot3 = scoreObj.optInt("ot3", 0);
			model.scoredetail_ot4 = scoreObj.optInt("ot4", 0);
			model.scoredetail_q1 = scoreObj.optInt("q1", 0);
			model.scoredetail_q2 = scoreObj.optInt("q2", 0);
			model.scoredetail_q3 = scoreObj.optInt("q3", 0);
			model.scoredetail_q4 = scoreObj.optInt("q4", 0);
			model.scoredetail_score = scoreObj.optInt("score", 0);
			model.scoredetail_to = scoreObj.optInt("to", 0);
			
			model.stl = jsonObj.optInt("stl", 0);
			model.team = jsonObj.optString("team", "");
			model.tpa = jsonObj.optInt("tpa", 0);
			model.tpm = jsonObj.optInt("tpm", 0);
			model.tu = jsonObj.optInt("tu", 0);
			return model;
		}
	}
}
