/*
 * Turns one message JSON object into a flat, Serializable set of public fields, all filled inside
 * the constructor. Scalar fields are read first, then nested objects go to the other model
 * constructors. Resources are sorted into meeting, native-file and general lists, and native
 * resources and assets are split into image and file lists. The "messages" array is parsed
 * recursively into reply models. Any exception is caught and logged, leaving each field not yet
 * reached at its initial value, so callers must handle partly filled models.
 */
package com.tibco.tibbr.models;

import android.text.Html;

import com.androidquery.AQuery;
import com.tibco.tibbr.RawAppUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageDataModel implements Serializable {

	public String createdAt;
	public String content;
	public String richContent;
	AQuery aQuery;
	public String shareContent;
	public String shareCreatedAt;
	public String shareLikesCount;
	public String shareRepliesCount;
	public String sharePostedtoDisplayName;
	public int sharePostedtoId;
	public int id;
	public String state;
	public int parentId;
	public int userId;
	public String sharePersonName;
	public String sharePersonImageUrl;
	public int shareUserId;
	public int unreadRepliesCount;
	public boolean isPrivateMessage;
	public boolean isReplyToreply = false;
	public boolean isAnnouncement = false;
	public int likeCount;
	public boolean broadcast;
	public long sortId;
	public ArrayList<String> messageActionsList = null;
	public int embeddingMessagesCount;
	public int messageRepliesCount;
	public String messageType;
	public ArrayList<SubjectDataModel> subjectArrayList = null;
	public ArrayList<SubjectDataModel> shareSubjectArrayList = null;
	public ArrayList<MessageDataModel> repliesArrayList = null;
	public ArrayList<LinkDataModel> linksList = null;
	public ArrayList<AssetDataModel> assetsList = null;
	public ArrayList<AssetDataModel> assetImageModelList = null;
	public ArrayList<UserDataModel> likeToList = null;
	/**
	 * Holds preview locations of image assets. The asset loop appends to this list,
	 * imageOriginalLocationList, dataContentTypeList, dataFileName and assetImageModelList in one
	 * step, so index i in each refers to the same asset.
	 */
	public ArrayList<String> imageCount = null;
	public ArrayList<String> imageOriginalLocationList = null;
	public ArrayList<String> dataContentTypeList = null;
	/**
	 * These and the three native resource lists below are created at declaration, so unlike the
	 * lists left null above they are never null, even when parsing stops early.
	 */
	public ArrayList<String> dataFileName = new ArrayList<String>();
	public ArrayList<String> fileCount = new ArrayList<String>();
	public ArrayList<ResourcesDataModel> resourcesModelList = null;
	public ArrayList<ResourcesDataModel> nativeAssetsResourcesModelList = new ArrayList<ResourcesDataModel>();
	public ArrayList<ResourcesDataModel> meetingResourcesModelList = null;
	public ArrayList<ResourcesDataModel> resourceImageModelList = new ArrayList<ResourcesDataModel>();
	public ArrayList<ResourcesDataModel> resourcesFileModelList = new ArrayList<ResourcesDataModel>();
	public UserDataModel userDataModel = null;
	public QuestionsDataModel questionsModel = null;
	public CalenderDataModel calendarModel = null;
	public EogActionDataModel eogModel = null;
	public UserDataModel replyUserModel = null;
	public LocationDataModel locationDataModel = null;
	/**
	 * JSONObject is not Serializable, so these transient fields are dropped on serialization and
	 * are null on a deserialized copy; the share strings copied out of them survive.
	 */
	public transient JSONObject embeddedMessagesJsonObject;
	public transient JSONObject shareUserJsonObject;
	public String applicationDefinitionName;
	public String applicationDefinitionGUID;

	/**
	 * isAnnouncement comes from the caller, not from the JSON; replies built below always pass
	 * false.
	 */
	public MessageDataModel(JSONObject singleMessageObject,
			boolean isAnnouncement) {
		// One catch covers the whole parse, so a thrown exception skips every later step; a
		// failure in the resources block, for example, leaves assets, likes, subjects, replies,
		// shares, actions and calendar unset.
		try {

			this.isAnnouncement = isAnnouncement;

			this.broadcast = singleMessageObject.optBoolean("broadcast");
			this.embeddingMessagesCount = singleMessageObject
					.optInt("embedding_messages_count");
			this.isPrivateMessage = singleMessageObject
					.optBoolean("private_message");
			this.content = singleMessageObject.optString("content");
			// Raw line breaks become <br> before Html.fromHtml, which would otherwise treat them
			// as collapsible whitespace; fromHtml then strips markup and turns each <br> into a
			// newline. A CR LF pair fires both replacements, so it ends up as two line breaks.
			this.content = this.content.replaceAll("\n", "<br>");
			this.content = this.content.replaceAll("\r", "<br>");
			this.content = Html.fromHtml(this.content).toString();
			this.richContent = singleMessageObject.optString("rich_content");
			this.richContent = this.richContent.replaceAll("\n", "<br>");
			this.richContent = this.richContent.replaceAll("\r", "<br>");
			this.richContent = Html.fromHtml(this.richContent).toString();
			this.createdAt = singleMessageObject.optString("created_at");
			this.id = singleMessageObject.optInt("id");
			this.parentId = singleMessageObject.optInt("parent_id");
			this.userId = singleMessageObject.optInt("user_id");
			this.sortId = singleMessageObject.optLong("sort_id");
			this.messageRepliesCount = singleMessageObject
					.optInt("replies_count");
			this.likeCount = singleMessageObject.optInt("likes_count");
			this.messageType = singleMessageObject.optString("mtype");

			// The default is "read"; only a "states" value equal to "unread" after trimming, in
			// any letter case, marks the message unread.
			this.state = "read";
			if (!singleMessageObject.isNull("states")) {
				if (singleMessageObject.optString("states").trim()
						.equalsIgnoreCase("unread")) {
					this.state = "unread";
				} else {
					this.state = "read";
				}
			}

			this.applicationDefinitionName = singleMessageObject
					.optString("application_definition_name");

			// isNull is true both for a missing key and for a JSON null, so these nested models
			// stay null unless the key carries a value.
			if (!singleMessageObject.isNull("user")) {
				this.userDataModel = new UserDataModel(
						singleMessageObject.optJSONObject("user"));
			}

			if (!singleMessageObject.isNull("eog_action")) {
				this.eogModel = new EogActionDataModel(
						singleMessageObject.optJSONObject("eog_action"));
			}

			if (!singleMessageObject.isNull("links")) {
				JSONArray linkJsonArray = singleMessageObject
						.optJSONArray("links");
				if (linkJsonArray != null) {
					this.linksList = new ArrayList<LinkDataModel>();
					int linkJsonArrayCount = linkJsonArray.length();
					for (int linkCount = 0; linkCount < linkJsonArrayCount; linkCount++) {
						this.linksList.add(new LinkDataModel(linkJsonArray
								.optJSONObject(linkCount)));
					}
				}
			}
			// The value is cast straight to JSONObject, so a non-object value throws and ends
			// parsing through the outer catch. Only the nested user is kept, and the flag marks a
			// reply to a reply.
			if (!singleMessageObject.isNull("reply_of_reply")) {

				JSONObject replyToReplyModel = (JSONObject) singleMessageObject
						.opt("reply_of_reply");
				replyUserModel = new UserDataModel(
						replyToReplyModel.optJSONObject("user"));
				this.isReplyToreply = true;

			}
			// resourcesModelList is created whenever "resources" is present, even if every entry
			// ends up in the meeting or native lists; meetingResourcesModelList is created only on
			// its first match.
			if (!singleMessageObject.isNull("resources")) {
				JSONArray resourcesJsonArray = singleMessageObject
						.optJSONArray("resources");

				this.resourcesModelList = new ArrayList<ResourcesDataModel>();
				int resourcesJsonArrayCount = resourcesJsonArray.length();

				for (int i = 0; i < resourcesJsonArrayCount; i++) {
					ResourcesDataModel resourcesModel = new ResourcesDataModel(
							resourcesJsonArray.optJSONObject(i));

					JSONObject jsonObject = resourcesJsonArray.optJSONObject(i);

					// applicationDefinitionGUID is a field and is never reset in the loop. A
					// resource without its own application_definition is therefore classified with
					// the GUID of the last earlier resource that had one, and after the loop the
					// field holds the last GUID seen.
					if (!jsonObject.isNull("application_definition")) {
						JSONObject applicationDefinitionObject = jsonObject
								.optJSONObject("application_definition");
						this.applicationDefinitionGUID = applicationDefinitionObject
								.optString("guid");
					}

					// A meeting type wins over the native-files GUID: only non-meeting resources
					// are checked against "tibbr_native_files", and anything else falls into the
					// general list.
					if (resourcesModel.resourceType != null
							&& resourcesModel.resourceType.contains("meeting")) {

						if (this.meetingResourcesModelList == null) {
							this.meetingResourcesModelList = new ArrayList<ResourcesDataModel>();
						}
						this.meetingResourcesModelList.add(resourcesModel);

					} else if (this.applicationDefinitionGUID != null
							&& this.applicationDefinitionGUID.toString()
									.equalsIgnoreCase("tibbr_native_files")) {

						this.nativeAssetsResourcesModelList
								.add(resourcesModel);
					} else {
						this.resourcesModelList.add(resourcesModel);
					}
				}

				// imageCount and imageOriginalLocationList are only created here, not filled, so
				// they are non-null even when the message has no assets.
				if (this.nativeAssetsResourcesModelList.size() > 0) {

					if (this.imageCount == null) {
						this.imageCount = new ArrayList<String>();
					}

					if (this.imageOriginalLocationList == null) {

						this.imageOriginalLocationList = new ArrayList<String>();
					}

					int nativeAssetsResourcesModelListCount = this.nativeAssetsResourcesModelList
							.size();
					for (int i = 0; i < nativeAssetsResourcesModelListCount; i++) {

						// To count as an image, a resource needs a non-empty preview URL and a
						// content type containing "image"; one without a preview goes to the file
						// list whatever its type.
						if (this.nativeAssetsResourcesModelList.get(i).filePreviewUrl != null
								&& this.nativeAssetsResourcesModelList.get(i).filePreviewUrl
										.length() > 0) {

							if (this.nativeAssetsResourcesModelList.get(i).fileContentType
									.contains("image")) {

								this.resourceImageModelList
										.add(this.nativeAssetsResourcesModelList
												.get(i));
							} else {
								this.resourcesFileModelList
										.add(this.nativeAssetsResourcesModelList
												.get(i));
							}

						} else {

							this.resourcesFileModelList
									.add(this.nativeAssetsResourcesModelList
											.get(i));
						}						
					}
					
					// A second pass adds the preview URL of each native resource that has a file
					// name to fileCount, regardless of the image/file split above, so images are
					// counted too.
					int nativeFilesResourcesModellistCount = this.nativeAssetsResourcesModelList
							.size();

					for (int i = 0; i < nativeFilesResourcesModellistCount; i++) {

						if (this.nativeAssetsResourcesModelList.get(i).fileName != null
								&& this.nativeAssetsResourcesModelList.get(i).fileName != "") {
							this.fileCount
									.add(this.nativeAssetsResourcesModelList
											.get(i).filePreviewUrl);
						}
					}

				}
			}

			// Each asset is wrapped first, then the filled list is scanned; the scan runs only
			// when at least one asset exists, so assetImageModelList stays null for an empty
			// assets array.
			if (!singleMessageObject.isNull("assets")) {

				JSONArray assetsJsonArray = singleMessageObject
						.optJSONArray("assets");

				this.assetsList = new ArrayList<AssetDataModel>();
				int assetsJsonArrayCount = assetsJsonArray.length();
				for (int assetsCount = 0; assetsCount < assetsJsonArrayCount; assetsCount++) {
					AssetDataModel assetModel = new AssetDataModel(
							assetsJsonArray.optJSONObject(assetsCount));
					this.assetsList.add(assetModel);
				}

				if (this.assetsList.size() != 0) {
					int assetsListCount = this.assetsList.size();
					this.assetImageModelList = new ArrayList<AssetDataModel>();

					if (this.imageCount == null) {
						this.imageCount = new ArrayList<String>();
					}

					if (this.imageOriginalLocationList == null) {

						this.imageOriginalLocationList = new ArrayList<String>();
					}

					if (this.dataContentTypeList == null) {
						this.dataContentTypeList = new ArrayList<String>();
					}

					for (int i = 0; i < assetsListCount; i++) {
						if (this.assetsList.get(i).previewLocation != null
								&& this.assetsList.get(i).previewLocation != ""
								&& this.assetsList.get(i).dataContentType
										.contains("image")) {
							this.imageCount
									.add(this.assetsList.get(i).previewLocation);
							this.imageOriginalLocationList
									.add(this.assetsList.get(i).originalLocation);
							this.dataContentTypeList
									.add(this.assetsList.get(i).dataContentType);

							this.dataFileName
									.add(this.assetsList.get(i).dataFileName);

							this.assetImageModelList.add(this.assetsList
									.get(i));
						}

						// Separately from the image test, each asset with a file name adds its
						// preview location to fileCount. Example: an image asset and a PDF asset,
						// both named, give imageCount size 1 and fileCount size 2, plus any named
						// native resources added earlier.
						if (this.assetsList.get(i).dataFileName != null
								&& this.assetsList.get(i).dataFileName != "") {
							this.fileCount
									.add(this.assetsList.get(i).previewLocation);
						}
					}
				}
			}

			if (!singleMessageObject.isNull("like_to")) {
				JSONArray likeJsonArray = singleMessageObject
						.optJSONArray("like_to");
				this.likeToList = new ArrayList<UserDataModel>();
				int likeJsonArrayCount = likeJsonArray.length();
				for (int likesCount = 0; likesCount < likeJsonArrayCount; likesCount++) {
					UserDataModel userLikeModel = new UserDataModel(
							likeJsonArray.optJSONObject(likesCount));
					this.likeToList.add(userLikeModel);
				}
				// likeCount is overwritten with the number of like_to entries, so likes_count 5
				// with three like_to users ends up as 3.
				this.likeCount = this.likeToList.size();
			}

			// Get Location
			if (!singleMessageObject.isNull("geo_location")) {
				this.locationDataModel = new LocationDataModel(
						singleMessageObject.optJSONObject("geo_location"));
			}

			// Get Poll Question
			if (!singleMessageObject.isNull("question")) {
				this.questionsModel = new QuestionsDataModel(
						singleMessageObject.optJSONObject("question"));
			}
			if (!singleMessageObject.isNull("subjects")) {

				JSONArray subjectJsonArray = singleMessageObject
						.optJSONArray("subjects");

				this.subjectArrayList = new ArrayList<SubjectDataModel>();
				int subjectJsonArrayCount = subjectJsonArray.length();
				for (int i = 0; i < subjectJsonArrayCount; i++) {
					SubjectDataModel subjectModel = new SubjectDataModel(
							subjectJsonArray.optJSONObject(i));
					this.subjectArrayList.add(subjectModel);
				}
			}

			// Get Replies
			if (!singleMessageObject.isNull("messages")) {
				JSONArray repliesJsonArray = singleMessageObject
						.optJSONArray("messages");
				// The array is read from its last index down to 0, so repliesArrayList holds
				// replies in reverse JSON order: [r1, r2, r3] becomes [r3, r2, r1]. An empty array
				// starts at -1, skips the loop and leaves an empty list.
				int repliesJsonArrayCount = repliesJsonArray.length() - 1;
				this.repliesArrayList = new ArrayList<MessageDataModel>();
				for (int repliesCount = repliesJsonArrayCount; repliesCount >= 0; repliesCount--) {
					MessageDataModel repliesMessageModel = new MessageDataModel(
							repliesJsonArray.optJSONObject(repliesCount), false);
					this.repliesArrayList.add(repliesMessageModel);
				}

			}

			// Get Shares
			if (!singleMessageObject.isNull("embedded_message")) {

				// The shared message's counts are read with optString, so they are stored as text,
				// and a missing field becomes an empty string.
				this.embeddedMessagesJsonObject = singleMessageObject
						.optJSONObject("embedded_message");

				this.shareContent = embeddedMessagesJsonObject
						.optString("content");
				this.shareLikesCount = embeddedMessagesJsonObject
						.optString("likes_count");
				this.shareRepliesCount = embeddedMessagesJsonObject
						.optString("replies_count");
				this.shareCreatedAt = embeddedMessagesJsonObject
						.optString("created_at");

				this.shareUserJsonObject = embeddedMessagesJsonObject
						.optJSONObject("user");
				this.shareUserId = this.shareUserJsonObject.optInt("id");
				this.sharePersonName = this.shareUserJsonObject
						.optString("display_name");
				this.sharePersonImageUrl = this.shareUserJsonObject
						.optString("profile_image_url");

				if (!embeddedMessagesJsonObject.isNull("subjects")) {
					JSONArray subjectsPostedToArray = embeddedMessagesJsonObject
							.optJSONArray("subjects");
					if (subjectsPostedToArray != null) {

						this.shareSubjectArrayList = new ArrayList<SubjectDataModel>();
						int subjectsPostedToArrayCount = subjectsPostedToArray
								.length();

						for (int i = 0; i < subjectsPostedToArrayCount; i++) {
							SubjectDataModel subjectDataModel = new SubjectDataModel(
									subjectsPostedToArray
											.optJSONObject(i));
							this.shareSubjectArrayList.add(subjectDataModel);

						}
						// The first subject of the shared message supplies the posted-to name and
						// id; with an empty subjects array optJSONObject(0) returns null and both
						// stay unset.
						JSONObject subjectPostObj = subjectsPostedToArray
								.optJSONObject(0);
						if (subjectPostObj != null) {
							this.sharePostedtoDisplayName = subjectPostObj
									.optString("display_name");
							this.sharePostedtoId = subjectPostObj
									.optInt("user_id");
						}

					}
				}
			}

			// messageActionsList is always created once parsing reaches this point. A missing or
			// null "actions" gives an empty string, and splitting that yields one empty entry;
			// "a,b" yields [a, b].
			String actionsString = "";
			if (singleMessageObject.isNull("actions")) {

				actionsString = "";
			} else {
				actionsString = singleMessageObject.optString("actions");
			}
			if (actionsString != null) {
				this.messageActionsList = new ArrayList<String>();

				for (String actionsObject : actionsString.split(",")) {

					this.messageActionsList.add(actionsObject.toString());
				}
			}

			if (!singleMessageObject.isNull("calendar")) {
				this.calendarModel = new CalenderDataModel(
						singleMessageObject.optJSONObject("calendar"));
			}

		} catch (Exception e) {
			// The log entry is the only sign of a failed parse; the constructor still returns
			// normally with whatever fields were already set.
			RawAppUtils.showLog("MessageDataModel", "parsing error|" + e);
		}
	}

}
