// Stand-in for the push library's com.google.android.gcm.GCMRegistrar: keeps the push registration
// in the preferences file "com.google.android.gcm". No push service is reachable here, so
// register() answers as the push service would: the app's push service (GCMIntentService) is
// started with a REGISTRATION intent carrying a registration id made up once per install.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {

	public static final long DEFAULT_ON_SERVER_LIFESPAN_MS = 1000L * 3600 * 24 * 7;
	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";
	private static final String PROPERTY_ON_SERVER = "onServer";
	private static final String PROPERTY_ON_SERVER_EXPIRATION_TIME = "onServerExpirationTime";
	private static final String PROPERTY_ON_SERVER_LIFESPAN = "onServerLifeSpan";

	private GCMRegistrar() {
	}

	public static void register(Context context, String... senderIds) {
		Intent answer = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
		String id = getRegistrationId(context);
		answer.putExtra("registration_id", id.isEmpty() ? "reg-" + UUID.randomUUID() : id);
		GCMBroadcastReceiver.startPushService(context, answer);
	}

	/** The registration id, or "" when not registered. */
	public static String getRegistrationId(Context context) {
		return preferences(context).getString(PROPERTY_REG_ID, "");
	}

	public static boolean isRegisteredOnServer(Context context) {
		SharedPreferences prefs = preferences(context);
		long expiration = prefs.getLong(PROPERTY_ON_SERVER_EXPIRATION_TIME, -1);
		return prefs.getBoolean(PROPERTY_ON_SERVER, false) && System.currentTimeMillis() <= expiration;
	}

	public static long getRegisterOnServerLifespan(Context context) {
		return preferences(context).getLong(PROPERTY_ON_SERVER_LIFESPAN, DEFAULT_ON_SERVER_LIFESPAN_MS);
	}

	static void setRegistrationId(Context context, String registrationId) {
		preferences(context).edit().putString(PROPERTY_REG_ID, registrationId).commit();
	}

	/** Drops the registration id and returns the one dropped. */
	static String clearRegistrationId(Context context) {
		String old = getRegistrationId(context);
		setRegistrationId(context, "");
		return old;
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
