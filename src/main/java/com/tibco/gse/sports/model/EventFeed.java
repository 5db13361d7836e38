/*
 * Event item in the feed: the common FeedDataBean fields plus a detail link taken from sourceUrl
 * and an image link taken from the thumbnails value, read as a string.
 */
package com.tibco.gse.sports.model;

import org.json.JSONObject;

public class EventFeed extends FeedDataBean {
	
	public String detailUrl;
	public String imageUrl;
	
	public EventFeed(JSONObject jsonObject) {
		super(jsonObject);
		this.detailUrl = jsonObject.optString("sourceUrl");
		this.imageUrl = jsonObject.optString("thumbnails");
		
	}

}
