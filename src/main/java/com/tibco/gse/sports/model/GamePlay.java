/*
 * Fills one play-by-play event from a JSON object; the JSON key "etype" feeds eventType.
 */
package com.tibco.gse.sports.model;

import org.json.JSONObject;

public class GamePlay {
	public String clock;
	public String desc;
	public String eventid;
	public String period;
	public String team;
	public int eventType;
	public int locX;
	public int locY;
	public String gameid;

	public GamePlay(JSONObject jsonObject) {
		this.clock = jsonObject.optString("clock");
		this.desc = jsonObject.optString("desc");
		this.eventid = jsonObject.optString("eventid");
		this.period = jsonObject.optString("period");
		this.team = jsonObject.optString("team");
		// optInt yields 0 for absent keys, so a missing etype, locX or locY reads as 0 rather than
		// failing.
		this.eventType = jsonObject.optInt("etype");
		this.locX = jsonObject.optInt("locX");
		this.locY = jsonObject.optInt("locY");
		// Only gameid names its fallback explicitly; the other strings use optString's own
		// default.
		this.gameid = jsonObject.optString("gameid","");
	}
}
