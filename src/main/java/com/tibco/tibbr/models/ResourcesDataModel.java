/*
 * Turns one resource JSON object into a flat set of public fields, all filled in a single
 * constructor pass. Top-level keys are read first. Then come the nested application_definition
 * object, the custom_properties name/value list for file metadata, the action_links list for
 * preview and download URLs, and recent_actions for a shared message id. Fields keep their
 * declared defaults when a key is absent or when parsing stops early on an exception.
 */
package com.tibco.tibbr.models;

import com.tibco.tibbr.RawAppUtils;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This is model class contains all the variable of a resources object.
 * 
 */
public class ResourcesDataModel implements Serializable {

	public String resourcesCreatedAt = null;
	public String resourcesDescription = null;
	public String resourcesID = null;
	public String resourcesOriginalLocation = null;
	public String resourcesTitle = null;
	public String resourcesName = null;
	public String resourceType = null;
	public String resourcesKey = null;
	public String fileDownloadUrl = null;
	public String filePreviewUrl = null;
	public String fileIconImage = null;
	public String fileThumbnailUrl = null;
	public String displayTarget = null;
	public String actionUrlPreview = null;
	public String actionLabel = null;
	public String guid = null;
	public String appDefApptype = null;
	public String appDefCreatedAt = null;
	public String appDefGloaballySubscribed = null;
	public String appDefIconUrl = null;
	public String appDefLargeIconUrl = null;
	public String appDefname = null;
	public String appDePromoIcon1Url = null;
	public String appDePromoIcon2Url = null;
	public String appDefPublisher = null;
	public String appDefScope = null;
	public String appDefShortDescription = null;
	public String appDefUpdatedAt = null;
	public String appDefVersion = null;
	public String fileIconUrl = null;
	public String resourcesApplicationIconUrl = null;
	public String actionUrlDownload = null;
	public String fileName = null;
	public String fileContentType = null;
	/**
	 * The 800 by 600 defaults survive only when no file_original_width or file_original_height
	 * custom property is found; a matching property replaces them, with 0 if its value cannot be
	 * read as a number.
	 */
	public int fileOriginalWidth = 800;
	public int fileOriginalHeight = 600;
	public int filePreviewWidth = 0;
	public int filePreviewHeight = 0;
	/**
	 * Stays -1 only when the constructor gets null, because optInt on a non-null object returns 0
	 * for a missing app_id.
	 */
	public int resourcesAppID = -1;
	public int fileSize = 0;
	public int appDefId = 0;
	public int messageId = 0;
	public boolean appDefDeleted = false;
	public boolean appDefFeatured = false;
	/**
	 * This will store the mapped values of the json object to the variables of
	 * this class.
	 * 
	 * @param resourcesObject
	 *            Json object that contains data related to resources.
	 */
	public ResourcesDataModel(JSONObject resourcesObject) {
		// A null argument skips all parsing and leaves every field at its declared default.
		if (resourcesObject != null) {
			// Any exception inside this block ends parsing at that point: fields already set keep
			// their values, the rest keep their defaults, and the error is only logged.
			try {
				resourcesAppID = resourcesObject.optInt("app_id");
				resourcesID = resourcesObject.optString("id");
				resourcesName = resourcesObject.optString("title");
				// The type key wins whenever it exists, even with an empty value; resource_type is
				// read only when type is absent.
				if (resourcesObject.has("type"))
					resourceType = resourcesObject.optString("type");
				else
					resourceType = resourcesObject.optString("resource_type");
				resourcesDescription = resourcesObject.optString("description");
				resourcesOriginalLocation = resourcesObject.optString("url");
				resourcesKey = resourcesObject.optString("key");
				fileIconUrl = resourcesObject.optString("image");
				// isNull is true both for a missing key and for a JSON null, so this block runs
				// only for a present, non-null value; optJSONObject still returns null when that
				// value is not an object, which the check below handles.
				if (!resourcesObject.isNull("application_definition")) {
					JSONObject appObjectNew = resourcesObject
							.optJSONObject("application_definition");
					if (appObjectNew != null) {
						guid = appObjectNew.optString("guid");
						appDefApptype = appObjectNew.optString("app_type");
						appDefCreatedAt = appObjectNew.optString("created_at");
						appDefGloaballySubscribed = appObjectNew
								.optString("gloabally_subscribed");
						appDefIconUrl = appObjectNew.optString("icon_url");
						appDefLargeIconUrl = appObjectNew
								.optString("large_icon_url");
						appDefname = appObjectNew.optString("name");
						appDePromoIcon1Url = appObjectNew
								.optString("promo_icon_1_url");
						appDePromoIcon2Url = appObjectNew
								.optString("promo_icon_2_url");
						appDefPublisher = appObjectNew.optString("publisher");
						appDefScope = appObjectNew.optString("scope");
						appDefShortDescription = appObjectNew
								.optString("short_description");
						appDefUpdatedAt = appObjectNew.optString("updated_at");
						appDefVersion = appObjectNew.optString("version");
						appDefDeleted = appObjectNew.optBoolean("deleted");
						appDefFeatured = appObjectNew.optBoolean("featured");
						appDefId = appObjectNew.optInt("id");
						// Holds the same icon_url value as appDefIconUrl.
						resourcesApplicationIconUrl = appObjectNew
								.optString("icon_url");
					}
				}
				// Each entry is an object with a name and a value. Names are matched ignoring
				// case, and unknown names and non-object entries are skipped. A repeated name lets
				// the later entry win. For example, an entry with name FILE_SIZE and value "2048"
				// sets fileSize to 2048.
				if (!resourcesObject.isNull("custom_properties")) {
					JSONArray customPropertiesArray = resourcesObject
							.optJSONArray("custom_properties");
					JSONObject customPropertiesObject = null;
					int count = customPropertiesArray.length();
					for (int i = 0; i < count; i++) {
						customPropertiesObject = customPropertiesArray
								.optJSONObject(i);
						if (customPropertiesObject != null) {
							String name = customPropertiesObject
									.optString("name");
							if (name.equalsIgnoreCase("file_name"))
								fileName = customPropertiesObject
										.optString("value");
							else if (name.equalsIgnoreCase("file_content_type"))
								fileContentType = customPropertiesObject
										.optString("value");
							else if (name.equalsIgnoreCase("file_size"))
								fileSize = customPropertiesObject
										.optInt("value");
							else if (name.equalsIgnoreCase("file_download_url"))
								fileDownloadUrl = customPropertiesObject
										.optString("value");
							else if (name.equalsIgnoreCase("file_preview_url"))
								filePreviewUrl = customPropertiesObject
										.optString("value");
							else if (name.equalsIgnoreCase("file_icon_image"))
								fileIconImage = customPropertiesObject
										.optString("value");
							else if (name.equalsIgnoreCase("file_thumbnail_url"))
								fileThumbnailUrl = customPropertiesObject
										.optString("value");
							else if (name.equalsIgnoreCase("file_original_width"))
								fileOriginalWidth = customPropertiesObject
										.optInt("value");
							else if (name
									.equalsIgnoreCase("file_original_height"))
								fileOriginalHeight = customPropertiesObject
										.optInt("value");
							else if (name.equalsIgnoreCase("file_preview_width"))
								filePreviewWidth = customPropertiesObject
										.optInt("value");
							else if (name
									.equalsIgnoreCase("file_preview_height"))
								filePreviewHeight = customPropertiesObject
										.optInt("value");
						}

					}
				}
				// Every link overwrites displayTarget and actionLabel, so after the loop they hold
				// the last link's values. The preview and download URLs come from the last link
				// labelled Preview or Download, compared ignoring case.
				if (!resourcesObject.isNull("action_links")) {

					JSONArray actionLinksArray = resourcesObject
							.optJSONArray("action_links");
					JSONObject actionLinksObject = null;
					if (actionLinksArray != null) {
						int count = actionLinksArray.length();
						for (int i = 0; i < count; i++) {
							actionLinksObject = actionLinksArray
									.optJSONObject(i);

							displayTarget = actionLinksObject
									.optString("display_target");
							actionLabel = actionLinksObject.optString("label");
							String url = actionLinksObject.optString("url");
							if (actionLabel.toString().equalsIgnoreCase(
									"Preview"))
								actionUrlPreview = url;
							else if (actionLabel.toString().equalsIgnoreCase(
									"Download"))
								actionUrlDownload = url;
						}
					}
				}
				// messageId is read from recent_actions.og_share.message.id and stays 0 when
				// og_share or message is missing or null.
				if (!resourcesObject.isNull("recent_actions")) {
					JSONObject recent_actions = resourcesObject
							.optJSONObject("recent_actions");
					if (!recent_actions.isNull("og_share")) {
						JSONObject og_share = recent_actions
								.optJSONObject("og_share");
						if (!og_share.isNull("message")) {
							messageId = og_share.optJSONObject("message").optInt(
									"id");
						}
					}
				}
			} catch (Exception error) {
				// Logs under the ResourcesDataModel tag and does not rethrow, so the constructor
				// returns normally with whatever was parsed before the failure.
				RawAppUtils.showLog("ResourcesDataModel",
						"parsing error|" + error);
			}
		}

	}
}
