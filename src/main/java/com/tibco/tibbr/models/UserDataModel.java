/*
 * Maps one user JSON object onto public fields in a single try block. It splits the
 * comma-separated actions string into a list and turns geo_location into a LocationDataModel.
 * Counts of subscriptions, followers and idols come from each nested object's total_entries. The
 * no-argument constructor does no parsing, so every field keeps its declared default.
 */
package com.tibco.tibbr.models;

import com.tibco.tibbr.RawAppUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * This is model class contains all the variable of a user object.
 * 
 */
public class UserDataModel implements Serializable {

	public String city = null;
	public String company = null;
	public String country = null;
	public String department = null;
	public String description = null;
	public String email = null;
	public String firstName = null;
	public String lastName = null;
	public String login = null;
	public String timeZone = null;
	public String title = null;
	public String updatedAt = null;
	public String profileImageUrl = null;
	public String phone = null;
	public String mobile = null;
	public String office = null;
	public String location = null;
	public String userFullName = null;
	public String currentStatus = null;
	public String displayName = null;

	public LocationDataModel locationDataModel = null;

	public int subscriptionCount = 0;
	public int followersCount = 0;
	public int followersCountOfUser = 0;
	public int followingCount = 0;
	public int postsCount = 0;
	public int likeCount = 0;
	public int id = 0;
	public int lastMessageId = 0;

	public boolean broadcast = false;
	public boolean enabled = false;
	public boolean isDeleted = false;
	public boolean isPrivateUser = false;

	
	public ArrayList<String> userActionsArrayList = null;

	/**
	 * This will store the mapped values of the json object to the variables of
	 * this class.
	 * 
	 * @param mainObject
	 *            Json object that contains data related to a user.
	 */

	public UserDataModel(JSONObject mainObject) {
			// A null mainObject throws on the first read; the catch logs it and all fields stay at
			// their defaults. Any later exception likewise leaves the remaining fields unset.
			try {
				isDeleted = mainObject.optBoolean("deleted");
				broadcast = mainObject.optBoolean("broadcast");
				city = mainObject.optString("city");
				company = mainObject.optString("company");
				country = mainObject.optString("country");
				department = mainObject.optString("department");
				description = mainObject.optString("description");
				email = mainObject.optString("email");
				displayName = mainObject.optString("display_name");
				enabled = mainObject.optBoolean("enabled");
				firstName = mainObject.optString("first_name");
				id = mainObject.optInt("id");
				lastMessageId = mainObject.optInt("last_message_id");
				lastName = mainObject.optString("last_name");
				login = mainObject.optString("login");
				timeZone = mainObject.optString("time_zone");
				title = mainObject.optString("title");
				updatedAt = mainObject.optString("updated_at");
				profileImageUrl = mainObject.optString("profile_image_url");
				phone = mainObject.optString("phone");
				mobile = mainObject.optString("mobile");
				office = mainObject.optString("office");
				location = mainObject.optString("location");
				postsCount = mainObject.optInt("posts_count");
				currentStatus = mainObject.optString("current_status");
				isPrivateUser = mainObject.optBoolean("private_profile");
				// Built after both names are read. optString yields an empty string for a missing
				// key, so Ann and Lee give "Ann Lee", and two missing names give a single space.
				userFullName = firstName + " " + lastName;
				// Read from the top-level followers_count key, separate from followersCount, which
				// comes from followers.total_entries below.
				followersCountOfUser = mainObject.optInt("followers_count");
				
				// A missing actions key still produces a list holding one empty string, because
				// optString returns an empty string rather than null for an absent key.
				String jUserAction = mainObject.optString("actions");
				if (jUserAction != null) {
					userActionsArrayList = new ArrayList<String>();
					String[] actionsTokens = jUserAction.split(",");

					for (String actionsObject : actionsTokens) {
						userActionsArrayList.add(actionsObject.toString());
					}
				}

				if (!mainObject.isNull("geo_location")) {
					JSONObject geoLocationObject = mainObject
							.optJSONObject("geo_location");
					locationDataModel = new LocationDataModel(geoLocationObject);
				}
				// Each of the three count blocks reads total_entries only when the key holds a
				// JSON object; any other value leaves its count at 0.
				if (!mainObject.isNull("subscriptions")) {
					JSONObject subScriptionObject = mainObject
							.optJSONObject("subscriptions");

					if (subScriptionObject != null) {
						subscriptionCount = subScriptionObject
								.optInt("total_entries");
					}
				}
				if (!mainObject.isNull("followers")) {
					JSONObject followersObject = mainObject
							.optJSONObject("followers");
					if (followersObject != null) {
						followersCount = followersObject.optInt("total_entries");
					}
					
				}
				if (!mainObject.isNull("idols")) {
					JSONObject idolsObject = mainObject
							.optJSONObject("idols");
					if (idolsObject != null) {
						followingCount = idolsObject.optInt("total_entries");
					}

				}
				
			} catch (Exception error) {
				RawAppUtils.showLog("UserDataModel", "parsing error|" + error);
			}
	}

		
	
	/**
	 * Performs no parsing, so all lists and nested models stay null and all numbers and flags keep
	 * their declared values.
	 */
	public UserDataModel() {

	}

}
