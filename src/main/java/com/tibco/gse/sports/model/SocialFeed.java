package com.tibco.gse.sports.model;

import org.json.JSONObject;

/**
 * A feed item from a social source: it adds the author's image to the base feed fields.
 */
public class SocialFeed extends FeedDataBean {
    public String authorImage;

    public SocialFeed() {
    }

    public SocialFeed(JSONObject jsonObject) {
        super(jsonObject);
        authorImage = jsonObject.optString("authorImage");
    }

    /**
     * Prints four inherited fields on separate lines, mainly for logging.
     */
    @Override
    public String toString() {
        return String.format("time:%s\ncontent:%s\nsource:%s\nauthor:%s",
                time, content, contentSource, author);
    }
}
