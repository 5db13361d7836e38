/*
 * Builds a subscription request from JSON. The ids and the comma-separated actions are read
 * directly, and the nested user and subject objects are handed to UserDataModel and
 * SubjectDataModel.
 */
package com.tibco.tibbr.models;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Model for a subscription request.
 * 
 */
public class SubscriptionRequestDataModel implements Serializable {

	public int subjectId = 0;
	public int userId = 0;
	public String subjectsActions = null;
	public ArrayList<String> subjectActionsArrayList = null;
	public UserDataModel userDataModel = null;
	public SubjectDataModel subjectDataModel = null;

	/**
	 * This constructor has no try block, so a null requestObject throws to the caller. A missing
	 * user or subject passes null to the nested constructors, which catch and log the resulting
	 * error and keep their defaults.
	 */
	public SubscriptionRequestDataModel(JSONObject requestObject) {

		subjectId = requestObject.optInt("subject_id");
		userId = requestObject.optInt("user_id");
		subjectsActions = requestObject.optString("actions");
		if (subjectsActions != null) {

			subjectActionsArrayList = new ArrayList<String>();

			String[] actionsTokens = subjectsActions.split(",");
			for (String actionsObject : actionsTokens) {
				subjectActionsArrayList.add(actionsObject.toString());
			}
		}
		userDataModel = new UserDataModel(requestObject.optJSONObject("user"));
		subjectDataModel = new SubjectDataModel(
				requestObject.optJSONObject("subject"));

	}
}
