package com.tibco.tibbr;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tibco.tibbr.models.MessageDataModel;
import com.tibco.tibbr.models.UserDataModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Client of the social wall server. The static part holds the session (token and signed-in user);
 * the instance calls build their URL with APICall, run the request on
 * AsyncTask.THREAD_POOL_EXECUTOR, parse the answer into the models and call back on the main
 * thread: onSuccess or onError, then onAlways, once per call. Every request but the token
 * look-up carries the session token and the client key as auth_token and client_key.
 */
public class Tibbr {

	public enum ProfileImageSize {
		IMAGE_SMALL("small"), IMAGE_MEDIUM("medium"), IMAGE_LARGE("large");

		final String pathName;

		ProfileImageSize(String pathName) {
			this.pathName = pathName;
		}
	}

	private static final String TAG = "Tibbr";
	/** Page size of the wall and announcement lists, whose callers give none. */
	static final int PER_PAGE = 10;
	private static final int TIMEOUT_MILLIS = 20000;

	/** How the body of a successful answer is read into the result. */
	private static final int ANSWER_NONE = 0, ANSWER_PAGE = 1, ANSWER_ANNOUNCEMENTS = 2, ANSWER_MESSAGE = 3,
			ANSWER_USER = 4;

	/** Keeps the session across restarts, as a signed-in app expects: the token and the user's JSON. */
	private static final String SESSION_PREFERENCES = "tibbr_session";

	private static Tibbr instance;
	private static Context appContext;
	private static volatile String authToken;
	private static volatile UserDataModel loggedInUser;

	private Tibbr() {
	}

	/**
	 * Sets the server address. Every URL is schema + host + "/a/...", so "http" and "http://" are
	 * both taken as the schema, and a trailing '/' of the host is dropped.
	 */
	public static void init(String schema, String host) {
		if (schema != null && !schema.endsWith("://")) {
			schema = schema + "://";
		}
		if (host != null && host.endsWith("/")) {
			host = host.substring(0, host.length() - 1);
		}
		APICall.URLSCHEMA = schema;
		APICall.URL = host;
	}

	/**
	 * The one client of the process. The first call opens the session kept from an earlier run,
	 * if any; only the application context is kept, for that store.
	 */
	public static synchronized Tibbr getInstance(Context context) {
		if (instance == null) {
			instance = new Tibbr();
			appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
			SharedPreferences session = appContext.getSharedPreferences(SESSION_PREFERENCES, Context.MODE_PRIVATE);
			String token = session.getString("auth_token", null), user = session.getString("user", null);
			if (authToken == null && token != null && user != null) {
				try {
					loggedInUser = new UserDataModel(new JSONObject(user));
					authToken = token;
				} catch (JSONException e) {
					// a damaged copy opens no session
				}
			}
		}
		return instance;
	}

	public static void setClientKey(String clientKey) {
		APICall.CLIENTKEY = clientKey;
	}

	public static String getClientKey() {
		return APICall.CLIENTKEY;
	}

	/** The session token, or null before getUserByAuthToken succeeded. */
	public static String getAuthToken() {
		return authToken;
	}

	public static boolean isAuthenticated() {
		return authToken != null && getLoggedInUserId() != 0;
	}

	public static int getLoggedInUserId() {
		UserDataModel user = loggedInUser;
		return user == null ? 0 : user.id;
	}

	public static String getLoggedInUserFirstName() {
		UserDataModel user = loggedInUser;
		return user == null || user.firstName == null ? "" : user.firstName;
	}

	public static String getLoggedInUserLastName() {
		UserDataModel user = loggedInUser;
		return user == null || user.lastName == null ? "" : user.lastName;
	}

	public static String getLoggedInUserDisplayName() {
		UserDataModel user = loggedInUser;
		return user == null || user.displayName == null ? "" : user.displayName;
	}

