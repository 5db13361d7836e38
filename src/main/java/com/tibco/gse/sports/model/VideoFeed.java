/*
 * Builds a video feed item from JSON and then resolves its playable video URL asynchronously. The
 * constructor reads the nested ad settings from the sourceUrl string. refreshVideoURL builds a
 * request URL from those settings, a random number and the device location.
 * requestVideoURLWithRetryTime puts that request on the app-wide Volley queue and retries it on
 * errors. videoURL is set only when a response arrives, so it stays null until then.
 */
package com.tibco.gse.sports.model;

import android.location.Location;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tibco.gse.sports.base.AppApplication;
import com.tibco.gse.sports.base.TIBJsonObjectRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoFeed extends FeedDataBean {

	public String thumbnails;
	public String videoURL;
	public String duration;

	public String caId;
	public String adactusRef;
	public String adUrl;
	public String adNetworkId;
	public String adService;
	public String fwEnv;
	public String videoSSID;

	public String requestURL;

	public VideoFeed(JSONObject jsonObject) {
		super(jsonObject);
		thumbnails = jsonObject.optString("thumbnails");
		duration = jsonObject.optString("duration");
		// sourceUrl holds a JSON object encoded as a string; if it is missing or not valid JSON,
		// the ad fields stay null and no video URL request is made.
		String info = jsonObject.optString("sourceUrl");

		JSONObject jsoninfo = null;
		try {
			jsoninfo = new JSONObject(info);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jsoninfo != null) {
			
			caId = jsoninfo.optString("caId");
			adactusRef = jsoninfo.optString("adactusId");
			adUrl = jsoninfo.optString("adUrl");
			adNetworkId = jsoninfo.optString("adNetworkId");
			adService = jsoninfo.optString("adService");
			fwEnv = jsoninfo.optString("fwEnv");
			videoSSID = jsoninfo.optString("videoSSID");

			// Runs only after every ad field is set, because the request URL is built from them.
			refreshVideoURL();

		}
	}
	
	/**
	 * times counts the attempts left: each error response queues the same url again with times -
	 * 1, so 3 gives at most three attempts, and 0 or less sends nothing.
	 */
	public void requestVideoURLWithRetryTime(final int times , final String url) {
		if (times > 0) {
			
			TIBJsonObjectRequest request = new TIBJsonObjectRequest(url, null,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							JSONObject media = response.optJSONObject("media");
							// A response without a media object leaves videoURL unchanged and is
							// not retried.
							if (media != null) {
								videoURL = media.optString("ref");
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							requestVideoURLWithRetryTime(times -1 , url);
						}
					});
			AppApplication.getInstance().globalRequestQueue.add(request);
			
		}
	}

	public void refreshVideoURL() {

		// Seeded from the current time, so pvrn differs from call to call.
		Random r = new Random(System.currentTimeMillis());
		int pvrn = r.nextInt();
		// Without a known location the request sends 0,0.
		float latitude = 0;
		float longitude = 0;
		Location location = AppApplication.getInstance().getLocation();
		if (location != null) {
			latitude = (float)location.getLatitude();
			longitude = (float)location.getLongitude();
		}

		String globalParams = String
				.format("nw=%s&ssnw=%s&caid=%s&csid=%s&resp=vast&pvrn=%s;ltlg=%f,%f",
						adNetworkId, adNetworkId,caId,videoSSID,String.valueOf(pvrn),latitude,longitude);
		try {
			// Each parameter group is encoded as a whole because it becomes the value of a single
			// query parameter of the outer URL; Java always supports UTF-8, so these catch blocks
			// would only leave the text unencoded if that charset were missing.
			globalParams = URLEncoder.encode(globalParams, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}

		String encodedadUrl = adUrl;
		try {
			encodedadUrl = URLEncoder.encode(encodedadUrl, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}

		String slotParams = String.format("ptgt=a&envp=%s&slau=preroll&tpos=0",
				fwEnv);

		try {
			slotParams = URLEncoder.encode(slotParams, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}

		String requestURLString = String
				.format("http://video.example/mobilevideo?site=EXAMPLE&json=false&externalRef=%s&ad_service=%s&ad_url=%s&global_params=%s&slot_params=%s&key_value_params=",
						adactusRef, adService, encodedadUrl, globalParams,
						slotParams);
		
		requestVideoURLWithRetryTime(3, requestURLString);

	}
}
