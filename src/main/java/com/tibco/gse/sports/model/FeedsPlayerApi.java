/*
 * Builds paged request paths for the aggregated feed filtered to one player's pid, and maps each
 * JSON item of a response to a feed subclass chosen by its contentType. currentPage is shared
 * between the two URL builders. getRefreshUrl sets it to 1 and each getLoadMoreUrl call raises it
 * by one, so refresh must come first for the pages to run 1, 2, 3. The arena flag is read from the
 * application singleton each time a path is built.
 */
package com.tibco.gse.sports.model;

import com.tibco.gse.sports.base.AppApplication;

import org.json.JSONObject;

public class FeedsPlayerApi {
    public int currentPage;
    private Player player;
    public FeedsPlayerApi(Player player){
        this.player=player;
    }

    /**
     * The coach feed class returns the same name, so both kinds of feed share this cache name.
     */
    public String getCacheName(){
        return "feeds";
    }

    /**
     * Resets paging. For example, after three load-mores (page 4), this returns page=1 with
     * per_page=20 again.
     */
    public String getRefreshUrl() {
        currentPage = 1;
        String paraIsArena = "isInArena=false";
        if (AppApplication.getInstance().isInArena) {
            paraIsArena = "isInArena=true";
        }
        return String.format("feeds/aggregatedfeeds?page=%d&per_page=20&%s&playerId=%s",
                currentPage, paraIsArena, player.pid + "");
    }

    public String getLoadMoreUrl() {
        // Pre-increment means the first load-more after a refresh asks for page 2. Without a prior
        // refresh the first request is page 1, since the field starts at 0.
        currentPage++;
        String paraIsArena = "isInArena=false";
        if (AppApplication.getInstance().isInArena) {
            paraIsArena = "isInArena=true";
        }
        return String.format("feeds/aggregatedfeeds?page=%d&per_page=20&%s&playerId=%s",
                currentPage, paraIsArena, player.pid + "");
    }

    public FeedDataBean getFeedFromJSONObject(JSONObject jsonObject) {
        FeedDataBean feed = null;
        // The type is lower-cased and also compared ignoring case, so any casing of "video"
        // selects VideoFeed. An absent or unmatched type falls through to the base FeedDataBean.
        String contentType = jsonObject.optString("contentType").toLowerCase();
        String contentSource = jsonObject.optString("contentSource").toLowerCase();
        if ("audio".equalsIgnoreCase(contentType)) {
            feed = new AudioFeed(jsonObject);
        } else if ("news".equalsIgnoreCase(contentType)) {
            if ("facebook".equalsIgnoreCase(contentSource)
                    || "twitter".equalsIgnoreCase(contentSource)) {
            } else if ("tibbr".equalsIgnoreCase(contentSource)) {
            }
        } else if ("photo".equalsIgnoreCase(contentType)) {
            feed = new ImageFeed(jsonObject);
        } else if ("video".equalsIgnoreCase(contentType)) {
            feed = new VideoFeed(jsonObject);
        } else if ("events".equalsIgnoreCase(contentType)) {
            feed = new EventFeed(jsonObject);
        } else if ("gameresult".equalsIgnoreCase(contentType)) {
            feed = new GameResultFeed(jsonObject);
        } else {
            feed = new FeedDataBean(jsonObject);
        }
        return feed;
    }

    public static final String adUrl = "http://ad-proxy.example/ad/g/1";
    public static final String adNetworkId = "YOUR_AD_NETWORK_ID";
    public static final String videoSSID = "YOUR_VIDEO_SSID";
    public static final String adService = "freewheel";
    public static final String fwEnv="turner_mobile_test";
}
