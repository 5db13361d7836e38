/*
 * Shows the signed-in user's profile: name, email, post count and points from the tibbr SDK, plus
 * toggles for arena, game and store alerts. onCreate binds the views, registers two broadcast
 * receivers and creates the location client. onResume fetches the profile and then, through
 * loadData, reads the saved alert preferences and calls setupView, which enables or disables each
 * toggle and attaches listeners. Clicking the arena or game toggle sends the device details and
 * last known location by HTTP PUT on a new thread, and saves the preference only on an OK reply.
 * The alert booleans are shared by these threads, the listeners and setupView.
 */
package com.tibco.gse.sports.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.volley.toolbox.NetworkImageView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.tibco.gse.sports.R;
import com.tibco.gse.sports.analytic.AnalyticUtil;
import com.tibco.gse.sports.analytic.DeviceInfo;
import com.tibco.gse.sports.analytic.TraceItems;
import com.tibco.gse.sports.base.PreferencesUtil;
import com.tibco.gse.sports.util.CommonUtil;
import com.tibco.gse.sports.util.FetchLoyaltyPointRequest;
import com.tibco.gse.sports.util.HttpUtil;
import com.tibco.gse.sports.util.ImageCacheManager;
import com.tibco.gse.sports.util.UIUtil;
import com.tibco.tibbr.AsyncTask;
import com.tibco.tibbr.RawAppUtils;
import com.tibco.tibbr.ResponseResult;
import com.tibco.tibbr.SDKError;
import com.tibco.tibbr.SDKResultCallBack;
import com.tibco.tibbr.Tibbr;
import com.tibco.tibbr.models.MessageDataModel;
import com.tibco.tibbr.models.UserDataModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own checked-change listener and as the location client's listener and connection
 * callbacks, so the location client and all three toggles report back to this instance.
 */
public class ProfileActivity extends Activity implements CompoundButton.OnCheckedChangeListener, LocationListener, GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener {
	
	private ImageView actionBarBack;
	private TextView actionBarTitle;
	private View loadingView;
	
	private NetworkImageView userImageHeaderView;
	private TextView userNameHeaderView, emailHeaderView, postCountInsideLoyaltyContainer, loyaltyPointsValue, profile_logout;
	private Button editProfileButton;

	private ToggleButton arenaAlerts,storeAlerts, gameAlerts;
	/**
	 * Cached alert states; loadData fills arena, game and store from preferences with a default of
	 * true, and onCheckedChanged and the PUT threads overwrite them afterwards.
	 */
	private boolean arena_alerts = false, game_alerts = false, store_alerts = false, prox_alerts = false;
	
	private LocationClient mLocationClient;
	
	/**
	 * Stay at 0.0 until getCurLocation finds a last location, and those values are sent as they
	 * are when no fix was read.
	 */
	private double latitude=0.0, longitude=0.0;
	/**
	 * Empty until a profile fetch succeeds; it is sent as the fzId parameter of the alert PUT
	 * requests.
	 */
	private String tibbrEmail="";
	