	/**
	 * The signed-in user's image at the given size, from the cached profile_image_url; "" when
	 * there is none. The server's image URLs end in the size's path segment, which is swapped for
	 * the one asked; any query is dropped, as the image needs no token.
	 */
	public String getLoggedInUserProfileImageUrl(ProfileImageSize size) {
		UserDataModel user = loggedInUser;
		if (user == null || TextUtils.isEmpty(user.profileImageUrl) || "null".equals(user.profileImageUrl)) {
			return "";
		}
		String url = user.profileImageUrl;
		int query = url.indexOf('?');
		if (query >= 0) {
			url = url.substring(0, query);
		}
		int slash = url.lastIndexOf('/');
		String last = url.substring(slash + 1);
		for (ProfileImageSize each : ProfileImageSize.values()) {
			if (each.pathName.equals(last)) {
				return url.substring(0, slash + 1) + size.pathName;
			}
		}
		return url;
	}

	/** URL of an asset preview; the caller appends the token and client key as the query. */
	public String fetchFilePreview(String previewPath) {
		return APICall.getFetchFileImagePreviewListAPI(previewPath);
	}

	/** First page of the wall, newest first. */
	public void fetchWallMessages(SDKResultCallBack callBack) {
		send(callBack, "GET", APICall.getFetchWallMessagesAPI(getLoggedInUserId(), PER_PAGE), null, ANSWER_PAGE, null);
	}

	/** The wall page of messages older than sortId. */
	public void fetchWallMessages(long sortId, SDKResultCallBack callBack) {
		send(callBack, "GET", APICall.getFetchWallMessagesWithSortIdAPI(getLoggedInUserId(), sortId, PER_PAGE), null,
				ANSWER_PAGE, null);
	}

	public void fetchAnnouncement(SDKResultCallBack callBack) {
		send(callBack, "GET", APICall.getFetchGlobalAnnouncementAPI(getLoggedInUserId(), PER_PAGE), null,
				ANSWER_ANNOUNCEMENTS, null);
	}

	/** Page of userId's own messages. */
	public void fetchUserMessage(int userId, int perPage, int page, SDKResultCallBack callBack) {
		send(callBack, "GET", APICall.getProfileMessageAPI(getLoggedInUserId(), userId, perPage, page), null,
				ANSWER_PAGE, null);
	}

	/** Page of userId's messages older than sortId. */
	public void fetchUserMessage(int userId, int perPage, int page, String sortId, SDKResultCallBack callBack) {
		send(callBack, "GET", APICall.getProfileMessageAPI(getLoggedInUserId(), userId, perPage, page, sortId), null,
				ANSWER_PAGE, null);
	}

	/** Profile of any user. */
	public void fetchProfileInfo(int userId, SDKResultCallBack callBack) {
		send(callBack, "GET", APICall.getFetchProfileInfoAPI(userId), null, ANSWER_USER, null);
	}

	/**
	 * Opens the session: looks up the user owning authToken, and on success keeps the token and
	 * the user for the static getters before onSuccess runs.
	 */
	public void getUserByAuthToken(String authToken, SDKResultCallBack callBack) {
		send(callBack, "GET", APICall.getLoggedInUserAPI(), null, ANSWER_USER, authToken == null ? "" : authToken);
	}

	public void followSubject(int subjectId, SDKResultCallBack callBack) {
		send(callBack, "POST", APICall.followSubjectAPI(getLoggedInUserId(), subjectId), null, ANSWER_NONE, null);
	}

	public void likeMessage(int messageId, SDKResultCallBack callBack) {
		send(callBack, "POST", APICall.likeMessageAPI(messageId), null, ANSWER_MESSAGE, null);
	}

	public void unlikeMessage(int messageId, SDKResultCallBack callBack) {
		send(callBack, "POST", APICall.unlikeMessageAPI(messageId), null, ANSWER_MESSAGE, null);
	}

