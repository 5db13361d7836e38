package com.tibco.gse.sports.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

/**
 * Static access to the app's default SharedPreferences. Every getter reads the key its setter
 * writes. String getters of the user and configuration values return "" when nothing is stored.
 */
public class PreferencesUtil {

	private static final String KEY_ACCESS_TOKEN = "access_token";
	private static final String KEY_EMAIL_ADDRESS = "email_address";
	private static final String KEY_FIRST_NAME = "first_name";
	private static final String KEY_LAST_NAME = "last_name";
	private static final String KEY_USER_ID = "user_id";
	private static final String KEY_TIBBR_USER_ID = "tibbr_user_id";
	private static final String KEY_GCM_DEVICE_KEY = "gcm_device_key";
	// Configuration values; nothing in the app writes them, so the defaults apply.
	private static final String KEY_GENERIC_AUTH_TOKEN = "generic_auth_token";
	private static final String KEY_DEFAULT_SCHEMA = "default_schema";
	private static final String KEY_DEFAULT_HOST_NAME = "default_host_name";
	private static final String KEY_DEFAULT_SUBJECTS = "default_subjects";
	private static final String KEY_DEFAULT_SUBJECTS_UID = "default_subjects_uid";
	private static final String KEY_FLAGGED_CONTENT_SUBJECT_UID = "flagged_content_subject_uid";

	private static SharedPreferences prefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext() != null
				? context.getApplicationContext() : context);
	}

	public static String getStringPreference(String key, String defValue, Context context) {
		return prefs(context).getString(key, defValue);
	}

	public static void saveStringPreference(String key, String value, Context context) {
		prefs(context).edit().putString(key, value).commit();
	}

	public static boolean getBooleanPreference(String key, boolean defValue, Context context) {
		return prefs(context).getBoolean(key, defValue);
	}

	public static void saveBooleanPreference(String key, boolean value, Context context) {
		prefs(context).edit().putBoolean(key, value).commit();
	}

	public static long getLongPreference(String key, long defValue, Context context) {
		return prefs(context).getLong(key, defValue);
	}

	public static void saveLongPreference(String key, long value, Context context) {
		prefs(context).edit().putLong(key, value).commit();
	}

	public static int getIntPreference(String key, int defValue, Context context) {
		return prefs(context).getInt(key, defValue);
	}

	public static String getAccessToken(Context context) {
		return getStringPreference(KEY_ACCESS_TOKEN, "", context);
	}

	public static void saveAccessToken(Context context, String token) {
		saveStringPreference(KEY_ACCESS_TOKEN, token, context);
	}

	public static String getEmailAddress(Context context) {
		return getStringPreference(KEY_EMAIL_ADDRESS, "", context);
	}

	public static void saveEmailAddress(Context context, String email) {
		saveStringPreference(KEY_EMAIL_ADDRESS, email, context);
	}

	public static String getFirstName(Context context) {
		return getStringPreference(KEY_FIRST_NAME, "", context);
	}

	public static void saveFirstName(Context context, String firstName) {
		saveStringPreference(KEY_FIRST_NAME, firstName, context);
	}

	public static String getLastName(Context context) {
		return getStringPreference(KEY_LAST_NAME, "", context);
	}

	public static void saveLastName(Context context, String lastName) {
		saveStringPreference(KEY_LAST_NAME, lastName, context);
	}

	public static void saveUserid(Context context, String userId) {
		saveStringPreference(KEY_USER_ID, userId, context);
	}

	public static String getTibbrUserId(Context context) {
		return getStringPreference(KEY_TIBBR_USER_ID, "", context);
	}

	public static void saveTibbrUserId(Context context, String tibbrUserId) {
		saveStringPreference(KEY_TIBBR_USER_ID, tibbrUserId, context);
	}

	public static String getGCMDeviceKey(Context context) {
		return getStringPreference(KEY_GCM_DEVICE_KEY, "", context);
	}

	public static void saveGCMDeviceKey(Context context, String deviceKey) {
		saveStringPreference(KEY_GCM_DEVICE_KEY, deviceKey, context);
	}

	/** Token for the social wall when no user is logged in. */
	public static String getGenericAuthToken(Context context) {
		return getStringPreference(KEY_GENERIC_AUTH_TOKEN, "", context);
	}

	/** Scheme of the social wall server, including "://". */
	public static String getDefaultSchema(Context context) {
		return getStringPreference(KEY_DEFAULT_SCHEMA, "https://", context);
	}

	/** host[:port] of the social wall server, without a trailing "/". */
	public static String getDefaultHostName(Context context) {
		return getStringPreference(KEY_DEFAULT_HOST_NAME, "wall.example", context);
	}

	/** "|"-separated names of the subjects a post goes to. */
	public static String getDefaultSubjects(Context context) {
		return getStringPreference(KEY_DEFAULT_SUBJECTS, "", context);
	}

	/** "|"-separated ids of the subjects a new user follows. */
	public static String getDefaultSubjectsUid(Context context) {
		return getStringPreference(KEY_DEFAULT_SUBJECTS_UID, "", context);
	}

	/** Id of the subject that flagged posts are sent to. */
	public static String getFlaggedContentSubjectUid(Context context) {
		return getStringPreference(KEY_FLAGGED_CONTENT_SUBJECT_UID, "", context);
	}

	/** Logged in when a login token is stored. */
	public static boolean isUserLoged(Context context) {
		return !TextUtils.isEmpty(getAccessToken(context));
	}

	/** Logout: drops the token and the user's details. */
	public static void removeUserinfoPreference(Context context) {
		prefs(context).edit().remove(KEY_ACCESS_TOKEN).remove(KEY_EMAIL_ADDRESS).remove(KEY_FIRST_NAME)
				.remove(KEY_LAST_NAME).remove(KEY_USER_ID).remove(KEY_TIBBR_USER_ID).commit();
	}
}
