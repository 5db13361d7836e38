package com.tibco.tibbr.models;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One entry of the notifications list: its text, when it happened, whether it is unread and the
 * message it points to.
 */
public class NotificationMessagesDataModel implements Serializable {

	public int id = 0;
	public String content = "";
	public String createdAt = "";
	public boolean unread = false;
	public int messageId = 0;

	public NotificationMessagesDataModel(JSONObject notificationObject) {
		if (notificationObject == null) {
			return;
		}
		id = notificationObject.optInt("id");
		content = notificationObject.optString("content");
		createdAt = notificationObject.optString("created_at");
		unread = "unread".equalsIgnoreCase(notificationObject.optString("state"));
		messageId = notificationObject.optInt("message_id");
	}
}
