/*
 * Shows a transport screen with two tabs: directions, and a parking map. On creation it reads a
 * stored latitude and longitude, wires the views and asks the app server for ride vendors. Each
 * vendor becomes a button that fetches that vendor's products into an action sheet, and the chosen
 * product opens the ride app or a web sign-up page. Work on background threads (route search,
 * wait-time estimate) reports back through the shared handler, using message codes 0, 1 and 3. The
 * parking tab shows a cached or bundled map image, which onDestroy recycles and evicts from the
 * cache.
 */
package com.tibco.gse.sports.activity;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.gson.Gson;
import com.tibco.gse.sports.R;
import com.tibco.gse.sports.adapter.TransportAdapter;
import com.tibco.gse.sports.analytic.AnalyticUtil;
import com.tibco.gse.sports.analytic.TraceItems;
import com.tibco.gse.sports.base.PreferencesUtil;
import com.tibco.gse.sports.base.TIBJsonObjectRequest;
import com.tibco.gse.sports.gestureimageview.GestureImageView;
import com.tibco.gse.sports.imagecache.ImageCache;
import com.tibco.gse.sports.model.GoToKingCast;
import com.tibco.gse.sports.model.TransportRoute;
import com.tibco.gse.sports.model.UberMinTimeBean;
import com.tibco.gse.sports.model.UberOrTaxi;
import com.tibco.gse.sports.util.ActionSheet;
import com.tibco.gse.sports.util.HttpUtil;
import com.tibco.gse.sports.util.LatLonHandler;
import com.tibco.gse.sports.util.MyHttpClient;
import com.tibco.gse.sports.util.RequestManager;
import com.tibco.gse.sports.view.FixedHeightListView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class TransportationActivity extends FragmentActivity implements
		View.OnClickListener, ActionSheet.ActionSheetListener, LocationListener,
		GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener {

	/**
	 * Google Play location client, connected in onStart and disconnected in onStop; only
	 * getCurLocation reads from it.
	 */
	private LocationClient mLocationClient;

	private Button btn_direct, btn_park;
	private RelativeLayout direction_lay;
	
	private GestureImageView ivMap;


	// * Direction

	private EditText start_point, end_point;
	private ImageView start_point_img, end_point_img;
	private Button route_in;
	/**
	 * One open/closed flag per route in the current directions result, shared with the list
	 * adapter and toggled by row clicks.
	 */
	private boolean expanded[];
	private FixedHeightListView from_list;

	private LinearLayout lay_btn,lay_uber_min;


	/**
	 * Products from the last successful vendor products response; onOtherButtonClick picks from
	 * this array by the action sheet's button index.
	 */
	private UberOrTaxi.values[] values;

	/**
	 * Vendor list from the vendors response; the handler's code 3 branch adds one wait-time label
	 * per entry.
	 */
	GoToKingCast.values[] vendors;
	
	private TransportAdapter adapter;

	/**
	 * Pickup position used in every ride and time-estimate URL; it stays 0.0 until onCreate reads
	 * the stored values.
	 */
	private double latitude = 0.0, longitude = 0.0;

	/**
	 * client_id is set when a vendor button is tapped and product_id when a product is chosen;
	 * both go into the web sign-up fallback URL.
	 */
	private String client_id = "", product_id = "";

	/**
	 * Server token of the first vendor in the list, used for the wait-time estimate request.
	 */
	String serverToken = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transportation);
		// The activity serves as context, connection callbacks and failure listener for the
		// client, so the empty overrides below receive its events.
		mLocationClient = new LocationClient(this, this, this);
		initView();
		// These stored coordinates are read after initView, so the vendor request that initView
		// starts is queued while latitude and longitude are still 0.0; that request's URL does not
		// use them.
		latitude = LatLonHandler.getInstans(TransportationActivity.this)
				.getLat();
		longitude = LatLonHandler.getInstans(TransportationActivity.this)
				.getLon();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticUtil.getInstance().enterPage(
				TraceItems.getInstance().getPageidFromClass(getClass().getSimpleName()));
	}

	/**
	 * Binds the tab buttons, the directions panel and the map view, then sets up both tabs;
	 * onClick later hides one of them.
	 */
	private void initView() {
		btn_direct = (Button) findViewById(R.id.btn_direct);
		btn_park = (Button) findViewById(R.id.btn_park);

		btn_direct.setOnClickListener(this);
		btn_park.setOnClickListener(this);

		direction_lay = (RelativeLayout) findViewById(R.id.direction_lay);

		ivMap = (GestureImageView) findViewById(R.id.parking_map_imageview);

		// * Init both views
		initDirection();
		initParking();
	}

	/**
	 * The text watchers show each field's clear icon only while that field has text, and the clear
	 * icons reuse onClick to empty their fields.
	 */
	private void initDirection() {
		start_point = (EditText) findViewById(R.id.start_point);
		end_point = (EditText) findViewById(R.id.end_point);
		start_point_img = (ImageView) findViewById(R.id.start_point_img);
		end_point_img = (ImageView) findViewById(R.id.end_point_img);
		start_point.addTextChangedListener(startPointWatcher);
		end_point.addTextChangedListener(endPointWatcher);
		start_point_img.setOnClickListener(this);
		end_point_img.setOnClickListener(this);

		route_in = (Button) findViewById(R.id.route_in);
		route_in.setOnClickListener(this);

		from_list = (FixedHeightListView) findViewById(R.id.from_list);
		lay_btn = (LinearLayout) findViewById(R.id.lay_uber);
		lay_uber_min = (LinearLayout) findViewById(R.id.lay_uber_min);

		// Vendor buttons are filled in asynchronously once the response arrives, so lay_btn starts
		// empty.
		fetchTaxiOrUber();

	}

	/**
	 * Uses the bitmap cached under the "parkingmap" preference key when one is cached, and
	 * otherwise decodes the bundled parking drawable.
	 */
	private void initParking() {

		String imageKey1 = PreferencesUtil.getStringPreference("parkingmap",
				"", this);
		Bitmap bitmap1 = ImageCache.getInstance().getBitmapFromAllCache(imageKey1);
		if (bitmap1 != null) {
			ivMap.setImageBitmap(bitmap1);
		} else {

			// The first decode, with inJustDecodeBounds set, reads only the image size and returns
			// no bitmap; the flag must be cleared before the real decode.
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(getResources(), R.drawable.parking,
					opts);
			opts.inJustDecodeBounds = false;
			// Sample size 3 asks the decoder for a smaller bitmap, reducing its memory use.
			opts.inSampleSize = 3;

			Bitmap bm = BitmapFactory.decodeResource(getResources(),
					R.drawable.parking, opts);
			if (bm != null) {
				ivMap.setImageBitmap(bm);
			}

		}

	}

	/**
	 * Loads the vendor list through the shared Volley queue; errors are ignored, which leaves the
	 * vendor row empty.
	 */
	private void fetchTaxiOrUber() {
		RequestQueue rq = RequestManager.getRequestQueue();
		TIBJsonObjectRequest request = new TIBJsonObjectRequest(
				"https://app.example/sports/taxi/vendors", null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject arg0) {

						if (arg0 != null) {
							Gson gson = new Gson();
							final GoToKingCast cast = gson.fromJson(arg0.toString(),
									GoToKingCast.class);
							// Only an "OK" status with a non-empty list produces buttons; with any
							// other result the activity keeps no vendors and shows no wait time.
							if (cast.getStatus().equalsIgnoreCase("OK")
									&& cast.getValues() != null
									&& cast.getValues().length != 0) {

								vendors = cast.getValues();

								for (int i = 0; i < cast.getValues().length; i++) {
									View view = LayoutInflater.from(
											TransportationActivity.this)
											.inflate(
													R.layout.adapter_gotokingcast_item,
													null);
									final TextView text = (TextView) view
											.findViewById(R.id.btn_item);
									text.setText(cast.getValues()[i].getName()
											.toUpperCase());
									// Each click handler captures its own copy of the index, so a
									// tap on the second button reads vendor 1 rather than the
									// loop's final value.
									final int vendorIndex = i;
									text.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											AnalyticUtil.getInstance().
												addAnalyticActionItem("kings_transportation_uber-clk_");
											showLoadingDialog("Loading...");
											client_id = cast.getValues()[vendorIndex]
													.getClientId();
											String castName = cast.getValues()[vendorIndex]
													.getName().toLowerCase();
											fetchUber(castName);
										}
									});
									lay_btn.addView(view);
								}
								// The wait-time estimate uses the first vendor's token only, even
								// when several vendor buttons are shown.
								serverToken = cast.getValues()[0].getServerToken();
								
								showMINTime(serverToken);

							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {

					}
				});
		rq.add(request);
	}
	
	/**
	 * Runs the estimate request on a new thread so the network call stays off the UI thread, then
	 * hands the parsed result to the handler with code 3, which builds the labels on the UI
	 * thread.
	 */
	private void showMINTime(final String serverToken) {
		
		if(!TextUtils.isEmpty(serverToken)){
			try {
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						try {
							// Any exception from the request or from parsing is caught below, so a
							// failure adds no wait-time labels.
							String str = MyHttpClient.getResult("https://api.uber.com/v1/estimates/time?server_token="+serverToken+"&start_latitude="+latitude+"&start_longitude="+longitude);
							if(!TextUtils.isEmpty(str)){
								
								Log.e("==", str);
								Gson gson = new Gson();
								UberMinTimeBean bean = gson.fromJson(str, UberMinTimeBean.class);
								if(bean != null){
									handler.sendMessage(handler.obtainMessage(3, bean));
								}
								
								
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		
	}

	/**
	 * castName is the lowercased vendor name and forms a path segment of the products URL; the
	 * drop-off point is fixed in the query.
	 */
	private void fetchUber(String castName) {
		RequestQueue rq = RequestManager.getRequestQueue();
		TIBJsonObjectRequest request = new TIBJsonObjectRequest(
				"https://app.example/sports/taxi/" + castName
						+ "/products?startLatitude=" + latitude
						+ "&startLongitude=" + longitude
						+ "&endLatitude=38.648005&endLongitude=-121.517077",
				null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject arg0) {
						dismissLoadingDialog();
						if (arg0 != null) {
							Gson gson = new Gson();
							UberOrTaxi uber = gson.fromJson(arg0.toString(),
									UberOrTaxi.class);
							// The loading dialog is already closed at this point; a non-OK status
							// or an empty list closes it silently, without opening the sheet.
							if (uber.getStatus().equalsIgnoreCase("OK")
									&& uber.getValues() != null
									&& uber.getValues().length != 0) {
								values = uber.getValues();
								// Applies the action sheet style to the activity before the sheet
								// is built, since the sheet is created from this activity's
								// context.
								setTheme(R.style.ActionSheetStyleIOS7);
								showActionSheet(values);
							}

						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {

						Toast.makeText(TransportationActivity.this,
								"no product of current Location",
								Toast.LENGTH_LONG).show();

						dismissLoadingDialog();
					}
				});
		rq.add(request);

	}

	/**
	 * Button titles line up one-to-one with values, so the index the sheet reports in
	 * onOtherButtonClick addresses the same product.
	 */
	public void showActionSheet(UberOrTaxi.values[] values) {
		String[] buttonTitles = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			buttonTitles[i] = values[i].getDisplay() + " "
					+ values[i].getPriceEstimate();
		}
		ActionSheet.createBuilder(this, getSupportFragmentManager())
				.setCancelButtonTitle("Cancel")
				.setOtherButtonTitles(buttonTitles)
				.setCancelableOnTouchOutside(true).setListener(this).show();
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

	}

	/**
	 * Builds a ride deep link from the current pickup, the fixed drop-off and the chosen product
	 * id.
	 */
	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		AnalyticUtil.getInstance().
			addAnalyticActionItem("kings_transportation_uberproduct-clk_");
		if(values == null || values.length == 0){
			return;
		}
		product_id = values[index].getId();
		
		PackageManager pm = getPackageManager();
		try {
			Uri uri= Uri.parse("uber://?action=setPickup&pickup[latitude]="+latitude+
					"&pickup[longitude]="+longitude+
					"&dropoff[latitude]=38.648005&dropoff[longitude]=-121.517077"+
					"&product_id="+product_id);
		
			// getLaunchIntentForPackage returns null when the app is not installed; setData then
			// throws, and the catch below opens the web sign-up page in WebViewActivity instead.
			Intent intent = pm.getLaunchIntentForPackage("com.ubercab");
			intent.setData(uri);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			startActivity(new Intent(TransportationActivity.this, WebViewActivity.class).putExtra("url", "https://m.uber.com/sign-up?"
					+"client_id="+client_id+"&product_id="+product_id+
					"&pickup_latitude="+latitude+"&pickup_longitude="+longitude
					+ "&dropoff_latitude=38.648005&dropoff_longitude=-121.517077"));
		}
		
	}

	/**
	 * True only when Google Play services reports SUCCESS; getCurLocation checks this before
	 * asking the client for a position.
	 */
	private boolean servicesConnected() {
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this);
		if (resultCode == ConnectionResult.SUCCESS) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		mLocationClient.connect();
	}

	@Override
	protected void onStop() {
		super.onStop();
		mLocationClient.disconnect();
	}

	

	@Override
	public void onLocationChanged(Location arg0) {
		

	}

	@Override
	public void onDisconnected() {
		

	}

	@Override
	public void onConnected(Bundle arg0) {

	}

	@Override
	public void onConnectionFailed(ConnectionResult arg0) {
		

	}

	/**
	 * Overwrites the stored pickup with the client's last known position when one exists; a null
	 * location leaves the previous values in place.
	 */
	private void getCurLocation() {
		if (servicesConnected() && mLocationClient != null) {
			Location location = mLocationClient.getLastLocation();
			if (location != null) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				Log.e("==", "" + latitude + longitude);
			}
		}

	}

	/**
	 * Progress dialog for the route search; the handler closes it on every message it receives,
	 * whatever the code.
	 */
	ProgressDialog dialog;

	TextWatcher startPointWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			start_point_img.setVisibility(s.length() > 0 ? View.VISIBLE
					: View.GONE);
		}
	};
	TextWatcher endPointWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			end_point_img.setVisibility(s.length() > 0 ? View.VISIBLE
					: View.GONE);
		}
	};

	/**
	 * Shows the route progress dialog, then fetches directions on a new thread and posts code 1
	 * with the route on success, or code 0 otherwise.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void showRouteLoadingDialog() {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			dialog = new ProgressDialog(new ContextThemeWrapper(this,
					android.R.style.Theme_Holo_Light_Dialog));
		} else {
			dialog = new ProgressDialog(this);
		}
		dialog.setMessage("Loding");
		dialog.show();

		final String start = start_point.getText().toString().trim();
		final String end = end_point.getText().toString().trim();
		// onClick has already rejected empty fields, so this check passes on that path.
		if (!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					TransportRoute route = fetchRoute(start, end);
					// A null route, from a network or parse failure in fetchRoute, and any non-OK
					// status both end as code 0.
					if (route != null && route.getStatus().equals("OK")) {
						handler.sendMessage(handler.obtainMessage(1, route));
					} else {
						handler.sendEmptyMessage(0);
					}
				}
			}).start();

		}
	}

	/**
	 * Created on the UI thread, so messages from the worker threads run here, where views can be
	 * touched. Code 1 fills the route list, code 0 shows an error toast, and code 3 adds wait-time
	 * labels.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (msg.what == 1) {

				TransportRoute route = (TransportRoute) msg.obj;
				setLoadView(route);
			} else if (msg.what == 0) {
				Toast.makeText(TransportationActivity.this,
						"Json is Empty", Toast.LENGTH_SHORT).show();
			}else if(msg.what == 3){
				UberMinTimeBean bean= (UberMinTimeBean) msg.obj;
				if(bean != null && bean.getTimes() != null && bean.getTimes().length > 0){
					// The labels are built once; a later code 3 message finds children already
					// present and adds nothing.
					if(lay_uber_min.getChildCount() < 1){
						try {
							// Sorts the times ascending in place by swapping; estimates 300, 120,
							// 480 become 120, 300, 480, so index 0 holds the shortest.
							for (int i = 0; i < bean.getTimes().length; i++) {
								for (int j =i; j < bean.getTimes().length; j++) {
									if(bean.getTimes()[i].getEstimate() > bean.getTimes()[j].getEstimate()){
										UberMinTimeBean.times temp = bean.getTimes()[i];
										bean.getTimes()[i] = bean.getTimes()[j];
										bean.getTimes()[j] = temp;
									}
								}
							}
							
							// Integer division by 60, so an estimate of 330 shows as 5.
							int minMin = bean.getTimes()[0].getEstimate() /60;
							
							
							// One label per vendor in vendors, each showing the same shortest wait, so
							// the labels line up with the vendor buttons added in fetchTaxiOrUber.
							if(vendors != null && vendors.length != 0){
								for (int i = 0; i < vendors.length ; i++) {
									View view = LayoutInflater.from(
											TransportationActivity.this)
											.inflate(
													R.layout.adapter_gotokingcast_item_min,
													null);
									final TextView text = (TextView) view
											.findViewById(R.id.btn_item_min);
									text.setText("IN "+minMin+" MIN");
									lay_uber_min.addView(view);
								}
							}
							
							
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						
						
					}
				}
			}
		}
	};

	/**
	 * Replaces the list adapter with one for the new routes, all collapsed; an empty or missing
	 * routes array keeps the previous list.
	 */
	private void setLoadView(TransportRoute route) {

		if (route != null) {
			TransportRoute.routes[] routes = route.getRoutes();
			if (routes != null && routes.length != 0) {
				// A fresh array per result keeps the flags the same length as routes, so a
				// position from a click is always in range.
				expanded = new boolean[routes.length];
				for (int i = 0; i < expanded.length; i++) {
					expanded[i] = false;
				}

				adapter = new TransportAdapter(TransportationActivity.this,
						routes, expanded);
				from_list.setAdapter(adapter);
				from_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The adapter was built with this same array reference, so flipping the
						// flag and notifying redraws that row opened or closed.
						expanded[position] = !expanded[position];
						adapter.notifyDataSetChanged();

					}
				});
			}

		}

	}

	/**
	 * Dialog for the vendor and product requests, separate from the route dialog so that closing
	 * one leaves the other open.
	 */
	protected ProgressDialog mLoadingDialog = null;

	/**
	 * Builds a new dialog only when none is showing, so repeated taps on vendor buttons do not
	 * stack dialogs.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void showLoadingDialog(String msg) {
		if (mLoadingDialog == null || !mLoadingDialog.isShowing()) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				mLoadingDialog = new ProgressDialog(new ContextThemeWrapper(
						this, android.R.style.Theme_Holo_Light_Dialog));
			} else {
				mLoadingDialog = new ProgressDialog(this);
			}

			mLoadingDialog.setMessage(msg);
			mLoadingDialog.setCanceledOnTouchOutside(false);

			mLoadingDialog.show();
		}
	}

	public void dismissLoadingDialog() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	/**
	 * The parking bitmap is recycled and then its cache entry removed, so a later screen does not
	 * receive the recycled bitmap from the memory cache.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		releaseBitmapOfImageView(ivMap);

		String imageKey1 = PreferencesUtil.getStringPreference("parkingmap",
				"", this);
		ImageCache.getInstance().removeBitmapFromMemoryCache(imageKey1);
	}

	/**
	 * Expects the view's drawable to be a BitmapDrawable, as set by setImageBitmap in initParking;
	 * recycling is skipped when the bitmap is already recycled.
	 */
	private void releaseBitmapOfImageView(ImageView iv) {
		Bitmap bm = ((BitmapDrawable) iv.getDrawable()).getBitmap();
		if (bm != null && !bm.isRecycled()) {
			bm.recycle();
		}
	}

	// * Click Event
	@Override
	public void onClick(View v) {
		// The two tab buttons swap selected and unselected styling and show either the directions
		// panel or the map. The clear icons empty their fields, and route_in checks both fields
		// before starting the search.
		switch (v.getId()) {
		case R.id.btn_direct:
			AnalyticUtil.getInstance().
				addAnalyticActionItem("kings_transportation_directiontab-clk_");
			btn_direct.setBackgroundResource(R.color.btn_background_selected);
			btn_direct.setTextAppearance(this, R.style.ButtonSelect);
			btn_park.setBackgroundResource(R.color.btn_background_noselected);
			btn_park.setTextAppearance(this, R.style.ButtonNoSelect);
			direction_lay.setVisibility(View.VISIBLE);
			
			ivMap.setVisibility(View.GONE);
			break;
		case R.id.btn_park:
			// Closing the keyboard keeps it from covering the map after leaving the directions
			// fields.
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);    
			imm.hideSoftInputFromWindow(btn_park.getWindowToken(), 0);
			AnalyticUtil.getInstance().
				addAnalyticActionItem("kings_transportation_parking-clk_");
			btn_park.setBackgroundResource(R.color.btn_background_selected);
			btn_park.setTextAppearance(this, R.style.ButtonSelect);
			btn_direct.setBackgroundResource(R.color.btn_background_noselected);
			btn_direct.setTextAppearance(this, R.style.ButtonNoSelect);
			direction_lay.setVisibility(View.GONE);
			
			ivMap.setVisibility(View.VISIBLE);
			break;
		case R.id.start_point_img:
			start_point.setText("");
			break;
		case R.id.end_point_img:
			end_point.setText("");
			break;
		case R.id.route_in:
			AnalyticUtil.getInstance().
				addAnalyticActionItem("kings_transportation_route-clk_");
			final String start = start_point.getText().toString().trim();
			final String end = end_point.getText().toString().trim();
			if (TextUtils.isEmpty(start)) {
				Toast.makeText(TransportationActivity.this,
						"Start Point Is Empty", Toast.LENGTH_SHORT).show();
				return;
			}

			if (TextUtils.isEmpty(end)) {
				Toast.makeText(TransportationActivity.this,
						"End Point Is Empty", Toast.LENGTH_SHORT).show();
				return;
			}
			// * 检索
			showRouteLoadingDialog();
			break;
		}
	}

	/**
	 * Runs on the worker thread started by showRouteLoadingDialog. Both addresses are URL-encoded,
	 * and alternatives=true asks for more than one route; any failure returns null.
	 */
	private TransportRoute fetchRoute(String startAddress, String endAddress) {
		HttpClient client = new DefaultHttpClient();
		TransportRoute route;
		try {
			HttpGet httpGet = new HttpGet(HttpUtil.resolveUrl(
					"http://maps.googleapis.com/maps/api/directions/json?origin="
							+ URLEncoder.encode(startAddress, "UTF-8")
							+ "&destination="
							+ URLEncoder.encode(endAddress, "UTF-8")
							+ "&sensor=false&alternatives=true"));
			httpGet.addHeader("Content-Type", "application/json");
			httpGet.addHeader("charset", "UTF-8");
			HttpResponse response = client.execute(httpGet);
			String result = EntityUtils.toString(response.getEntity(), "UTF-8");
			Gson gson = new Gson();

			// The JSON body maps onto TransportRoute, whose status and routes the callers check.
			route = gson.fromJson(result, TransportRoute.class);

		} catch (Exception e) {
			e.printStackTrace();
			route = null;
		}

		return route;
	}

	/**
	 * Geocodes an address to a two-element array in the order longitude, latitude, returning null
	 * on network or JSON errors.
	 */
	public static double[] getLocationInfoByGoogle(String address) {
		HttpClient client = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(
				"http://maps.google.com/maps/api/geocode/json?address="
						+ address + "&ka&sensor=false");
		StringBuilder sb = new StringBuilder();
		try {
			HttpResponse response = client.execute(httpGet);
			HttpEntity entity = response.getEntity();
			InputStream stream = entity.getContent();

			int b;
			while ((b = stream.read()) != -1) {
				sb.append((char) b);
			}

			JSONObject jsonObject = new JSONObject(sb.toString());
			// Takes the first geocoding result; an empty results array throws JSONException, which
			// leads to the null return.
			jsonObject = jsonObject.getJSONArray("results").getJSONObject(0);
			jsonObject = jsonObject.getJSONObject("geometry");
			jsonObject = jsonObject.getJSONObject("location");
			double longtitude = jsonObject.getDouble("lng");
			double latitude = jsonObject.getDouble("lat");

			// Longitude comes first here, matching how routeTo reads index 0 and index 1.
			return new double[] { longtitude, latitude };
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Both arrays use the longitude, latitude order of getLocationInfoByGoogle, and the URL is
	 * built as latitude,longitude pairs.
	 */
	private void routeTo(double[] startPoint, double[] endPoint) {
		Intent i = null;
		try {
			if (startPoint != null && endPoint != null) {
				
				float startLongitude = (float) startPoint[0];
				float startLatitude = (float) startPoint[1];
				float endLongitude = (float) endPoint[0];
				float endLatitude = (float) endPoint[1];

				i = new Intent(
						android.content.Intent.ACTION_VIEW,
						// * 通过URI连接到 google地图
						android.net.Uri
								.parse("http://ditu.google.cn/maps?f=d&source=s_d&saddr="
										+ startLatitude
										+ ","
										+ startLongitude
										+ "&daddr="
										+ endLatitude
										+ ","
										+ endLongitude + "&hl=zh"));
				
				i.addFlags(0);
				// Targets the maps app's activity directly; when it cannot be started the
				// exception leads to the install toast below.
				i.setClassName("com.google.android.apps.maps",
						"com.google.android.maps.MapsActivity");
				
				 
				startActivity(i);
			} else {
				Toast.makeText(TransportationActivity.this, "Unable to get to your location, so temporarily unable to provide navigation",
						Toast.LENGTH_LONG).show();

			}

		} catch (Exception ex) {
			// * 没安装地图
			Toast.makeText(TransportationActivity.this,
					"Please install the Google map", Toast.LENGTH_LONG).show();
		}
	}

}