	View.OnClickListener clickListner = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			if (view == actionBarBack) {
				finish();
			} else if (view == editProfileButton) {
				// Analytics are logged only for an authenticated user, but the edit screen opens
				// either way.
				if (Tibbr.isAuthenticated()) {
					AnalyticUtil.getInstance().addAnalyticActionItem(
							"kings_userprofile_editprofile-clk_editprofile","",
							TraceItems.combineFanwallContent("", "",""));
				} 
				Intent editProfileIntent = new Intent(ProfileActivity.this,
						EditProfileActivity.class);
				// Passes the text the header views show right now, so before a profile fetch
				// finishes these extras hold whatever the views started with.
				editProfileIntent.putExtra("email", emailHeaderView.getText()
						.toString().trim());
				editProfileIntent.putExtra("loyaltyPoint", loyaltyPointsValue.getText()
						.toString().trim());
				startActivity(editProfileIntent);
			}
		}
	};

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {

			}
		}
	};

	BroadcastReceiver addReplyToParentBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(android.content.Context context, Intent intent) {
		}
	};

	/**
	 * Handles the "editProfileDone" broadcast by reloading the image and name from the logged-in
	 * user; it reads the tibbr field, which onResume assigns.
	 */
	BroadcastReceiver editProfileBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			userImageHeaderView.setImageUrl(tibbr.getLoggedInUserProfileImageUrl(Tibbr.ProfileImageSize.IMAGE_LARGE), ImageCacheManager.getInstance().getImageLoader());
			
			// A last name containing ".com" means only the first name is shown and an empty last
			// name is saved; for example first "fan@" and last "mail.com" show "fan". Otherwise
			// both names are joined with every "@" removed.
			if (Tibbr.getLoggedInUserLastName().contains(".com")) {
				String firstName = Tibbr.getLoggedInUserFirstName().replace("@", "");
				userNameHeaderView.setText(firstName);
				PreferencesUtil.saveFirstName(ProfileActivity.this, firstName);
				PreferencesUtil.saveLastName(ProfileActivity.this, "");
			} else {
				String name = Tibbr.getLoggedInUserFirstName()+" "+Tibbr.getLoggedInUserLastName();
				name = name.replace("@", "");
				userNameHeaderView.setText(name);
				PreferencesUtil.saveFirstName(ProfileActivity.this, Tibbr.getLoggedInUserFirstName());
				PreferencesUtil.saveLastName(ProfileActivity.this, Tibbr.getLoggedInUserLastName());
			}
			
			// Refreshes the main activity's menu so it picks up the saved names.
			MainActivity.getMainActivity().menuAdapterChanged();
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);

		// Both receivers are registered here and unregistered in onDestroy; registering them
		// anywhere else would break that pairing, since unregistering a receiver that was never
		// registered throws.
		IntentFilter editProrfileIntentFilter = new IntentFilter("editProfileDone");
		registerReceiver(editProfileBroadcastReceiver, editProrfileIntentFilter);
		IntentFilter addReplyToParentFilter = new IntentFilter("addReply");
		registerReceiver(addReplyToParentBroadcastReceiver, addReplyToParentFilter);
		setProfileView();
		
		// Created here but connected only in onStart, so getCurLocation can read a location only
		// between onStart and onStop.
		mLocationClient = new LocationClient(this, this, this);
	}

	protected void onResume() {
		super.onResume();
		try {
			// The SDK instance and user id are refreshed on every resume, before fetchMessage uses
			// them.
			tibbr = Tibbr.getInstance(this);
			// A stored id that is not a number throws here, which skips both the fetch and
			// loadData, so the toggles are not set up on that resume; the page entry below is
			// still recorded.
			userId = Integer.parseInt(PreferencesUtil.getTibbrUserId(this));
			if (CommonUtil.isNetworkConnected(ProfileActivity.this)) {
				// The network check only gates the profile fetch; loadData runs offline too.
				fetchMessage();
			} else {
				Toast.makeText(
						ProfileActivity.this,
						getResources().getString(
								R.string.no_network_connection_error),
						Toast.LENGTH_SHORT).show();
			}

			loadData();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		AnalyticUtil.getInstance().enterPage(TraceItems.getInstance().getPageidFromClass(getClass().getSimpleName()));
	}
	
	protected void onStart(){
		super.onStart();
		mLocationClient.connect();
	}
	
	protected void onStop(){
		super.onStop();
		mLocationClient.disconnect();
	}


	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(editProfileBroadcastReceiver);
		unregisterReceiver(addReplyToParentBroadcastReceiver);
	}
	
	/**
	 * Must run before setupView, fetchMessage or either receiver touches the view fields they use.
	 */
	private void setProfileView(){
		loadingView = (LinearLayout) findViewById(R.id.empty_view);
		
		profile_logout = (TextView) findViewById(R.id.profile_logout);
		profile_logout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticUtil.getInstance().addAnalyticActionItem("kings_userprofile_logout-clk_");
				// "yes" clears the stored user info, resets the main menu selection to -1,
				// refreshes the menu and goes to the home screen; "no" only dismisses.
				CommonUtil.showDialog(ProfileActivity.this, "Confirmation", "Are you sure you want to log out?", "yes", "no", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						PreferencesUtil.removeUserinfoPreference(ProfileActivity.this);
						MainActivity.getMainActivity().selectedSlidingMenu = -1;
						MainActivity.getMainActivity().menuAdapterChanged();
						MainActivity.getMainActivity().navigationToHomeActivity();
					}
				}, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();	
					}
				});
			}
		});
		
		userImageHeaderView = (NetworkImageView) findViewById(R.id.profile_userimg);
		userNameHeaderView = (TextView) findViewById(R.id.profile_username);
		
		editProfileButton = (Button) findViewById(R.id.profile_edit);
		editProfileButton.setOnClickListener(clickListner);
		
		postCountInsideLoyaltyContainer = (TextView) findViewById(R.id.profile_post_num);
		loyaltyPointsValue = (TextView) findViewById(R.id.profile_points_num);
		emailHeaderView = (TextView) findViewById(R.id.profile_email);
		

		arenaAlerts = (ToggleButton) findViewById(R.id.switch_arena);
		gameAlerts = (ToggleButton) findViewById(R.id.switch_game);
		// The store toggle uses the switch_team id, which is the id onCheckedChanged checks for
		// it.
		storeAlerts = (ToggleButton) findViewById(R.id.switch_team);
	}

	/**
	 * The action reads the three alert preferences (default true) and the post action calls
	 * setupView, which applies those fields, so the reads have to come first.
	 */
	private void loadData() {
		Runnable action = new Runnable() {

			@Override
			public void run() {
				arena_alerts = PreferencesUtil.getBooleanPreference("arena_alerts", true, ProfileActivity.this);
				game_alerts = PreferencesUtil.getBooleanPreference("game_alerts", true, ProfileActivity.this);
				store_alerts = PreferencesUtil.getBooleanPreference("store_alerts", true, ProfileActivity.this);
			}
		};
		Runnable postAction = new Runnable() {

			@Override
			public void run() {
				setupView();
			}
		};
		UIUtil.runWithoutMessage(action, postAction);
	}

	protected void setupView() {
		// Arena and game alerts are usable only when the device check and the account check both
		// pass; otherwise they are forced off and disabled. If the listener from an earlier call
		// is still attached, that forced false reaches onCheckedChanged and clears the cached
		// field, but not the saved preference.
		boolean isDeviceOk = checkGCM();
		if (isDeviceOk) {
			boolean isAccountOk = checkAccount();
			if (isAccountOk) {
				arenaAlerts.setEnabled(true);
				arenaAlerts.setChecked(arena_alerts);
				gameAlerts.setEnabled(true);
				gameAlerts.setChecked(game_alerts);
			} else {
				arenaAlerts.setChecked(false);
				arenaAlerts.setEnabled(false);
				gameAlerts.setChecked(false);
				gameAlerts.setEnabled(false);
			}
		} else {
			arenaAlerts.setChecked(false);
			arenaAlerts.setEnabled(false);
			gameAlerts.setChecked(false);
			gameAlerts.setEnabled(false);
		}

		// Store alerts depend only on whether the network or GPS location provider is on, not on
		// the checks above.
		LocationManager locationMgr = (LocationManager)this.getSystemService(Context.LOCATION_SERVICE);
		boolean isNetwork = locationMgr.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		boolean isGps = locationMgr.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (isNetwork || isGps) {
			storeAlerts.setEnabled(true);
			storeAlerts.setChecked(store_alerts);
		} else {
			// The listener is detached before forcing the toggle off, so the forced false is
			// neither logged nor saved to the store_alerts preference.
			storeAlerts.setOnCheckedChangeListener(null);
			storeAlerts.setChecked(false);
			storeAlerts.setEnabled(false);
		}

		// On the first call these listeners are attached after the setChecked calls above, so the
		// initial states are not logged as switch actions. On later resumes the listener from the
		// earlier call is still attached, except when store alerts are forced off above.
		arenaAlerts.setOnCheckedChangeListener(this);
		gameAlerts.setOnCheckedChangeListener(this);
		storeAlerts.setOnCheckedChangeListener(this);
		
		// A ToggleButton flips its state before its click listener runs, so isChecked here is the
		// state the user just chose.
		arenaAlerts.setOnClickListener(new View.OnClickListener(){
			@Override				
			 public void onClick(View v) {
				// Refreshes latitude and longitude first; if no location is available, the
				// previous values or 0.0 are sent.
				getCurLocation();
				final Map<String, String> params = new HashMap<String, String>();
				if (arenaAlerts.isChecked()) {
					params.put("arena_alert_status", "1");
				} else {
					params.put("arena_alert_status", "0");
				}
				params.put("dtoken", PreferencesUtil.getGCMDeviceKey(ProfileActivity.this));
				params.put("deviceid", DeviceInfo.getInstance().getDeviceUIID());
				params.put("os", "android");
				params.put("latitude", ""+latitude);
				params.put("longitude", ""+longitude);
				params.put("device", DeviceInfo.getInstance().getPlatformString());
				params.put("osVersion", DeviceInfo.getInstance().getOSVersion());
				params.put("fzId", tibbrEmail);
							
				// The request runs on its own thread because Android forbids network calls on the
				// main thread. The field and preference change only when the status is "OK" in any
				// case; otherwise the toggle keeps the clicked state while the saved preference
				// stays as it was.
				new Thread() {
					@Override
					public void run() {
						try {
							String gameJson = HttpUtil.put("https://app.sports.example/sports/pns/pndevices", params);
							JSONObject json = new JSONObject(gameJson);
							if(json != null && json.getString("status").equalsIgnoreCase("OK")){
							    PreferencesUtil.saveBooleanPreference("arena_alerts", params.get("arena_alert_status").equals("1"), ProfileActivity.this);
							    arena_alerts = params.get("arena_alert_status").equals("1");
							}
						} catch (JSONException e) {
							// Thrown when the reply is not JSON or has no status field; it is only
							// logged.
							Log.e("", e.getMessage());
						}
					}
				}.start();
			}
		});
		
		// Same flow as the arena toggle, but sends timed_alert_status and saves the result under
		// game_alerts.
		gameAlerts.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				getCurLocation();
				final Map<String, String> params = new HashMap<String, String>();
				if(gameAlerts.isChecked()){
					params.put("timed_alert_status", "1");
				}else{
					params.put("timed_alert_status","0");
				}
				params.put("dtoken", PreferencesUtil.getGCMDeviceKey(ProfileActivity.this));
				params.put("deviceid", DeviceInfo.getInstance().getDeviceUIID());
				params.put("os", "android");
				params.put("latitude", ""+latitude);
				params.put("longitude", ""+longitude);
				params.put("device", DeviceInfo.getInstance().getPlatformString());
				params.put("osVersion", DeviceInfo.getInstance().getOSVersion());
				params.put("fzId", tibbrEmail);
							
				new Thread() {
					@Override
					public void run() {
						try {
							String gameJson = HttpUtil.put("https://app.sports.example/sports/pns/pndevices", params);
							JSONObject json = new JSONObject(gameJson);
							if(json != null && json.getString("status").equalsIgnoreCase("OK")){
							    PreferencesUtil.saveBooleanPreference("game_alerts", params.get("timed_alert_status").equals("1"), ProfileActivity.this);
							    game_alerts = params.get("timed_alert_status").equals("1");
							}
						}catch(JSONException e){
							Log.e("",e.getMessage());
						}
					}
				}.start(); 
			}
		});
		
		// Store alerts send no request; their state is saved by onCheckedChanged instead.
		storeAlerts.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * Returns false below Froyo, and otherwise returns false only when the Google Services
	 * Framework package is not installed.
	 */
	private boolean checkGCM(){
		String GSF_PACKAGE = "com.google.android.gsf";
		boolean isSupport = true;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) 
			isSupport = false;
		else{
			PackageManager packageManager = getPackageManager();
			try {
				packageManager.getPackageInfo(GSF_PACKAGE, 0);
			} catch (PackageManager.NameNotFoundException e) {
				isSupport = false;
			}
		}
		return isSupport;
	}
	
	/**
	 * Below Jelly Bean at least one "com.google" account is required; on Jelly Bean and later the
	 * result is always true.
	 */
	private boolean checkAccount(){
		boolean result = true;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
			AccountManager manager = (AccountManager) getSystemService(Context.ACCOUNT_SERVICE);
			Account[] accounts = manager.getAccountsByType("com.google"); 
			if(accounts.length<1) result = false;
		}
		
		return result;
	}
	
	
	
	/**
	 * Retrieves the user's profile info and fills the header views.
	 */
	private void fetchMessage() {
		// With no SDK instance nothing happens and the loading view is never shown.
		if (tibbr != null) {
			// Shown before the request and hidden in both onSuccess and onError, so every path
			// that shows it also hides it.
			toggleLoadingView(true);
			tibbr.fetchProfileInfo(userId, new SDKResultCallBack() {
				@Override
				public void onSuccess(ResponseResult result) {
					Log.e("**", result.toString());
					toggleLoadingView(false);
					UserDataModel userDataModel = result.userDataModel;
					String userName;
					// Same ".com" last-name rule as the edit receiver, applied to the fetched
					// model; the header text is overwritten further down from the logged-in user's
					// names.
					if (userDataModel.lastName.contains(".com")) {
						userName = userDataModel.firstName.replace("@", "");
					} else {
						userName = userDataModel.userFullName.replace("@", "");
					}
					tibbrEmail = userDataModel.email;
					
					userNameHeaderView.setText(userName);
					emailHeaderView.setText(userDataModel.email);
					
					// The request gets the points view, which in the meantime shows likeCount, set
					// right after the request starts.
					FetchLoyaltyPointRequest request = new FetchLoyaltyPointRequest("https://app.sports.example/sports/promotion/spbalance",
							PreferencesUtil.getAccessToken(getApplicationContext()), loyaltyPointsValue);
					request.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
					loyaltyPointsValue.setText(""+userDataModel.likeCount);
					postCountInsideLoyaltyContainer.setText("" + userDataModel.postsCount);
					
					
					String userDp = Tibbr.getInstance(ProfileActivity.this).getLoggedInUserProfileImageUrl(Tibbr.ProfileImageSize.IMAGE_LARGE);
					
					if (!TextUtils.isEmpty(userDp)) {
						// Replace the query with the current time so the image is not served from cache
						if (userDp.contains("?")) {
							// Replaces the query with the current milliseconds so the loader
							// treats it as a new URL; for example "a.png?v=2" becomes "a.png?"
							// followed by the time. A URL with no "?" is used unchanged.
							userDp = userDp.substring(0, userDp.indexOf("?") + 1) + System.currentTimeMillis();
						}
						userImageHeaderView.setImageUrl(userDp, ImageCacheManager.getInstance().getImageLoader());
					} else {
						// An empty or null URL shows the bundled placeholder instead.
						userImageHeaderView.setImageResource(R.drawable.missing_small);
					}
					
					
					// The final header name and the saved first and last names come from the
					// logged-in user, not from the fetched model.
					if (Tibbr.getLoggedInUserLastName().contains(".com")) {
						String firstName = Tibbr.getLoggedInUserFirstName().replace("@", "");
						userNameHeaderView.setText(firstName);
						PreferencesUtil.saveFirstName(ProfileActivity.this, firstName);
						PreferencesUtil.saveLastName(ProfileActivity.this, "");
					} else {
						String name = Tibbr.getLoggedInUserFirstName()+" "+Tibbr.getLoggedInUserLastName();
						name = name.replace("@", "");
						userNameHeaderView.setText(name);
						PreferencesUtil.saveFirstName(ProfileActivity.this, Tibbr.getLoggedInUserFirstName());
						PreferencesUtil.saveLastName(ProfileActivity.this, Tibbr.getLoggedInUserLastName());
					}
					
					MainActivity.getMainActivity().menuAdapterChanged();
				}

				@Override
				public void onError(SDKError error) {
					toggleLoadingView(false);
					// Errors are only logged under TAG; the header keeps its previous contents.
					RawAppUtils.showLog(TAG,"-setProfileHeaderView-ERROR|" + error.getErrorMessage());
				}

				@Override
				public void onAlways() {

				}

			});
		}
	}

	public void toggleLoadingView(boolean show) {
		if (show) {
			loadingView.setVisibility(View.VISIBLE);
			// Raises the loading view above its siblings so it covers the content.
			loadingView.bringToFront();
		} else {
			loadingView.setVisibility(View.GONE);
		}
	}

	private static final String TAG = "UserWallActivity";
	private Tibbr tibbr;
	private int userId;

	private static final String SYNCKEY = "SETTINGS_SYNC";

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView.getId() == R.id.switch_arena) {
			AnalyticUtil.getInstance().addAnalyticActionItem("kings_userprofiel_arena-switch_");
			arena_alerts = isChecked;
		} else if (buttonView.getId() == R.id.switch_game) {
			AnalyticUtil.getInstance().addAnalyticActionItem("kings_userprofiel_game-switch_");
			game_alerts = isChecked;
		} else if (buttonView.getId() == R.id.switch_team) {
			AnalyticUtil.getInstance().addAnalyticActionItem("kings_userprofiel_teamstore-switch_");
			store_alerts = isChecked;
			PreferencesUtil.saveBooleanPreference("store_alerts", store_alerts, this);
		} 
	}
	
	/**
	 * Needs Google Play services and a connected client; a null last location leaves the previous
	 * coordinates in place.
	 */
	private void getCurLocation(){
		if (servicesConnected()) {
			if (mLocationClient != null && mLocationClient.isConnected()) {
				Location location = mLocationClient.getLastLocation();
				if (location != null)
				{
					latitude = location.getLatitude();
					longitude = location.getLongitude();
					Log.e("==", ""+latitude+longitude);
				}
			}
		}
	}

	/**
	 * The connection and location callbacks do nothing, because the location is read on demand in
	 * getCurLocation, which checks isConnected itself.
	 */
	@Override
	public void onConnected(Bundle bundle) {

	}

	@Override
	public void onDisconnected() {

	}

	@Override
	public void onConnectionFailed(
			ConnectionResult connectionResult) {

	}

	@Override
	public void onLocationChanged(Location location) {
	}
	
	private boolean servicesConnected(){
		// Only ConnectionResult.SUCCESS counts as available; any other code, such as services
		// missing or needing an update, returns false.
		int resultCode =
	            GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

	    // If Google Play services is available
	    if (ConnectionResult.SUCCESS == resultCode) {
	    	return true;
	    } else {
	    	return false;
	    }

	}
}
