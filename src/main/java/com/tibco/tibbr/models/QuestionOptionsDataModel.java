/*
 * Copies an option's id, text and vote count from a JSON object. optInt gives 0 for a missing or
 * non-numeric value, and a null object keeps the defaults.
 */
package com.tibco.tibbr.models;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One answer option of a poll question.
 */
public class QuestionOptionsDataModel implements Serializable {

	public int id = 0;
	public String text = "";
	public int answersCount = 0;

	public QuestionOptionsDataModel(JSONObject optionObject) {
		if (optionObject == null) {
			return;
		}
		id = optionObject.optInt("id");
		text = optionObject.optString("text");
		answersCount = optionObject.optInt("answers_count");
	}
}
