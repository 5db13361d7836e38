/*
 * Shows a feed of social messages as a list, hiding any message that carries question options, and
 * picks one of two row layouts: a plain post, or a post with media assets. getView fills a view
 * holder for each row. The holders bind the message text, author, likes, replies and links, and
 * send like, unlike and flag actions to the Tibbr SDK. When a call succeeds, the SDK callback
 * changes the in-memory message or replaces it, then redraws the list. The adapter keeps its own
 * filtered list and announcement count, and the holders read them. The context is always cast to
 * FanWallActivity or UserWallActivity to show or hide their loading view.
 */
package com.tibco.gse.sports.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.tibco.gse.sports.R;
import com.tibco.gse.sports.activity.FanWallActivity;
import com.tibco.gse.sports.activity.ImagePreviewActivity;
import com.tibco.gse.sports.activity.LoginActivity;
import com.tibco.gse.sports.activity.UserWallActivity;
import com.tibco.gse.sports.analytic.AnalyticUtil;
import com.tibco.gse.sports.analytic.TraceItems;
import com.tibco.gse.sports.base.PreferencesUtil;
import com.tibco.gse.sports.util.CommonUtil;
import com.tibco.gse.sports.util.DownloadVideoAsync;
import com.tibco.gse.sports.util.ImageCacheManager;
import com.tibco.tibbr.AsyncTask;
import com.tibco.tibbr.RawAppUtils;
import com.tibco.tibbr.ResponseResult;
import com.tibco.tibbr.SDKError;
import com.tibco.tibbr.SDKResultCallBack;
import com.tibco.tibbr.Tibbr;
import com.tibco.tibbr.models.AssetDataModel;
import com.tibco.tibbr.models.MessageDataModel;
import com.tibco.tibbr.models.SubjectDataModel;
import com.tibco.tibbr.models.UserDataModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * Every read of the adapter (count, item, position, view) goes to wallMessageList rather than to
 * the superclass storage, so the two lists must be changed through these overrides.
 */
public class WallMessageAdapter extends ArrayAdapter<MessageDataModel> {

	public static final String TAG = "WallMessageAdapter";
	private LayoutInflater mInflater;
	/**
	 * Filtered rows actually displayed; index positions used by getView, removeItem and the flag
	 * callback refer to this list.
	 */
	private ArrayList<MessageDataModel> wallMessageList = null;
	/**
	 * Every message handed in, including those with question options; the constructor keeps the
	 * caller's list object itself when it is non-null, so addAll also appends to that list.
	 */
	private ArrayList<MessageDataModel> originalWallMessageList = null;
	/**
	 * View type ids must stay in the range 0 to getViewTypeCount() minus one, which is why they
	 * are 0 and 1.
	 */
	private final int VIEW_TYPE_POST = 0;
	private final int VIEW_TYPE_IMAGE = 1;
	/**
	 * Holds the most recent video download started from a row; each video click replaces it with a
	 * new task.
	 */
	public DownloadVideoAsync downloadVideoAsyncRequest;
	private Context context;
	/**
	 * Number of announcements kept by setAssetsList; insert uses it as the index for every new
	 * item.
	 */
	private int announcementCount = 0;

	/**
	 * A null list becomes an empty one, so getCount and the loops never see null; the filtered
	 * list is then built once from it.
	 */
	public WallMessageAdapter(Context context, int resource, ArrayList<MessageDataModel> wallMessageList) {
		super(context, resource, wallMessageList);
		this.originalWallMessageList = (wallMessageList == null) ? new ArrayList<MessageDataModel>() : wallMessageList;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.wallMessageList = new ArrayList<MessageDataModel>();
		setAssetsList();
	}

	/**
	 * Out-of-range positions, such as the -1 that getPosition returns for a missing item, are
	 * ignored. The list is not redrawn here, so callers must call notifyDataSetChanged.
	 */
	public void removeItem(int position) {
		if (position >= 0 && wallMessageList.size() > position) {
			wallMessageList.remove(position);
		}
	}

	/**
	 * An in-range position overwrites that row. Any other position goes through insert, which
	 * ignores the index, so replaceItem(99, m) on a 10-row list puts m at index announcementCount.
	 */
	public void replaceItem(int position, MessageDataModel item) {
		if (position >= 0 && position < wallMessageList.size()) {
			wallMessageList.set(position, item);
		} else {
			insert(item, position);
		}
	}

	/**
	 * Example: five messages, one of which has two question options, and two kept announcements
	 * leave four rows with announcementCount equal to 2. Announcements that are filtered out are
	 * not counted.
	 */
	private void setAssetsList() {
		int count = originalWallMessageList.size();
		for (int i = 0; i < count; i++) {
			// Messages carrying question options are not shown on the wall
			if (originalWallMessageList.get(i).questionsModel == null
					|| originalWallMessageList.get(i).questionsModel.questionOptionsList.size() <= 0) {
				// A message is kept when it has no questionsModel or its option list is empty; a
				// non-null questionsModel must have a non-null questionOptionsList or this test
				// throws.
				wallMessageList.add(originalWallMessageList.get(i));
				if (originalWallMessageList.get(i).isAnnouncement) {
					announcementCount++;
				}
			}
		}
	}

