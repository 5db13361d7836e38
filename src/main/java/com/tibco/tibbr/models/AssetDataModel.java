package com.tibco.tibbr.models;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A file attached to a message. previewLocation is a path under the REST prefix (starting with
 * '/') that needs the session token; originalLocation is an absolute URL of the full file.
 * A null object leaves every field empty; the strings are never null.
 */
public class AssetDataModel implements Serializable {

	public int id = 0;
	public String previewLocation = "";
	public String originalLocation = "";
	public String dataContentType = "";
	public String dataFileName = "";

	public AssetDataModel(JSONObject assetObject) {
		if (assetObject == null) {
			return;
		}
		id = assetObject.optInt("id");
		previewLocation = assetObject.optString("preview_location");
		originalLocation = assetObject.optString("original_location");
		dataContentType = assetObject.optString("data_content_type");
		dataFileName = assetObject.optString("data_file_name");
	}
}
