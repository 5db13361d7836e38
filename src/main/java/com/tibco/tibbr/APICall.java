/*
 * Builds the absolute REST URLs for each server endpoint, with one static getter per endpoint and
 * all of them sharing the same class-wide base settings. Each getter takes a private path
 * template, fills its angle-bracket placeholders with the caller's IDs, paging values or strings,
 * and puts URLSCHEMA + URL + RESTPRIFIX in front. The templates themselves never change, because
 * String replacement returns a new string, so every call starts from the same text. The base
 * fields are static and mutable, so they must be assigned before the first getter call, and a
 * later change affects every URL built after it.
 */
package com.tibco.tibbr;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Holds only static members, and its protected getters are reachable from the com.tibco.tibbr
 * package and from subclasses. Placeholder tokens are matched literally and must be spelled
 * exactly as in the template, because replaceFirst leaves an unmatched token in the URL without
 * raising any error.
 */
public class APICall {

	/**
	 * The three final templates. The login template carries the credentials in the query string,
	 * so getLoginAPI URL-encodes them before inserting them.
	 */
	private static final String featuresList = "/features.json", login = "/users/login.json?params[login]=<login>&params[password]=<password>",
			logout = "/users/<logged-in-user-id>/logout.json";

	/**
	 * APPNAME, APPVERSION and CLIENTKEY are not read by any getter here. Because they are
	 * protected, static and non-final, package or subclass code may read or replace them, and
	 * there is one class-wide value of each.
	 */
	protected static String APPNAME = "Raiders";
	protected static String APPVERSION = "165";
	protected static String CLIENTKEY = "tibco";
	/**
	 * Host part of every URL. It is null until assigned, and Java string concatenation would then
	 * insert the text null, so it must be set before any getter runs.
	 */
	protected static String URL = null;
	protected static String URLSCHEMA = null;
	/**
	 * Path prefix placed between the host and every template. The templates all begin with a
	 * slash, so for example getFeaturesListAPI yields URLSCHEMA + URL + "/a/features.json".
	 */
	protected static String RESTPRIFIX = "/a";

	// Fetch Follower User List
	private static String followerUsers = "/users/<loggedInUserID>/followers.json?params[page]=<page>&params[per_page]=<per_page>&params[order_by]=alphabetically&params[set_actions]=true";

	// Fetch all Following User List
	private static String followingUsers = "/users/<loggedInUserID>/idols.json?params[page]=<page>&params[per_page]=<per_page>&params[order_by]=alphabetically&params[set_actions]=true";

	// Search all Users
	private static String fetchAllUsers = "/users/<loggedInUserID>/search_users.json?params[page]=<page>&params[per_page]=<per_page>&params[set_actions]=true&params[search_str]=";

	// Search all Subjects
	private static String fetchAllSubjects = "/users/<loggedInUserID>/search_subjects.json?params[page]=<page>&params[per_page]=<per_page>&params[set_actions]=true&params[search_str]=";

	// FetchFollowing-Subjects List
	private static String fetchFollowingSubjects = "/users/<loggedInUserID>/subscriptions.json?params[page]=<page>&params[per_page]=<per_page>&params[set_actions]=true&params[include_self]=true";

	// Like Message
	private static String likeMessage = "/messages/<message_id>/like.json";

	// Unlike Message
	private static String unlikeMessage = "/messages/<message_id>/unlike.json";

	// Follow User
	private static String followUser = "/users/<loggedInUserID>/follow.json?params[id]=<personID>";

	// Unfollow User
	private static String unfollowUser = "/users/<loggedInUserID>/unfollow.json?params[id]=<personID>";

	// Follow Subject
	private static String followSubject = "/users/<loggedIdUserId>/subscribe.json?params[subject_id]=<subjectId>";

	// Unfollow Subject
	private static String unFollowSubject = "/users/<loggedIdUserId>/unsubscribe.json?params[subject_id]=<subjectId>";

	// Fetch Wall Messages
	private static String fetchWallMessages = "/users/<loggedInUserID>/messages.json?params[per_page]=<per_page>&params[set_actions]=true&params[messages_since]=1";

	// Fetch Wall Messages
	private static String fetchWallMessagesWithSortId = "/users/<loggedInUserID>/messages.json?params[set_actions]=true&params[per_page]=<per_page>&params[user_id]=<loggedInUserID>&params[start_after]=<lastSortId>";

