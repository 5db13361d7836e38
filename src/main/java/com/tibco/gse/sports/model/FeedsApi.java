/*
 * Builds paging URLs for the aggregated feed and turns each feed JSON object into the matching
 * FeedDataBean subclass. getRefreshUrl and getLoadMoreUrl share currentPage, so pages run 1, 2, 3
 * only when a refresh comes first. Both URLs carry the arena flag read from AppApplication at the
 * time of the call. Ad items become typed feeds only when the device is within their radius.
 */
package com.tibco.gse.sports.model;

import android.location.Location;

import com.tibco.gse.sports.base.AppApplication;

import org.json.JSONObject;

public class FeedsApi {
	
	
	public String getCacheName() {
		return "feeds";
	}
	
	
	public String getRefreshUrl(){
		
		// A refresh always restarts at page 1 and drops any paging progress.
		currentPage = 1;
		String isInArenaString = "isInArena=false";
		if (AppApplication.getInstance().isInArena) {
			isInArenaString = "isInArena=true";
		}
		String url = String.format("feeds/aggregatedfeeds?page=%d&per_page=20&%s", currentPage, isInArenaString);
		return url;
		
	}
	
	
	public String getLoadMoreUrl(){
		// The page is incremented before use, so the first call after a refresh asks for page 2.
		currentPage ++;
		String isInArenaString = "isInArena=false";
		if (AppApplication.getInstance().isInArena) {
			isInArenaString = "isInArena=true";
		}
		return String.format("feeds/aggregatedfeeds?page=%d&per_page=20&%s", currentPage, isInArenaString);
	}
	

	
	
	public FeedDataBean getFeedFromJSONObject(JSONObject jsonobject){
		FeedDataBean feed = null;
    	// Values are lower-cased and then compared ignoring case, so letter case never affects the
    	// match. Missing keys give empty strings and fall through to a plain FeedDataBean.
    	String contentType = jsonobject.optString("contentType").toLowerCase();
    	String contentSource = jsonobject.optString("contentSource").toLowerCase();
    	String contentCategory = jsonobject.optString("category").toLowerCase();
    	if ("audio".equalsIgnoreCase(contentType)) {
			feed = new AudioFeed(jsonobject);
		} else if("news".equalsIgnoreCase(contentType)){
			// social sources get their own feed type
			if ("facebook".equalsIgnoreCase(contentSource)
					|| "twitter".equalsIgnoreCase(contentSource)
					|| "tibbr".equalsIgnoreCase(contentSource)) {
				feed = new SocialFeed(jsonobject);
			} else {
				feed = new NewsFeed(jsonobject);
			}
		} else if("photo".equalsIgnoreCase(contentType)) {
			feed = new ImageFeed(jsonobject);
		} else if("video".equalsIgnoreCase(contentType)) {
			feed = new VideoFeed(jsonobject);
		} else if("events".equalsIgnoreCase(contentType)) {
			feed = new EventFeed(jsonobject);
		} else if ("gameresult".equalsIgnoreCase(contentType)){
			feed = new GameResultFeed(jsonobject);
		} else if("ads".equalsIgnoreCase(contentType)) {
			// Missing coordinates and radius default to 0, and the device position is 0,0 when
			// unknown. distanceBetween writes the distance in meters into results[0].
			double longitude = jsonobject.optDouble("longitude", 0d);
			double latitude = jsonobject.optDouble("latitude", 0d);
			double radius = jsonobject.optDouble("radius", 0d);

			double longitude4Ads = 0, latitude4Ads = 0;
			Location ads_location = AppApplication.getInstance().getLocation();
			if(ads_location != null){
				latitude4Ads = ads_location.getLatitude();
				longitude4Ads = ads_location.getLongitude();
			}
			
			float[] results = new float[1]; // the resultArray
			results[0] = 0f;
			Location.distanceBetween(latitude, longitude, latitude4Ads, longitude4Ads, results);
			float distance = results[0];
			
			// The comparison is strict, so a radius of 0 never matches and such ads become plain
			// FeedDataBean items. For example, radius 500 with the device 300 meters away picks a
			// subtype by category, with NewsFeed as the default.
			if(distance < radius){
				if("audio".equalsIgnoreCase(contentCategory)) {
					feed = new AudioFeed(jsonobject);
				} else if("photo".equalsIgnoreCase(contentCategory)) {
					feed = new ImageFeed(jsonobject);
				} else if("video".equalsIgnoreCase(contentCategory)) {
					feed = new VideoFeed(jsonobject);
				}else{
					feed = new NewsFeed(jsonobject);
				}
			}else{
				feed = new FeedDataBean(jsonobject);;
			}
			
			
		}else {
			feed = new FeedDataBean(jsonobject);
		}
		return feed;
	}
	
	/**
	 * Starts at 0, so getLoadMoreUrl without a prior refresh requests page 1.
	 */
	public int currentPage;
	
	public static final String adNetworkId = "YOUR_AD_NETWORK_ID";
	public static final String adService = "freewheel";
	public static final String adUrl = "http://adproxy.example/ad/g/1";
	public static final String fwEnv = "example_mobile_test";
	public static final String videoSSID = "example_mobile_apps_video";
	
	

}
