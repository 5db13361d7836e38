package com.tibco.tibbr.models;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A web link found in a message, with the page's title, description and preview image.
 */
public class LinkDataModel implements Serializable {

	public String url = "";
	public String title = "";
	public String description = "";
	public String previewImage = "";

	public LinkDataModel(JSONObject linkObject) {
		if (linkObject == null) {
			return;
		}
		url = linkObject.optString("url");
		title = linkObject.optString("title");
		description = linkObject.optString("description");
		previewImage = linkObject.optString("preview_image");
	}
}