	// Fetch Single Wall Message
	private static String fetchSingleWallMessage = "/messages/<message_id>.json?params[set_actions]=true";

	// Delete Message
	private static String fetchDeleteMessage = "/messages/<message_id>/delete.json";

	// Private API
	private static String fetchPrivateMessages = "/users/<loggedInUserID>/private_messages.json?params[per_page]=<per_page>&params[set_actions]=true";

	// Private API
	private static String fetchPrivateMessagesWithSortId = "/users/<loggedInUserID>/private_messages.json?params[per_page]=<per_page>&params[set_actions]=true&params[start_after]=<sortId>";

	// @mention Messages
	private static String fetchMentionMessages = "/users/<loggedInUserID>/mentioned_messages.json?params[set_actions]=true&params[per_page]=<per_page>&params[user_id]=<loggedInUserID>";

	// @mention Messages
	private static String fetchMentionMessagesWithSortId = "/users/<loggedInUserID>/mentioned_messages.json?params[set_actions]=true&params[per_page]=<per_page>&params[user_id]=<loggedInUserID>&params[start_after]=<sortId>";

	// Fetch Global Announcement
	private static String fetchGlobalAnnouncement = "/users/<loggedInUserID>/global_announcements.json?params[per_page]=<per_page>&params[set_actions]=true&params[messages_since]=1";

	// Fetch Global Announcement
	private static String fetchGlobalAnnouncementWithSortId = "/users/<loggedInUserID>/global_announcements.json?params[set_actions]=true&params[per_page]=<per_page>&params[user_id]=<loggedInUserID>&params[start_after]=<lastSortId>";

	// Fetch Profile Information
	private static String fetchProfileInfo = "/users/<loggedInUserID>.json?set_actions=true&profile=complete&include_chat_status=true&skip_lists=messages";

	// Get Update Profile Information API
	private static String fetchUpdateProfileInfo = "/users/<loggedInUserID>.json";

	// POST Message to subject
	private static String postMessage = "/messages.json";

	// Fetch Entries For Auto Completion
	private static String fetchEntries = "/users/<loggedInUserID>/list_message_targets.json?params[page]=1&params[per_page]=999&params[users_filters][page]=1&params[users_filters][per_page]=999&params[users_filters][search_str]=<search_user>&params[users_filters][only_postable]=true&params[subjects_filters][page]=1&params[subjects_filters][per_page]=999&params[subjects_filters][search_str]=<search_subject>&params[subjects_filters][only_postable]=true";

	// Find LoggedIn User
	private static String loggedInUser = "/users/find_by_auth_token.json";

	// Play a Subject
	private static String playSubject = "/users/<loggedInUserID>/play.json?params[id]=<loggedInUserID>&params[subject_id]=<subject_id>";

	// Pause a Subject
	private static String pauseSubject = "/users/<loggedInUserID>/pause.json?params[id]=<loggedInUserID>&params[subject_id]=<subject_id>";

	// Fetch Following Users List of ID
	private static String fetchFollowingUsersOfID = "/users/<loggedInUserID>/idols.json?params[user_id]=<id>&params[page]=<page>&params[per_page]=<per_page>&params[set_actions]=true&params[order_by]=alphabetically";

	// Fetch Follower Users List of ID
	private static String fetchFollowerUsersOfID = "/users/<user_id>/followers.json?params[user_id]=<id>&params[page]=<page>&params[per_page]=<per_page>&params[set_actions]=true&params[order_by]=alphabetically";

	// Users Profile All Subjects List
	private static String fetchAllSubjectsOfUserId = "/users/<loggedInUserID>/search_subjects.json?params[page]=<page>&params[per_page]=<per_page>&params[set_actions]=true&params[user_id]=<user_id>&params[subscribers]=<user_id>";

	// User Profile Subject Links LIst API
	private static String fetchSubjectLinks = "/users/<loggedInUserID>/subject_links.json?params[page]=<page>&params[per_page]=<per_page>&params[subject_id]=<subject_id>&params[set_actions]=true";

	// User Profile Subject Assets List API
	private static String fetchSubjectAssets = "/users/<loggedInUserID>/subject_assets.json?params[page]=<page>&params[per_page]=<per_page>&params[subject_id]=<subject_id>&params[set_actions]=true";