	/**
	 * Appends to the full list and applies the same question-option filter to the shown list, but
	 * leaves announcementCount as it is and does not redraw.
	 */
	@Override
	public void addAll(Collection<? extends MessageDataModel> collection) {
		for (MessageDataModel wallMessage : collection) {
			originalWallMessageList.add(wallMessage);

			if (wallMessage.questionsModel == null || wallMessage.questionsModel.questionOptionsList.size() <= 0) {
				wallMessageList.add(wallMessage);
			}

		}

	}

	@Override
	public int getCount() {
		// A null list reports zero rows instead of throwing.
		return (wallMessageList == null) ? 0 : wallMessageList.size();
	}

	@Override
	public long getItemId(int position) {
		// The id is the row index, so ids shift whenever rows are inserted or removed above it.
		return position;
	}

	@Override
	public int getPosition(MessageDataModel item) {
		// Uses equals through ArrayList.indexOf and returns -1 when the item is not shown.
		return wallMessageList.indexOf(item);
	}

	@Override
	public MessageDataModel getItem(int position) {
		// Out-of-range positions throw IndexOutOfBoundsException from ArrayList.
		return wallMessageList.get(position);
	}

	// New items always go right after the announcements
	@Override
	public void insert(MessageDataModel object, int index) {
		// The index argument is not used. With two announcements the item lands at index 2, and
		// ArrayList.add throws if announcementCount is larger than the current size.
		wallMessageList.add(announcementCount, object);
	}

	@Override
	public int getItemViewType(int position) {
		// A null or empty assetsList gives the plain post layout, so ImageViewHolder only ever
		// binds messages with at least one asset.
		return (wallMessageList.get(position).assetsList != null && wallMessageList.get(position).assetsList.size() > 0) ? VIEW_TYPE_IMAGE
				: VIEW_TYPE_POST;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of type constants so that ListView recycles each layout only into
		// rows of the same type.
		return 2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// The type picks both the layout and the holder class; a recycled convertView of that type
		// already carries the matching holder in its tag.
		int type = getItemViewType(position);

		if (type == VIEW_TYPE_IMAGE) {
			ImageViewHolder holder;
			// check if the view already exists
			// if so, no need to inflate and findViewById again!
			if (convertView == null) {

				// inflate the layout
				convertView = mInflater.inflate(R.layout.view_message_with_assets, parent, false);

				// Caches every child lookup so scrolling reuses the references without calling
				// findViewById again.
				holder = new ImageViewHolder();
				holder.paggingContainer = (LinearLayout) convertView
						.findViewById(R.id.paggingContainerFromAssetsMessageView);
				holder.gallery = (Gallery) convertView.findViewById(R.id.imageGalleryFromAssetsMessageView);
				holder.timeTextview = (TextView) convertView.findViewById(R.id.timeTextViewFromAssetsMessageView);
				holder.userImageView = (NetworkImageView) convertView.
						findViewById(R.id.userProfileImageViewFromAssetsMessageView);
				holder.postUserNameTextView = (TextView) convertView.findViewById(R.id.loggedInFromNameFromAssetsMessageView);
				holder.likePostCountTextView = (TextView) convertView.findViewById(R.id.likeCountTextView);
				holder.replyCountTextView = (TextView) convertView.findViewById(R.id.replyCountTextView);
				holder.messageTextView = (TextView) convertView.findViewById(R.id.messageTextViewFromAssetsMessageView);
				holder.videoContainer = (LinearLayout) convertView.findViewById(R.id.PostVideoContainerFromAssetsMessageView);
				holder.parentVewMessageAction = (RelativeLayout) convertView.findViewById(R.id.parent_message_action);
				holder.flaggMessageImageView = (ImageView) convertView.findViewById(R.id.flagPostImageView);
				holder.parentView = (RelativeLayout) convertView.findViewById(R.id.mesageContainerFromAssetsMessageView);
				holder.likeFirstNameTextView = (TextView) convertView.findViewById(R.id.likeFirstNameTextView);
				holder.likeSecondUserNameTextView = (TextView) convertView.findViewById(R.id.likeSecondUserNameTextView);
				holder.andTextView = (TextView) convertView.findViewById(R.id.andTextView);
				holder.likeSecondNameTextView = (TextView) convertView.findViewById(R.id.likeSecondNameTextView);
				holder.likeThisTextView = (TextView) convertView.findViewById(R.id.likeThisTextView);
				holder.linkContainer = (LinearLayout) convertView.findViewById(R.id.linkContainerFromAssetsMessageView);
				// Stores the holder on the row so the else branch can fetch it when the view is
				// recycled.
				convertView.setTag(holder);
			} else {

				holder = (ImageViewHolder) convertView.getTag();
			}

			// Each bind rewrites every field, because a recycled row may have shown a different
			// message before.
			holder.populateView(wallMessageList.get(position));

		} else if (type == VIEW_TYPE_POST) {
			PostViewHolder holder;
			if (convertView == null) {

				// Inflating with the parent but without attaching keeps the layout parameters the
				// ListView expects.
				convertView = mInflater.inflate(R.layout.view_message, parent, false);
				holder = new PostViewHolder();
				holder.messageTextView = (TextView) convertView.findViewById(R.id.messageTextFromMessageView);
				holder.userImageView = (NetworkImageView) convertView.findViewById(R.id.userImageViewFromMessageView);
				holder.replyCountTextView = (TextView) convertView.findViewById(R.id.replyCountTextView);
				holder.timeTextview = (TextView) convertView.findViewById(R.id.timeTextViewFromMessageView);
				holder.postUserNameTextView = (TextView) convertView.findViewById(R.id.userNameTextviewFromMessageView);
				holder.likePostCountTextView = (TextView) convertView.findViewById(R.id.likeCountTextView);
				holder.likeCountContainer = (RelativeLayout) convertView.findViewById(R.id.likeNameContainerFromMessageView);
				holder.parentVewMessageAction = (RelativeLayout) convertView.findViewById(R.id.parent_message_action);
				holder.flaggMessageImageView = (ImageView) convertView.findViewById(R.id.flagPostImageView);
				holder.parentView = (RelativeLayout) convertView.findViewById(R.id.mesageContainerFromMessageView);
				holder.likeFirstNameTextView = (TextView) convertView.findViewById(R.id.likeFirstNameTextView);
				holder.likeSecondUserNameTextView = (TextView) convertView.findViewById(R.id.likeSecondUserNameTextView);
				holder.andTextView = (TextView) convertView.findViewById(R.id.andTextView);
				holder.likeSecondNameTextView = (TextView) convertView.findViewById(R.id.likeSecondNameTextView);
				holder.likeThisTextView = (TextView) convertView.findViewById(R.id.likeThisTextView);
				holder.linkContainer = (LinearLayout) convertView.findViewById(R.id.linkContainerFromMessageView);
				convertView.setTag(holder);
			} else {

				holder = (PostViewHolder) convertView.getTag();
			}

			holder.populateView(wallMessageList.get(position));

		}
		// For the two known types a view is always created or reused before this return.
		return convertView;
	}

