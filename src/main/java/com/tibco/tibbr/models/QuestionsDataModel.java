/*
 * Parses a poll question object into flags, timestamps, an action list split from a
 * comma-separated string, and one QuestionOptionsDataModel per "question_options" entry. Any
 * exception is logged and leaves the remaining fields at their defaults.
 */
package com.tibco.tibbr.models;

import com.tibco.tibbr.RawAppUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionsDataModel implements Serializable {

	public String createdAt = null;
	public String expiresAt = null;
	public String updatedAt = null;
	public String questionActions = null;

	public int id = 0;
	public int messageId = 0;

	public boolean allowOthersToAddOptions = false;
	public boolean isActive = false;
	public boolean multiSelect = false;

	public ArrayList<String> actions = null;
	public ArrayList<QuestionOptionsDataModel> questionOptionsList = null;

	public QuestionsDataModel(JSONObject jObject) {
		try {
			allowOthersToAddOptions = jObject
					.optBoolean("allow_others_to_add_options");
			createdAt = jObject.optString("created_at");
			expiresAt = jObject.optString("expires_at");
			id = jObject.optInt("id");
			isActive = jObject.optBoolean("is_active");
			messageId = jObject.optInt("message_id");
			multiSelect = jObject.optBoolean("multi_select");
			updatedAt = jObject.optString("updated_at");
			// optString gives an empty string when "actions" is missing, so the length test keeps
			// actions null in that case; "a,b" gives [a, b].
			questionActions = jObject.optString("actions");

			if (questionActions.length() > 0) {
				actions = new ArrayList<String>();
				for (String actionsObject : questionActions.split(",")) {

					actions.add(actionsObject.toString());
				}
			}

			// questionOptionsList stays null when the key is missing, null or not an array; an
			// empty array gives an empty list.
			if (!jObject.isNull("question_options")) {
				JSONArray questionOptionsJsonArray = jObject
						.optJSONArray("question_options");
				if (questionOptionsJsonArray != null) {

					int questionListCount = questionOptionsJsonArray.length();
					questionOptionsList = new ArrayList<QuestionOptionsDataModel>();

					for (int questionListCounter = 0; questionListCounter < questionListCount; questionListCounter++) {
						questionOptionsList
								.add(new QuestionOptionsDataModel(
										questionOptionsJsonArray
												.optJSONObject(questionListCounter)));
					}
				}

			}

		} catch (Exception e) {
			RawAppUtils.showLog("QuestionsDataModel", "parsing error|" + e);
		}

	}

}