	/** Posts a message, or a reply when the post has a parent id; answers the created message. */
	public void postMessage(TibbrPost post, SDKResultCallBack callBack) {
		Form form = new Form();
		form.field("params[content]", post.messageContent);
		if (post.parentId > 0) {
			form.field("params[parent_id]", String.valueOf(post.parentId));
		}
		if (!post.postToEntries.isEmpty()) {
			form.field("params[subjects]", TextUtils.join(",", post.postToEntries));
		}
		for (String path : post.attachmentFilePaths) {
			form.file("params[attachments][]", path);
		}
		send(callBack, "POST", APICall.getPostMessageAPI(), form, ANSWER_MESSAGE, null);
	}

	/** Adds the subject to the message's recipients; answers the updated message. */
	public void addRecipient(int messageId, String subjectId, SDKResultCallBack callBack) {
		String url;
		try {
			url = APICall.getAddRecipientAPI(messageId, subjectId);
		} catch (RuntimeException e) {
			// a null subject id fails in the URL builder
			deliver(callBack, null, new SDKError(-1, "no subject to add: " + e));
			return;
		}
		send(callBack, "POST", url, null, ANSWER_MESSAGE, null);
	}

	/**
	 * Sends the profile fields that were set. The answer refreshes the cached session user (names
	 * and image URL) before onSuccess.
	 */
	public void updateProfileInfo(TibbrProfile profile, SDKResultCallBack callBack) {
		Form form = new Form();
		if (profile.firstName != null) {
			form.field("params[first_name]", profile.firstName);
		}
		if (profile.lastName != null) {
			form.field("params[last_name]", profile.lastName);
		}
		if (profile.profileImageFilePath != null) {
			form.file("params[profile_image]", profile.profileImageFilePath);
		}
		send(callBack, "PUT", APICall.getUpdateProfileAPI(getLoggedInUserId()), form, ANSWER_USER, authToken);
	}

