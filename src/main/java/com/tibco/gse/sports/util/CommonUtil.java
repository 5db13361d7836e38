package com.tibco.gse.sports.util;

import java.io.File;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import com.tibco.gse.sports.R;
import com.tibco.gse.sports.base.AppApplication;
import com.tibco.gse.sports.base.FileCache;
import com.tibco.gse.sports.base.PreferencesUtil;
import com.tibco.gse.sports.imagecache.ImageCache;

public class CommonUtil {

	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;
	/** Times below this are taken as epoch seconds (it is the year 5138 in seconds). */
	private static final long SECONDS_LIMIT = 100000000000L;
	private static final Pattern ISO_ZONE = Pattern.compile("(Z|[+-]\\d\\d:?\\d\\d)$");

	// ---- network, login, dialogs

	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	public static boolean isWifiConnected(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** The active network, or null when there is none. */
	public static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager == null ? null : manager.getActiveNetworkInfo();
	}

	/** Whether a user is signed in. No UI: callers show their own login prompt. */
	public static boolean checkUserLogin(Context context) {
		return PreferencesUtil.isUserLoged(context);
	}

	public static boolean isEmail(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	public static void showDialog(Context context, String title, String message, String positive,
			String negative, DialogInterface.OnClickListener onPositive,
			DialogInterface.OnClickListener onNegative) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(positive, onPositive).setNegativeButton(negative, onNegative).show();
	}

	/** The "status" of a server reply, or null when the reply is missing, not JSON or has none. */
	public static String parseStatus(String json) {
		if (json == null) {
			return null;
		}
		try {
			return new JSONObject(json).optString("status", null);
		} catch (JSONException e) {
			return null;
		}
	}

	// ---- dates and text

	/** Formats epoch milliseconds with an English pattern, e.g. "MMMM dd" gives "March 05". */
	public static String formatDate(long millis, String pattern) {
		return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
	}

	/** Like formatDate, in the device's language. */
	public static String formatDateLocale(long millis, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
	}

	/** Game start text, e.g. "March 5, 2014 at 07:00 PM". */
	public static String getDateFromLong(long millis) {
		return formatDate(millis, "MMMM d, yyyy 'at' hh:mm a");
	}

	/**
	 * How long ago a feed item was posted: "Just now", "5 mins ago", "1 hour ago", "3 days ago",
	 * and after a week its date, e.g. "Mar 05, 2014". Feeds give epoch seconds, other callers
	 * milliseconds; both are accepted.
	 */
	public static String getFormattedTimeLine(long time) {
		long millis = time < SECONDS_LIMIT ? time * 1000 : time;
		long ago = System.currentTimeMillis() - millis;
		if (ago < MINUTE) {
			return "Just now";
		} else if (ago < HOUR) {
			return plural(ago / MINUTE, "min");
		} else if (ago < DAY) {
			return plural(ago / HOUR, "hour");
		} else if (ago < 7 * DAY) {
			return plural(ago / DAY, "day");
		}
		return formatDate(millis, "MMM dd, yyyy");
	}

	private static String plural(long count, String unit) {
		return count + " " + unit + (count == 1 ? "" : "s") + " ago";
	}

