/*
 * Shows a pre-game screen with current weather, a button leading to transportation, and a zoomable
 * parking map. onCreate finds the views, registers this activity as the pull-to-refresh listener,
 * starts a weather request, and loads the parking map from the shared image cache under a key kept
 * in preferences. If the cache has no bitmap for that key, it uses the bundled drawable. Both the
 * success and error callbacks of the weather request end the refresh indicator. Only a response
 * whose status is OK updates the temperature and icon.
 */
package com.tibco.gse.sports.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.tibco.gse.sports.R;
import com.tibco.gse.sports.base.PreferencesUtil;
import com.tibco.gse.sports.base.TIBJsonObjectRequest;
import com.tibco.gse.sports.gestureimageview.GestureImageView;
import com.tibco.gse.sports.imagecache.ImageCache;
import com.tibco.gse.sports.model.WeatherBean;
import com.tibco.gse.sports.pulltorefresh.PullToRefreshBase;
import com.tibco.gse.sports.pulltorefresh.PullToRefreshScrollView2;
import com.tibco.gse.sports.util.ImageCacheManager;
import com.tibco.gse.sports.util.RequestManager;

import org.json.JSONObject;

public class PreGameSlideActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2{
	private PullToRefreshScrollView2 mRefreshScrollView = null;
	private Button mDirectionButton = null;
	private TextView mTemperatureTextView = null;
	private GestureImageView mParkingImageView = null;
	private NetworkImageView mWeatherImageVeiw = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mRefreshScrollView = (PullToRefreshScrollView2) findViewById(R.id.list_pre_slide);
		// Registering here routes pull-down gestures to onPullDownToRefresh, which repeats the
		// weather request.
		mRefreshScrollView.setOnRefreshListener(this);
		
		TextView weatherLabelTextView = (TextView) findViewById(R.id.textview_weather_label);
		weatherLabelTextView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTStd-Md.otf"));
		
		TextView trafficLabelTextView = (TextView) findViewById(R.id.textview_traffic_label);
		trafficLabelTextView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTStd-Md.otf"));
		
		TextView parkingLabelTextView = (TextView) findViewById(R.id.textview_parking_label);
		parkingLabelTextView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTStd-Md.otf"));
		
		mTemperatureTextView = (TextView) findViewById(R.id.textview_temperature);
		mTemperatureTextView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTStd-BdCn.otf"));
		mWeatherImageVeiw = (NetworkImageView) findViewById(R.id.imageview_weather);
		mDirectionButton = (Button) findViewById(R.id.button_direction);
		mDirectionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Asks the main activity to switch to the transport screen, then finishes this one
				// so it leaves the back stack.
				MainActivity.getMainActivity().changeActivity("transport", TransportationActivity.class);
				finish();
			}
		});
		mParkingImageView = (GestureImageView) findViewById(R.id.imageview_parking);
		// Gives the view an image right away; the cache lookup below may replace it with a cached
		// bitmap.
		mParkingImageView.setImageResource(R.drawable.parking);
		fetchWeather();
		// Prefer a cached parking map, fall back to the bundled drawable
		String imageKey = PreferencesUtil.getStringPreference("parkingmap", "", this);
		Bitmap bitmap = ImageCache.getInstance().getBitmapFromAllCache(imageKey);
		if(null != bitmap) {
			mParkingImageView.setImageBitmap(bitmap);
		} else {
			// Decodes the same bundled drawable as a bitmap, used when the cache lookup returns
			// null.
			Bitmap defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.parking);
			if(null != defaultBitmap) {
				mParkingImageView.setImageBitmap(defaultBitmap);
			}
		}
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_pre_game_slide;
	}

	@Override
	protected void backIconClicked() {
		// The back icon only closes this screen, with no other navigation.
		finish();
	}

	private void fetchWeather() {
		RequestQueue rq = RequestManager.getRequestQueue();
		TIBJsonObjectRequest request = new TIBJsonObjectRequest("https://app.team.example/team/weather/weather",
				null,
				new com.android.volley.Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// Called before the status check, so the spinner stops even when the
						// payload is rejected.
						mRefreshScrollView.onRefreshComplete();
						// optString gives an empty string for a missing status, so such a response
						// fails this check and leaves the current values on screen.
						if ("OK".equalsIgnoreCase(response.optString("status"))) {
							// Only the first entry of the values array is used.
							WeatherBean bean = new WeatherBean(response.optJSONArray("values").optJSONObject(0));
							// Appends a degree sign, so a temperature of 72 shows as "72°".
							mTemperatureTextView.setText(bean.temperature + "°");
							mWeatherImageVeiw.setImageUrl(bean.iconUrl, ImageCacheManager.getInstance().getImageLoader());
						}
					}
				},
				new com.android.volley.Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure the previously shown temperature and icon remain unchanged.
						mRefreshScrollView.onRefreshComplete();
					}
				});
		rq.add(request);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Each pull-down queues a fresh request; the callbacks above end the refresh.
		fetchWeather();
	}

	/**
	 * Pulling up has no action in this screen.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		
	}
}
