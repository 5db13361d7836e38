/*
 * Handles cloud push messaging callbacks: it supplies the sender id, turns incoming messages into
 * notifications that open MainActivity, and reports the device token with an HTTP PUT.
 * Registration and the listed errors each start a background thread that builds the same
 * three-field map (token, os, device platform) and sends it. On successful registration the token
 * and a re-registration time are also written to preferences.
 */
package com.tibco.gse.sports;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.tibco.gse.sports.activity.MainActivity;
import com.tibco.gse.sports.analytic.DeviceInfo;
import com.tibco.gse.sports.base.PreferencesUtil;
import com.tibco.gse.sports.util.HttpUtil;

import java.util.HashMap;

public class GCMIntentService extends GCMBaseIntentService {

	public GCMIntentService() {
		super("");
	}

	/**
	 * Reads the project number from preferences on every call; if none was saved, the single
	 * sender id returned is the empty string.
	 */
	@Override
	protected String[] getSenderIds(Context context) {
		final String pushNoticeAndroidProjectNumber = PreferencesUtil.getStringPreference(
				"pushNotificationAndroidProjectNumber", "", context);
		return new String[] { pushNoticeAndroidProjectNumber };
	}

	/**
	 * A missing extra comes back from getStringExtra as null and is passed on unchanged to the
	 * notification.
	 */
	@Override
	protected void onMessage(Context context, Intent intent) {
		//get information from intent
		String msgBody = intent.getStringExtra("message");
		String url = intent.getStringExtra("url");
		String left = intent.getStringExtra("leftbutton");
		String right = intent.getStringExtra("rightbutton");

		//show notification
		String title = getString(R.string.application_name);
		generateNotification(title, msgBody, url, left, right);
	}

	/**
	 * Only these three error ids do anything: a background thread sends the same PUT as
	 * registration, but with an empty token. Any other error id is ignored.
	 */
	@Override
	protected void onError(Context context, String errorId) {
		if ("ACCOUNT_MISSING".equals(errorId) ||
		    "AUTHENTICATION_FAILED".equals(errorId) ||
		    "PHONE_REGISTRATION_ERROR".equals(errorId)) {
		    //unregister the device key on the server 
		    new Thread() {
		        public void run() {			
		            String token = "";
		            //1.set values
		            HashMap<String, String> params = new HashMap<String, String>();
		            params.put("dtoken", token);
		            params.put("os", "android");
		            params.put("device", DeviceInfo.getInstance().getPlatformString());
		            String registUrl = "https://app.example/sports/pns/pndevices";			
		            HttpUtil.put(registUrl, params);
		        }
		    }.start();
		}
	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		return super.onRecoverableError(context, errorId);
	}

	/**
	 * Sends the token first, even when it is empty, then stores it only if it is non-empty. The
	 * saved gcm_register_time is now plus the registrar's on-server lifespan, so a lifespan of
	 * 604800000 ms at time T stores T + 604800000.
	 */
	@Override
	protected void onRegistered(final Context context, final String registrationId) {

		//post to server
		String tempDeviceKey = TextUtils.isEmpty(registrationId) ? "" : registrationId;
		// A null id has already become the empty string here; the copy is final so the anonymous
		// thread can capture it.
		final String deviceToken = tempDeviceKey;

		// The PUT runs on its own thread so this callback does not wait on the network.
		new Thread() {
			public void run() {			

		      //1.set values
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("dtoken", deviceToken);
				params.put("os", "android");
				params.put("device", DeviceInfo.getInstance().getPlatformString());

		      //2.register
				String registUrl = "https://app.example/sports/pns/pndevices";			
				HttpUtil.put(registUrl, params);

			}
		}.start();

		// register success
		if (!TextUtils.isEmpty(registrationId)) {
			
			//save in app preference, can be retrieved later
			PreferencesUtil.saveGCMDeviceKey(context, registrationId);
			
			long nextGCMRegisterTimeInMillis = GCMRegistrar
					.getRegisterOnServerLifespan(this)
					+ System.currentTimeMillis();
			PreferencesUtil.saveLongPreference(
					"gcm_register_time",
					nextGCMRegisterTimeInMillis, this);
			
		}
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		
		if (GCMRegistrar.isRegisteredOnServer(context)) {
		} 

	}
	
	private void generateNotification(String title, String message, String url) {
		
		long when = System.currentTimeMillis();

		Intent notificationIntent = new Intent(this, MainActivity.class);
		notificationIntent.putExtra("title", title);
		notificationIntent.putExtra("content", message);
		notificationIntent.putExtra("url", url);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		PendingIntent intent = PendingIntent.getActivity(this, (int) when, notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.icon_release).setContentTitle(title)
				.setContentText(message).setContentIntent(intent).setAutoCancel(true)
				.setDefaults(Notification.DEFAULT_SOUND).setWhen(when);

		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		notificationManager.notify((int) when, builder.build());
	}
	

	/**
	 * The extras carry the title, content, url and both button labels to MainActivity, which
	 * starts in a fresh task.
	 */
	private void generateNotification(String title, String message, String url, String left, String right) {
		
		long when = System.currentTimeMillis();

		Intent notificationIntent = new Intent(this, MainActivity.class);
		notificationIntent.putExtra("title", title);
		notificationIntent.putExtra("content", message);
		notificationIntent.putExtra("url", url);
		notificationIntent.putExtra("notification_left", left);
		notificationIntent.putExtra("notification_right", right);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// The current time, truncated to int, serves as both request code and notification id, so
		// each message gets its own entry and tap target instead of replacing the last one.
		PendingIntent intent = PendingIntent.getActivity(this, (int) when, notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.icon_release).setContentTitle(title)
				.setContentText(message).setContentIntent(intent).setAutoCancel(true)
				.setDefaults(Notification.DEFAULT_SOUND).setWhen(when);

		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		notificationManager.notify((int) when, builder.build());
	}

}