	/**
	 * Runs one request off the main thread. sessionToken, when not null, is the token the request
	 * carries, and a successful answer makes it and the answered user the session.
	 */
	private void send(final SDKResultCallBack callBack, final String method, final String url, final Form form,
			final int answer, final String sessionToken) {
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				ResponseResult result = null;
				SDKError error = null;
				HttpURLConnection connection = null;
				try {
					String token = sessionToken != null ? sessionToken : authToken;
					connection = (HttpURLConnection) new URL(withAuth(url, token)).openConnection();
					connection.setConnectTimeout(TIMEOUT_MILLIS);
					connection.setReadTimeout(TIMEOUT_MILLIS);
					connection.setRequestMethod(method);
					connection.setRequestProperty("Accept", "application/json");
					if (!"GET".equals(method)) {
						connection.setDoOutput(true);
						String boundary = "----tibbr" + System.nanoTime();
						if (form != null) {
							connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
						}
						OutputStream out = connection.getOutputStream();
						try {
							if (form != null) {
								form.write(out, boundary);
							}
						} finally {
							out.close();
						}
					}
					int status = connection.getResponseCode();
					String text = readText(status >= 400 ? connection.getErrorStream() : connection.getInputStream());
					if (status / 100 != 2) {
						error = new SDKError(status, errorText(text, connection.getResponseMessage()));
					} else {
						result = read(status, text, answer);
						if (sessionToken != null && result.userDataModel != null && result.userDataModel.id != 0) {
							authToken = sessionToken;
							loggedInUser = result.userDataModel;
							if (appContext != null) {
								appContext.getSharedPreferences(SESSION_PREFERENCES, Context.MODE_PRIVATE).edit()
										.putString("auth_token", sessionToken).putString("user", text).commit();
							}
						}
					}
				} catch (Exception e) {
					error = new SDKError(-1, String.valueOf(e));
				} finally {
					if (connection != null) {
						connection.disconnect();
					}
				}
				if (error != null) {
					RawAppUtils.showLog(TAG, method + " " + url + " failed: " + error);
				}
				deliver(callBack, result, error);
			}
		});
	}

	private static ResponseResult read(int status, String text, int answer) throws Exception {
		ResponseResult result = new ResponseResult();
		result.statusCode = status;
		Object json = text.trim().length() == 0 ? null : new JSONTokener(text).nextValue();
		result.responseObject = json;
		if (answer == ANSWER_NONE) {
			return result;
		}
		if (!(json instanceof JSONObject)) {
			throw new IOException("answer is not a JSON object: " + text);
		}
		JSONObject object = (JSONObject) json;
		if (answer == ANSWER_PAGE || answer == ANSWER_ANNOUNCEMENTS) {
			result.currentPage = object.optInt("current_page");
			result.perPage = object.optInt("per_page");
			result.totalEntries = object.optInt("total_entries");
			result.messageDataModelList = new ArrayList<MessageDataModel>();
			JSONArray items = object.optJSONArray("items");
			for (int i = 0; items != null && i < items.length(); i++) {
				JSONObject item = items.optJSONObject(i);
				if (item != null) {
					result.messageDataModelList.add(new MessageDataModel(item, answer == ANSWER_ANNOUNCEMENTS));
				}
			}
		} else if (answer == ANSWER_MESSAGE) {
			result.messageDataModel = new MessageDataModel(object, false);
		} else {
			result.userDataModel = new UserDataModel(object);
		}
		return result;
	}

	/** Calls back on the main thread: onSuccess or onError, then onAlways even if they throw. */
	private static void deliver(final SDKResultCallBack callBack, final ResponseResult result, final SDKError error) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					if (error != null) {
						callBack.onError(error);
					} else {
						callBack.onSuccess(result);
					}
				} finally {
					callBack.onAlways();
				}
			}
		});
	}

	private static String withAuth(String url, String token) throws UnsupportedEncodingException {
		StringBuilder query = new StringBuilder(url).append(url.indexOf('?') < 0 ? '?' : '&');
		if (token != null) {
			query.append("auth_token=").append(URLEncoder.encode(token, "UTF-8")).append('&');
		}
		return query.append("client_key=").append(URLEncoder.encode(String.valueOf(APICall.CLIENTKEY), "UTF-8"))
				.toString();
	}

	private static String errorText(String body, String statusLine) {
		try {
			String error = new JSONObject(body).optString("error");
			if (error.length() > 0) {
				return error;
			}
		} catch (Exception e) {
			// not a JSON error body
		}
		return statusLine != null ? statusLine : body;
	}

	private static String readText(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		copy(in, bytes);
		in.close();
		return bytes.toString("UTF-8");
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
	}

	/** A multipart/form-data body of text fields and local files, written on the worker. */
	private static class Form {

		private final ArrayList<String[]> fields = new ArrayList<String[]>();
		private final ArrayList<String[]> files = new ArrayList<String[]>();

		void field(String name, String value) {
			fields.add(new String[] { name, value });
		}

		void file(String name, String path) {
			files.add(new String[] { name, path });
		}

		void write(OutputStream out, String boundary) throws IOException {
			for (String[] field : fields) {
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field[0]
						+ "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n").getBytes("UTF-8"));
				out.write(field[1].getBytes("UTF-8"));
				out.write("\r\n".getBytes("UTF-8"));
			}
			for (String[] file : files) {
				File source = new File(file[1]);
				String type = URLConnection.guessContentTypeFromName(source.getName());
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file[0] + "\"; filename=\""
						+ source.getName().replace("\"", "") + "\"\r\nContent-Type: "
						+ (type != null ? type : "application/octet-stream") + "\r\n\r\n").getBytes("UTF-8"));
				InputStream in = new FileInputStream(source);
				try {
					copy(in, out);
				} finally {
					in.close();
				}
				out.write("\r\n".getBytes("UTF-8"));
			}
			out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		}
	}
}
