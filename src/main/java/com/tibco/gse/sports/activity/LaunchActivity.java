package com.tibco.gse.sports.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.google.android.gcm.GCMRegistrar;
import com.tibco.gse.sports.R;
import com.tibco.gse.sports.analytic.AnalyticUtil;
import com.tibco.gse.sports.analytic.TraceItems;
import com.tibco.gse.sports.base.PreferencesUtil;
import com.tibco.gse.sports.model.Game;
import com.tibco.gse.sports.model.Store;
import com.tibco.gse.sports.parser.GameParser;
import com.tibco.gse.sports.util.CommonUtil;
import com.tibco.gse.sports.util.HttpUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher. While the splash shows it loads the launch configuration into the preferences
 * the screens read, stores the geofence stores and their messages, fetches the current game and
 * the season into the data cache files game.json and gameall.json (the home screen's header reads
 * them), registers for push and then opens MainActivity with the extras "gamecountdown" (the
 * current game's countdown, left out when unknown) and "stores" (the stores to watch).
 *
 * Configuration: {"status":"OK","value":{key:value,...}}; each entry is saved as a preference, the
 * keys in LONG_KEYS and INT_KEYS as numbers, the rest as text. Stores: {"status":"OK",
 * "values":[store,...]} (see parseStores). Without an answer the stored values stay.
 */
public class LaunchActivity extends Activity {

	private static final String TAG = "LaunchActivity";

	static final String CONFIG_URL = "https://app.team.example/team/config/preferences";
	static final String STORES_URL = "https://app.team.example/team/config/stores";
	static final String CURRENT_GAME_URL = "https://app.team.example/team/games/current";
	static final String ALL_GAMES_URL = "https://app.team.example/team/games/all";

	/** Preferences read with getLongPreference. */
	static final List<String> LONG_KEYS = Arrays.asList("analytics_max_size", "fencing_interval",
			"game_prepareTime", "image_refresh_interval", "location_interval",
			"location_interval_gameday");
	/** Preferences read with getIntPreference. */
	static final List<String> INT_KEYS = Arrays.asList("activity_recognition_type");

	private LaunchTask mTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.launch);
		Bitmap splash = CommonUtil.getCachedBitmap("splash", this);
		if (splash != null) {
			((ImageView) findViewById(R.id.launch_splash)).setImageBitmap(splash);
		}
		mTask = new LaunchTask();
		mTask.execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticUtil.getInstance().enterPage(
				TraceItems.getInstance().getPageidFromClass(getClass().getSimpleName()));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mTask.cancel(false);
	}

	private class LaunchTask extends AsyncTask<Void, Void, Void> {
		private Game mGame;
		private ArrayList<Store> mStores = new ArrayList<Store>();

		@Override
		protected Void doInBackground(Void... params) {
			Context context = getApplicationContext();
			JSONObject config = okAnswer(HttpUtil.get(CONFIG_URL));
			if (config != null) {
				savePreferences(config.optJSONObject("value"), context);
			}
			JSONObject stores = okAnswer(HttpUtil.get(STORES_URL));
			if (stores != null) {
				try {
					mStores = parseStores(stores.optJSONArray("values"));
					AnalyticUtil.getInstance().insertStore(mStores);
				} catch (JSONException e) {
					Log.e(TAG, "stores unreadable: " + e);
				}
			}
			String game = HttpUtil.get(CURRENT_GAME_URL);
			mGame = GameParser.getLiveGame(game);
			CommonUtil.saveJson(context, game, "game.json");
			CommonUtil.saveJson(context, HttpUtil.get(ALL_GAMES_URL), "gameall.json");
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			registerForPush(LaunchActivity.this);
			AnalyticUtil.getInstance().addAnalyticActionItem(TraceItems.APP_LAUNCH_HOME);
			Intent intent = new Intent(LaunchActivity.this, MainActivity.class);
			if (mGame != null) {
				intent.putExtra("gamecountdown", mGame.countDown);
			}
			intent.putParcelableArrayListExtra("stores", mStores);
			startActivity(intent);
			finish();
		}
	}

	/** The answer as JSON when its status is OK, else null. */
	static JSONObject okAnswer(String answer) {
		if (TextUtils.isEmpty(answer)) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(answer);
			return "OK".equalsIgnoreCase(json.optString("status")) ? json : null;
		} catch (JSONException e) {
			Log.e(TAG, "answer unreadable: " + e);
			return null;
		}
	}

	/** Saves each entry of the configuration as the preference type its readers use. */
	static void savePreferences(JSONObject values, Context context) {
		if (values == null) {
			return;
		}
		Iterator<String> keys = values.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			String text = values.optString(key, "");
			try {
				if (LONG_KEYS.contains(key)) {
					PreferencesUtil.saveLongPreference(key, (long) Double.parseDouble(text), context);
				} else if (INT_KEYS.contains(key)) {
					PreferenceManager.getDefaultSharedPreferences(context).edit()
							.putInt(key, (int) Double.parseDouble(text)).commit();
				} else {
					PreferencesUtil.saveStringPreference(key, text, context);
				}
			} catch (NumberFormatException e) {
				Log.e(TAG, "not a number: " + key + "=" + text);
			}
		}
	}

	/**
	 * Stores as MainActivity watches them and AnalyticUtil keeps them: {locationId, name, address,
	 * category, latitude, longitude, radius, msg1..msg3, msgs:[{storeId, available_start_date,
	 * available_end_date, available_date, available_week_day, start_time, end_time, message, url,
	 * url_title, dial_num, dial_title}]}. A message without storeId belongs to its store.
	 */
	static ArrayList<Store> parseStores(JSONArray array) throws JSONException {
		ArrayList<Store> stores = new ArrayList<Store>();
		if (array == null) {
			return stores;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			Store store = new Store();
			store.locationId = obj.optString("locationId", "");
			store.name = obj.optString("name", "");
			store.address = obj.optString("address", "");
			store.category = obj.optString("category", "");
			store.latitude = obj.optDouble("latitude", 0);
			store.longitude = obj.optDouble("longitude", 0);
			store.radius = obj.optDouble("radius", 0);
			for (int n = 1; n <= 3; n++) {
				String msg = obj.optString("msg" + n, "");
				if (!TextUtils.isEmpty(msg)) {
					store.msgMap.put(n, msg);
				}
			}
			JSONArray msgs = obj.optJSONArray("msgs");
			for (int j = 0; msgs != null && j < msgs.length(); j++) {
				JSONObject m = msgs.getJSONObject(j);
				Store.StoreMessage message = new Store.StoreMessage();
				message.storeId = m.optInt("storeId", toInt(store.locationId));
				message.available_start_date = m.optString("available_start_date", "");
				message.available_end_date = m.optString("available_end_date", "");
				message.available_date = m.optString("available_date", "");
				message.available_week_day = m.optInt("available_week_day", 0);
				message.start_time = m.optString("start_time", "");
				message.end_time = m.optString("end_time", "");
				message.message = m.optString("message", "");
				message.url = m.optString("url", "");
				message.url_title = m.optString("url_title", "");
				message.dial_num = m.optString("dial_num", "");
				message.dial_title = m.optString("dial_title", "");
				store.msgs.add(message);
			}
			stores.add(store);
		}
		return stores;
	}

	/** The store tables key stores by number; -1 for an id that is none. */
	private static int toInt(String id) {
		try {
			return Integer.parseInt(id);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * Registers with the push service under the configured project number when there is no
	 * registration yet or GCMIntentService's renewal time ("gcm_register_time") has passed.
	 */
	static void registerForPush(Context context) {
		String senderId = PreferencesUtil.getStringPreference("pushNotificationAndroidProjectNumber", "", context);
		if (TextUtils.isEmpty(senderId)) {
			return;
		}
		long renewAt = PreferencesUtil.getLongPreference("gcm_register_time", 0, context);
		if (TextUtils.isEmpty(GCMRegistrar.getRegistrationId(context))
				|| System.currentTimeMillis() > renewAt) {
			GCMRegistrar.register(context, senderId);
		}
	}
}
