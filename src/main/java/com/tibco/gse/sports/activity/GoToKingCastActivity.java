/*
 * Builds a screen for getting to a game: it shows the current weather, lists ride vendors as
 * buttons with a pickup wait time, and books a ride with a product of a chosen vendor. onCreate
 * queues the weather and vendor requests, then copies the stored position into latitude and
 * longitude. The vendor response fills lay_uber, stores vendors, and starts a background wait-time
 * lookup that reports back through handler. Tapping a vendor fetches its products into values and
 * shows them in an action sheet. Picking a product opens the vendor app, or a web page when that
 * fails.
 */
package com.tibco.gse.sports.activity;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.gson.Gson;
import com.tibco.gse.sports.R;
import com.tibco.gse.sports.analytic.AnalyticUtil;
import com.tibco.gse.sports.analytic.TraceItems;
import com.tibco.gse.sports.base.TIBJsonObjectRequest;
import com.tibco.gse.sports.model.GoToKingCast;
import com.tibco.gse.sports.model.UberMinTimeBean;
import com.tibco.gse.sports.model.UberOrTaxi;
import com.tibco.gse.sports.model.WeatherBean;
import com.tibco.gse.sports.util.ActionSheet;
import com.tibco.gse.sports.util.ImageCacheManager;
import com.tibco.gse.sports.util.LatLonHandler;
import com.tibco.gse.sports.util.MyHttpClient;
import com.tibco.gse.sports.util.RequestManager;

import org.json.JSONObject;

/**
 * Implements the action sheet callbacks for the product choice and the Play services location
 * callbacks, the latter with empty bodies; the location client is connected in onStart and
 * disconnected in onStop.
 */
public class GoToKingCastActivity extends FragmentActivity implements ActionSheet.ActionSheetListener, LocationListener, GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener {
	
	private TextView button_direction;
	private LinearLayout lay_uber;
	private NetworkImageView imageview_weather;
	private TextView textview_temperature;
	private LocationClient mLocationClient;
	private LinearLayout lay_uber_min;
	/**
	 * Products of the vendor tapped last; their order matches the action sheet buttons built from
	 * them, so onOtherButtonClick can read values[index].
	 */
	private UberOrTaxi.values[] values;
	/**
	 * Overwritten from the vendor tapped last before its products are fetched; only the web
	 * fallback URL uses it.
	 */
	private String client_id = "";
	private String product_id = "";
	/**
	 * Stay 0 until onCreate copies the stored position; they are the pickup point in the
	 * wait-time, product, deep link and web fallback URLs.
	 */
	private double latitude = 0;
	private double longitude = 0;
	
