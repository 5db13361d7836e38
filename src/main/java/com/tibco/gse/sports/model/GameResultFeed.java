/*
 * A feed item for a game result: it adds the game id and display name to the base feed fields
 * parsed by FeedDataBean.
 */
package com.tibco.gse.sports.model;

import org.json.JSONObject;

public class GameResultFeed extends FeedDataBean {
    public String gameId;
    public String displayName;
    public GameResultFeed(JSONObject jsonObject){
        super(jsonObject);
        gameId=jsonObject.optString("gameId");
        displayName=jsonObject.optString("displayName");
    }
}
