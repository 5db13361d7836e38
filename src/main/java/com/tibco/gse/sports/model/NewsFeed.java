package com.tibco.gse.sports.model;

import org.json.JSONObject;

/**
 * A feed item for news: it adds a thumbnails string to the base feed fields.
 */
public class NewsFeed extends FeedDataBean {
    public String thumbnails;
    public NewsFeed(JSONObject jsonObject) {
        super(jsonObject);
        thumbnails=jsonObject.optString("thumbnails");
    }
}
