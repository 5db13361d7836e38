/*
 * Shows notification settings as three toggles and keeps the arena and game choices in step with a
 * push-registration server. loadData reads the saved choices into fields, starts an upload when
 * the last sync did not succeed, and then calls setupView. setupView enables or disables the
 * toggles based on GCM support, a Google account and location providers. Toggle changes update the
 * fields: arena and game changes trigger UploadTask, while store changes are only saved locally.
 * Every step uses mContext, which onAttach sets before the view is created.
 */
package com.tibco.gse.sports.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.tibco.gse.sports.R;
import com.tibco.gse.sports.analytic.DeviceInfo;
import com.tibco.gse.sports.base.AppApplication;
import com.tibco.gse.sports.base.PreferencesUtil;
import com.tibco.gse.sports.util.CommonUtil;
import com.tibco.gse.sports.util.HttpUtil;
import com.tibco.gse.sports.util.UIUtil;

import java.util.HashMap;

public class NotificationFragment extends Fragment implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	/**
	 * Preference key that is true only after the server last answered "OK" to an upload.
	 */
	private static final String SYNCKEY = "SETTINGS_SYNC";
	/**
	 * These three mirror saved preferences and default to true; UploadTask reads the current
	 * values of the first two when it runs.
	 */
	private boolean arena_alerts;
	private boolean game_alerts;
	private boolean store_alerts;
	private ToggleButton arenaAlerts;
	private ToggleButton gameAlerts;
	private ToggleButton storeAlerts;
	private TextView notificationMsgView;
	private TextView locationMsgView;
	private Activity mContext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.settings_notification, null);
		arenaAlerts = (ToggleButton) view.findViewById(R.id.arena_Alerts);
		gameAlerts = (ToggleButton) view.findViewById(R.id.game_alerts);
		storeAlerts = (ToggleButton) view.findViewById(R.id.store_alerts);
		notificationMsgView = (TextView) view.findViewById(R.id.notification_msg);
		locationMsgView = (TextView) view.findViewById(R.id.location_msg);

		view.findViewById(R.id.tibcoBrand).setOnClickListener(this);
		loadData();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on resume picks up any account or location change made in system settings
		// while the fragment was hidden.
		loadData();
	}

	private void loadData() {
		Runnable action = new Runnable() {

			@Override
			public void run() {
				arena_alerts = PreferencesUtil.getBooleanPreference("arena_alerts", true, mContext);
				game_alerts = PreferencesUtil.getBooleanPreference("game_alerts", true, mContext);
				store_alerts = PreferencesUtil.getBooleanPreference("store_alerts", true, mContext);
				boolean isSync = PreferencesUtil.getBooleanPreference(SYNCKEY, false, mContext);
				// An unsynced state, from a first run or a failed upload, is retried on each load.
				if (!isSync) {
					new UploadTask().execute();
				}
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
		// Push toggles stay enabled only when GCM is present and, on older platforms, a Google
		// account exists; otherwise they are forced off and an explanation is shown.
		boolean isDeviceOk = checkGCM();
		if (isDeviceOk){
			boolean isAccountOk = checkAccount();
			if(isAccountOk){
				arenaAlerts.setEnabled(true);
				arenaAlerts.setChecked(arena_alerts);
				gameAlerts.setEnabled(true);
				gameAlerts.setChecked(game_alerts);
				notificationMsgView.setVisibility(View.GONE);
			}else {
				arenaAlerts.setChecked(false);
				arenaAlerts.setEnabled(false);
				gameAlerts.setChecked(false);
				gameAlerts.setEnabled(false);
				
				String msg = "Go <b>Settings</b>, tap <b>Add account</b>. add a Google Account for receiving Notification</b>";
				notificationMsgView.setVisibility(View.VISIBLE);
				notificationMsgView.setText(Html.fromHtml(msg));
			}
		}else {
			arenaAlerts.setChecked(false);
			arenaAlerts.setEnabled(false);
			gameAlerts.setChecked(false);
			gameAlerts.setEnabled(false);
			
			String msg = "Sorry about that your phone doesn't support GCM for receiving Notification.";
			notificationMsgView.setVisibility(View.VISIBLE);
			notificationMsgView.setText(msg);
		}
		LocationManager locationMgr = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		boolean isNetwork = locationMgr.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		boolean isGps = locationMgr.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (!isNetwork && !isGps){
			// Detaching the listener first keeps the forced "off" from overwriting the saved store
			// preference.
			storeAlerts.setOnCheckedChangeListener(null);
			storeAlerts.setChecked(false);
			storeAlerts.setEnabled(false);
			
			String msg = "Go <b>Settings</b>, tap <b>Location access</b>. Select on for <b>Access to my location</b> and select <b>LOCATION SOURCES</b>.";
			locationMsgView.setVisibility(View.VISIBLE);
			locationMsgView.setText(Html.fromHtml(msg));
		}else {
			storeAlerts.setEnabled(true);
			storeAlerts.setChecked(store_alerts);
			locationMsgView.setVisibility(View.GONE);
		}
		// On the first call the listeners are attached after the setChecked calls, so setup
		// triggers no upload. On later calls, a state change made here, other than forcing store
		// alerts off, does reach onCheckedChanged.
		arenaAlerts.setOnCheckedChangeListener(this);
		gameAlerts.setOnCheckedChangeListener(this);
		storeAlerts.setOnCheckedChangeListener(this);
	}

	private boolean checkGCM() {
		// GCM support is judged by whether the Google Services Framework package is installed.
		final String GSF_PACKAGE = "com.google.android.gsf";
		boolean isSupport = true;
		// Versions below FROYO are treated as unsupported without checking packages.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			isSupport = false;
		} else{
			PackageManager packageManager = mContext.getPackageManager();
			try {
				packageManager.getPackageInfo(GSF_PACKAGE, 0);
			}catch (PackageManager.NameNotFoundException e) {
				isSupport = false;
			}
		}
		return isSupport;
	}

	@SuppressWarnings("deprecation")
	private boolean checkAccount() {
		boolean hasAccount = true;
		// older platforms need a Google account for GCM
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			AccountManager manager = (AccountManager) mContext.getSystemService(Context.ACCOUNT_SERVICE);
			Account[] accounts = manager.getAccountsByType("com.google");
			if (accounts.length < 1) {
				hasAccount = false;
			}
		}
		return hasAccount;
	}

	public void onClick(View v) {
		if (R.id.tibcoBrand == v.getId()) {
			// The target page comes from a stored preference, with a built-in default when none is
			// saved.
			String webUrl = PreferencesUtil.getStringPreference("tibco_url", "http://www.vendor.example", mContext);
			String pageTitle = getString(R.string.tibcoSoft);
			Intent intent = new Intent(mContext, WebViewActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("title", pageTitle);
			bundle.putString("url", webUrl);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	/**
	 * Sends the device key and the arena and game flags (1 or 0) to the registration endpoint, and
	 * saves the same flags locally before sending.
	 */
	private class UploadTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			String dToken = PreferencesUtil.getGCMDeviceKey(AppApplication.getInstance());
			HashMap<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("dtoken", dToken);
			paramsMap.put("os", "android");
			paramsMap.put("arena_alert_status", String.valueOf(arena_alerts ? 1 : 0));
			paramsMap.put("timed_alert_status", String.valueOf(game_alerts ? 1 : 0));
			paramsMap.put("device", DeviceInfo.getInstance().getPlatformString());
			PreferencesUtil.saveBooleanPreference("arena_alerts", arena_alerts, mContext);
			PreferencesUtil.saveBooleanPreference("game_alerts", game_alerts, mContext);
			String result = HttpUtil.put("https://api.team.example/app/pns/pndevices", paramsMap);
			String resultCode = CommonUtil.parseStatus(result);
			// Any other status, including no response, stores false, so the next loadData uploads
			// again.
			if (resultCode != null && "OK".equals(resultCode)) {
				PreferencesUtil.saveBooleanPreference(SYNCKEY, true, mContext);
			} else {
				PreferencesUtil.saveBooleanPreference(SYNCKEY, false, mContext);
			}
			return null;
		}
	}

	/**
	 * Arena and game changes fall through to a new upload; the store branch returns early, so the
	 * server never sees it.
	 */
	public void onCheckedChanged(CompoundButton btnView, boolean isChecked) {
		if(btnView.getId() == R.id.arena_Alerts){
			arena_alerts = isChecked;
		}else if (btnView.getId() == R.id.game_alerts) {
			game_alerts = isChecked;
		}else if (btnView.getId() == R.id.store_alerts) {
			// store alerts are kept locally only
			store_alerts = isChecked;
			PreferencesUtil.saveBooleanPreference("store_alerts", store_alerts, mContext);
			return ;
		}
		new UploadTask().execute();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for preference access, system services and intents throughout the fragment.
		mContext = activity;
	}
}
