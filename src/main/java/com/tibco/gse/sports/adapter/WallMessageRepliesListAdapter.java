/*
 * Shows the replies to a wall message as list rows, one MessageDataModel per row, and lets the
 * signed-in user like or unlike each reply. The adapter and ArrayAdapter share one list; getView
 * inflates or recycles a row and hands its model to a ViewHolder, which fills in the text, poster
 * name, time, avatar, likers summary and link previews. Tapping the like count calls the Tibbr
 * SDK, and the holder's callback changes the tapped model in place and then calls
 * notifyDataSetChanged so the rows are drawn again. The context must be a ReplyListActivity,
 * because the like flow casts it to toggle the loading view.
 */
package com.tibco.gse.sports.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.tibco.gse.sports.R;
import com.tibco.gse.sports.activity.FanWallActivity;
import com.tibco.gse.sports.activity.LoginActivity;
import com.tibco.gse.sports.activity.ReplyListActivity;
import com.tibco.gse.sports.activity.UserWallActivity;
import com.tibco.gse.sports.base.PreferencesUtil;
import com.tibco.gse.sports.util.CommonUtil;
import com.tibco.gse.sports.util.ImageCacheManager;
import com.tibco.tibbr.RawAppUtils;
import com.tibco.tibbr.ResponseResult;
import com.tibco.tibbr.SDKError;
import com.tibco.tibbr.SDKResultCallBack;
import com.tibco.tibbr.Tibbr;
import com.tibco.tibbr.models.MessageDataModel;
import com.tibco.tibbr.models.UserDataModel;

import java.util.ArrayList;

/**
 * Overrides getCount, getItemId and add so they work directly on the list passed to the
 * constructor rather than on ArrayAdapter's own bookkeeping.
 */
public class WallMessageRepliesListAdapter extends ArrayAdapter<MessageDataModel> {

    /** The Constant TAG. */
    public static final String TAG = "WallMessageRepliesListAdapter";

    /** The reply message list. */
    private ArrayList<MessageDataModel> replyMessageList = null;

    /** The handler. */
    private final Handler handler = new Handler();

    /** The tag. */
    private String tag = null;

    /**
     * Holds the id of the user whose wall is on screen; only setUserID writes it, and the avatar
     * and name click handlers compare it with the poster's id. It stays 0 until set.
     */
    private int userID = 0;

    /**
     * Instantiates a new wall message replies list adapter.
     *
     * @param context           the context
     * @param textViewResId     the text view res id
     * @param messageDataModels the message data models
     * @param tag               the tag
     * @param uId               the u id
     */
    public WallMessageRepliesListAdapter(Context context, int textViewResId,
                                         ArrayList<MessageDataModel> messageDataModels, String tag, int uId) {
        // ArrayAdapter gets the same list object that replyMessageList refers to, so both see
        // every item added to it.
        super(context, textViewResId, messageDataModels);
        this.tag = tag;
        replyMessageList = messageDataModels;
        // The inflater is cached once here and reused by every getView call that has no recycled
        // row.
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Kept for resources, assets, toasts and starting activities. The like flow casts it to
        // ReplyListActivity, so any other Context would throw ClassCastException on a like tap.
        this.context = context;
    }

    /**
     * Call this when the adapter is shown on a user's wall, so taps on that same user's replies do
     * not open their wall again.
     */
    public void setUserID(int id) {
        this.userID = id;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView asks for no rows instead of failing.
        return (replyMessageList == null) ? 0 : replyMessageList.size();
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so an id follows the slot and not the reply once items are
        // inserted or removed.
        return position;
    }