	/**
	 * getFormattedTimeLine for the social wall's ISO-8601 "created_at", e.g.
	 * "2014-03-05T19:00:00Z" or "2014-03-05T19:00:00.000-08:00". Text that does not parse is
	 * returned unchanged ("" for null).
	 */
	public static String getFormattedTimeLineForFanZone(String createdAt) {
		if (TextUtils.isEmpty(createdAt)) {
			return "";
		}
		String text = createdAt.trim().replaceFirst("\\.\\d+", "");
		Matcher zone = ISO_ZONE.matcher(text);
		String offset = "+0000";
		if (zone.find()) {
			if (!"Z".equals(zone.group(1))) {
				offset = zone.group(1).replace(":", "");
			}
			text = text.substring(0, zone.start());
		}
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
			return getFormattedTimeLine(format.parse(text + offset).getTime());
		} catch (ParseException e) {
			return createdAt;
		}
	}

	/** Duration text: "m:ss", or "h:mm:ss" from one hour on. */
	public static String convertSecondsToTimeText(int seconds) {
		int h = seconds / 3600;
		int m = seconds % 3600 / 60;
		int s = seconds % 60;
		if (h > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
		}
		return String.format(Locale.US, "%d:%02d", m, s);
	}

	/** Upper-cases the first letter of every word: "fox sports" gives "Fox Sports". */
	public static String capitalizeWords(String text) {
		if (text == null) {
			return "";
		}
		char[] chars = text.toCharArray();
		boolean start = true;
		for (int i = 0; i < chars.length; i++) {
			if (Character.isWhitespace(chars[i])) {
				start = true;
			} else if (start) {
				chars[i] = Character.toUpperCase(chars[i]);
				start = false;
			}
		}
		return new String(chars);
	}

	/** Makes the web links in the text view's current text clickable. */
	public static void linkifyTextViewWithUrls(TextView textView, String text) {
		if (TextUtils.isEmpty(text)) {
			return;
		}
		if (Linkify.addLinks(textView, Linkify.WEB_URLS)) {
			textView.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	/**
	 * A loadable image URL from a social wall image field (profile image or link preview), or
	 * null when it holds none (empty, "null", or not an http(s) URL). size is 1 for small and
	 * preview images, 2 for profile images; the wall serves one size for both, so the URL is the
	 * same.
	 */
	public static String extractImagePath(String imageUrl, int size) {
		if (imageUrl == null) {
			return null;
		}
		String url = imageUrl.trim();
		if (url.startsWith("//")) {
			url = "http:" + url;
		}
		String lower = url.toLowerCase(Locale.US);
		if (lower.startsWith("http://") || lower.startsWith("https://")) {
			return url;
		}
		return null;
	}

	// ---- numbers and sizes

	public static int dip2px(Context context, float dp) {
		return ScreenUtils.dpToPxInt(context, dp);
	}

	/** made of attempted in whole percent, rounded; 0 when nothing was attempted. */
	public static int getPercentage(int made, int attempted) {
		return Math.round(getFloatPercentage(made, attempted));
	}

	/** made of attempted in percent (0 to 100); 0 when nothing was attempted. */
	public static float getFloatPercentage(int made, int attempted) {
		if (attempted <= 0) {
			return 0f;
		}
		return made * 100f / attempted;
	}

	public static DisplayMetrics getDisplayMetric(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}

	/**
	 * Placeholder logo of a team by its abbreviation: the drawable "logo_" + abbreviation in
	 * lower case (e.g. logo_lal) when the app has one, else the generic team logo.
	 */
	public static int getLogoDrawable(String teamAbbr) {
		if (!TextUtils.isEmpty(teamAbbr)) {
			Context app = AppApplication.getInstance();
			int id = app.getResources().getIdentifier("logo_" + teamAbbr.trim().toLowerCase(Locale.US),
					"drawable", app.getPackageName());
			if (id != 0) {
				return id;
			}
		}
		return R.drawable.logo_default;
	}

	public static int getCurrentVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	public static String getCurrentVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** "tablet" on large and extra-large screens, else "phone". */
	public static String getDeviceType(Context context) {
		int size = context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "tablet" : "phone";
	}

	// ---- files, media, cache

	/** Writes a server reply to the data cache file that the screens read back; null is skipped. */
	public static void saveJson(Context context, String json, String fileName) {
		if (json != null) {
			FileUtil.writeToFile(FileCache.getDataCacheDirectory(context) + fileName, json);
		}
	}

	/** Whether a fresh reply differs from the cached copy (which may be null). */
	public static boolean hasNewTopic(String oldJson, String newJson) {
		return newJson != null && !newJson.equals(oldJson);
	}

	/**
	 * The cached image stored for an image category (e.g. "adbanner"), from memory or disk, or
	 * null when none is stored.
	 */
	public static Bitmap getCachedBitmap(String imageKeyName, Context context) {
		String key = PreferencesUtil.getStringPreference(imageKeyName, "", context);
		if (TextUtils.isEmpty(key)) {
			return null;
		}
		return ImageCache.getInstance().getBitmapFromAllCache(key);
	}

	/**
	 * A new file:// Uri for a camera shot in the sent-image (type 0) or sent-video (type 1)
	 * cache directory, e.g. ".../IMG_20140305_190000.jpg".
	 */
	public static Uri getOutputMediaFileUri(int type, Context context) {
		String dir = type == 0 ? FileCache.getSentImageCacheDirectory(context)
				: FileCache.getSentVideoCacheDirectory(context);
		String stamp = formatDate(System.currentTimeMillis(), "yyyyMMdd_HHmmss");
		String name = type == 0 ? "IMG_" + stamp + ".jpg" : "VID_" + stamp + ".mp4";
		return Uri.fromFile(new File(dir, name));
	}

	/** Deletes the files in a sent-items directory; the directory itself stays. */
	public static void deleteSentItem(String dirPath, Context context) {
		File[] files = new File(dirPath).listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isFile()) {
				file.delete();
			}
		}
	}

	/** MIME type by file extension, e.g. "image/jpeg"; "" when unknown. */
	public static String getMimeType(String fileName) {
		int dot = fileName.lastIndexOf('.');
		String ext = dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase(Locale.US);
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		if (type == null) {
			type = URLConnection.guessContentTypeFromName(fileName);
		}
		return type == null ? "" : type;
	}
}