	/**
	 * Shared by showLoadingDialog and dismissLoadingDialog; it stays null until the first vendor
	 * tap.
	 */
	protected ProgressDialog mLoadingDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gotokingcast);
		// The activity serves as all three location callbacks; the client only connects in
		// onStart.
		mLocationClient = new LocationClient(this, this, this);
		initView();
		initClickListener();
		// Both requests are only queued here; their listeners fill the views when responses
		// arrive.
		fetchWeather();
		fetchTaxiOrUber();
		
        // The wait-time and product requests that read these values start from the vendor response
        // and from clicks, not from onCreate itself.
        latitude = LatLonHandler.getInstans(GoToKingCastActivity.this).getLat(); 
		longitude = LatLonHandler.getInstans(GoToKingCastActivity.this).getLon(); 
	}

	private void initView() {

		imageview_weather = (NetworkImageView) findViewById(R.id.imageview_weather);
		textview_temperature = (TextView) findViewById(R.id.textview_temperature);
		lay_uber = (LinearLayout) findViewById(R.id.lay_uber);
		lay_uber_min = (LinearLayout) findViewById(R.id.lay_uber_min);
		button_direction = (TextView) findViewById(R.id.button_direction);
		
		findViewById(R.id.button_action_bar_back).setVisibility(View.VISIBLE);
		findViewById(R.id.button_action_bar_back).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					finish();
				}
			});
		
		findViewById(R.id.button_action_bar_menu).setVisibility(View.GONE);
		findViewById(R.id.button_action_bar_home).setOnClickListener(new View.OnClickListener() {
			
							@Override
							public void onClick(View v) {
								AnalyticUtil.getInstance().addAnalyticActionItem("kings_nav_home-clk_home");
								// Home is reached through MainActivity's static instance rather
								// than by finishing this screen.
								MainActivity.getMainActivity().navigationToHomeActivity();
							}
			});

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The page id is looked up by this class's simple name, so renaming the class changes the
		// key passed.
		AnalyticUtil.getInstance().enterPage(
				TraceItems.getInstance().getPageidFromClass(
						getClass().getSimpleName()));
	}


	private void initClickListener() {
		button_direction.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				AnalyticUtil.getInstance().addAnalyticActionItem("kings_goingtogame_getdirections-clk_");

				// Hands over to the transport screen and closes this one.
				MainActivity.getMainActivity().changeActivity("transport", TransportationActivity.class);
				finish();
			}
		});
	}

	private void fetchWeather() {

		RequestQueue rq = RequestManager.getRequestQueue();

		TIBJsonObjectRequest request = new TIBJsonObjectRequest(
				"https://app.team.example/team/weather/weather",
				null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {

						// Any status other than OK leaves the weather views unchanged; only the
						// first entry of values is shown, e.g. temperature 72 becomes "72°".
						if ("OK".equalsIgnoreCase(response.optString("status"))) {
							WeatherBean bean = new WeatherBean(response
									.optJSONArray("values").optJSONObject(0));
							textview_temperature.setText(bean.temperature
									+ "\u00B0");
							imageview_weather.setImageUrl(bean.iconUrl,
									ImageCacheManager.getInstance()
											.getImageLoader());
						}

					}
				}, new Response.ErrorListener() {
					// Failures are ignored and the weather views stay as laid out.
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		rq.add(request);

	}
	
	/**
	 * Token of the first vendor, which showMINTime uses for the single wait-time lookup.
	 */
	String serverToken = "";
	private void fetchTaxiOrUber() {

		RequestQueue rq = RequestManager.getRequestQueue();

		TIBJsonObjectRequest request = new TIBJsonObjectRequest(
				"https://app.team.example/team/taxi/vendors", null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (response != null)
						{
							Gson gson = new Gson();
							final GoToKingCast cast = gson.fromJson(response.toString(),
									GoToKingCast.class);
							// A non-OK status or an empty values array leaves both rows empty and
							// starts no wait-time lookup.
							if (cast.getStatus().equalsIgnoreCase("OK")
									&& cast.getValues() != null
									&& cast.getValues().length != 0) {
		
								// Kept for handler, which adds one wait-time entry per vendor.
								vendors = cast.getValues();

								for (int i = 0; i < cast.getValues().length; i++) {
									View view = LayoutInflater.from(GoToKingCastActivity.this).inflate(R.layout.adapter_gotokingcast_item, null);
									TextView text = (TextView)(view.findViewById(R.id.btn_item));
									text.setText(cast.getValues()[i].getName().toUpperCase());
									// Copied to a final local so each click listener keeps its own
									// index.
									final int position = i;
									text.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													AnalyticUtil.getInstance().addAnalyticActionItem("kings_goingtogame_uberproduct-clk_");
													
													showLoadingDialog("Loading...");
													
													client_id = cast.getValues()[position].getClientId();
													// The lowercased name becomes a path segment in
													// fetchUber's URL, e.g. "Cab" gives
													// ".../taxi/cab/products".
													String castName = cast.getValues()[position].getName().toLowerCase();
													fetchUber(castName);
												}
											});

									lay_uber.addView(view);
								}

								
								// Only the first vendor's token is used, so every vendor row shows
								// that one lookup's result.
								serverToken = cast.getValues()[0].getServerToken();
								showMINTime(serverToken);
							}

						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		rq.add(request);

	}

	/**
	 * Created without a looper argument, so it binds to the thread that constructs the activity;
	 * handleMessage runs there and can touch views even though showMINTime sends from a background
	 * thread.
	 */
	Handler handler = new Handler()
	{
		public void handleMessage(Message msg) {
			// 3 is the only code sent in this class, by showMINTime.
			if(msg.what == 3)
			{
				UberMinTimeBean bean = (UberMinTimeBean)msg.obj;
				if(bean != null && bean.getTimes() != null && bean.getTimes().length > 0)
				{
					// only fill the row once
					if(lay_uber_min.getChildCount() < 1)
					{
						try
						{
							// sort estimates ascending so the shortest comes first
							int i;
							// Each pass moves the smallest remaining estimate to index i; e.g.
							// 300,120,240 becomes 120,300,240 after i=0 and 120,240,300 after i=1.
							for (i = 0; i < bean.getTimes().length; i++) {
								for (int j = i; j < bean.getTimes().length; j++) {
									if(bean.getTimes()[i].getEstimate() > bean.getTimes()[j].getEstimate())
									{
										UberMinTimeBean.times temp = bean.getTimes()[i];
										bean.getTimes()[i] = bean.getTimes()[j];
										bean.getTimes()[j] = temp;
									}
								}
							}
							// Seconds become whole minutes by integer division, e.g. 120 gives 2
							// and 119 gives 1.
							int min = bean.getTimes()[0].getEstimate()/60;
							
							// vendors is assigned in the vendor response before showMINTime is
							// called.
							if(vendors != null && vendors.length != 0)
							{
								// Every vendor row gets the same shortest estimate.
								for (i = 0; i < vendors.length; i++) {
									View view = LayoutInflater.from(GoToKingCastActivity.this).inflate(R.layout.adapter_gotokingcast_item_min, null);
									TextView text = (TextView)(view.findViewById(R.id.btn_item_min));
									text.setText("IN " + min + " MIN");
									
									lay_uber_min.addView(view);
								}
							}
						}catch(Exception e)
						{
							e.printStackTrace();
						}
						
					}
				}
			}
		};
	};
	
	GoToKingCast.values[] vendors;
	
	/**
	 * An empty token skips the lookup. The HTTP call runs on a new thread, and the parsed bean
	 * goes to handler so no view is touched from that thread.
	 */
	private void showMINTime(final String token)
	{
		if(!TextUtils.isEmpty(token))
		{
			try
			{
				new Thread(new Runnable() {
					@Override
					public void run() {
						try
						{
							// The token and the current pickup coordinates go in the query string.
							String str = MyHttpClient.getResult("https://api.uber.com/v1/estimates/time?server_token=" + token + "&start_latitude=" + latitude + "&start_longitude=" + longitude);
							if(!TextUtils.isEmpty(str))
							{
								Log.e("==", str);
								Gson gson = new Gson();

								UberMinTimeBean bean = gson.fromJson(str,
										UberMinTimeBean.class);
								// Only a parsed, non-null bean reaches handler; an empty response
								// or a parse error sends nothing.
								if (bean != null) {
									handler.sendMessage(handler
											.obtainMessage(3, bean));
								}
							}
							
						}catch(Exception e)
						{
							e.printStackTrace();
						}
					}
				}).start();
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * The destination is fixed in the URL, so only the pickup comes from latitude and longitude.
	 * Both listeners dismiss the loading dialog that the vendor click opened.
	 */
	private void fetchUber(String castName) {
		
		
		RequestQueue rq = RequestManager.getRequestQueue();
		TIBJsonObjectRequest request = new TIBJsonObjectRequest(
				"https://app.team.example/team/taxi/" + castName + "/products?startLatitude=" + latitude + "&startLongitude=" + longitude + "&endLatitude=38.648005&endLongitude=-121.517077", null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						
						dismissLoadingDialog();
						
						if (response != null)
						{
							Gson gson = new Gson();

							UberOrTaxi uber = gson.fromJson(response.toString(),
									UberOrTaxi.class);
							// A non-OK status or no products leaves the screen with the dialog
							// dismissed and no message; only the error listener shows a toast.
							if (uber.getStatus().equalsIgnoreCase("OK")
									&& uber.getValues() != null
									&& uber.getValues().length != 0) {

								values = uber.getValues();
								
								// The theme is switched just before the sheet is shown.
								setTheme(R.style.ActionSheetStyleIOS7);
								showActionSheet(values);

							}

						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(GoToKingCastActivity.this, "no product of current Location", Toast.LENGTH_LONG).show();
						dismissLoadingDialog();
					}
				});
		rq.add(request);

	}
	
	/**
	 * Titles keep the order of products, e.g. display "X" with estimate "$10-14" gives "X $10-14",
	 * so button index i maps back to products[i].
	 */
	public void showActionSheet(final UberOrTaxi.values[] products)
	{
		String[] buttonTitles = new String[products.length];
		for (int i = 0; i < products.length; i++) {
			buttonTitles[i] = products[i].getDisplay() + " " + products[i].getPriceEstimate();
		}
		
		// Cancel and an outside touch close the sheet without calling onOtherButtonClick.
		ActionSheet
				.createBuilder(this, getSupportFragmentManager())
				.setCancelButtonTitle("Cancel")
				.setOtherButtonTitles(buttonTitles)
				.setCancelableOnTouchOutside(true).setListener(this).show();
	
	}

	/**
	 * Nothing to clean up; values stays set for the next choice.
	 */
	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		AnalyticUtil.getInstance().addAnalyticActionItem("kings_goingtogame_uberproduct-clk_");
		
		if (values == null || values.length == 0) {
			return;
		}
		
		// product_id is used in the app deep link and the web fallback URL.
		product_id = values[index].getId();
		
		// getLaunchIntentForPackage returns null when the app is absent, so setData throws and the
		// catch opens the web page; a failing startActivity lands there too.
		PackageManager pm = getPackageManager();
		try {

			Uri uri = Uri.parse("uber://?action=setPickup&pickup[latitude]="
					+ latitude + "&pickup[longitude]="
					+ longitude
					+ "&dropoff[latitude]=38.648005&dropoff[longitude]=-121.517077&product_id="
					+ product_id);
			Intent intent = pm.getLaunchIntentForPackage("com.ubercab");
			intent.setData(uri);
			startActivity(intent);

		} catch (Exception e) {
			e.printStackTrace();

			// Uber app not installed: fall back to the mobile web sign-up
			startActivity(new Intent(GoToKingCastActivity.this,
					WebViewActivity.class)
					.putExtra(
							"url",
							"https://m.uber.com/sign-up?client_id="
									+ client_id
									+ "&product_id="
									+ product_id
									+ "&pickup_latitude="
									+ latitude
									+ "&pickup_longitude="
									+ longitude
									+ "&dropoff_latitude=38.648005&dropoff_longitude=-121.517077"));
	

		}

		
	}
	
	/**
	 * Does nothing while a dialog is already showing, so repeated taps don't stack dialogs.
	 * Otherwise a new dialog replaces the reference, with the Holo light dialog theme on Honeycomb
	 * and later.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void showLoadingDialog(String msg) {
		if (mLoadingDialog == null || !mLoadingDialog.isShowing()) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				mLoadingDialog = new ProgressDialog(new ContextThemeWrapper(
						GoToKingCastActivity.this, android.R.style.Theme_Holo_Light_Dialog));
			} else {
				mLoadingDialog = new ProgressDialog(GoToKingCastActivity.this);
			}
			mLoadingDialog.setMessage(msg);
			// Outside touches don't close it; the fetchUber listeners call dismissLoadingDialog.
			mLoadingDialog.setCanceledOnTouchOutside(false);
			mLoadingDialog.show();
		}
	}
	
	/**
	 * Does nothing when no dialog exists or it is already hidden, so both fetchUber listeners can
	 * call it.
	 */
	public void dismissLoadingDialog() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	/**
	 * Location callbacks are empty; the position in use comes from LatLonHandler in onCreate.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult arg0) {
	}

	@Override
	public void onConnected(Bundle arg0) {
	}

	@Override
	public void onDisconnected() {
	}
	@Override
	public void onLocationChanged(Location curloc) {
	}
	
	@Override
	protected void onStart() {
		super.onStart();
        // Paired with disconnect in onStop, so the client is connected only while the screen is
        // visible.
        mLocationClient.connect();
	}
	@Override
	protected void onStop() {
		super.onStop();
		mLocationClient.disconnect();
	}

	/**
	 * True only when Play services reports SUCCESS.
	 */
	private boolean servicesConnected() {
        // Check that Google Play services is available
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (ConnectionResult.SUCCESS == resultCode) {
            return true;
        } else {
            return false;
        }
    }
	

	/**
	 * With Play services available and a last known location, overwrites latitude and longitude
	 * with it; otherwise they keep their current values.
	 */
	private void getCurLocation()
	{
		if(servicesConnected()) {
			if(mLocationClient != null) {
				final Location curloc = mLocationClient.getLastLocation();
				if(curloc != null) {
				    latitude = curloc.getLatitude();
					longitude = curloc.getLongitude();
					Log.e("==", "" + latitude + longitude);
				}
			}
		}
	}
}
