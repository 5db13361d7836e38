/*
 * Common base for feed items parsed from JSON. Text fields are read with optString, and the assets
 * array becomes AssetBean objects. Subclasses call the JSON constructor and add their own fields.
 */
package com.tibco.gse.sports.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedDataBean extends SportsDataBean {

	public String contentSource;
	public String contentType;
	public ArrayList<AssetBean> assets;
	public String content;
	public String author;
	public String feedId;
	public String date;
	public String time; 
	public String source;
	public String tags;

	public String sourceUrl;
	public String title;
	
	
	
	public FeedDataBean(){
	}

	public FeedDataBean(JSONObject jsonObject) {
		this.contentSource = jsonObject.optString("contentSource");
		this.contentType = jsonObject.optString("contentType");
		
		ArrayList<AssetBean> array = new ArrayList<AssetBean>();
		try {
			JSONArray jsonArray = jsonObject.optJSONArray("assets");
			if(jsonArray != null){
				// getJSONObject throws when an element is not an object, and the catch then ends
				// the loop. assets keeps only the items parsed before that point, for example
				// three of five when the fourth element is a string.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					AssetBean asset = new AssetBean(jsonObj);
					if(asset != null){
						array.add(asset);
					}
				}
			}
		} catch (JSONException e) {
		}
		this.assets = array;
		this.content = jsonObject.optString("content");
		this.author = jsonObject.optString("author");
		this.feedId = jsonObject.optString("feedId");
		this.date = jsonObject.optString("date");
		// Both time and date come from the date key, and source repeats contentSource.
		this.time = jsonObject.optString("date");
		this.source = jsonObject.optString("contentSource");
		this.tags = jsonObject.optString("tags");
		this.sourceUrl = jsonObject.optString("sourceUrl");
		this.title = jsonObject.optString("title");
	}
	
	/**
	 * Debug text with date, content, content source and author, one per line.
	 */
	public String toString(){
		return String.format("time:%s\ncontent:%s\nsource:%s\nauthor:%s", date, content, contentSource, author);
    }
}