    /*
    * (non-Javadoc)
    * @see android.widget.ArrayAdapter#add(java.lang.Object)
    */
    @Override
    public void add(MessageDataModel object) {
        // Appends straight to the shared list. Unlike ArrayAdapter.add, it does not notify
        // observers, so the caller must call notifyDataSetChanged for the new reply to appear.
        replyMessageList.add(object);
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Standard view recycling: a row is inflated and its child views looked up only once, then
        // reused for other positions through the holder stored in its tag.
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.view_reply_row, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.messageTextView = (TextView) convertView.findViewById(R.id.messageTextFromReplyView);
            viewHolder.profileImageView = (NetworkImageView) convertView.findViewById(R.id.userImageViewFromReplyView);
            viewHolder.timeTexview = (TextView) convertView.findViewById(R.id.timeTextViewFromReplyView);
            viewHolder.postUserNameTextView = (TextView) convertView.findViewById(R.id.userNameTextviewFromReplyView);
            viewHolder.likePostCountTextView = (TextView) convertView.findViewById(R.id.likeCountTextView);
            viewHolder.likeFirstNameTextView = (TextView) convertView.findViewById(R.id.likeFirstNameTextView);
            viewHolder.likeSecondUserNameTextView = (TextView) convertView.findViewById(R.id.likeSecondUserNameTextView);
            viewHolder.andTextView = (TextView) convertView.findViewById(R.id.andTextView);
            viewHolder.likeSecondNameTextView = (TextView) convertView.findViewById(R.id.likeSecondNameTextView);
            viewHolder.likeThisTextView = (TextView) convertView.findViewById(R.id.likeThisTextView);
            viewHolder.linkContainer = (LinearLayout) convertView.findViewById(R.id.linkContainerFromReplyView);
            // The holder is stored on the row view so a later getView for the same recycled view
            // skips every findViewById.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Binding always goes through populateView, which resets every view state that depends on
        // the model, because a recycled row still shows its previous reply.
        viewHolder.populateView(replyMessageList.get(position), position);
        return convertView;
    }

    //holder class that references the views of view_reply_row.xml
    class ViewHolder {
        /**
         * One holder per row view, rebound on every getView. messageDataModel is the model bound
         * last, and the like callback below acts on the model that was tapped.
         */
        MessageDataModel messageDataModel;
        /**
         * Whether the logged-in user has liked the reply bound to this holder. populateView sets
         * it from the action list, and the like callback flips it after a successful call.
         */
        boolean isAlreadyLikedReply = false;
        /**
         * Snapshot of the reply that was tapped. The callback changes this model, not
         * messageDataModel, because the row may be rebound to another reply before the server
         * answers.
         */
        MessageDataModel likedDataModel;
        /**
         * Liked state at the moment of the tap. It decides whether a success is handled as an
         * unlike or as a like, whatever isAlreadyLikedReply has become since.
         */
        boolean likedWasAlreadyLiked = false;
        /**
         * Holds one child view per link preview of the bound reply. populateView rebuilds these
         * children on each bind.
         */
        LinearLayout linkContainer;
        /**
         * These point at the views of the link row built last in setLinkContainer, because each
         * loop pass reassigns them.
         */
        TextView linkTitleTextView, linkDescriptionTextView, linkTextView;
        NetworkImageView previewImageView;
        private NetworkImageView profileImageView;
        private TextView postUserNameTextView, timeTexview, messageTextView;
        private TextView likePostCountTextView, likeFirstNameTextView, andTextView, likeSecondNameTextView,
            likeThisTextView, likeSecondUserNameTextView;