	// Combined Notification API
	private static String combinedNotification = "/users/<loggedIn_userID>/combined_apis.json?params[set_actions]=true&params[subject_invitations][set_states]=true&params[subject_invitations][user_id]=<loggedIn_userID>&params[subscription_requests][user_id]=<loggedIn_userID>&params[follower_requests][per_page]=<per_page>&params[notifications][count]=<notification_count>";

	// Answer Poll
	private static String answerPoll = "/questions/<questionId>/answer.json?params[question_option_id]=<questionOptionId>&params[set_actions]=true";

	// Un-Answer Poll
	private static String unanswerPoll = "/questions/<questionId>/unanswer.json?params[question_option_id]=<questionOptionId>&params[set_actions]=true";

	// Profile Message API
	private static String profileMessage = "/users/<loggedInUserId>/message_search.json?params[set_actions]=true&params[page]=<page>&params[per_page]=<perPage>&params[user_id]=<UserId>&params[search_str]=";

	// Profile Message API
	private static String profileMessageWithSortId = "/users/<loggedInUserId>/message_search.json?params[set_actions]=true&params[page]=<page>&params[per_page]=<perPage>&params[user_id]=<UserId>&params[start_after]=<lastSortId>";
	
	//Add Reciepient to a message
	private static String addRecipient = "/messages/<message_id>/add_subjects.json?params[subject_ids]=<subject_id>";
	
	
	/**
	 * Each credential is URL-encoded before insertion. This also matters for replaceFirst, because
	 * encoded text contains no dollar sign or backslash that the replacement would otherwise treat
	 * as a group reference or an escape. For example, the login a b&c becomes a+b%26c, so its
	 * ampersand cannot start a new parameter.
	 */
	protected static String getLoginAPI(String loginName, String password) {
		String logInAPI = login.replaceFirst("<login>", encodeQueryValue(loginName)).replaceFirst("<password>",
				encodeQueryValue(password));
		return (URLSCHEMA + URL + RESTPRIFIX + logInAPI);
	}

