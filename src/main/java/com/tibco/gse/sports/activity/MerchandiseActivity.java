/*
 * Shows a merchandise screen with two panes that the merchandise and locations buttons switch
 * between: a merchandise pane with a web view, a horizontal strip and a grid of items, and a
 * locations pane with a map of stores. onCreate builds the views in initView and then starts
 * loadDatas, which fetches the item list and, in its follow-up Runnable, sorts the items into
 * popular and regular lists before refreshing the adapters. Both adapters wrap the same
 * arrMerchandise list, so a single fill of that list feeds the grid and the strip. The map is
 * prepared on every onResume through setUpGoogleMapIfNeed. The activity expects a MainActivity as
 * its parent, because onResume casts getParent() to it.
 */
package com.tibco.gse.sports.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.tibco.gse.sports.R;
import com.tibco.gse.sports.adapter.MerchandiseAdapter;
import com.tibco.gse.sports.adapter.MerchandiseHorizontalListAdapter;
import com.tibco.gse.sports.analytic.AnalyticUtil;
import com.tibco.gse.sports.analytic.TraceItems;
import com.tibco.gse.sports.base.PreferencesUtil;
import com.tibco.gse.sports.imagecache.ImageLoader;
import com.tibco.gse.sports.model.Merchandise;
import com.tibco.gse.sports.model.Store;
import com.tibco.gse.sports.parser.MerchandiseParser;
import com.tibco.gse.sports.util.HttpUtil;
import com.tibco.gse.sports.util.UIUtil;
import com.tibco.gse.sports.view.HorizontalListView;
import com.tibco.gse.sports.view.MapWrapperLayout;
import com.tibco.gse.sports.view.MyGridView;
import com.tibco.gse.sports.view.OnInfoWindowElementClickListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MerchandiseActivity extends FragmentActivity {
	private GoogleMap mGoogleMap = null;
	private Context context;
	private WebView mWebView;
	private HorizontalListView horizontalListView;
	private MyGridView gdMerchandises;
	private ArrayList<Merchandise> arrPopMerchandise;
	private ArrayList<Merchandise> arrMerchandise;
	private boolean isFirst;
	private ViewGroup infoWindow;
	private TextView infoTitle;
	private TextView infoSnippet;
	private Button infoButton;
	private Button btMerchandise;
	private Button btLocations;
	private OnInfoWindowElementClickListener infoButtonListener;
	private FrameLayout llMerchandise;

	private LinearLayout llLocations;

	private View loadview;

	private ProgressDialog dialog;

	/**
	 * Converts dp to pixels by multiplying by the display density and adding 0.5 before the int
	 * cast truncates, which rounds to the nearest pixel; for example, 59dp at density 1.5 gives
	 * 88.5 + 0.5 = 89.0, so the result is 89.
	 */
	public static int getPixelsFromDp(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merchandise);
		// Kept in a field because the anonymous listeners and the adapters built in initView use
		// it as their Context.
		this.context = this;
		// Both lists must exist before initView, since the adapters created there hold
		// arrMerchandise itself; if the field were later replaced by a new list, the adapters
		// would keep showing the old one.
		arrPopMerchandise = new ArrayList<Merchandise>();
		arrMerchandise = new ArrayList<Merchandise>();

		// initView must run before loadDatas, because the post action in loadDatas notifies
		// adapters that initView creates.
		this.initView();
		loadDatas();
	}

	private boolean checkReady() {
		if (mGoogleMap == null) {
			Toast.makeText(this, R.string.map_not_ready, Toast.LENGTH_SHORT)
					.show();
			return false;
		}
		return true;
	}

	private void changeCamera(CameraUpdate update,
			GoogleMap.CancelableCallback callback) {
		mGoogleMap.animateCamera(update, callback);
	}

	/**
	 * Does nothing unless Google Play services reports SUCCESS. The map is fetched once and
	 * cached, and if getMap() returns null all setup is skipped. The info window, its listener and
	 * the store markers are rebuilt on each call, which means on every onResume.
	 */
	private void setUpGoogleMapIfNeed() {
		int resp = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this);
		if (resp == ConnectionResult.SUCCESS) {
			if (mGoogleMap == null) {
				mGoogleMap = ((SupportMapFragment) getSupportFragmentManager()
						.findFragmentById(R.id.map)).getMap();
			}
			if (mGoogleMap != null) {

				mGoogleMap.setMyLocationEnabled(false);
				mGoogleMap.setTrafficEnabled(true);
				mGoogleMap.setIndoorEnabled(false);

				// Configure the map wrapper and the custom info window layout
				// (R.layout.info_window).
				MapWrapperLayout mapWrapperLayout = (MapWrapperLayout) findViewById(R.id.merchandise_map_relative_layout);

				// Passes the map and a 59dp value, converted to pixels, to the wrapper layout that
				// later receives the marker and info window in getInfoWindow.
				mapWrapperLayout.init(mGoogleMap,
						getPixelsFromDp(this, 59));
				// One inflated view serves every marker; the adapter below refills its title,
				// snippet and button listener for whichever marker is opened.
				infoWindow = (ViewGroup) getLayoutInflater().inflate(
						R.layout.info_window, null);
				infoTitle = (TextView) infoWindow.findViewById(R.id.title);
				infoSnippet = (TextView) infoWindow.findViewById(R.id.snippet);
				infoButton = (Button) infoWindow.findViewById(R.id.button);

				// Setting custom OnTouchListener which deals with the pressed
				// state
				// so it shows up
				this.infoButtonListener = new OnInfoWindowElementClickListener(
						infoButton, getResources().getDrawable(
								R.drawable.abs__ab_bottom_solid_dark_holo),
						getResources().getDrawable(
								R.drawable.abs__ab_bottom_solid_light_holo)) {
					@Override
					protected void onClickConfirmed(View v, Marker marker) {
						// Here we can perform some action triggered after
						// clicking the button
						Toast.makeText(
								MerchandiseActivity.this,
								marker.getTitle() + "'s button clicked!",
								Toast.LENGTH_SHORT).show();
					}
				};
				infoButton.setOnTouchListener(infoButtonListener);

				// Because getInfoWindow returns the full custom view, the map uses it as the whole
				// window, and the null from getInfoContents is not relied on.
				mGoogleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
					@Override
					public View getInfoWindow(Marker marker) {
						// Setting up the infoWindow with current's marker info
						infoTitle.setText(marker.getTitle());
						infoSnippet.setText(marker.getSnippet());
						infoButtonListener.setMarker(marker);

						// We must call this to set the current marker and
						// infoWindow references
						// to the MapWrapperLayout
						mapWrapperLayout
								.setMarkerWithInfoWindow(marker, infoWindow);
						return infoWindow;
					}

					@Override
					public View getInfoContents(Marker marker) {
						return null;
					}
				});
				// The stores are looked up under the category "store"; each one becomes a marker
				// with its name as title and its address as snippet.
				ArrayList<Store> stores = AnalyticUtil.getInstance()
						.getStoreByCategory("store");

				CameraPosition secondStoreCamera = null;
				// Clearing first stops markers from piling up, since this runs again on each
				// onResume.
				mGoogleMap.clear();
				for (int i = 0; i < stores.size(); i++) {
					Store store = stores.get(i);
					mGoogleMap
							.addMarker(new MarkerOptions()
									.title(store.name)
									.snippet(store.address)
									.icon(BitmapDescriptorFactory
											.fromResource(R.drawable.google_map_point))
									.position(
											new LatLng(store.latitude,
													store.longitude)));
					// The camera targets the second store only, so with fewer than two stores
					// secondStoreCamera stays null and the camera is not moved.
					if (i == 1) {
						// The camera targets the second store at zoom 7.5, bearing 300 and tilt
						// 50.
						secondStoreCamera = new CameraPosition.Builder()
								.target(new LatLng(store.latitude,
										store.longitude)).zoom(7.5f)
								.bearing(300).tilt(50).build();
					}
				}

				if (secondStoreCamera != null) {
					this.mGoogleMap.animateCamera(CameraUpdateFactory
							.newCameraPosition(secondStoreCamera));
				}

			}
		}
	}

	private void initView() {
		// Zoom controls, overview mode, wide viewport and JavaScript are enabled before the page
		// loads.
		this.mWebView = (WebView) this.findViewById(R.id.web_view);
		WebSettings websettings = mWebView.getSettings();
		websettings.setBuiltInZoomControls(true);
		websettings.setLoadWithOverviewMode(true);
		websettings.setUseWideViewPort(true);
		websettings.setJavaScriptEnabled(true);

		// The page address comes from the stored preference "Kings20Merchandise", with an empty
		// string as the default.
		this.mWebView.loadUrl(PreferencesUtil.getStringPreference(
				"Kings20Merchandise", "", this.context));

		// The animated loading view is added to the web view's parent so that it covers the page
		// while it loads.
		this.loadview = LayoutInflater.from(this).inflate(
				R.layout.loading_layout, null);
		loadingImageView = (ImageView) loadview
				.findViewById(R.id.loadingView);
		loadingImageView
				.setImageResource(R.anim.progress_round);
		AnimationDrawable animationDrawable = (AnimationDrawable) loadingImageView
				.getDrawable();
		animationDrawable.setOneShot(false);
		animationDrawable.start();
		ViewGroup parent = ((ViewGroup) mWebView.getParent());

		parent.addView(loadview);
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The overlay is hidden once progress passes 80, so at 81 it disappears; nothing
				// makes it visible again.
				if (newProgress > 80) {
					loadview.setVisibility(View.GONE);
				}
			}
		});

		this.llMerchandise = (FrameLayout) this
				.findViewById(R.id.merchandise_merchandise);
		this.llLocations = (LinearLayout) this
				.findViewById(R.id.merchandise_location);

		this.btMerchandise = (Button) this.findViewById(R.id.bt_merchandise);
		horizontalListView = (HorizontalListView) this
				.findViewById(R.id.merchandise_horizontal_listview);
		// Tapping an item in the strip opens MerchandiseWebViewActivity with the item's detailUrl
		// under the extra "detailUrl"; the cast relies on the adapter returning Merchandise items.
		this.horizontalListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(final AdapterView<?> parent,
							final View view, final int position, final long id) {

						final Merchandise entity = (Merchandise) parent
								.getItemAtPosition(position);
						Intent intent = new Intent(
								MerchandiseActivity.this.context,
								MerchandiseWebViewActivity.class);
						intent.putExtra("detailUrl", entity.detailUrl);
						MerchandiseActivity.this.startActivity(intent);
					}
				});

		this.btMerchandise.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setMerchandiseVisible(true);
			}
		});
		this.btLocations = (Button) this.findViewById(R.id.bt_locations);
		this.btLocations.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setMerchandiseVisible(false);
			}
		});
		this.gdMerchandises = (MyGridView) this
				.findViewById(R.id.merchandise_grid);
		this.gdMerchandises.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// The grid uses the same tap behaviour as the strip, and its transparent selector removes
		// the pressed highlight.
		this.gdMerchandises.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent,
					final View view, final int position, final long id) {
				final Merchandise entity = (Merchandise) parent
						.getItemAtPosition(position);
				Intent intent = new Intent(
						MerchandiseActivity.this.context,
						MerchandiseWebViewActivity.class);
				intent.putExtra("detailUrl", entity.detailUrl);
				MerchandiseActivity.this.startActivity(intent);
			}
		});
		// The grid shows this view while arrMerchandise is empty, which includes the time before
		// the first load finishes.
		View emptyView = LayoutInflater.from(this).inflate(
				R.layout.empty_layout, null);

		// The strip and the grid share one list instance, so each notifyDataSetChanged in
		// loadDatas reflects the same items.
		this.merchandiseHorizontalListAdapter = new MerchandiseHorizontalListAdapter(
				context, this.arrMerchandise);
		this.merchandiseAdapter = new MerchandiseAdapter(context,
				this.arrMerchandise);
		this.gdMerchandises.setEmptyView(emptyView);
		this.gdMerchandises.setAdapter(merchandiseAdapter);
		this.horizontalListView.setAdapter(this.merchandiseHorizontalListAdapter);
	}

	@SuppressWarnings("deprecation")
	private void setMerchandiseVisible(boolean isMerchandise) {
		if (isMerchandise) {
			this.btLocations.setTextAppearance(this, R.style.ButtonNoSelect);
			this.btMerchandise.setTextAppearance(this, R.style.ButtonSelect);
			this.btLocations.setBackgroundResource(R.color.btn_background_noselected);
			this.btMerchandise.setBackgroundResource(R.color.btn_background_selected);
			this.llMerchandise.setVisibility(View.VISIBLE);
			this.llLocations.setVisibility(View.GONE);
		} else {
			this.btMerchandise.setTextAppearance(this,
					R.style.ButtonNoSelect);
			this.btLocations
					.setTextAppearance(this, R.style.ButtonSelect);

			this.btMerchandise.setBackgroundResource(R.color.btn_background_noselected);
			this.btLocations.setBackgroundResource(R.color.btn_background_selected);

			this.llMerchandise.setVisibility(View.GONE);
			this.llLocations.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * Holds the raw response from the fetch Runnable until the post Runnable reads it.
	 */
	private String strMerchandises;


	private ImageView loadingImageView;


	private MerchandiseAdapter merchandiseAdapter;


	private MerchandiseHorizontalListAdapter merchandiseHorizontalListAdapter;

	/**
	 * The fetch and the parse are split into two Runnables handed to UIUtil.runWithoutMessage; the
	 * post action touches adapters and views.
	 */
	private void loadDatas() {
		Runnable action = new Runnable() {
			@Override
			public void run() {
				MerchandiseActivity.this.strMerchandises = HttpUtil
						.postWithString(
								"https://app.sportsclub.example/club/appassets/merchandise",
								"");
			}
		};
		Runnable postAction = new Runnable() {
			@Override
			public void run() {
				// A null or empty response skips parsing, but the adapters are still notified
				// afterwards.
				if (!TextUtils.isEmpty(MerchandiseActivity.this.strMerchandises)) {
					try {
						JSONObject json = new JSONObject(
								MerchandiseActivity.this.strMerchandises);
						// A missing status defaults to "ERROR", so only an exact "OK" lets the
						// items be parsed and added.
						String status = json.optString("status", "ERROR");
						if (status.equals("OK")) {
							ArrayList<Merchandise> merchandises = MerchandiseParser
									.getMerchandises(MerchandiseActivity.this.strMerchandises);
							if (merchandises != null) {
								for (Merchandise merchandise : merchandises) {
									// Popular items go only to arrPopMerchandise and all others
									// only to arrMerchandise, so popular items do not appear in
									// the grid or the strip.
									if (merchandise.isPopular) {
										MerchandiseActivity.this.arrPopMerchandise
												.add(merchandise);
									} else {
										MerchandiseActivity.this.arrMerchandise
												.add(merchandise);
									}
								}
							}
						}
					} catch (JSONException e) {
					}
				}
				// The refresh runs whether the parse succeeded, failed or was skipped; a malformed
				// body leaves both lists as they were.
				MerchandiseActivity.this.merchandiseAdapter
						.notifyDataSetChanged();

				MerchandiseActivity.this.merchandiseHorizontalListAdapter
						.notifyDataSetChanged();
				MerchandiseActivity.this.addPopularMerchandise();
			}
		};
		UIUtil.runWithoutMessage(action, postAction);
	}

	/**
	 * Builds a horizontal row with one 200 by 200 pixel image for each popular item, loading each
	 * imageUrl with ic_player as the placeholder.
	 */
	private void addPopularMerchandise() {
		LinearLayout ll = new LinearLayout(context);
		// One LayoutParams instance is shared by every image in the row.
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(200, 200);
		for (Merchandise merchandise : this.arrPopMerchandise) {

			ImageView image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.FIT_XY);

			image.setLayoutParams(llp);
			ImageLoader.loadImage(merchandise.imageUrl, image,
					R.drawable.ic_player);
			ll.addView(image);
		}

	}

	/**
	 * Ignores a null location; otherwise it animates to the location at zoom 14 and sets isFirst
	 * to false.
	 */
	private void animateToMyLocation(Location location) {
		if (location != null) {
			this.mGoogleMap
					.animateCamera(CameraUpdateFactory
							.newCameraPosition(CameraPosition
									.builder()
									.target(new LatLng(
											location.getLatitude(),
											location.getLongitude()))
									.zoom(14f).build()));
			isFirst = false;
		}
	}

	/**
	 * Sets the parent's title and banner, prepares the map, then records a page entry whose id is
	 * looked up from this class's simple name.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		((MainActivity) getParent()).setTitleAndBanner(R.string.app_merchandise,
				true);
		setUpGoogleMapIfNeed();
		AnalyticUtil
				.getInstance()
				.enterPage(
						TraceItems.getInstance().getPageidFromClass(
								this.getClass().getSimpleName()));
	}

}
