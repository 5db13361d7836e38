/*
 * Parses one media asset from JSON. The src field may itself hold a JSON object of ad settings.
 * When it has both caId and adactusId, refreshVideoURL builds an ad-service request and fills
 * videoURL from the response, retrying failed requests. Otherwise videoURL is src as given. Code
 * that reads videoURL right after construction may therefore still see null until a response
 * arrives.
 */
package com.tibco.gse.sports.model;

import android.location.Location;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tibco.gse.sports.base.AppApplication;
import com.tibco.gse.sports.base.TIBJsonObjectRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class AssetBean {
	public String type;
	public String src;
	public String title;
	public String imageURL;
	public String date;
	public String category;
	public String assetDescription;
	public int duration;
	
	public String caId;
	public String adactusRef;
	public String adUrl;
	public String adNetworkId;
	public String adService;
	public String fwEnv;
	public String videoSSID;
	
	/**
	 * The playable URL. It stays null when src is empty or not JSON, and until the ad request
	 * succeeds.
	 */
	public String videoURL;
	
	public AssetBean(JSONObject jsonObject) {
		// optString yields an empty string for absent keys, so these fields are never null.
		this.type = jsonObject.optString("type");
		this.src = jsonObject.optString("src");
		this.title = jsonObject.optString("title");
		this.imageURL = jsonObject.optString("imageURL");
		this.date = jsonObject.optString("date");
		this.category = jsonObject.optString("category");
		this.assetDescription = jsonObject.optString("description");
		this.duration = jsonObject.optInt("duration");
		
		if(!TextUtils.isEmpty(this.src)){
			JSONObject jsoninfo = null;
			// A src that is not valid JSON is logged and leaves the ad fields and videoURL null.
			try {
				jsoninfo = new JSONObject(this.src);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(jsoninfo != null){
				caId = jsoninfo.optString("caId");
				adactusRef = jsoninfo.optString("adactusId");
				adUrl = jsoninfo.optString("adUrl");
				adNetworkId = jsoninfo.optString("adNetworkId");
				adService = jsoninfo.optString("adService");
				fwEnv = jsoninfo.optString("fwEnv");
				videoSSID = jsoninfo.optString("videoSSID");
				
				// Without both a content id and an external reference no ad request can be built,
				// so the raw src string becomes the video URL.
				if(TextUtils.isEmpty(caId) || TextUtils.isEmpty(adactusRef)){
					videoURL = src;
				}else{
					refreshVideoURL();
				}
			}
			
		}

	}
	
	
	
	
	public void refreshVideoURL(){
		// A Random seeded with the current time supplies the pvrn value for each request. The
		// location falls back to 0,0 when unknown.
		Random random = new Random(System.currentTimeMillis());
		int randomNumber = random.nextInt();
		float lat = 0f, lon = 0f;
		Location location = AppApplication.getInstance().getLocation();
		if(location != null){
			lat = (float) location.getLatitude();
			lon = (float) location.getLongitude();
		}
		
		String randomStr = String.valueOf(randomNumber);
		// Each parameter group is URL-encoded as a whole so it travels as one query value. UTF-8
		// is always supported, so the catch blocks are not reached in practice.
		String tmpStr = String.format("nw=%s&ssnw=%s&caid=%s&csid=%s&resp=vast&pvrn=%s;ltlg=%f,%f", adNetworkId, adNetworkId, caId, videoSSID, randomStr, lat, lon);
		try {
			tmpStr = URLEncoder.encode(tmpStr, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			
		}
		
		String temp = adUrl;
		try {
			temp = URLEncoder.encode(temp, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
		}
		
		String kvpstr = String.format("ptgt=a&envp=%s&slau=preroll&tpos=0", fwEnv);
		try {
			kvpstr = URLEncoder.encode(kvpstr, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
		}
		
		// The encoded groups are passed as ad_url, global_params and slot_params, and
		// key_value_params is left empty.
		final String urlString = String.format(
				"http://video.example/mobilevideo?site=EXAMPLE&json=false&externalRef=%s&ad_service=%s&ad_url=%s&global_params=%s&slot_params=%s&key_value_params=",
				adactusRef, adService, temp, tmpStr, kvpstr);
		
		// Allows three attempts in total.
		requestVideoURLWithRetryTime(3, urlString);
		
	}
	
	/**
	 * Each error retries with times minus one, so a count of 3 sends at most three requests: 3, 2
	 * and 1, then 0 stops. A successful response without a media object leaves videoURL unchanged
	 * and is not retried.
	 */
	public void requestVideoURLWithRetryTime(final int times, final String url){
		if (times > 0) {
			TIBJsonObjectRequest videoURLRequest = new TIBJsonObjectRequest(
					url, null, new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject arg0) {
							JSONObject media = arg0.optJSONObject("media");
							if (media != null) {
								videoURL = media.optString("ref");
							}

						}

					},
					new com.android.volley.Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							requestVideoURLWithRetryTime(times - 1, url);                                  
						}
					});
			// The request runs on the shared queue, so videoURL is written from the response
			// callback after this method has returned.
			AppApplication.getInstance().globalRequestQueue.add(videoURLRequest);
		}
	}
}
