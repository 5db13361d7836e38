/*
 * Parses one subject JSON object into public fields, nested models and lists within a single try
 * block. Scalar keys are read first. The user and geo_location objects become a UserDataModel and
 * a LocationDataModel, and pages items become SubjectPageDataModel entries. Several nested objects
 * contribute only their total_entries counts. Owners are parsed last, and the first owner replaces
 * any user read earlier; an exception anywhere is logged and stops parsing, so later fields keep
 * their defaults.
 */
package com.tibco.tibbr.models;

import com.tibco.tibbr.RawAppUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubjectDataModel implements Serializable {
	public String createdAt = null;
	public String description = null;
	public String subjectName = null;
	public String subjectScope = null;
	public String subjectType = null;
	public String subjectImageUrl = null;
	public String displayName = null;
	public String subcriptionStatus = null;
	public String totalEntries = null;
	public String ownerType = null;
	public String subjectsActions = null;

	public boolean allowChildren = false;
	public boolean hasChildren = false;
	public boolean isDeleted = false;

	public UserDataModel userModel = null;
	public LocationDataModel locationDataModel = null;

	public ArrayList<String> subjectActionsArrayList = null;
	public ArrayList<SubjectPageDataModel> subjectPageModelList = null;
	public ArrayList<UserDataModel> ownerList = null;

	public int subscribersCount = 0;
	public int subscribersCountOfASubject = 0;
	public int linksCount = 0;
	public int assetsCount = 0;
	public int resourcesCount = 0;
	public int userId = 0;
	public int subjectId = 0;
	public int lastMessageId = 0;
	public int parentId = 0;

	/**
	 * This will store the mapped values of the json object to the variables of
	 * this class.
	 * 
	 * @param subjectsObject
	 *            Json object that contains data related to a subject.
	 */
	public SubjectDataModel(JSONObject subjectsObject) {

		// A null argument makes the first call throw; the catch then logs it and every field keeps
		// its declared default.
		try {
			allowChildren = subjectsObject.optBoolean("allow_children");
			createdAt = subjectsObject.optString("created_at");
			isDeleted = subjectsObject.optBoolean("deleted");
			description = subjectsObject.optString("description");
			subjectId = subjectsObject.optInt("id");
			lastMessageId = subjectsObject.optInt("last_message_id");
			subjectName = subjectsObject.optString("name");
			parentId = subjectsObject.optInt("parent_id");
			subjectScope = subjectsObject.optString("scope");
			subjectType = subjectsObject.optString("stype");
			userId = subjectsObject.optInt("user_id");
			hasChildren = subjectsObject.optBoolean("has_children");
			subjectImageUrl = subjectsObject.optString("subject_image_url");
			displayName = subjectsObject.optString("display_name");
			subjectsActions = subjectsObject.optString("actions");
			ownerType = subjectsObject.optString("owner_type");
			// Comes from the top-level subscribers_count key, unlike subscribersCount, which is
			// read from subscribers.total_entries further down.
			subscribersCountOfASubject = subjectsObject
					.optInt("subscribers_count");
			if (!subjectsObject.isNull("user")) {
				JSONObject user = subjectsObject.optJSONObject("user");
				userModel = new UserDataModel(user);
			}
			// optString returns an empty string for a missing actions key, so the list is built
			// anyway. Splitting an empty string gives one empty entry, and "a,b" gives the two
			// entries a and b with no trimming.
			if (subjectsActions != null) {

				subjectActionsArrayList = new ArrayList<String>();

				String[] actionsTokens = subjectsActions.split(",");
				for (String actionsObject : actionsTokens) {
					subjectActionsArrayList.add(actionsObject.toString());
				}
			}

			if (!subjectsObject.isNull("geo_location")) {
				JSONObject geoLocationObject = subjectsObject
						.optJSONObject("geo_location");
				locationDataModel = new LocationDataModel(geoLocationObject);
			}
			if (!subjectsObject.isNull("pages")) {
				JSONObject pagesJsonObject = subjectsObject
						.optJSONObject("pages");
				if (pagesJsonObject != null) {
					totalEntries = pagesJsonObject.optString("total_entries");
					// total_entries must be a numeric string. A missing or non-numeric value makes
					// parseInt throw, and the catch then leaves context_properties and every later
					// count at their defaults. A count of 0 leaves subjectPageModelList null.
					int count = Integer.parseInt(totalEntries);
					if (count != 0) {
						subjectPageModelList = new ArrayList<SubjectPageDataModel>();

						JSONArray items = pagesJsonObject.optJSONArray("items");

						// The loop runs up to the smaller of total_entries and items.length(),
						// and not at all when items is missing.
						for (int i = 0; items != null && i < count
								&& i < items.length(); i++) {
							// Example: total_entries 5 with 3 items yields 3 page models. An item
							// that is not an object passes null to SubjectPageDataModel.
							subjectPageModelList.add(new SubjectPageDataModel(
									items.optJSONObject(i)));
						}

					}
				}

			}
			if (!subjectsObject.isNull("context_properties")) {
				JSONObject propertyJsonObject = subjectsObject
						.optJSONObject("context_properties");
				if (!propertyJsonObject.isNull("subscription_request_state")) {
					subcriptionStatus = propertyJsonObject
							.optString("subscription_request_state");
				}
			}
			if (!subjectsObject.isNull("shared_resources")) {
				JSONObject sharedResourcesJsonObject = subjectsObject
						.optJSONObject("shared_resources");
				if (!sharedResourcesJsonObject.isNull("total_entries")) {
					resourcesCount = sharedResourcesJsonObject
							.optInt("total_entries");
				}
			}
			if (!subjectsObject.isNull("subscribers")) {
				JSONObject s = subjectsObject.optJSONObject("subscribers");

				subscribersCount = s.optInt("total_entries");
			}
			if (!subjectsObject.isNull("links")) {

				JSONObject l = subjectsObject.optJSONObject("links");
				linksCount = l.optInt("total_entries");
			}
			if (!subjectsObject.isNull("assets")) {

				JSONObject a = subjectsObject.optJSONObject("assets");
				assetsCount = a.optInt("total_entries");
			}
			// The list is created even when items is empty. With one or more owners, the first one
			// replaces the userModel built from the user key; for example, owners A and B leave
			// userModel pointing to A's model.
			if (!subjectsObject.isNull("owners")) {
				ownerList = new ArrayList<UserDataModel>();
				JSONObject owenersObject = subjectsObject.optJSONObject("owners");
				JSONArray array = owenersObject.optJSONArray("items");
				int count = array.length();
				for (int i = 0; i < count; i++) {
					ownerList.add(new UserDataModel(array.optJSONObject(i)));
				}
				if (ownerList != null && ownerList.size() > 0)
					userModel = ownerList.get(0);
			}
		} catch (Exception error) {
			// Only logs the error; the object is still constructed with whatever was parsed before
			// the failure.
			RawAppUtils.showLog("SubjectDataModel", "parsing error|" + error);
		}
	}

}
