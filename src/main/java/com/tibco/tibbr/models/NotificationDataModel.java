/*
 * Builds a notifications summary from one response object. It reads an unread total and a list of
 * notification messages from the nested "notifications" object, plus three paged sections: subject
 * invitations, follower requests and subscription requests. Each section copies the same paging
 * fields (current page, per page, total entries, total pages, type) and wraps its "item" array
 * into model objects. A list stays null when its section or item array is absent, and its paging
 * counts stay 0. There is no catch, so a null argument or an exception from a nested model
 * constructor reaches the caller.
 */
package com.tibco.tibbr.models;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationDataModel implements Serializable {

	public ArrayList<NotificationMessagesDataModel> notificationList = null;
	public ArrayList<SubjectDataModel> subjectInvitationList = null;
	public ArrayList<SubjectDataModel> followerRequestList = null;
	public ArrayList<SubscriptionRequestDataModel> SubscriptionRequestList = null;

	public int unreadMessageCount = 0;

	public int subjectInvitationCurrentPage = 0;
	public int subjectInvitationPerPage = 0;
	public int subjectInvitationTotalEntries = 0;
	public int subjectInvitationTotalPage = 0;
	public String subjectInvitationType = null;

	public int followerRequestCurrentPage = 0;
	public int followerRequestPerPage = 0;
	public int followerRequestTotalEntries = 0;
	public int followerRequestTotalPage = 0;
	public String followerRequestType = null;

	public int subscripationRequestCurrentPage = 0;
	public int subscripationRequestPerPage = 0;
	public int subscripationRequestTotalEntries = 0;
	public int subscripationRequestTotalPage = 0;
	public String subscripationRequestType = null;

	/**
	 * JSONObject is not Serializable; these transient references are only used during construction
	 * and are null on a deserialized copy.
	 */
	private transient JSONObject notificationObject;
	private transient JSONObject subjectInvitationObject;
	private transient JSONObject followerRequestObject;
	private transient JSONObject subscripationRequestObject;

	public NotificationDataModel(JSONObject notificationObject) {

		// The unread total and the notification array both sit inside a nested "notifications"
		// object, so the key appears at two levels.
		this.notificationObject = notificationObject
				.optJSONObject("notifications");
		JSONArray notificationArray = null;
		if (this.notificationObject != null) {

			this.unreadMessageCount = this.notificationObject
					.optInt("total_unread");

			notificationArray = this.notificationObject
					.optJSONArray("notifications");
		}

		// notificationList is created only when the inner array exists; an empty array gives an
		// empty list rather than null.
		if (notificationArray != null) {

			int notificationArrayCount = notificationArray.length();
			this.notificationList = new ArrayList<NotificationMessagesDataModel>();

			for (int i = 0; i < notificationArrayCount; i++) {
				NotificationMessagesDataModel notificationMessagesDataModel = null;
				
				notificationMessagesDataModel = new NotificationMessagesDataModel(
						notificationArray.optJSONObject(i));
				this.notificationList.add(notificationMessagesDataModel);
			}
		}

		// This reads the constructor argument, which shadows the field of the same name. The three
		// paged sections are therefore siblings of "notifications" in the top-level object, not
		// children of it.
		this.subjectInvitationObject = notificationObject
				.optJSONObject("subject_invitations");

		if (this.subjectInvitationObject != null) {

			this.subjectInvitationCurrentPage = this.subjectInvitationObject
					.optInt("current_page");
			this.subjectInvitationPerPage = this.subjectInvitationObject
					.optInt("per_page");
			this.subjectInvitationTotalEntries = this.subjectInvitationObject
					.optInt("total_entries");
			this.subjectInvitationTotalPage = this.subjectInvitationObject
					.optInt("total_pages");
			this.subjectInvitationType = this.subjectInvitationObject
					.optString("type");

			JSONArray subjectInvitationObjectJsonArray = this.subjectInvitationObject
					.optJSONArray("item");

			if (subjectInvitationObjectJsonArray != null) {

				int invitationCount = subjectInvitationObjectJsonArray
						.length();

				this.subjectInvitationList = new ArrayList<SubjectDataModel>();

				for (int i = 0; i < invitationCount; i++) {

					SubjectDataModel notificationMessagesDataModel = null;

					notificationMessagesDataModel = new SubjectDataModel(
							subjectInvitationObjectJsonArray
									.optJSONObject(i));
					this.subjectInvitationList
							.add(notificationMessagesDataModel);

				}

			}

		}

		// Follower requests repeat the invitation paging fields under their own prefix.
		this.followerRequestObject = notificationObject
				.optJSONObject("follower_requests");

		if (this.followerRequestObject != null) {

			this.followerRequestCurrentPage = this.followerRequestObject
					.optInt("current_page");
			this.followerRequestPerPage = this.followerRequestObject
					.optInt("per_page");
			this.followerRequestTotalEntries = this.followerRequestObject
					.optInt("total_entries");
			this.followerRequestTotalPage = this.followerRequestObject
					.optInt("total_pages");
			this.followerRequestType = this.followerRequestObject
					.optString("type");

			JSONArray followerRequestJsonArray = followerRequestObject
					.optJSONArray("item");

			if (followerRequestJsonArray != null) {

				int followerRequestCount = followerRequestJsonArray.length();

				this.followerRequestList = new ArrayList<SubjectDataModel>();

				for (int i = 0; i < followerRequestCount; i++) {

					SubjectDataModel notificationMessagesDataModel = null;

					// Follower-request items are not wrapped directly: the nested "follower"
					// object of each item becomes the SubjectDataModel.
					notificationMessagesDataModel = new SubjectDataModel(
							followerRequestJsonArray.optJSONObject(i)
									.optJSONObject("follower"));

					this.followerRequestList
							.add(notificationMessagesDataModel);
				}

			}
		}

		// Uses the same paging layout as the two sections above; its items become
		// SubscriptionRequestDataModel objects.
		subscripationRequestObject = notificationObject
				.optJSONObject("subscription_requests");

		if (this.subscripationRequestObject != null) {

			this.subscripationRequestCurrentPage = this.subscripationRequestObject
					.optInt("current_page");
			this.subscripationRequestPerPage = this.subscripationRequestObject
					.optInt("per_page");
			this.subscripationRequestTotalEntries = this.subscripationRequestObject
					.optInt("total_entries");
			this.subscripationRequestTotalPage = this.subscripationRequestObject
					.optInt("total_pages");
			this.subscripationRequestType = this.subscripationRequestObject
					.optString("type");

			JSONArray subjectsJsonArray = subscripationRequestObject
					.optJSONArray("item");

			if (subjectsJsonArray != null) {
				int subscriptionRequestCount = subjectsJsonArray.length();

				this.SubscriptionRequestList = new ArrayList<SubscriptionRequestDataModel>();

				for (int i = 0; i < subscriptionRequestCount; i++) {

					SubscriptionRequestDataModel subscriptionRequestDataModel = null;
					subscriptionRequestDataModel = new SubscriptionRequestDataModel(
							subjectsJsonArray.optJSONObject(i));

					this.SubscriptionRequestList
							.add(subscriptionRequestDataModel);

				}

			}
		}

	}

}