	/**
	 * Created on the thread that constructs the adapter; SDK callbacks post their UI work through
	 * it.
	 */
	private Handler handler = new Handler();

	@SuppressLint("NewApi")
	class ViewHolder {
		TextView timeTextview, postUserNameTextView, likePostCountTextView, messageTextView, linkTitleTextView, linkDescriptionTextView;
		NetworkImageView userImageView, previewImageView;
		MessageDataModel wallMessage;
		TextView replyCountTextView, likeMessageTextView;
		RelativeLayout parentVewMessageAction, parentView;
		ImageView flaggMessageImageView;
		TextView likeFirstNameTextView, likeSecondUserNameTextView, andTextView,likeSecondNameTextView,likeThisTextView, linkTextView;
		LinearLayout linkContainer;

		/**
		 * Derived from the bound message in setDefaultValue; the click listener reads them to
		 * choose between like and unlike and to skip already-flagged posts.
		 */
		boolean isAlreadyLikedPost = false, isAlreadyFlaggedPost = false;
		/**
		 * Snapshot taken at click time so the callback updates the message that was clicked, even
		 * if the row is rebound to another message before the response arrives.
		 */
		MessageDataModel likedMessage;
		boolean likedWasAlreadyLiked = false;

		/**
		 * A single listener serves both the like count view and the flag icon and tells them apart
		 * by reference equality.
		 */
		View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v == likePostCountTextView) {
					if (Tibbr.isAuthenticated()) {
						// The analytics event is recorded only for authenticated users, but the
						// click is still handled below.
						AnalyticUtil.getInstance().addAnalyticActionItem("kings_fanzone_like-clk_");
					}

					// Without an access token the user is sent to login, and the static flag
					// records that the login started from the wall.
					if (TextUtils.isEmpty(PreferencesUtil.getAccessToken(context))) {
						FanWallActivity.isFromFanWall = true;
						context.startActivity(new Intent(context, LoginActivity.class));
					} else {

						// The loading view shown here is hidden again by both branches of
						// resultCallBackForLikeUnlike.
						if (CommonUtil.isNetworkConnected(context)) {
							if (context instanceof FanWallActivity) {
								((FanWallActivity) context).toggleLoadingView(true);
							} else {
								((UserWallActivity) context).toggleLoadingView(true);
							}
							Tibbr tibbr = Tibbr.getInstance(context);
							likedMessage = wallMessage;
							likedWasAlreadyLiked = isAlreadyLikedPost;
							// The choice follows the state computed at bind time; the callback
							// uses the snapshot below to apply the matching change.
							if (isAlreadyLikedPost) {
								// Post is already liked, we need to unlike
								tibbr.unlikeMessage(wallMessage.id, resultCallBackForLikeUnlike);
							} else {
								// Post is not liked. We need to like it
								tibbr.likeMessage(wallMessage.id, resultCallBackForLikeUnlike);
							}
						} else {
							Toast.makeText(context, context.getResources().getString(R.string.no_network_connection_error), Toast.LENGTH_SHORT).show();
						}
					}
				}