	/**
	 * Form-encodes a value as UTF-8: letters, digits and . - * _ stay as they are, a space becomes
	 * +, and every other byte becomes %XX. Java requires every platform to support UTF-8, so the
	 * checked exception is wrapped as IllegalStateException instead of being declared to callers.
	 */
	private static String encodeQueryValue(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Fills the single user-ID placeholder; for example, ID 7 yields URLSCHEMA + URL +
	 * "/a/users/7/logout.json".
	 */
	protected static String getLogoutAPI(int loggedInUserId) {
		String logOutAPI = logout.replaceFirst("<logged-in-user-id>", String.valueOf(loggedInUserId));
		return (URLSCHEMA + URL + RESTPRIFIX + logOutAPI);
	}

	/**
	 * The template has no placeholders and is appended as it is.
	 */
	protected static String getFeaturesListAPI() {
		return (URLSCHEMA + URL + RESTPRIFIX + featuresList);
	}

	/**
	 * Placeholders are filled in template order (user ID in the path, then page and page size),
	 * and each token appears once.
	 */
	protected static String getFollowingUsersListAPI(int loggedUserId, int page, int perPage) {

		// For example, getFollowingUsersListAPI(42, 2, 20) yields
		// "/a/users/42/idols.json?params[page]=2&params[per_page]=20&..." after URLSCHEMA + URL.
		String followingUserList = followingUsers.replaceFirst("<loggedInUserID>", String.valueOf(loggedUserId))
				.replaceFirst("<page>", String.valueOf(page)).replaceFirst("<per_page>", String.valueOf(perPage));
		return (URLSCHEMA + URL + RESTPRIFIX + followingUserList);
	}

	/**
	 * The template ends at params[search_str]= and this method fills nothing after it, so the
	 * returned URL carries no search text.
	 */
	protected static String getFetchAllUsersAPI(int loggedInUserId, int page, int perPage) {

		String fetchAllUsersList = fetchAllUsers.replaceFirst("<loggedInUserID>", String.valueOf(loggedInUserId))
				.replaceFirst("<page>", String.valueOf(page)).replaceFirst("<per_page>", String.valueOf(perPage));
		return (URLSCHEMA + URL + RESTPRIFIX + fetchAllUsersList);
	}

	/**
	 * Same shape as the following-users getter but on the followers path; each of the three tokens
	 * appears once.
	 */
	protected static String getFollowerUsersListAPI(int loggedUserId, int page, int perPage) {

		String followerUserList = followerUsers.replaceFirst("<loggedInUserID>", String.valueOf(loggedUserId))
				.replaceFirst("<page>", String.valueOf(page)).replaceFirst("<per_page>", String.valueOf(perPage));
		return (URLSCHEMA + URL + RESTPRIFIX + followerUserList);
	}

	/**
	 * As with getFetchAllUsersAPI, the URL ends at a params[search_str]= that this method leaves
	 * unfilled.
	 */
	protected static String getFetchAllSubjectsListAPI(int loggedUserId, int page, int perPage) {

		String fetchAllSubjectsList = fetchAllSubjects.replaceFirst("<loggedInUserID>", String.valueOf(loggedUserId))
				.replaceFirst("<page>", String.valueOf(page)).replaceFirst("<per_page>", String.valueOf(perPage));
		return (URLSCHEMA + URL + RESTPRIFIX + fetchAllSubjectsList);
	}

	/**
	 * The template also fixes include_self=true, so only the user ID, page and page size vary.
	 */
	protected static String getFollowingSubjectsListAPI(int loggedUserId, int page, int perPage) {

		String fetchFollowingSubjectsList = fetchFollowingSubjects.replaceFirst("<loggedInUserID>",
				String.valueOf(loggedUserId)).replaceFirst("<page>", String.valueOf(page)).replaceFirst("<per_page>",
				String.valueOf(perPage));
		return (URLSCHEMA + URL + RESTPRIFIX + fetchFollowingSubjectsList);
	}

	/**
	 * Path-only URL with the message ID as the only inserted value; unlikeMessageAPI below differs
	 * only in the final path segment.
	 */
	protected static String likeMessageAPI(int message_id) {

		String likeMessageUrl = likeMessage.replaceFirst("<message_id>", String.valueOf(message_id));
		return (URLSCHEMA + URL + RESTPRIFIX + likeMessageUrl);
	}

	protected static String unlikeMessageAPI(int message_id) {

		String unlikeMessageUrl = unlikeMessage.replaceFirst("<message_id>", String.valueOf(message_id));
		return (URLSCHEMA + URL + RESTPRIFIX + unlikeMessageUrl);
	}

	

	/**
	 * Two IDs go in: the acting user in the path and the target person as params[id].
	 * unfollowUserAPI builds the same shape on the unfollow path.
	 */
	protected static String followUserAPI(int loggedinUserId, int personId) {

		String followUserUrl = followUser.replaceFirst("<loggedInUserID>", String.valueOf(loggedinUserId)).replaceFirst(
				"<personID>", String.valueOf(personId));
		return (URLSCHEMA + URL + RESTPRIFIX + followUserUrl);
	}

	protected static String unfollowUserAPI(int loggedinUserId, int personId) {

		String unfollowUserUrl = unfollowUser.replaceFirst("<loggedInUserID>", String.valueOf(loggedinUserId))
				.replaceFirst("<personID>", String.valueOf(personId));
		return (URLSCHEMA + URL + RESTPRIFIX + unfollowUserUrl);
	}

	/**
	 * The subject templates spell their user token <loggedIdUserId>, unlike most others, so the
	 * literal passed to replaceFirst must keep that spelling or the token stays in the URL.
	 */
	protected static String followSubjectAPI(int loggedinUserId, int subjectId) {

		String followSubjectUrl = followSubject.replaceFirst("<loggedIdUserId>", String.valueOf(loggedinUserId))
				.replaceFirst("<subjectId>", String.valueOf(subjectId));
		return (URLSCHEMA + URL + RESTPRIFIX + followSubjectUrl);
	}

	/**
	 * Mirrors followSubjectAPI, with the same token spellings, on the unsubscribe path.
	 */
	protected static String unfollowSubjectAPI(int loggedinUserId, int subjectId) {

		String unfollowSubjectUrl = unFollowSubject.replaceFirst("<loggedIdUserId>", String.valueOf(loggedinUserId))
				.replaceFirst("<subjectId>", String.valueOf(subjectId));
		return (URLSCHEMA + URL + RESTPRIFIX + unfollowSubjectUrl);
	}

	/**
	 * Builds the first page of the wall: messages_since=1 is fixed in the template and no sort ID
	 * is sent.
	 */
	protected static String getFetchWallMessagesAPI(int loggedUserId, int perPage) {

		String fetchWallMessagesList = fetchWallMessages.replaceFirst("<loggedInUserID>", String.valueOf(loggedUserId))
				.replaceFirst("<per_page>", String.valueOf(perPage));
		return (URLSCHEMA + URL + RESTPRIFIX + fetchWallMessagesList);
	}

	/**
	 * Note the argument order: the sort ID comes before perPage here, unlike the private and
	 * mention variants. The template holds <loggedInUserID> twice, in the path and as
	 * params[user_id], and replaceFirst changes only the first match, so the second call fills the
	 * query copy. For example, (5, 900, 20) gives
	 * /a/users/5/messages.json?...per_page=20&params[user_id]=5&params[start_after]=900.
	 */
	protected static String getFetchWallMessagesWithSortIdAPI(int loggedUserId, long sort_id, int perPage) {

		String fetchWallMessagesList = fetchWallMessagesWithSortId.replaceFirst("<loggedInUserID>",
				String.valueOf(loggedUserId)).replaceFirst("<per_page>", String.valueOf(perPage)).replaceFirst(
				"<loggedInUserID>", String.valueOf(loggedUserId)).replaceFirst("<lastSortId>",
				String.valueOf(sort_id));
		return (URLSCHEMA + URL + RESTPRIFIX + fetchWallMessagesList);
	}

	/**
	 * Fetches a single message by ID with set_actions=true; the delete getter uses the same path
	 * plus /delete.json.
	 */
	protected static String getFetchSingleWallMessageAPI(int messageID) {

		String fetchSingleMessage = fetchSingleWallMessage.replaceFirst("<message_id>", String.valueOf(messageID));
		return (URLSCHEMA + URL + RESTPRIFIX + fetchSingleMessage);
	}

	/**
	 * Private messages with no sort ID; getFetchPrivateMessagesWithSortIdAPI adds
	 * params[start_after] to the same query.
	 */
	protected static String getFetchPrivateMessagesAPI(int loggedUserId, int perPage) {

		String fetchPrivateMessagesList = fetchPrivateMessages
				.replaceFirst("<loggedInUserID>", String.valueOf(loggedUserId)).replaceFirst("<per_page>",
						String.valueOf(perPage));
		return (URLSCHEMA + URL + RESTPRIFIX + fetchPrivateMessagesList);
	}

	/**
	 * Here perPage comes before the sort ID. The template has only one user token, so a single
	 * replaceFirst fills it.
	 */
	protected static String getFetchPrivateMessagesWithSortIdAPI(int loggedUserId, int perPage, long sort_id) {

		String fetchPrivateMessagesList = fetchPrivateMessagesWithSortId.replaceFirst("<loggedInUserID>",
				String.valueOf(loggedUserId)).replaceFirst("<per_page>", String.valueOf(perPage)).replaceFirst(
				"<sortId>", String.valueOf(sort_id));
		return (URLSCHEMA + URL + RESTPRIFIX + fetchPrivateMessagesList);
	}

	/**
	 * The mention template repeats <loggedInUserID> in the path and in params[user_id], so it is
	 * replaced twice; without the second call the literal token would remain in the query.
	 */
	protected static String getFetchMentionMessagesAPI(int loggedUserId, int perPage) {

		String fetchMentionMessagesList = fetchMentionMessages
				.replaceFirst("<loggedInUserID>", String.valueOf(loggedUserId)).replaceFirst("<per_page>",
						String.valueOf(perPage)).replaceFirst("<loggedInUserID>", String.valueOf(loggedUserId));
		return (URLSCHEMA + URL + RESTPRIFIX + fetchMentionMessagesList);
	}

	/**
	 * Makes the same two user-token replacements as getFetchMentionMessagesAPI, then the sort ID
	 * fills <sortId>. That token is spelled differently from the <lastSortId> token in the wall
	 * and announcement templates.
	 */
	protected static String getFetchMentionMessagesWithSortIdAPI(int loggedUserId, int perPage, long sort_id) {

		String fetchMentionMessagesWithSortIdList = fetchMentionMessagesWithSortId.replaceFirst("<loggedInUserID>",
				String.valueOf(loggedUserId)).replaceFirst("<per_page>", String.valueOf(perPage)).replaceFirst(
				"<loggedInUserID>", String.valueOf(loggedUserId)).replaceFirst("<sortId>", String.valueOf(sort_id));
		return (URLSCHEMA + URL + RESTPRIFIX + fetchMentionMessagesWithSortIdList);
	}

	/**
	 * Builds the first page of announcements; as with the wall, messages_since=1 is fixed in the
	 * template.
	 */
	protected static String getFetchGlobalAnnouncementAPI(int loggedUserId, int perPage) {

		String fetchGlobalAnnouncementList = fetchGlobalAnnouncement.replaceFirst("<loggedInUserID>",
				String.valueOf(loggedUserId)).replaceFirst("<per_page>", String.valueOf(perPage));
		return (URLSCHEMA + URL + RESTPRIFIX + fetchGlobalAnnouncementList);
	}

	/**
	 * The argument order matches the wall variant, with the sort ID before perPage. The user token
	 * appears twice and is filled by two replaceFirst calls, then <lastSortId> takes the sort ID.
	 */
	protected static String getFetchGlobalAnnouncementWithSortIdAPI(int loggedUserId, long sort_id, int perPage) {

		String fetchGlobalAnnouncementList = fetchGlobalAnnouncementWithSortId.replaceFirst("<loggedInUserID>",
				String.valueOf(loggedUserId)).replaceFirst("<per_page>", String.valueOf(perPage)).replaceFirst(
				"<loggedInUserID>", String.valueOf(loggedUserId)).replaceFirst("<lastSortId>",
				String.valueOf(sort_id));
		return (URLSCHEMA + URL + RESTPRIFIX + fetchGlobalAnnouncementList);
	}

	/**
	 * Query keys here are not wrapped in params[...]. The template asks for the complete profile
	 * with chat status and skips the messages list, and only the user ID is inserted.
	 */
	protected static String getFetchProfileInfoAPI(int loggedUserId) {

		String fetchProfileInfoData = fetchProfileInfo.replaceFirst("<loggedInUserID>", String.valueOf(loggedUserId));
		return (URLSCHEMA + URL + RESTPRIFIX + fetchProfileInfoData);
	}

	/**
	 * Path-only URL; the message ID fills the one token.
	 */
	protected static String getFetchDeleteMessageAPI(int message_id) {

		String fetchDeleteMessageData = fetchDeleteMessage.replaceFirst("<message_id>", String.valueOf(message_id));
		return (URLSCHEMA + URL + RESTPRIFIX + fetchDeleteMessageData);
	}

	/**
	 * Same /users/<id>.json path as getFetchProfileInfoAPI, but with no query string.
	 */
	protected static String getUpdateProfileAPI(int loggedUserId) {

		String fetchUpdateProfileInfoData = fetchUpdateProfileInfo.replaceFirst("<loggedInUserID>",
				String.valueOf(loggedUserId));
		return (URLSCHEMA + URL + RESTPRIFIX + fetchUpdateProfileInfoData);
	}

	/**
	 * The template has no placeholders.
	 */
	protected static String getPostMessageAPI() {

		return (URLSCHEMA + URL + RESTPRIFIX + postMessage);
	}

	/**
	 * Uses String.replace, which matches literally and replaces every occurrence, and puts the
	 * same search string into both the user and the subject filters. The string is inserted as
	 * given, without the encoding that getLoginAPI applies. Paging is fixed at page 1 with 999
	 * entries per list.
	 */
	protected static String getFetchEntriesAPI(int loggedUserId, String searchString) {

		String fetchEntriesData = fetchEntries.replaceFirst("<loggedInUserID>", String.valueOf(loggedUserId))
				.replace("<search_user>", searchString).replace("<search_subject>", searchString);
		return (URLSCHEMA + URL + RESTPRIFIX + fetchEntriesData);
	}

	/**
	 * No user ID is inserted; the path alone names the endpoint.
	 */
	protected static String getLoggedInUserAPI() {

		return (URLSCHEMA + URL + RESTPRIFIX + loggedInUser);
	}

	/**
	 * The user ID appears twice, in the path and as params[id], so two replaceFirst calls are
	 * needed before the subject ID is filled. getPauseASubjectAPI repeats the same pattern on the
	 * pause path.
	 */
	protected static String getPlayASubjectAPI(int loggedUserId, int subjectId) {

		String fetchPlaySubjectData = playSubject.replaceFirst("<loggedInUserID>", String.valueOf(loggedUserId))
				.replaceFirst("<loggedInUserID>", String.valueOf(loggedUserId)).replaceFirst("<subject_id>",
						String.valueOf(subjectId));
		return (URLSCHEMA + URL + RESTPRIFIX + fetchPlaySubjectData);
	}

	protected static String getPauseASubjectAPI(int loggedUserId, int subjectId) {

		String fetchPauseASubjectData = pauseSubject.replaceFirst("<loggedInUserID>", String.valueOf(loggedUserId))
				.replaceFirst("<loggedInUserID>", String.valueOf(loggedUserId)).replaceFirst("<subject_id>",
						String.valueOf(subjectId));
		return (URLSCHEMA + URL + RESTPRIFIX + fetchPauseASubjectData);
	}

	/**
	 * Takes two user IDs: the logged-in user goes in the path, and the user being viewed fills
	 * params[user_id] through the <id> token.
	 */
	protected static String getFollowingUsersOfIDListAPI(int loggedUserId, int userId, int page, int perPage) {

		String followingUserOfIDList = fetchFollowingUsersOfID.replaceFirst("<loggedInUserID>",
				String.valueOf(loggedUserId)).replaceFirst("<id>", String.valueOf(userId)).replaceFirst("<page>",
				String.valueOf(page)).replaceFirst("<per_page>", String.valueOf(perPage));
		return (URLSCHEMA + URL + RESTPRIFIX + followingUserOfIDList);
	}

	/**
	 * Takes no logged-in user ID: userId fills both the path token <user_id> and the query token
	 * <id>. For example, (9, 1, 25) yields
	 * /a/users/9/followers.json?params[user_id]=9&params[page]=1&params[per_page]=25 followed by
	 * the fixed options.
	 */
	protected static String getFollowerUsersOfIDListAPI(int userId, int page, int perPage) {

		String followerUsersOfIDList = fetchFollowerUsersOfID.replaceFirst("<user_id>", String.valueOf(userId))
				.replaceFirst("<id>", String.valueOf(userId)).replaceFirst("<page>", String.valueOf(page)).replaceFirst(
						"<per_page>", String.valueOf(perPage));
		return (URLSCHEMA + URL + RESTPRIFIX + followerUsersOfIDList);
	}

	/**
	 * <user_id> appears twice, as params[user_id] and as params[subscribers], and two replaceFirst
	 * calls give both copies userId.
	 */
	protected static String getFetchAllSubjectsOfUserIDListAPI(int loggedUserId, int userId, int page, int perPage) {

		String fetchAllSubjectsOfUserIdList = fetchAllSubjectsOfUserId.replaceFirst("<loggedInUserID>",
				String.valueOf(loggedUserId)).replaceFirst("<page>", String.valueOf(page)).replaceFirst("<per_page>",
				String.valueOf(perPage)).replaceFirst("<user_id>", String.valueOf(userId)).replaceFirst("<user_id>",
				String.valueOf(userId));
		return (URLSCHEMA + URL + RESTPRIFIX + fetchAllSubjectsOfUserIdList);
	}

	/**
	 * Page and page size are filled before the subject ID, but each token occurs only once, so the
	 * order of the calls does not change the result.
	 */
	protected static String getFetchSubjectLinksListAPI(int loggedUserId, int subjectId, int page, int perPage) {

		String fetchSubjectLinksList = fetchSubjectLinks.replaceFirst("<loggedInUserID>", String.valueOf(loggedUserId))
				.replaceFirst("<page>", String.valueOf(page))
				.replaceFirst("<per_page>", String.valueOf(perPage))
				.replaceFirst("<subject_id>", String.valueOf(subjectId));
		return (URLSCHEMA + URL + RESTPRIFIX + fetchSubjectLinksList);
	}

	/**
	 * Same placeholder set and shape as getFetchSubjectLinksListAPI, on the subject_assets path.
	 */
	protected static String getFetchSubjectAssetsListAPI(int loggedUserId, int subjectId, int page, int perPage) {

		String fetchSubjectAssetsList = fetchSubjectAssets.replaceFirst("<loggedInUserID>",
				String.valueOf(loggedUserId)).replaceFirst("<page>", String.valueOf(page)).replaceFirst("<per_page>",
				String.valueOf(perPage)).replaceFirst("<subject_id>", String.valueOf(subjectId));
		return (URLSCHEMA + URL + RESTPRIFIX + fetchSubjectAssetsList);
	}

	/**
	 * The arguments are the user ID, then the notification count, then the page size. replaceAll
	 * fills all three copies of <loggedIn_userID> in one call, and because the pattern has no
	 * regex metacharacters it matches literally. For example, (3, 10, 5) sets the
	 * follower_requests per_page to 5 and the notifications count to 10.
	 */
	protected static String getCombinedNotificationAPI(int loggedUserId, int notificationCount, int perPage) {

		String combinedNotificationAPI = combinedNotification.replaceAll("<loggedIn_userID>",
				String.valueOf(loggedUserId)).replaceFirst("<per_page>", String.valueOf(perPage)).replaceFirst(
				"<notification_count>", String.valueOf(notificationCount));
		return (URLSCHEMA + URL + RESTPRIFIX + combinedNotificationAPI);
	}

	/**
	 * The given path is appended directly after RESTPRIFIX with no separator, so it must begin
	 * with a slash; for example, "/p" gives URLSCHEMA + URL + "/a/p".
	 */
	protected static String getFetchFileImagePreviewListAPI(String filePreviewUrl) {

		return (URLSCHEMA + URL + RESTPRIFIX + filePreviewUrl);
	}

	/**
	 * The question and option IDs fill the answer template; getUnanswerPollAPI takes the same two
	 * IDs for the unanswer path.
	 */
	protected static String getAnswerPollAPI(int questionId, int questionOptionId) {

		String answerPollAPI = answerPoll.replaceFirst("<questionId>", String.valueOf(questionId)).replaceFirst(
				"<questionOptionId>", String.valueOf(questionOptionId));
		return (URLSCHEMA + URL + RESTPRIFIX + answerPollAPI);
	}

	protected static String getUnanswerPollAPI(int questionId, int questionOptionId) {

		String unanswerPollAPI = unanswerPoll.replaceFirst("<questionId>", String.valueOf(questionId)).replaceFirst(
				"<questionOptionId>", String.valueOf(questionOptionId));
		return (URLSCHEMA + URL + RESTPRIFIX + unanswerPollAPI);
	}

	/**
	 * Note the argument order: perPage comes before page, the reverse of most getters here. The
	 * URL ends at a params[search_str]= that this method leaves unfilled.
	 */
	protected static String getProfileMessageAPI(int loggedInUserId, int userId, int perPage, int page) {

		String profileMessageAPI = profileMessage.replaceFirst("<loggedInUserId>", String.valueOf(loggedInUserId))
				.replaceFirst("<UserId>", String.valueOf(userId))
				.replaceFirst("<perPage>", String.valueOf(perPage)).replaceFirst("<page>", String.valueOf(page));
		return (URLSCHEMA + URL + RESTPRIFIX + profileMessageAPI);
	}

	/**
	 * This sort-ID variant takes the ID as a String, which String.valueOf returns unchanged, or as
	 * the text null when the argument is null. Unlike the first overload, this template has no
	 * search_str parameter.
	 */
	protected static String getProfileMessageAPI(int loggedInUserId, int userId, int perPage, int page, String SortId) {

		String profileMessageAPI = profileMessageWithSortId.replaceFirst("<loggedInUserId>",
				String.valueOf(loggedInUserId)).replaceFirst("<UserId>", String.valueOf(userId)).replaceFirst(
				"<perPage>", String.valueOf(perPage)).replaceFirst("<page>", String.valueOf(page)).replaceFirst(
				"<lastSortId>", String.valueOf(SortId));
		return (URLSCHEMA + URL + RESTPRIFIX + profileMessageAPI);
	}
	/**
	 * messageId fills the path, and subjectId is a String inserted as given, without encoding,
	 * into params[subject_ids].
	 */
	protected static String getAddRecipientAPI(int messageId, String subjectId){
		String addRecipientAPI = addRecipient.replaceFirst("<message_id>", String.valueOf(messageId)).replaceFirst("<subject_id>", subjectId);
		return (URLSCHEMA + URL + RESTPRIFIX + addRecipientAPI);
	}
}
