/*
 * Article item in the feed; all of its fields are parsed by FeedDataBean.
 */
package com.tibco.gse.sports.model;

import org.json.JSONObject;

public class ArticleFeed extends FeedDataBean {

	public ArticleFeed(JSONObject jsonObject) {
		super(jsonObject);
	}
}
