/*
 * Audio item in the feed; all of its fields are parsed by FeedDataBean.
 */
package com.tibco.gse.sports.model;

import org.json.JSONObject;

public class AudioFeed extends FeedDataBean{

	public AudioFeed(JSONObject jsonObject) {
		super(jsonObject);
	}
}
