/*
 * Turns a fan-voting JSON document into a list of VoteEntity polls. For each poll it reads the
 * options and adds their vote counts into totalVoteNumber as it goes.
 */
package com.tibco.gse.sports.parser;

import android.util.Log;

import com.tibco.gse.sports.model.VoteEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FanVotingParser {

	private final static String TAG = "FanVotingParser";
	
	public static ArrayList<VoteEntity> getFanVoting(String data){
		
		// Only null input returns null; an empty or invalid string fails to parse and yields an
		// empty list.
		if(null == data)
			return null;
				
		ArrayList<VoteEntity> votingList = new ArrayList<VoteEntity>();
		
		try {
			
			JSONObject json = new JSONObject(data);
			JSONArray values = json.getJSONArray("values");
			for (int i = 0; i < values.length(); i++) {
				
				JSONObject entityJson = values.getJSONObject(i);
				VoteEntity votingEntiy = new VoteEntity();
				votingEntiy.id = entityJson.optInt("id",0);
				votingEntiy.locked = entityJson.optBoolean("locked",false);
				votingEntiy.title = entityJson.optString("title", "");
				votingEntiy.type = entityJson.optString("type",  "");
				votingEntiy.options = new ArrayList<VoteEntity.VoteOptionEntity>();
				// Each poll must have an "options" array; if one lacks it, parsing stops there.
				JSONArray options = entityJson.getJSONArray("options");
				for (int j = 0; j < options.length(); j++) {
					VoteEntity.VoteOptionEntity option = new VoteEntity.VoteOptionEntity();
					JSONObject optionJson = options.getJSONObject(j);
					option.id = optionJson.optInt("id",0);
					option.label = optionJson.optString("label", "");
					option.votes = optionJson.optInt("votes",0);
					votingEntiy.options.add(option);
					
					// For example, options with 5, 2 and 0 votes give a total of 7.
					votingEntiy.totalVoteNumber += option.votes;
				}
				
				votingList.add(votingEntiy);
			}
			
		} catch (JSONException e) {
			// The polls parsed before the error are still returned.
			Log.e(TAG,e.toString());
		}
		
		return votingList;
	}
}
