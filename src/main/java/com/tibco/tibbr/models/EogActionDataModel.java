package com.tibco.tibbr.models;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The eog_action of a message: the action an application reported and the object it acted on.
 */
public class EogActionDataModel implements Serializable {

	public int id = 0;
	public String action = "";
	public String objectType = "";
	public String objectUrl = "";

	public EogActionDataModel(JSONObject actionObject) {
		if (actionObject == null) {
			return;
		}
		id = actionObject.optInt("id");
		action = actionObject.optString("action");
		objectType = actionObject.optString("object_type");
		objectUrl = actionObject.optString("object_url");
	}
}