        /**
         * Initialize Result CallBack
         **/
        SDKResultCallBack resultCallBackForLikeUnlike = new SDKResultCallBack() {

            // The SDK result is moved onto the Handler's thread, the one that created the adapter,
            // before any model or view is changed.
            @Override
            public void onSuccess(ResponseResult result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Reads the snapshot when the Runnable runs, so the model that was tapped
                        // is the one updated.
                        final MessageDataModel messageDataModel = likedDataModel;
                        // True means the request was an unlike. The branch below is taken only if
                        // the model still lists the "unlike" action, which guards against applying
                        // the same unlike twice.
                        if (likedWasAlreadyLiked) {
                            //unlike success
                            if (messageDataModel.messageActionsList.contains("unlike")) {
                                // Swaps the actions so the next tap sends a like. For example,
                                // actions [reply, unlike] with likeCount 3 become [reply, like]
                                // with likeCount 2.
                                messageDataModel.messageActionsList.remove("unlike");
                                messageDataModel.messageActionsList.add("like");
                                messageDataModel.likeCount--;
                                //message remove from UI likeToList
                                int likeToListCount = messageDataModel.likeToList.size();
                                //This logic is to check if user has liked message then remove the corresponding liked user from likeToList.
                                for (int count = 0; count < likeToListCount; count++) {
                                    // Removes the first liker whose id matches the logged-in user.
                                    // The break stops the loop at once, so only one entry goes and
                                    // no later index is read after the list has shrunk.
                                    if (messageDataModel.likeToList.get(count).id == Tibbr.getLoggedInUserId()) {
                                        messageDataModel.likeToList.remove(count);
                                        break;
                                    }
                                }
                                // Clears the flag so that a tap on this holder before it is
                                // rebound is treated as a like.
                                isAlreadyLikedReply = false;
                            }
                        } else {
                            //like success
                            messageDataModel.messageActionsList.remove("like");
                            // Mirror of the unlike branch: after a successful like, the next tap
                            // must send an unlike.
                            messageDataModel.messageActionsList.add("unlike");
                            // The local count changes by one so the row updates without fetching
                            // the reply again.
                            messageDataModel.likeCount++;
                            //add like to list dynamically on local
                            UserDataModel user = new UserDataModel();
                            // The logged-in user is added as a liker, built from the SDK's session
                            // details, so the likers text can say "you" without a reload.
                            user.id = Tibbr.getLoggedInUserId();
                            user.firstName = Tibbr.getLoggedInUserFirstName();
                            user.lastName = Tibbr.getLoggedInUserLastName();
                            user.displayName = Tibbr.getLoggedInUserDisplayName();
                            // Appended at the end of likeToList. The likers text reads positions 0
                            // and 1, so this entry is shown by name only when the list is short.
                            messageDataModel.likeToList.add(user);
                            isAlreadyLikedReply = true;
                        }
                        // Makes the ListView call getView again, so every visible row, this one
                        // included, is rebuilt from the updated models.
                        notifyDataSetChanged();
                        ((ReplyListActivity) context).toggleLoadingView(false);
                        // Runs after the rebind request. For a reply that still has likes it
                        // writes a single space into this holder's count view.
                        if (messageDataModel.likeCount > 0) {
                            likePostCountTextView.setText(" ");
                        }
                    }

                });
            }

            @Override
            public void onError(final SDKError error) {

                // Failures are logged with the SDK message. The model is left unchanged, so the
                // row keeps its previous like state.
                RawAppUtils.showLog(TAG, "likePostImageView |" + error.getErrorMessage());

                // The error toast and the end of the loading view also run on the Handler thread,
                // because they touch views.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Shows only a generic error string; the SDK's error text appears only in
                        // the log.
                        Toast.makeText(context, context.getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
                        ((ReplyListActivity) context).toggleLoadingView(false);
                    }
                });
            }

            // Nothing runs here, so any cleanup has to happen in onSuccess and onError.
            @Override
            public void onAlways() {

            }
        };

        /**
         * messageDataModel must be set before peopleWhoLikeThis and setLinkContainer are called,
         * because both read the field rather than taking a parameter.
         */
        private void populateView(final MessageDataModel dataModel, int position) {
            messageDataModel = dataModel;
            // The raw text is set first; the CommonUtil call below is then given the same content
            // for its URL handling.
            messageTextView.setText(dataModel.content);

            CommonUtil.linkifyTextViewWithUrls(messageTextView, dataModel.content);
            // Both fonts are loaded from app assets on every bind, not once per holder.
            messageTextView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf"));
            postUserNameTextView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf"));
            //Who like this comments Text function execute to update UI
            peopleWhoLikeThis();
            //Set Post Preview details if link list is not null and not empty in UI
            setLinkContainer();
            // Any exception while the time or poster name is built is only logged. The avatar,
            // likes and click handlers below are still bound, and the name view may keep the text
            // of a recycled row.
            try {
                timeTexview.setText(new StringBuilder().append("Posted ").append(
                    CommonUtil.getFormattedTimeLineForFanZone(messageDataModel.createdAt)));

                // For the user's own replies the name comes from the SDK session, not from the
                // reply's user model.
                if (messageDataModel.userDataModel.id == Tibbr.getLoggedInUserId()) {
                    // A last name containing ".com" means only the first name is shown. For
                    // example, first name "@sam" becomes "sam"; otherwise "first last" is shown
                    // with every "@" removed.
                    if (Tibbr.getLoggedInUserLastName().contains(".com")) {
                        String fName = Tibbr.getLoggedInUserFirstName().replace("@", "");
                        postUserNameTextView.setText(fName);
                    } else {
                        // The first and last name are joined with one space before the "@"
                        // characters are stripped.
                        String name =
                            Tibbr.getLoggedInUserFirstName() + " " + Tibbr.getLoggedInUserLastName();
                        name = name.replace("@", "");
                        postUserNameTextView.setText(name);
                    }
                } else {
                    // This null check comes after userDataModel.id was already read in the
                    // condition above.
                    if (dataModel.userDataModel != null) {
                        if (messageDataModel.userDataModel.lastName.contains(".com")) {
                            String target = messageDataModel.userDataModel.firstName;
                            target = target.replace("@", "");
                            postUserNameTextView.setText(target);
                        } else {
                            // Other users show userFullName with "@" removed, unless their last
                            // name contains ".com", in which case only the first name is shown.
                            String data = messageDataModel.userDataModel.userFullName;
                            data = data.replace("@", "");
                            postUserNameTextView.setText(data);
                        }
                    }
                }
            } catch (Exception e) {
                RawAppUtils.showLog(TAG, e.toString());
            }

            String profileImageUrl;
            // The logged-in user's avatar URL comes from the SDK at medium size. Other users'
            // avatars pass through CommonUtil.extractImagePath with argument 2.
            if (messageDataModel.userDataModel.id == Tibbr.getLoggedInUserId()) {
                profileImageUrl = Tibbr
                    .getInstance(context)
                    .getLoggedInUserProfileImageUrl(
                        Tibbr.ProfileImageSize.IMAGE_MEDIUM);

            } else {
                profileImageUrl = CommonUtil.extractImagePath(messageDataModel.userDataModel.profileImageUrl, 2);
            }

            // When offline, the URL is set to null so a recycled row does not keep the previous
            // poster's picture, and a toast appears for each row bound.
            if (CommonUtil.isNetworkConnected(context)) {
                profileImageView.setImageUrl(profileImageUrl, ImageCacheManager.getInstance().getImageLoader());
            } else {
                profileImageView.setImageUrl(null, ImageCacheManager.getInstance().getImageLoader());
                Toast.makeText(context, context.getResources().getString(R.string.no_network_connection_error), Toast.LENGTH_SHORT).show();
            }

            // If the action list is null, isAlreadyLikedReply keeps the value it had from this
            // holder's previous bind.
            if (dataModel.messageActionsList != null) {
                //If already comment liked then setting like post image on
                String myLikeAction = context.getResources().getString(R.string.unlike_action_text);
                // The liked state comes from the server's action list: the unlike action is
                // offered only when the user already likes the reply.
                if (dataModel.messageActionsList.contains(myLikeAction)) {
                    isAlreadyLikedReply = true;
                } else {
                    isAlreadyLikedReply = false;
                }
            }

            // With likes, the count is shown after a bullet, so likeCount 4 gives "• 4", and the
            // icon shows whether the user has liked it. With zero likes the text is empty and the
            // icon is off.
            if (dataModel.likeCount > 0) {
                likePostCountTextView.setText("\u2022 "+String.valueOf(messageDataModel.likeCount));
                if (isAlreadyLikedReply) {
                    likePostCountTextView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.like_on), null, null, null);
                } else {
                    likePostCountTextView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.like_off), null, null, null);
                }
            } else {
                likePostCountTextView.setText("");
                likePostCountTextView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.like_off), null, null, null);
            }

            // A new listener is set on each bind, so it always holds the dataModel this row
            // currently shows.
            likePostCountTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Without a stored access token the user is sent to login instead, and no like
                    // request is made.
                    String accessToken = PreferencesUtil.getAccessToken(context);
                    if (TextUtils.isEmpty(accessToken)) {
                        // The static flag is set before LoginActivity starts, which LoginActivity
                        // or FanWallActivity may read.
                        FanWallActivity.isFromFanWall = true;
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                    } else {
                        if (CommonUtil.isNetworkConnected(context)) {
                            ((ReplyListActivity) context).toggleLoadingView(true);
                            // The loading view is turned on before the request. Both callback
                            // paths turn it off again on the Handler thread.
                            Tibbr tibbr = Tibbr.getInstance(context);
                            // The model and its liked state are saved before the call, so the
                            // callback acts on this reply even if the row is recycled meanwhile.
                            likedDataModel = dataModel;
                            likedWasAlreadyLiked = isAlreadyLikedReply;
                            // A liked reply sends unlike and an unliked reply sends like, both
                            // sharing one callback per holder.
                            if (isAlreadyLikedReply) {
                                //unlike API
                                tibbr.unlikeMessage(dataModel.id, resultCallBackForLikeUnlike);
                            } else {
                                //like API
                                tibbr.likeMessage(dataModel.id, resultCallBackForLikeUnlike);
                            }
                        } else {
                            // Offline taps only show a toast. No request is sent and the loading
                            // view is never shown.
                            Toast.makeText(context, context.getResources().getString(R.string.no_network_connection_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

            profileImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the poster's wall unless this list is on "userWallScreen" and the
                    // poster is already the wall's user. For example, with userID 42, a tap on a
                    // reply by 42 does nothing, while a tap on a reply by 7 opens the wall of 7.
                    if (!tag.equalsIgnoreCase("userWallScreen") || userID != dataModel.userDataModel.id) {
                        Intent intent = new Intent(context, UserWallActivity.class);
                        intent.putExtra("userId", dataModel.userDataModel.id);
                        // Passes the name as shown in the row, with "@" already stripped, so the
                        // wall screen shows the same text.
                        intent.putExtra("userName", postUserNameTextView.getText());
                        context.startActivity(intent);
                    }
                }
            });

            // Same navigation rule as the avatar, so tapping the name or the picture behaves the
            // same.
            postUserNameTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!tag.equalsIgnoreCase("userWallScreen") || userID != dataModel.userDataModel.id) {
                        Intent intent = new Intent(context, UserWallActivity.class);
                        intent.putExtra("userId", dataModel.userDataModel.id);
                        intent.putExtra("userName", postUserNameTextView.getText());
                        context.startActivity(intent);
                    }
                }
            });
        }

        /**
         * People who like this text.
         */
        private void peopleWhoLikeThis() {
            // Every view in the likers summary is hidden first, because a recycled row may still
            // show the previous reply's likers. Any exception is swallowed, leaving the views as
            // they are.
            try {
                likeFirstNameTextView.setVisibility(View.GONE);
                likeSecondUserNameTextView.setVisibility(View.GONE);
                andTextView.setVisibility(View.GONE);
                likeSecondNameTextView.setVisibility(View.GONE);
                likeThisTextView.setVisibility(View.GONE);
                // Nothing is shown unless the reply has at least one like. The texts below depend
                // on whether the user is among the likers and on the size of likeToList.
                if (messageDataModel.likeCount >= 1) {
                    likeFirstNameTextView.setVisibility(View.VISIBLE);
                    andTextView.setVisibility(View.GONE);
                    likeSecondNameTextView.setVisibility(View.VISIBLE);
                    likeThisTextView.setVisibility(View.VISIBLE);
                    likeThisTextView.setText(context.getResources().getString(R.string.likes_this_text));

                    // When the user has liked the reply, the first slot says "you" and the rest of
                    // the sentence counts the other likers.
                    if (messageDataModel.messageActionsList.contains(context.getResources().getString(R.string.unlike_action_text))) {
                        //If you already like this post
                        likeFirstNameTextView.setText(context.getResources().getString(R.string.you_text));
                        likeThisTextView.setVisibility(View.VISIBLE);
                        // Three or more likers give "you and N more", where N is size − 1. For
                        // example, 5 likers give "4" plus the "more" string.
                        if (messageDataModel.likeToList.size() >= 3) {
                            andTextView.setVisibility(View.VISIBLE);
                            likeSecondNameTextView.setText((messageDataModel.likeToList.size() - 1) + " "
                                + context.getResources().getString(R.string.more_small_text));
                        } else if (messageDataModel.likeToList.size() >= 2) {
                            // With exactly two likers the other name is shown: if entry 0's
                            // display name matches the user's, case ignored, entry 1 is used.
                            andTextView.setVisibility(View.VISIBLE);
                            String loginUserSecondName = Tibbr.getLoggedInUserDisplayName();
                            if (!loginUserSecondName.equalsIgnoreCase(messageDataModel.likeToList.get(0).displayName)) {
                                likeSecondNameTextView.setText(getFormattedName(messageDataModel.likeToList.get(0)));
                            } else {
                                likeSecondNameTextView.setText(getFormattedName(messageDataModel.likeToList.get(1)));
                            }
                        } else if (messageDataModel.likeToList.size() >= 1) {
                            //If already like post and like count is 1.
                            andTextView.setVisibility(View.GONE);
                            // Only the user likes it, so the second slot is hidden and the verb
                            // changes to the like_this_text string.
                            likeSecondNameTextView.setText("");
                            likeSecondNameTextView.setVisibility(View.GONE);
                            likeThisTextView.setText(context.getResources().getString(R.string.like_this_text));
                        }
                    } else {
                        //If you not liked this post
                        if (messageDataModel.likeToList.size() >= 3) {
                            // Without the user, three or more likers give the first name plus a
                            // count. For example, 4 likers give the name of entry 0 and "3" plus
                            // the "more" string.
                            likeFirstNameTextView.setText(getFormattedName(messageDataModel.likeToList.get(0)));
                            andTextView.setVisibility(View.VISIBLE);
                            likeSecondNameTextView.setText((messageDataModel.likeToList.size() - 1) + " " +
                                context.getResources().getString(R.string.more_small_text));
                            likeThisTextView.setVisibility(View.VISIBLE);
                        } else if (messageDataModel.likeToList.size() >= 2) {
                            // Exactly two likers are both named, in the order they appear in
                            // likeToList.
                            likeFirstNameTextView.setText(getFormattedName(messageDataModel.likeToList.get(0)));
                            andTextView.setVisibility(View.VISIBLE);
                            likeSecondNameTextView.setText(getFormattedName(messageDataModel.likeToList.get(1)));
                            likeThisTextView.setVisibility(View.VISIBLE);
                        } else if (messageDataModel.likeToList.size() >= 1) {
                            // A single liker is named alone with the like_this_text verb, and the
                            // "and" and second-name views stay hidden.
                            likeFirstNameTextView.setText(getFormattedName(messageDataModel.likeToList.get(0)));
                            andTextView.setVisibility(View.GONE);
                            likeSecondNameTextView.setVisibility(View.GONE);
                            likeThisTextView.setVisibility(View.VISIBLE);
                            likeThisTextView.setText(context.getResources().getString(R.string.like_this_text));
                        }
                    }
                }
            } catch (Exception e) {

            }
        }

        /**
         * Gets the formatted name.
         *
         * @param userDataModel the user model
         * @return the formatted name
         */
        private String getFormattedName(UserDataModel userDataModel) {
            // Same naming rule as the poster header: a last name containing ".com" gives the first
            // name, otherwise the display name, and every "@" is removed in both cases.
            String finalName = "";
            if (userDataModel.lastName.contains(".com")) {
                finalName = userDataModel.firstName;
                finalName = finalName.replace("@", "");
            } else {
                finalName = userDataModel.displayName;
                finalName = finalName.replace("@", "");
            }
            return finalName;
        }


        /**
         * Sets the link container.
         */
        private void setLinkContainer() {
            // Builds one preview row per link of the bound reply inside linkContainer.
            View createLinkView;
            String linkImage;
            //If link found against a message
            if (messageDataModel.linksList != null) {
                int cnt = messageDataModel.linksList.size();
                // Old preview rows are removed only when the reply has links. With zero links the
                // container is just hidden.
                if (cnt != 0) {
                    linkContainer.setVisibility(View.VISIBLE);
                    //clear links left from a previously shown message
                    linkContainer.removeAllViews();
                } else {
                    linkContainer.setVisibility(View.GONE);
                }
                // A new row is inflated for each link, so a reply with 3 links adds 3 children
                // after the clear above.
                for (int counter = 0; counter < cnt; counter++) {
                    //create view for each link in list
                    LayoutInflater linkInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Inflated with no parent; addView below attaches the row to the container.
                    createLinkView = linkInflater.inflate(R.layout.view_message_link_row, null);
                    previewImageView = (NetworkImageView) createLinkView.findViewById(R.id.ImageViewFromMessagelinkView);
                    linkTitleTextView = (TextView) createLinkView.findViewById(R.id.titleTextViewFromMessagelinkView);
                    linkDescriptionTextView = (TextView) createLinkView.findViewById(R.id.descriptionTextViewFromMessagelinkView);
                    linkTextView = (TextView) createLinkView.findViewById(R.id.linkTextViewFromMessagelinkView);
                    // The preview image path goes through CommonUtil.extractImagePath with
                    // argument 1. When it returns null, the image view keeps its state from the
                    // layout.
                    linkImage = CommonUtil.extractImagePath(messageDataModel.linksList.get(counter).previewImage, 1);
                    // Offline, the preview image is skipped and a toast appears for each link that
                    // has an image.
                    if (linkImage != null) {
                        if (CommonUtil.isNetworkConnected(context)) {
                            previewImageView.setVisibility(View.VISIBLE);
                            previewImageView.setImageUrl(linkImage, ImageCacheManager.getInstance().getImageLoader());
                        } else {
                            Toast.makeText(context, context.getResources().getString(R.string.no_network_connection_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                    linkTextView.setText(messageDataModel.linksList.get(counter).url);
                    // The URL text view is made clickable through the same CommonUtil helper as
                    // the message body.
                    CommonUtil.linkifyTextViewWithUrls(linkTextView, messageDataModel.linksList.get(counter).url);

                    // The title is shown only when it is not empty and is not the literal text
                    // "null" or "link", case ignored.
                    if (!TextUtils.isEmpty(messageDataModel.linksList.get(counter).title) && !messageDataModel.linksList.get(counter).title.equalsIgnoreCase("null") && !messageDataModel.linksList.get(counter).title.equalsIgnoreCase("link")) {
                        linkTitleTextView.setVisibility(View.VISIBLE);
                        linkTitleTextView.setText(messageDataModel.linksList.get(counter).title);
                    } else {
                        linkTitleTextView.setVisibility(View.GONE);
                    }

                    // The description is shown under the same rule, except that the word "link" is
                    // not filtered.
                    if (!TextUtils.isEmpty(messageDataModel.linksList.get(counter).description) && !messageDataModel.linksList.get(counter).description.equalsIgnoreCase("null")) {
                        linkDescriptionTextView.setText(messageDataModel.linksList.get(counter).description);
                        linkDescriptionTextView.setVisibility(View.VISIBLE);
                    } else {
                        linkDescriptionTextView.setVisibility(View.GONE);
                    }
                    // The row stores its link index, so one kind of listener can find its own URL
                    // when tapped.
                    createLinkView.setTag(counter);

                    createLinkView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The URL is read from the holder's messageDataModel when the tap
                            // happens, using the stored index, and opened with an ACTION_VIEW
                            // intent.
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(messageDataModel.linksList.get((Integer) v.getTag()).url));
                            context.startActivity(browserIntent);
                        }
                    });
                    // Rows are added in list order, so the first link appears at the top.
                    linkContainer.addView(createLinkView);
                }
            } else {
                linkContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The inflater.
     */
    private LayoutInflater mInflater;
    /**
     * The context.
     */
    private Context context;
}