				else if (v == flaggMessageImageView) {
					// Already-flagged posts ignore the tap; otherwise the user logs in first or is
					// asked to confirm.
					AnalyticUtil.getInstance().addAnalyticActionItem("kings_fanzone_comment-clk_comment");
					if (!isAlreadyFlaggedPost) {
						if (TextUtils.isEmpty(PreferencesUtil.getAccessToken(context))) {
							FanWallActivity.isFromFanWall = true;
							context.startActivity(new Intent(context, LoginActivity.class));
						} else {
							// Only the positive button starts the flag request; the negative
							// button does nothing beyond the dialog closing.
							AlertDialog.Builder builder = new AlertDialog.Builder(context);
							builder.setTitle(context.getResources().getString(R.string.flagged_post_title));
							builder.setMessage(context.getResources().getString(R.string.flagged_post_warning))
									.setPositiveButton(context.getResources().getString(R.string.flagged_post_yes), new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											if (CommonUtil.isNetworkConnected(context)) {
												if (context instanceof FanWallActivity) {
													((FanWallActivity) context).toggleLoadingView(true);
												} else {
													((UserWallActivity) context).toggleLoadingView(true);
												}
												Tibbr tibbr = Tibbr.getInstance(context);
												// Captured so the success callback looks up this
												// message even if the holder has been rebound
												// meanwhile.
												final MessageDataModel flagged = wallMessage;
												// Adds the message to the flagged-content subject
												// stored in preferences; the server returns the
												// updated message, which then replaces the old one.
												tibbr.addRecipient(wallMessage.id, PreferencesUtil.getFlaggedContentSubjectUid(context), new SDKResultCallBack() {

													@Override
													public void onSuccess(ResponseResult result) {
														// Removing the current item from the list and then
														// inserting the updated item
														int flagPostition = getPosition(flagged);
														// Example: a message at index 4 is removed and the
														// updated copy is put back at index 4. If it is no
														// longer shown (-1), the removal is skipped and
														// insert places the copy at announcementCount.
														removeItem(flagPostition);
														if (flagPostition >= 0) {
															wallMessageList.add(flagPostition, result.messageDataModel);
														} else {
															insert(result.messageDataModel, flagPostition);
														}
														// The list is redrawn directly in the callback,
														// while hiding the loading view is posted to the
														// handler.
														notifyDataSetChanged();
														handler.post(new Runnable() {

															@Override
															public void run() {
																if (context instanceof FanWallActivity) {
																	((FanWallActivity) context).toggleLoadingView(false);
																} else {
																	((UserWallActivity) context).toggleLoadingView(false);
																}
															}
														});
													}

													@Override
													public void onError(SDKError error) {
														// The list is left unchanged on error; the user only
														// sees a toast once the loading view is hidden.
														RawAppUtils.showLog(TAG, "flaggMessageImageView |" + error.getErrorMessage());
														handler.post(new Runnable() {

															@Override
															public void run() {
																if (context instanceof FanWallActivity) {
																	((FanWallActivity) context).toggleLoadingView(false);
																} else {
																	((UserWallActivity) context).toggleLoadingView(false);
																}
																Toast.makeText(context, context.getResources().getString(R.string.error_message),
																		Toast.LENGTH_SHORT).show();
															}
														});

													}

													// No shared cleanup; each outcome hides the loading
													// view itself.
													@Override
													public void onAlways() {


													}
												});
											} else {
												Toast.makeText(context, context.getResources().getString(R.string.no_network_connection_error), Toast.LENGTH_SHORT)
														.show();
											}

										}
									})
									.setNegativeButton(context.getResources().getString(R.string.flagged_post_cancel), new DialogInterface.OnClickListener() {
										// Cancelling sends no request and leaves the post
										// unflagged.
										public void onClick(DialogInterface dialog, int id) {
										}
									});

							// Show the confirmation dialog
							builder.show();
						}

					}
				}
			}

		};

		/**
		 * Changes the local message to match the like or unlike the server accepted, rather than
		 * reloading it, and does all view work on the handler thread.
		 */
		SDKResultCallBack resultCallBackForLikeUnlike = new SDKResultCallBack() {

			@Override
			public void onSuccess(ResponseResult result) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						// Reads the snapshot, not the holder's current message, so a rebound row
						// cannot receive another message's change.
						final MessageDataModel wallMessage = likedMessage;
						if (likedWasAlreadyLiked) {
							// The change is applied only while the message still has the "unlike"
							// action. Example: likeCount 3 becomes 2, and the first likeToList
							// entry whose id equals the logged-in user id is removed.
							if (wallMessage.messageActionsList.contains("unlike")) {
								wallMessage.messageActionsList.remove("unlike");
								wallMessage.messageActionsList.add("like");
								wallMessage.likeCount = wallMessage.likeCount - 1;
								int count = wallMessage.likeToList.size();
								for (int i = 0; i < count; i++) {
									if (wallMessage.likeToList.get(i).id == Tibbr.getLoggedInUserId()) {
										wallMessage.likeToList.remove(i);
										break;
									}
								}
								isAlreadyLikedPost = false;
							}
						} else {
							// Swaps the action to "unlike", adds one to the count and appends a
							// user model built from the logged-in user's details, which
							// peopleWhoLikeThis then shows as "You".
							wallMessage.messageActionsList.remove("like");
							wallMessage.messageActionsList.add("unlike");
							wallMessage.likeCount = wallMessage.likeCount + 1;

							UserDataModel model = new UserDataModel();
							model.id = Tibbr.getLoggedInUserId();
							model.firstName = Tibbr.getLoggedInUserFirstName();
							model.lastName = Tibbr.getLoggedInUserLastName();
							model.displayName = Tibbr.getLoggedInUserDisplayName();

							wallMessage.likeToList.add(model);
							isAlreadyLikedPost = true;
						}
						// Redrawing rebinds every visible row, so the like icon and names are
						// recomputed from the changed message.
						notifyDataSetChanged();

						if (context instanceof FanWallActivity) {
							((FanWallActivity) context).toggleLoadingView(false);
						} else {
							((UserWallActivity) context).toggleLoadingView(false);
						}
					}
				});
			}

			@Override
			public void onError(SDKError error) {
				// The message is not changed on error, so the row keeps its previous like state.
				RawAppUtils.showLog(TAG, "likePostImageView |" + error.getErrorMessage());
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (context instanceof FanWallActivity) {
							((FanWallActivity) context).toggleLoadingView(false);
						} else {
							((UserWallActivity) context).toggleLoadingView(false);
						}
						Toast.makeText(context, context.getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onAlways() {
			}
		};

		/**
		 * Binds one message into the row. wallMessage is set first because peopleWhoLikeThis,
		 * setLinkContainer and the click listeners all read it.
		 */
		@SuppressLint("NewApi")
		public void setDefaultValue(MessageDataModel wallMessage) {
			this.wallMessage = wallMessage;
			// Both fonts are loaded from the app assets each time a row is bound.
			messageTextView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf"));
			postUserNameTextView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf"));

			peopleWhoLikeThis();
			setLinkContainer();

			// Now manually linkify the URLs in the message.
			messageTextView.setText(this.wallMessage.content);
			// The text is set before linkifying, since the helper is given both the view and the
			// raw content.
			CommonUtil.linkifyTextViewWithUrls(messageTextView, this.wallMessage.content);

			// Check if the post is already sent to the flagged content subject
			isAlreadyFlaggedPost = false;
			// Compares each subject id as text with the stored subject uid, ignoring case; an
			// empty subject list leaves the post unflagged.
			for (SubjectDataModel subModel : this.wallMessage.subjectArrayList) {
				if (String.valueOf(subModel.subjectId).equalsIgnoreCase(
						PreferencesUtil.getFlaggedContentSubjectUid(context))) {
					isAlreadyFlaggedPost = true;
					break;
				} else {
					isAlreadyFlaggedPost = false;
				}
			}
			if (isAlreadyFlaggedPost) {
				flaggMessageImageView.setImageResource(R.drawable.ic_flag_selected);
			} else {
				flaggMessageImageView.setImageResource(R.drawable.ic_flag_unselected);
			}

			// Check if logged in user already like the post
			// This is checked from message action where either "like" or "unlike"
			// action is received in case of logged in user should have liked the
			// post, so we need to unlike it.
			// Incase "like" action, he has not liked it
			if (this.wallMessage.messageActionsList != null) {
				// The callback edits the literal strings "like" and "unlike", so this resource
				// text has to equal "unlike" for the liked state to round-trip.
				if (this.wallMessage.messageActionsList.contains(context.getResources().getString(R.string.unlike_action_text))) {
					isAlreadyLikedPost = true;
				} else {
					isAlreadyLikedPost = false;
				}
			}

			if (this.wallMessage.likeCount > 0) {
				// Example: likeCount 3 shows "• 3" with the on or off icon; zero shows no text and
				// the off icon.
				likePostCountTextView.setText("\u2022 " + String.valueOf(this.wallMessage.likeCount));
				if (isAlreadyLikedPost) {
					likePostCountTextView.setCompoundDrawablesWithIntrinsicBounds(
							context.getResources().getDrawable(R.drawable.like_on), null, null, null);
				} else {
					likePostCountTextView.setCompoundDrawablesWithIntrinsicBounds(
							context.getResources().getDrawable(R.drawable.like_off), null, null, null);
				}
			} else {
				likePostCountTextView.setText("");
				likePostCountTextView.setCompoundDrawablesWithIntrinsicBounds(
						context.getResources().getDrawable(R.drawable.like_off), null, null, null);
			}

			String userDp;

			// The author's own posts use the logged-in profile image at medium size; other
			// authors' images go through extractImagePath with argument 2.
			if (this.wallMessage.userDataModel.id == Tibbr.getLoggedInUserId()) {
				userDp = Tibbr.getInstance(context).getLoggedInUserProfileImageUrl(Tibbr.ProfileImageSize.IMAGE_MEDIUM);
			} else {
				userDp = CommonUtil.extractImagePath(this.wallMessage.userDataModel.profileImageUrl, 2);
			}

			// With no network the image is cleared and a toast appears for every row bound.
			if (CommonUtil.isNetworkConnected(context)) {
				userImageView.setImageUrl(userDp, ImageCacheManager.getInstance().getImageLoader());
			} else {
				userImageView.setImageUrl(null, ImageCacheManager.getInstance().getImageLoader());
				Toast.makeText(context, context.getResources().getString(R.string.no_network_connection_error), Toast.LENGTH_SHORT).show();
			}
			// Exceptions while formatting the time or name are logged and swallowed. The name view
			// is then cleared.
			try {
				// Prefixes the formatted creation time with "Posted ".
				timeTextview.setText("Posted " + CommonUtil.getFormattedTimeLineForFanZone(this.wallMessage.createdAt));

				if (this.wallMessage.userDataModel.id == Tibbr.getLoggedInUserId()) {
					// When the last name contains ".com" only the first name is shown; "@" is
					// stripped in both cases. Example: first "A@" with last "b.com" shows "A".
					if (Tibbr.getLoggedInUserLastName().contains(".com")) {
						String userwallName = Tibbr.getLoggedInUserFirstName().replace("@", "");
						postUserNameTextView.setText(userwallName);
					} else {
						String userwallName = (Tibbr.getLoggedInUserFirstName() + " " + Tibbr.getLoggedInUserLastName()).replace("@", "");
						postUserNameTextView.setText(userwallName);
					}

				} else if (this.wallMessage.userDataModel != null) {
					if ((this.wallMessage.userDataModel.lastName).contains(".com")) {
						String userwallName = this.wallMessage.userDataModel.firstName.replace("@", "");
						postUserNameTextView.setText(userwallName);
					} else {
						String userwallName = this.wallMessage.userDataModel.userFullName.replace("@", "");
						postUserNameTextView.setText(userwallName);
					}
				}

			} catch (Exception e) {
				RawAppUtils.showLog(TAG, e.toString());
				postUserNameTextView.setText("");
			}

			// Listeners are attached again on each bind and read ViewHolder.this.wallMessage at
			// click time, so they follow whichever message the row shows; they act only inside
			// FanWallActivity.
			userImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (context instanceof FanWallActivity) {
						AnalyticUtil.getInstance().addAnalyticActionItem("kings_fanzone_image-clk_");
						Intent intent = new Intent(context, UserWallActivity.class);
						intent.putExtra("userId", ViewHolder.this.wallMessage.userDataModel.id);
						intent.putExtra("userName", postUserNameTextView.getText());
						context.startActivity(intent);
					}

				}
			});

			postUserNameTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (context instanceof FanWallActivity) {
						AnalyticUtil.getInstance().addAnalyticActionItem("kings_fanwall_username-clk_playerwall");
						Intent intent = new Intent(context, UserWallActivity.class);
						intent.putExtra("userId", ViewHolder.this.wallMessage.userDataModel.id);
						intent.putExtra("userName", postUserNameTextView.getText());
						context.startActivity(intent);
					}

				}
			});

			// Example: two replies show "• 2"; no replies show empty text. Both cases use the same
			// comment icon.
			if (wallMessage.repliesArrayList.size() > 0) {
				replyCountTextView.setText("\u2022 " + wallMessage.repliesArrayList.size());
				replyCountTextView.setCompoundDrawablesWithIntrinsicBounds(
						context.getResources().getDrawable(R.drawable.comment_off), null, null, null);
			} else {
				replyCountTextView.setText("");
				replyCountTextView.setCompoundDrawablesWithIntrinsicBounds(
						context.getResources().getDrawable(R.drawable.comment_off), null, null, null);
			}
			// Both views share onClickListener, which reads the flags set earlier in this method.
			likePostCountTextView.setOnClickListener(onClickListener);

			flaggMessageImageView.setOnClickListener(onClickListener);
		}

		/**
		 * Rebuilds the link rows. A null linksList clears and hides the container. An empty list
		 * hides it.
		 */
		private void setLinkContainer() {
			// With a non-null list, old rows are removed only when there is at least one link;
			// with zero links the container is hidden and its old rows stay in it.
			if (wallMessage.linksList != null) {
				int count = wallMessage.linksList.size();
				if (count != 0) {
					linkContainer.setVisibility(View.VISIBLE);
					linkContainer.removeAllViews();
				} else {
					linkContainer.setVisibility(View.GONE);
				}
				for (int i = 0; i < count; i++) {
					// Each link gets a freshly inflated row. The holder's link fields are
					// reassigned on each pass, so after the loop they refer to the last row.
					LayoutInflater linkLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					final View linkView = linkLayoutInflater.inflate(R.layout.view_message_link_row, null);

					previewImageView = (NetworkImageView) linkView.findViewById(R.id.ImageViewFromMessagelinkView);
					linkTitleTextView = (TextView) linkView.findViewById(R.id.titleTextViewFromMessagelinkView);
					linkDescriptionTextView = (TextView) linkView.findViewById(R.id.descriptionTextViewFromMessagelinkView);
					linkTextView = (TextView)linkView.findViewById(R.id.linkTextViewFromMessagelinkView);
					// extractImagePath is called with argument 1; a null result leaves the preview
					// image as the row layout defines it.
					String previewImg = CommonUtil.extractImagePath(wallMessage.linksList.get(i).previewImage, 1);
					if (previewImg != null) {
						if (CommonUtil.isNetworkConnected(context)) {
							previewImageView.setVisibility(View.VISIBLE);
							previewImageView.setImageUrl(previewImg, ImageCacheManager.getInstance().getImageLoader());
						} else {
							Toast.makeText(context, context.getResources().getString(R.string.no_network_connection_error), Toast.LENGTH_SHORT).show();
						}

					}
					linkTextView.setText(wallMessage.linksList.get(i).url);
					CommonUtil.linkifyTextViewWithUrls(linkTextView, wallMessage.linksList.get(i).url);
					// The title is hidden when it is empty, the text "null" or the text "link",
					// ignoring case.
					if (TextUtils.isEmpty(wallMessage.linksList.get(i).title)||wallMessage.linksList.get(i).title.equalsIgnoreCase("null")||wallMessage.linksList.get(i).title.equalsIgnoreCase("link")) {
						linkTitleTextView.setVisibility(View.GONE);
					} else {
						linkTitleTextView.setVisibility(View.VISIBLE);
						linkTitleTextView.setText(wallMessage.linksList.get(i).title);
					}

					if (TextUtils.isEmpty(wallMessage.linksList.get(i).description)||wallMessage.linksList.get(i).description.equalsIgnoreCase("null")) {
						linkDescriptionTextView.setVisibility(View.GONE);
					} else {
						linkDescriptionTextView.setText(wallMessage.linksList.get(i).description);
						linkDescriptionTextView.setVisibility(View.VISIBLE);
					}

					// The tag holds the link index, and the click handler reads the URL from
					// wallMessage at tap time using that index.
					linkView.setTag(i);
					linkView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// ACTION_VIEW lets the system pick an app to open the URL.
							Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(wallMessage.linksList.get((Integer) v.getTag()).url));
							context.startActivity(browserIntent);
						}
					});
					linkContainer.addView(linkView);
				}
			} else {
				linkContainer.removeAllViews();
				linkContainer.setVisibility(View.GONE);
			}
		}


		
			/**
			 * Builds the "who likes this" line. Everything is hidden first, then shown by case.
			 * For example, if the user liked the post and likeToList has 4 entries, it shows
			 * "You", "and", "3 more". If the user did not like it and there are 5 likers, it shows
			 * the first name, "and", "4 more". Any exception hides the whole line.
			 */
			private void peopleWhoLikeThis() {
				// Hiding all five views first means a zero count, or a list size outside the
				// branches below, leaves the line empty.
				try {
					likeFirstNameTextView.setVisibility(View.GONE);
					likeSecondUserNameTextView.setVisibility(View.GONE);
					andTextView.setVisibility(View.GONE);
					likeSecondNameTextView.setVisibility(View.GONE);
					likeThisTextView.setVisibility(View.GONE);
					if (wallMessage.likeCount >= 1) {
						likeFirstNameTextView.setVisibility(View.VISIBLE);
						andTextView.setVisibility(View.GONE);
						likeSecondNameTextView.setVisibility(View.VISIBLE);
						likeThisTextView.setText(context.getResources().getString(R.string.likes_this_text));

						likeThisTextView.setVisibility(View.VISIBLE);
						// The logged-in user's own like is detected from the "unlike" action, not
						// from likeToList, and is shown as "You".
						if (wallMessage.messageActionsList.contains(context.getResources().getString(R.string.unlike_action_text))) {
							likeFirstNameTextView.setText(context.getResources().getString(R.string.you_text));
							likeThisTextView.setVisibility(View.VISIBLE);
							if (wallMessage.likeToList.size() >= 3) {
								andTextView.setVisibility(View.VISIBLE);
								// Example: with three likers including the user it shows "You",
								// "and", "2" followed by the "more" text.
								likeSecondNameTextView.setText(wallMessage.likeToList.size() - 1 + " " + context.getResources().getString(R.string.more_small_text));
								
							} else if (wallMessage.likeToList.size() >= 2) {
								andTextView.setVisibility(View.VISIBLE);
								// With exactly two likers the second name is whichever entry's
								// display name differs from the logged-in user's display name.
								String loggedInUserName = Tibbr.getLoggedInUserDisplayName();
								if (!loggedInUserName.equalsIgnoreCase(wallMessage.likeToList.get(0).displayName)) {
									likeSecondNameTextView.setText(getFormattedName(wallMessage.likeToList.get(0)));
								} else {
									likeSecondNameTextView.setText(getFormattedName(wallMessage.likeToList.get(1)));
								}
							} else if (wallMessage.likeToList.size() >= 1) {
								// Only the user liked the post: "You" plus like_this_text, with
								// the second name hidden.
								andTextView.setVisibility(View.GONE);
								likeSecondNameTextView.setText("");
								likeSecondNameTextView.setVisibility(View.GONE);
								likeThisTextView.setText(context.getResources().getString(R.string.like_this_text));
							}
						} else {
							// The user has not liked the post: the first liker is named, and the
							// remaining likers become a count when there are three or more.
							if (wallMessage.likeToList.size() >= 3) {
								likeFirstNameTextView.setText(getFormattedName(wallMessage.likeToList.get(0)));
								andTextView.setVisibility(View.VISIBLE);
								likeSecondNameTextView.setText(wallMessage.likeToList.size() - 1 + " " + context.getResources().getString(R.string.more_small_text));
								likeThisTextView.setVisibility(View.VISIBLE);
							} else if (wallMessage.likeToList.size() >= 2) {
								likeFirstNameTextView.setText(getFormattedName(wallMessage.likeToList.get(0)));
								andTextView.setVisibility(View.VISIBLE);
								likeSecondNameTextView.setText(getFormattedName(wallMessage.likeToList.get(1)));
								likeThisTextView.setVisibility(View.VISIBLE);
							} else if (wallMessage.likeToList.size() >= 1) {
								likeFirstNameTextView.setText(getFormattedName(wallMessage.likeToList.get(0)));
								andTextView.setVisibility(View.GONE);
								likeSecondNameTextView.setVisibility(View.GONE);
								likeThisTextView.setVisibility(View.VISIBLE);
								likeThisTextView.setText(context.getResources().getString(R.string.like_this_text));
							}
						}
					}
				} catch (Exception e) {
					likeFirstNameTextView.setVisibility(View.GONE);
					likeSecondUserNameTextView.setVisibility(View.GONE);
					andTextView.setVisibility(View.GONE);
					likeSecondNameTextView.setVisibility(View.GONE);
					likeThisTextView.setVisibility(View.GONE);
				}
			}
			/**
			 * A last name containing ".com" gives the first name; any other gives displayName,
			 * with "@" removed. Example: first "A", last "x.com" gives "A". A null name field
			 * throws, which peopleWhoLikeThis catches.
			 */
			private String getFormattedName(UserDataModel model) {
				String userwallName;
				if (model.lastName.contains(".com")) {
					userwallName = model.firstName.replace("@", "");
				} else {
					userwallName = model.displayName.replace("@", "");
				}
				return userwallName;
			}

		
	}

	/**
	 * Plain posts need only the shared binding in setDefaultValue.
	 */
	class PostViewHolder extends ViewHolder {
		RelativeLayout likeCountContainer;

		public void populateView(MessageDataModel wallMessage) {
			setDefaultValue(wallMessage);
		}
	}

	/**
	 * Adds video rows, an image gallery and page dots on top of the shared binding.
	 * getItemViewType guarantees that assetsList is non-empty here.
	 */
	class ImageViewHolder extends ViewHolder {
		private Gallery gallery;
		private LinearLayout paggingContainer, videoContainer;
		Handler handler = new Handler();

		public void populateView(final MessageDataModel wallMessage) {
			setDefaultValue(wallMessage);
			// Count is always at least 1 for this holder, so the container is normally shown and
			// cleared.
			int count = wallMessage.assetsList.size();
			if (count != 0) {
				videoContainer.setVisibility(View.VISIBLE);
				videoContainer.removeAllViews();
			} else {
				videoContainer.setVisibility(View.GONE);
			}
			for (int i = 0; i < count; i++) {
				// Only assets whose content type contains "video" get a row; images are shown
				// through assetImageModelList in the gallery.
				if (wallMessage.assetsList.get(i).dataContentType.contains("video")) {
					LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View view = inflater.inflate(R.layout.view_post_video_row, null);
					view.setTag(i);
					view.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							if (context instanceof FanWallActivity) {
								((FanWallActivity) context).toggleLoadingView(true);
							} else {
								((UserWallActivity) context).toggleLoadingView(true);
							}

							// The tag index selects the asset whose location and content type
							// start a new download on the shared thread pool.
							String downloadUrl = wallMessage.assetsList.get((Integer) v.getTag()).originalLocation;
							String downloadUrlContentType = wallMessage.assetsList.get((Integer) v.getTag()).dataContentType;
							downloadVideoAsyncRequest = new DownloadVideoAsync(context, downloadUrl, downloadUrlContentType);
							downloadVideoAsyncRequest.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						}
					});
					videoContainer.addView(view);
				}
			}
			// The gallery and dots appear only when there are image models; otherwise both are
			// hidden below.
			if (wallMessage.assetImageModelList != null && wallMessage.assetImageModelList.size() > 0) {
				gallery.setVisibility(View.VISIBLE);
				paggingContainer.setVisibility(View.VISIBLE);

				// A new adapter is set on every bind, so a recycled row never shows the previous
				// message's images.
				gallery.setAdapter(new AssetImageAdapter(context, wallMessage.assetImageModelList));
				gallery.setFocusable(false);
				gallery.setFocusableInTouchMode(false);

				// One dot is created per gallery item, and the selection listener below indexes
				// the same array.
				final int galleryCount = gallery.getAdapter().getCount();

				final ImageView[] page_text = new ImageView[galleryCount];

				// Removes dots left over from a previous bind before adding the new ones.
				if (paggingContainer.getChildCount() > 0) {
					paggingContainer.removeAllViews();
				}

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// The 7-pixel left and right margins are shared by every dot through the same
				// params object.
				params.setMargins(7, 0, 7, 0);

				for (int i = 0; i < galleryCount; i++) {
					page_text[i] = new ImageView(context);
					page_text[i].setLayoutParams(params);
					page_text[i].setImageResource(R.drawable.ic_image_nav_dot);
					paggingContainer.addView(page_text[i]);
				}

				// Opens the preview with the tapped position and the message's assetsList packed
				// in a HashMap extra; the position is used as an index into assetsList.
				gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						if (Tibbr.isAuthenticated()) {
							AssetDataModel dataModel = ImageViewHolder.this.wallMessage.assetsList.get(position);
							AnalyticUtil.getInstance().addAnalyticActionItem("kings_fanwall_image-clk_", "", TraceItems.combineFanwallContent("", "", dataModel.dataFileName));
						}
						HashMap<String, Object> values = new HashMap<String, Object>();
						Intent imageDetailsPreviewIntent = new Intent(context, ImagePreviewActivity.class);

						values.put("position", position);
						values.put("assetsList", ImageViewHolder.this.wallMessage.assetsList);
						imageDetailsPreviewIntent.putExtra("map", values);
						((Activity) v.getContext()).startActivity(imageDetailsPreviewIntent);
					}
				});

				// Example: with three images, selecting position 1 resets dots 0 and 2 to normal
				// and marks dot 1 as selected.
				gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {

						for (int i = 0; i < galleryCount; i++) {
							page_text[i].setImageResource(R.drawable.ic_image_nav_dot);
						}

						page_text[position].setImageResource(R.drawable.ic_image_nav_dot_sel);
					}

					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

			} else {
				// Hiding both keeps a recycled row from showing a previous message's images and
				// dots.
				gallery.setVisibility(View.GONE);
				paggingContainer.setVisibility(View.GONE);
			}

		}

	}

}
