/*
 * Shows one wall message with its replies and lets the signed-in user reply to it, like or unlike
 * it, and flag it. onCreate reads the parent message, its list position and a caller tag from the
 * "map" extra. It then builds the message header and the reply composer footer in
 * setHeaderFooterView and attaches the reply adapter. Replies, likes and flags go through the
 * Tibbr SDK; their callbacks post view changes through handler and report back to the caller with
 * setResult or an "addReply" broadcast, both keyed by the same position. parentMessage is the
 * shared state: the like callback edits it in place and peopleWhoLikeThis redraws the header from
 * it.
 */
package com.tibco.gse.sports.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.tibco.gse.sports.R;
import com.tibco.gse.sports.adapter.AssetImageAdapter;
import com.tibco.gse.sports.adapter.WallMessageRepliesListAdapter;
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
import com.tibco.tibbr.TibbrPost;
import com.tibco.tibbr.models.MessageDataModel;
import com.tibco.tibbr.models.SubjectDataModel;
import com.tibco.tibbr.models.UserDataModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Most views below are looked up once, in onCreate or setHeaderFooterView. Clicks on most of them
 * go to the single clickListner field, which tells them apart by comparing view identity.
 */
public class ReplyListActivity extends Activity {

    /**
     * videoContainer gets one inflated row per video asset; paggingContainer gets one dot
     * ImageView per gallery image.
     */
    private LinearLayout videoContainer, paggingContainer;
    private Gallery gallery;

    /**
     * Link row views are reassigned for every link in setLinkContainer, so after it runs these
     * fields point at the last row's views only.
     */
    LinearLayout linkContainer;
    NetworkImageView previewImageView;
    TextView linkTitleTextView, linkTextView, linkDescriptionTextView;

    private RelativeLayout addCommentBarlayout, postReplyLayout, parentView;
    private Button  addReply;
    private TextView likePostCountTextView;
    private TextView replyPostCountTextView;
    private ImageView actionBarBack;
    private TextView actionBarTitle;
    private Button actionBarPostTo, button_action_bar_menu, button_action_bar_back;
    private ImageView button_action_bar_home;
    private WallMessageRepliesListAdapter messageRepliesListAdapter;
    private EditText replyEditText;
    private TextView parentMessageTextView, timeTextView;
    private NetworkImageView userImage;
    private TextView userNameTextView;
    private TextView loadingTextView;
    private TextView likeFirstNameTextView, likeThisTextView, likeSecondUserNameTextView, andTextView, likeSecondNameTextView;
    /**
     * Set to this in onCreate, so context and ReplyListActivity.this are the same object
     * throughout.
     */
    Context context;

    private TextView loggedInUserNameTextView, userPostTextviewFromPostReplyView;
    private NetworkImageView loggedInUserImageView;
    private ImageView flaggMessageImageView;
    /**
     * Created during field initialisation, which happens on the main thread where activities are
     * built. Runnables posted from SDK callbacks therefore run on the UI thread and may touch
     * views.
     */
    Handler handler = new Handler();
    /**
     * Same list object as parentMessage.repliesArrayList; it is given to the reply adapter as its
     * data.
     */
    private ArrayList<MessageDataModel>   repliesList;

    /**
     * Read from the intent extras. The like callback changes its action list, like count and liker
     * list in place, and this object is what is sent back to a "fan_wall" caller.
     */
    private MessageDataModel parentMessage;
    /**
     * Derived in setHeaderFooterView from whether the message actions contain the unlike action
     * string. It decides between likeMessage and unlikeMessage on the next tap, and the like
     * callback flips it after success.
     */
    private boolean isAlreadyLikedPost = false;
    /**
     * Names the screen that opened this one. "fan_wall" turns on result reporting for likes and
     * new replies; "userWallScreen" stops taps on the author name from opening a user wall.
     */
    private String tag = null;
    private View loadingView;

    /**
     * Intent extras map, read with the keys "parentMessageModel", "position" and "tag".
     */
    private HashMap<String, Object> hashMap;
    /**
     * Index of the parent message in the caller's list. It is echoed back in every result map and
     * broadcast so the caller can update the matching row.
     */
    private int position;
    /**
     * Set in setHeaderFooterView when the message already has the flagged-content subject, or
     * after a successful flag. While true, flag icon taps match no branch in clickListner and do
     * nothing.
     */
    private boolean isAlreadyFlaggedPost = false;

    private static final String TAG = "ReplyListActivity";
    private ListView replyListview;
    /**
     * The running video download, kept so onBackPressed can cancel it.
     */
    private DownloadVideoAsync downloadVideoAsyncRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        
        setContentView(R.layout.activity_reply);
        context =this;
        // The caller must put a HashMap under "map" holding the parent message, a non-null Integer
        // position (it is unboxed here) and a tag string.
        hashMap = (HashMap<String, Object>) getIntent().getSerializableExtra("map");
        parentMessage = (MessageDataModel) hashMap.get("parentMessageModel");
        // The adapter built below receives this same list, so replies shown and
        // parentMessage.repliesArrayList share storage.
        repliesList = parentMessage.repliesArrayList;
        position = (int) hashMap.get("position");
        tag = (String) hashMap.get("tag");

        replyListview = (ListView) findViewById(R.id.replyListview);
        loadingView = (RelativeLayout) findViewById(R.id.loadingContainer);
        loadingTextView = (TextView) findViewById(R.id.loadingText);

        actionBarBack = (ImageView) findViewById(R.id.cancelImageViewFromFanWallActionBar);
        actionBarTitle = (TextView) findViewById(R.id.titleTextViewFromFanWallActionBar);
        
        actionBarPostTo = (Button) findViewById(R.id.rightSideButtonFromFanWallActionBar);
        button_action_bar_home = (ImageView) findViewById(R.id.button_action_bar_home);
        button_action_bar_menu = (Button) findViewById(R.id.button_action_bar_menu);
        button_action_bar_back =(Button) findViewById(R.id.button_action_bar_back);
        button_action_bar_back.setVisibility(View.VISIBLE);
        
        button_action_bar_back.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
        
        button_action_bar_home.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				
				// Home and menu taps reach MainActivity through its static accessor, then log an
				// analytics action id before navigating.
				AnalyticUtil.getInstance().addAnalyticActionItem("kings_nav_home-clk_home");
				MainActivity.getMainActivity().navigationToHomeActivity();
				
			}
		});        
        
        // INVISIBLE keeps the menu button's space in the layout but hides it, and an invisible
        // view receives no taps, so its listener is inert here.
        button_action_bar_menu.setVisibility(View.INVISIBLE);
        button_action_bar_menu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				AnalyticUtil.getInstance().addAnalyticActionItem("kings_nav_menu-clk_");
				MainActivity.getMainActivity().mSlideMenu.toggle();
			}
		});
        
        
        // The post button gets its label here. clickListner makes it VISIBLE when the composer
        // opens, and a successful post sets it to GONE again.
        actionBarPostTo.setText(getResources().getString(R.string.post_new_message));
        actionBarBack.setVisibility(View.VISIBLE);
        actionBarTitle.setText(getString(R.string.comments));

        // Header and footer are added here, before setAdapter at the end of onCreate. ListView on
        // older platform versions refuses addHeaderView once an adapter is set, so this order
        // matters.
        setHeaderFooterView();

        // Refreshes the reply list and header avatar when an "editProfileDone" broadcast arrives.
        // It is paired with unregisterReceiver in onDestroy, so both must stay in these two
        // lifecycle methods.
        IntentFilter editProrfileIntentFilter = new IntentFilter("editProfileDone");  
        registerReceiver(editProfileBroadcastReceiver, editProrfileIntentFilter);  
        
        actionBarPostTo.setOnClickListener(clickListner);
        actionBarBack.setOnClickListener(clickListner);

    	// The adapter also gets the caller tag and position. setUserID passes the parent author's
    	// id, which reads parentMessage.userDataModel, so that model must be non-null here.
    	messageRepliesListAdapter = new WallMessageRepliesListAdapter(this, 0, repliesList, tag, position);
        messageRepliesListAdapter.setUserID(parentMessage.userDataModel.id);

        replyListview.setAdapter(messageRepliesListAdapter);
    }

    @Override
    public void onBackPressed() {
        // Hides the soft keyboard before leaving so it does not stay open over the previous
        // screen.
        InputMethodManager keyboard = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        if(keyboard != null) {
            keyboard.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }

        // A visible overlay together with a stored task means a video download may still be
        // running. The task is cancelled with interruption and also marked through its
        // isCallCancel field.
        if(loadingView.getVisibility() == View.VISIBLE && downloadVideoAsyncRequest != null) {
            downloadVideoAsyncRequest.cancel(true);
            downloadVideoAsyncRequest.isCallCancel = true;
        }

        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticUtil aUtil = AnalyticUtil.getInstance();
        // The analytics page id is looked up from the simple class name, "ReplyListActivity".
        aUtil.enterPage(TraceItems.getInstance().getPageidFromClass(this.getClass().getSimpleName()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(editProfileBroadcastReceiver);
    }

    /**
     * Shared overlay for video downloads and flagging. The text is reset to the loading string
     * each time because the posting paths change it to posting_message. bringToFront keeps the
     * overlay above the list.
     */
    public void toggleLoadingView( boolean show) {
        if (show) {
            loadingTextView.setText(getResources().getString(R.string.loading));
            loadingView.setVisibility(View.VISIBLE);
            loadingView.bringToFront();
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    private void setHeaderFooterView() {
        // Inflated with a null root, so it takes its layout params from the ListView when it is
        // added as a header.
        View header = getLayoutInflater().inflate(R.layout.view_reply_header, null);
        parentMessageTextView = (TextView) header.findViewById(R.id.messageTextFromReplyHeaderVw);
        userImage = (NetworkImageView) header.findViewById(R.id.userImageViewFromReplyHeaderView);
        userNameTextView = (TextView) header.findViewById(R.id.userNameTextviewFromReplyHeaderView);
        timeTextView = (TextView) header.findViewById(R.id.timeTextViewFromReplyHeaderView);
        likePostCountTextView = (TextView) header.findViewById(R.id.likeCountTextView);
        replyPostCountTextView = (TextView) header.findViewById(R.id.replyCountTextView);
        parentView = (RelativeLayout) header.findViewById(R.id.replyContainerFromReplyHeaderView);
        paggingContainer = (LinearLayout) header.findViewById(R.id.paggingContainerFromReplyHeaderView);
        gallery = (Gallery) header.findViewById(R.id.imageGalleryFromReplyHeaderView);

        videoContainer = (LinearLayout) header.findViewById(R.id.PostVideoContainerFromReplyHeaderView);
        flaggMessageImageView = (ImageView) header.findViewById(R.id.flagPostImageView);

        likeFirstNameTextView = (TextView) header.findViewById(R.id.likeFirstNameTextView);
        likeSecondUserNameTextView = (TextView) header.findViewById(R.id.likeSecondUserNameTextView);
        andTextView = (TextView) header.findViewById(R.id.andTextView);
        likeSecondNameTextView = (TextView) header.findViewById(R.id.likeSecondNameTextView);
        likeThisTextView = (TextView) header.findViewById(R.id.likeThisTextView);
        linkContainer = (LinearLayout) header.findViewById(R.id.linkContainerFromReplyHeaderView);

        // Fonts are applied here and again after the text is filled further down; each
        // createFromAsset call loads the font file from assets.
        userNameTextView.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/Roboto-Bold.ttf"));
        parentMessageTextView.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/Roboto-Regular.ttf"));

        // The post counts as flagged when any of its subjects has an id equal, as a string
        // ignoring case, to the flagged-content subject uid kept in preferences. For example,
        // subjectId 42 matches a stored "42". The loop stops at the first match.
        for (SubjectDataModel subModel : parentMessage.subjectArrayList) {
            if (String.valueOf(subModel.subjectId).equalsIgnoreCase(PreferencesUtil.getFlaggedContentSubjectUid(context))) {
                isAlreadyFlaggedPost = true;
                break;
            }
        }

        if (isAlreadyFlaggedPost) {
            flaggMessageImageView.setImageResource(R.drawable.ic_flag_selected);

        } else {
            flaggMessageImageView.setImageResource(R.drawable.ic_flag_unselected);

        }
        likePostCountTextView.setOnClickListener(clickListner);
        userNameTextView.setOnClickListener(clickListner);
        flaggMessageImageView.setOnClickListener(clickListner);
        replyPostCountTextView.setOnClickListener(clickListner);

        // The reply count shows a bullet and the number, so 3 replies give "• 3". With a null or
        // empty list the text is empty, but the comment_off icon is set in both branches.
        if (parentMessage.repliesArrayList != null && parentMessage.repliesArrayList.size() > 0) {
            replyPostCountTextView.setText("\u2022 " + parentMessage.repliesArrayList.size());
            replyPostCountTextView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.comment_off), null,null,null);
        } else {
            replyPostCountTextView.setText("");
            replyPostCountTextView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.comment_off), null,null,null);
        }

        // Offline, no avatar is requested and a toast is shown instead. On the user's own post,
        // the session's medium profile image URL is used rather than the URL stored in the
        // message.
        if(CommonUtil.isNetworkConnected(context)) {
            if(Tibbr.getLoggedInUserId() == parentMessage.userDataModel.id) {
                String userDp = Tibbr.getInstance(context).getLoggedInUserProfileImageUrl(Tibbr.ProfileImageSize.IMAGE_MEDIUM);
                userImage.setImageUrl(userDp, ImageCacheManager.getInstance().getImageLoader());
            } else  {
                userImage.setImageUrl(CommonUtil.extractImagePath(parentMessage.userDataModel.profileImageUrl, 2), ImageCacheManager.getInstance().getImageLoader());

            }
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.no_network_connection_error), Toast.LENGTH_SHORT).show();
        }

        // Time and name formatting share one try block. A failure in either is only logged, and
        // the header keeps whatever text was set before it.
        try {
            timeTextView.setText("Posted " + CommonUtil.getFormattedTimeLineForFanZone(parentMessage.createdAt));
            if (parentMessage.userDataModel != null) {
                // When the last name contains ".com", only the first name is shown; otherwise the
                // full name is shown. In both cases every "@" is removed.
                if (parentMessage.userDataModel.lastName.contains(".com")) {
                    String firstName = parentMessage.userDataModel.firstName.replace("@","");
                    userNameTextView.setText(firstName);
                } else {
                    String name = parentMessage.userDataModel.userFullName.replace("@","");
                    userNameTextView.setText(name);
                }
            }
        } catch (Exception e) {
            RawAppUtils.showLog(TAG, e.toString());
        }

        //setContent
        parentMessageTextView.setText(parentMessage.content);

        // The plain text is set first and then linkified, so URLs in the content become tappable.
        CommonUtil.linkifyTextViewWithUrls(parentMessageTextView, parentMessage.content);
        parentMessageTextView.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/Roboto-Regular.ttf"));
        userNameTextView.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/Roboto-Bold.ttf"));

        // With a null action list, isAlreadyLikedPost keeps its false default.
        if(parentMessage.messageActionsList != null) {
            if(parentMessage.messageActionsList.contains(this.context.getResources().getString(R.string.unlike_action_text))) {
                this.isAlreadyLikedPost = true;
            } else {
                this.isAlreadyLikedPost = false;
            }
        }

        // For example, likeCount 7 on a post the user liked shows "• 7" with like_on. With
        // likeCount 0 the text is empty and the icon is like_off whatever the liked state.
        if (parentMessage.likeCount > 0) {
            likePostCountTextView.setText("\u2022 " + String.valueOf(parentMessage.likeCount));
            if (isAlreadyLikedPost) {
                likePostCountTextView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.like_on), null,null,null);
            } else {
                likePostCountTextView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.like_off), null,null,null);
            }
        } else {
            likePostCountTextView.setText("");
            likePostCountTextView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.like_off), null,null,null);
        }

        // Guards against adding a second header if this method runs again on the same list.
        if (replyListview.getHeaderViewsCount() == 0) {
            replyListview.addHeaderView(header);
        }

        // These three read parentMessage and fill header views looked up above, so they must run
        // after those lookups.
        peopleWhoLikeThis();
        setAssetsContainer();
        setLinkContainer();

        // The footer holds the collapsed "add comment" bar and the reply composer. clickListner
        // switches between the two.
        View footerView = getLayoutInflater().inflate(R.layout.view_reply_post, null);

        addCommentBarlayout = (RelativeLayout) footerView.findViewById(R.id.addCommentBar);
        addReply = (Button) footerView.findViewById(R.id.addCommentButton);
        postReplyLayout = (RelativeLayout) footerView.findViewById(R.id.postReplyContainer);
        replyEditText = (EditText) footerView.findViewById(R.id.messageEditTextFromPostReplyView);
        loggedInUserImageView = (NetworkImageView) footerView.findViewById(R.id.userImageViewFromPostReplyView);
        loggedInUserNameTextView = (TextView) footerView.findViewById(R.id.userNameTextviewFromPostReplyView);
        userPostTextviewFromPostReplyView = (TextView) footerView.findViewById(R.id.userPostTextviewFromPostReplyView);
        // Tapping the post text inside the composer runs the same posting flow as the action-bar
        // post button in clickListner.
        userPostTextviewFromPostReplyView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				 // Without a stored access token, the user is sent to LoginActivity with
				 // FanWallActivity.isFromFanWall set, and nothing is posted.
				 if (TextUtils.isEmpty(PreferencesUtil.getAccessToken(context))) {
     				FanWallActivity.isFromFanWall = true;
     				ReplyListActivity.this.startActivity(new Intent(ReplyListActivity.this, LoginActivity.class));
     			 } else {
     			
			
					// The draft text is recorded for analytics only when the SDK session is
					// authenticated. Posting continues either way.
					if (Tibbr.isAuthenticated()) {
		    			AnalyticUtil.getInstance().addAnalyticActionItem("kings_messagecomments_post-clk_",
		    					"",TraceItems.combineFanwallContent("",replyEditText.getText().toString(),"")); 
		    		}
					
					if(CommonUtil.isNetworkConnected(ReplyListActivity.this)) {
						
						// A blank draft is rejected with a toast. Otherwise the text is sent as a
						// reply by setting the parent id to this message's id.
						if ( !(TextUtils.isEmpty(replyEditText.getText())) ) {
		
							InputMethodManager imm = (InputMethodManager) ReplyListActivity.this.getSystemService(INPUT_METHOD_SERVICE);		
		                    imm.hideSoftInputFromWindow(replyEditText.getWindowToken(), 0);
		
		                    loadingTextView.setText(ReplyListActivity.this.getResources().getString(R.string.posting_message));
		                    loadingView.setVisibility(View.VISIBLE);
		                    loadingView.bringToFront();
		
		                    TibbrPost tibbrPost = new TibbrPost();
		                    Tibbr tibbr = Tibbr.getInstance(ReplyListActivity.this);
		
		                    tibbrPost.setMessageContent(replyEditText.getText().toString());
		                    tibbrPost.setParentId(parentMessage.id);        
		
		                    tibbr.postMessage(tibbrPost, new SDKResultCallBack() {
		                        @Override
		                        public void onSuccess(final ResponseResult responseResult) {
		                            // The new reply is appended to the adapter, the draft is
		                            // cleared, and the composer collapses back to the add-comment
		                            // bar. These steps go through handler because they touch
		                            // views.
		                            handler.post(new Runnable() {
		                                @Override
		                                public void run() {
		                                    messageRepliesListAdapter.add(responseResult.messageDataModel);
		                                    messageRepliesListAdapter.notifyDataSetChanged();
		                                    replyEditText.setText("");
		
		                                    actionBarPostTo.setVisibility(View.GONE);
		                                    addCommentBarlayout.setVisibility(View.VISIBLE);
		                                    postReplyLayout.setVisibility(View.GONE);
		
		                                    // After a post, the count text becomes a single space
		                                    // and the icon switches to ic_reply_default; the new
		                                    // total is not shown.
		                                    replyPostCountTextView.setText(" ");
		                                    replyPostCountTextView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_reply_default), null,null,null);
		                                }
		                            });
		
		                            // Built outside the handler. Only a "fan_wall" caller gets the
		                            // "addReply" broadcast, which carries the new reply and the
		                            // parent position under "map", with isNewReply set to true.
		                            HashMap<String, Object> map = new HashMap<String, Object>();
		                            map.put("messageDataModel", responseResult.messageDataModel);
		                            map.put("position", position);
		
		                            if (tag.equalsIgnoreCase("fan_wall")) {
		                                Intent replyIntent = new Intent("addReply");
		                                replyIntent.putExtra("map", map);
		                                replyIntent.putExtra("isNewReply", true);
		
		                                sendBroadcast(replyIntent);
		                            }
		                        }
		
		                        @Override
		                        public void onError(SDKError error) {
		                            // A failed post is logged and toasted; the draft stays in the
		                            // box so it can be sent again.
		                            RawAppUtils.showLog(TAG, "replyButtonClick |" + error.getErrorMessage());
		
		                            handler.post(new Runnable() {
		                                @Override
		                                public void run() {
		                                    Toast.makeText(ReplyListActivity.this, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
		                                }
		                            });
		                        }
		
		                        @Override
		                        public void onAlways() {                            
		                            // Hides the "posting" overlay shown before the request.
		                            handler.post(new Runnable() {
		                                @Override
		                                public void run() {
		                                    loadingView.setVisibility(View.GONE);
		                                }
		                            });
		                        }
		                    });
		                } else {
		                    Toast.makeText(ReplyListActivity.this, getResources().getString(R.string.post_cannot_be_blank), Toast.LENGTH_SHORT).show();
		                }
					} else {
						Toast.makeText(ReplyListActivity.this, getResources().getString(R.string.no_network_connection_error), Toast.LENGTH_SHORT).show();
					}
				} 
			}
		});
        // The same ".com" naming rule, applied to the signed-in user for the composer header.
        if (Tibbr.getLoggedInUserLastName().contains(".com")) {
            String firstName = Tibbr.getLoggedInUserFirstName().replace("@","");
            loggedInUserNameTextView.setText(firstName);
        } else {
            String name = Tibbr.getLoggedInUserDisplayName().replace("@","");
            loggedInUserNameTextView.setText(name);
        }
       
     
        loggedInUserNameTextView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf"));

        // The composer avatar always uses the session's medium profile image URL, whoever wrote
        // the parent message.
        if(CommonUtil.isNetworkConnected(context)) {
            String userDp = Tibbr.getInstance(context).getLoggedInUserProfileImageUrl(Tibbr.ProfileImageSize.IMAGE_MEDIUM);
            loggedInUserImageView.setImageUrl(userDp, ImageCacheManager.getInstance().getImageLoader());            
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.no_network_connection_error), Toast.LENGTH_SHORT).show();
        }
           
        addReply.setOnClickListener(clickListner);
        
        // Added after the header, so the list reads header, replies, footer.
        replyListview.addFooterView(footerView);
        
    }

    /**
     * Builds one clickable row per video asset and, when image models exist, a gallery with a row
     * of page dots.
     */
    private void setAssetsContainer() {
        // assetsList must be non-null. With zero assets the video container is left as it is,
        // keeping the visibility the layout gave it.
        int count = parentMessage.assetsList.size();
        if (count != 0) {
            videoContainer.setVisibility(View.VISIBLE);
            videoContainer.removeAllViews();
        }

        for (int i = 0; i < count; i++) {
            // Only assets whose content type contains "video" get a row here. Images come from
            // assetImageModelList below.
            if (parentMessage.assetsList.get(i).dataContentType.contains("video")) {
                View view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_post_video_row, null);

                RelativeLayout.LayoutParams videoViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                        RelativeLayout.LayoutParams.FILL_PARENT);
                // A left margin of minus 20 dp, converted to pixels by dip2px, shifts each video
                // row left.
                videoViewParams.setMargins(CommonUtil.dip2px(context, (float) -20.0), 0, 0, 0);

                view.setLayoutParams(videoViewParams);
                // The tag stores the asset index so the click handler can find its asset; for
                // example, a video that is the third asset gets tag 2.
                view.setTag(i);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The overlay is shown before the download starts; onBackPressed checks
                        // its visibility to decide whether to cancel. The task runs on the
                        // thread-pool executor, so it is not queued behind other serial tasks.
                        toggleLoadingView(true);

                        String downloadUrl = parentMessage.assetsList.get((Integer)v.getTag()).originalLocation;
                        String dataContentType = parentMessage.assetsList.get((Integer)v.getTag()).dataContentType;

                        downloadVideoAsyncRequest = new DownloadVideoAsync(context, downloadUrl, dataContentType);
                        downloadVideoAsyncRequest.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                });
                videoContainer.addView(view);
            }
        }

        if (parentMessage.assetImageModelList != null && parentMessage.assetImageModelList.size() > 0) {
            gallery.setVisibility(View.VISIBLE);
            gallery.setAdapter(new AssetImageAdapter(context, parentMessage.assetImageModelList));
            gallery.setFocusable(false);
            gallery.setFocusableInTouchMode(false);
            // One dot per adapter item, kept in page_text so the selection listener can restyle
            // them.
            final int galleryCount = gallery.getAdapter().getCount();
            final ImageView[] page_text = new ImageView[galleryCount];

            // Removes dots left by an earlier call, so the count always matches the gallery.
            if(paggingContainer.getChildCount() > 0) {
            	paggingContainer.removeAllViews();
            }
            
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins of 7 are raw pixels on each side, not dp.
            params.setMargins(7, 0, 7, 0);
            
            for (int i = 0; i < galleryCount; i++) {
                page_text[i]= new ImageView(context);
                page_text[i].setLayoutParams(params);
                page_text[i].setImageResource(R.drawable.ic_image_nav_dot);
                paggingContainer.addView(page_text[i]);
            }

             // A tap opens ImagePreviewActivity with the whole assetsList and the tapped gallery
             // position, passed in a "map" extra.
             gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position,
						long id) {
					HashMap<String, Object> hashMap = new HashMap<String, Object>();
                     Intent imageDetailsPreviewIntent = new Intent(ReplyListActivity.this.context,ImagePreviewActivity.class);
                     hashMap.put("assetsList", parentMessage.assetsList);
                     hashMap.put("position", position);
                     imageDetailsPreviewIntent.putExtra("map", hashMap);
                     ((Activity)v.getContext()).startActivity(imageDetailsPreviewIntent);
					
				}
              	});

            gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                          // For example, with 3 images, selecting position 1 resets all three dots
                          // to ic_image_nav_dot and then marks the second with
                          // ic_image_nav_dot_sel.
                          for (int i = 0; i < galleryCount; i++) {
                              page_text[i].setImageResource(R.drawable.ic_image_nav_dot);
                          }
                          page_text[position].setImageResource(R.drawable.ic_image_nav_dot_sel);
                   }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {                                            
                 }
              }); 
        }
    }
    
    /**
     * Builds one row per link. Nothing happens at all when linksList is null.
     */
    private void setLinkContainer() {

        if (parentMessage.linksList != null) {
            int count = parentMessage.linksList.size();

            // An empty list hides the container; a non-empty one clears old rows first.
            if (count != 0) {
                linkContainer.setVisibility(View.VISIBLE);
                linkContainer.removeAllViews();
            } else {
                linkContainer.setVisibility(View.GONE);
            }

            for (int i = 0; i < count; i++) {
                View linkView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_message_link_row, null);

                previewImageView = (NetworkImageView) linkView.findViewById(R.id.ImageViewFromMessagelinkView);
                linkTitleTextView = (TextView) linkView.findViewById(R.id.titleTextViewFromMessagelinkView);
                linkTextView = (TextView)linkView.findViewById(R.id.linkTextViewFromMessagelinkView);
                linkDescriptionTextView = (TextView)linkView.findViewById(R.id.descriptionTextViewFromMessagelinkView);

                // The second argument here is 1, while avatars use 2. A null result leaves the
                // preview image as the layout defines it.
                String linkPreviewImage = CommonUtil.extractImagePath(parentMessage.linksList.get(i).previewImage, 1);

                if (linkPreviewImage != null) {
                    // Offline, a toast is shown for every link that has a preview image.
                    if(CommonUtil.isNetworkConnected(context)) {
                        previewImageView.setVisibility(View.VISIBLE);
                        previewImageView.setImageUrl(linkPreviewImage, ImageCacheManager.getInstance().getImageLoader());
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.no_network_connection_error), Toast.LENGTH_SHORT).show();
                    }
                }

                linkTextView.setText(parentMessage.linksList.get(i).url);

                CommonUtil.linkifyTextViewWithUrls(linkTextView, parentMessage.linksList.get(i).url);
                
                // The title is hidden when it is empty or equals "null" or "link", ignoring case.
                // For example, "Link" is hidden and "Release notes" is shown.
                if(!TextUtils.isEmpty(parentMessage.linksList.get(i).title)
                && !parentMessage.linksList.get(i).title.equalsIgnoreCase("null") 
                && !parentMessage.linksList.get(i).title.equalsIgnoreCase("link")) {
                	linkTitleTextView.setVisibility(View.VISIBLE);
                    linkTitleTextView.setText(parentMessage.linksList.get(i).title);
                } else {
                	linkTitleTextView.setVisibility(View.GONE);
                }



                // The description uses the same rule, except that the word "link" is allowed.
                if(!TextUtils.isEmpty(parentMessage.linksList.get(i).description)
                        && !parentMessage.linksList.get(i).description.equalsIgnoreCase("null") ) {
                    linkDescriptionTextView.setText(parentMessage.linksList.get(i).description);
                    linkDescriptionTextView.setVisibility(View.VISIBLE);
                }
                else {
                    linkDescriptionTextView.setVisibility(View.GONE);
                }

                // The tag holds the link index. A tap parses that link's url and starts an
                // ACTION_VIEW intent from this activity.
                linkView.setTag(i);
                linkView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(parentMessage.linksList.get((Integer)v.getTag()).url));
                        context.startActivity(browserIntent);
                    }
                });

                linkContainer.addView(linkView);
            }
        }
    }

    /**
     * Rebuilds the "who likes this" line: a first name slot, an "and", a second slot and a
     * trailing verb. It runs during header setup and after every like toggle.
     */
    private void peopleWhoLikeThis() {
        try {
            // Everything is hidden first, so likeCount 0 leaves the line blank.
            likeFirstNameTextView.setVisibility(View.GONE);
            likeSecondUserNameTextView.setVisibility(View.GONE);
            andTextView.setVisibility(View.GONE);
            likeSecondNameTextView.setVisibility(View.GONE);
            likeThisTextView.setVisibility(View.GONE);

            // likeCount decides whether the line appears. The wording then depends on the size of
            // likeToList and on whether the user's actions contain the unlike string.
            if (parentMessage.likeCount >= 1) {
                likeFirstNameTextView.setVisibility(View.VISIBLE);
                andTextView.setVisibility(View.GONE);
                likeSecondNameTextView.setVisibility(View.VISIBLE);
                likeThisTextView.setVisibility(View.VISIBLE);
                likeThisTextView.setText(context.getResources().getString(R.string.likes_this_text));

                // When the user has liked the post, the first slot shows the you_text string.
                if(parentMessage.messageActionsList.contains(context.getResources().getString(R.string.unlike_action_text))) {
                    likeFirstNameTextView.setText(context.getResources().getString(R.string.you_text));
                    likeThisTextView.setVisibility(View.VISIBLE);

                    // For example, with 4 likers the "and" appears and the second slot reads "3 "
                    // plus more_small_text, followed by likes_this_text.
                    if (parentMessage.likeToList.size() >= 3) {
                        andTextView.setVisibility(View.VISIBLE);
                        likeSecondNameTextView.setText((parentMessage.likeToList.size() - 1) + " " + context.getResources().getString(R.string.more_small_text));
                    }
                    else if (parentMessage.likeToList.size() >= 2) {
                        andTextView.setVisibility(View.VISIBLE);

                        String name = Tibbr.getLoggedInUserDisplayName();
                        if(!name.equalsIgnoreCase(parentMessage.likeToList.get(0).displayName)) {
                            likeSecondNameTextView.setText(getFormattedName(parentMessage.likeToList.get(0)));
                        } else
                        {
                            likeSecondNameTextView.setText(getFormattedName(parentMessage.likeToList.get(1)));
                        }
                    }

                    else if (parentMessage.likeToList.size() >= 1) {
                        andTextView.setVisibility(View.GONE);
                        likeSecondNameTextView.setText("");
                        likeSecondNameTextView.setVisibility(View.GONE);
                        likeThisTextView.setText(context.getResources().getString(R.string.like_this_text));
                    }

                }
                else {
                    // Not liked by the user: with 5 likers the line shows liker 0 and "4 " plus
                    // more_small_text. Two likers show both names, and one liker shows that name
                    // with like_this_text.
                    if (parentMessage.likeToList.size() >= 3) {
                        likeFirstNameTextView.setText(getFormattedName(parentMessage.likeToList.get(0)));
                        andTextView.setVisibility(View.VISIBLE);
                        likeSecondNameTextView.setText((parentMessage.likeToList.size() - 1) + " " + context.getResources().getString(R.string.more_small_text));
                        likeThisTextView.setVisibility(View.VISIBLE);

                    }

                    else if (parentMessage.likeToList.size() >= 2) {
                        likeFirstNameTextView.setText(getFormattedName(parentMessage.likeToList.get(0)));
                        andTextView.setVisibility(View.VISIBLE);
                        likeSecondNameTextView.setText(getFormattedName(parentMessage.likeToList.get(1)));
                        likeThisTextView.setVisibility(View.VISIBLE);

                    }

                    else if (parentMessage.likeToList.size() >= 1) {
                        likeFirstNameTextView.setText(getFormattedName(parentMessage.likeToList.get(0)));
                        andTextView.setVisibility(View.GONE);
                        likeSecondNameTextView.setVisibility(View.GONE);
                        likeThisTextView.setVisibility(View.VISIBLE);
                        likeThisTextView.setText(context.getResources().getString(R.string.like_this_text));

                    }

                }
            }
        } catch (Exception e) {
            // Do nothing
        }
    }

    /**
     * One callback answers both likeMessage and unlikeMessage. isAlreadyLikedPost tells it which
     * request finished, and it mirrors the change into parentMessage locally instead of fetching
     * the message again.
     */
    SDKResultCallBack resultCallBackForLikeUnlike = new SDKResultCallBack() {
        @Override
        public void onSuccess(ResponseResult responseResult) {
            // Only hiding the overlay is posted through handler; the model and view updates below
            // run directly in this callback.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loadingView.setVisibility(View.GONE);
                }
            });

            if(ReplyListActivity.this.isAlreadyLikedPost) {
                // The unlike branch changes state only when the actions contain "unlike". It swaps
                // that for "like", lowers the count (3 becomes 2), removes the first liker whose
                // id matches the user, and sets the icon to like_off.
                if(parentMessage.messageActionsList.contains("unlike")) {
                    parentMessage.messageActionsList.remove("unlike");
                    parentMessage.messageActionsList.add("like");
                    parentMessage.likeCount = parentMessage.likeCount -1;

                    int count =  parentMessage.likeToList.size();
                    for (int i =0; i<count; i++) {
                        if(parentMessage.likeToList.get(i).id == Tibbr.getLoggedInUserId()) {
                            parentMessage.likeToList.remove(i);
                            break;
                        }
                    }

                    likePostCountTextView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.like_off), null,null,null);
                    ReplyListActivity.this.isAlreadyLikedPost = false;
                }

            } else {

                // The like branch swaps "like" for "unlike", raises the count, and appends a
                // UserDataModel filled from the session's id and names.
                parentMessage.messageActionsList.remove("like");
                parentMessage.messageActionsList.add("unlike");
                parentMessage.likeCount = parentMessage.likeCount + 1;

                UserDataModel dataModel = new UserDataModel();
                dataModel.id = Tibbr.getLoggedInUserId();
                dataModel.firstName = Tibbr.getLoggedInUserFirstName();
                dataModel.lastName = Tibbr.getLoggedInUserLastName();
                dataModel.displayName = Tibbr.getLoggedInUserDisplayName();

                parentMessage.likeToList.add(dataModel);

                ReplyListActivity.this.isAlreadyLikedPost = true;
            }

            // The count text is cleared in both branches, so only the icon shows the state. The
            // icon is chosen by looking for the unlike_action_text resource in the action list.
            if (parentMessage.likeCount > 0) {
                likePostCountTextView.setText("");
                if(parentMessage.messageActionsList.contains(context.getResources().getString(R.string.unlike_action_text))) {
                    likePostCountTextView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.like_on), null,null,null);
                } else {
                    likePostCountTextView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.like_off),null,null,null);
                }
            } else {
                likePostCountTextView.setText("");
                likePostCountTextView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.like_off),null,null,null);
            }

            // Redraws the liker line from the updated model.
            ReplyListActivity.this.peopleWhoLikeThis();

            // Only a "fan_wall" caller gets the updated parent message and position back as the
            // activity result.
            if(tag.equalsIgnoreCase("fan_wall")) {
                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                hashMap.put("messageDataModel", parentMessage);
                hashMap.put("position", position);

                Intent resultIntent = new Intent();
                resultIntent.putExtra("map", hashMap);
                setResult(RESULT_OK, resultIntent);

            }
        }

        @Override
        public void onError(SDKError error) {
            // On failure the model and isAlreadyLikedPost stay unchanged, so the next tap sends
            // the same request again.
            RawAppUtils.showLog(TAG, "likePostImageView |" + error.getErrorMessage());

            handler.post(new Runnable() {
                @Override
                public void run() {
                    loadingView.setVisibility(View.GONE);
                    Toast.makeText(ReplyListActivity.this, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public void onAlways() {
        }
    };

    /**
     * A single listener for several views, dispatched by reference comparison; a view that matches
     * no branch is ignored.
     */
    View.OnClickListener clickListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == actionBarBack) {
                finish();
            }
            else if(v == likePostCountTextView)
            {
            // Both token checks send a signed-out user to LoginActivity with
            // FanWallActivity.isFromFanWall set.
            if (TextUtils.isEmpty(PreferencesUtil.getAccessToken(ReplyListActivity.this))) {
				FanWallActivity.isFromFanWall = true;
				ReplyListActivity.this.startActivity(new Intent(ReplyListActivity.this, LoginActivity.class));
	            } else  if (TextUtils.isEmpty(PreferencesUtil.getAccessToken(context))) {
	                FanWallActivity.isFromFanWall = true;
	                ReplyListActivity.this.startActivity(new Intent(context, LoginActivity.class));

	            } else {
            
            
	            	if(CommonUtil.isNetworkConnected(ReplyListActivity.this)) {
	                    ReplyListActivity.this.loadingTextView.setText(ReplyListActivity.this.getResources().getString(R.string.loading));
	                    ReplyListActivity.this.loadingView.setVisibility(View.VISIBLE);
	                    ReplyListActivity.this.loadingView.bringToFront();
	
	                    Tibbr tibbr = Tibbr.getInstance(ReplyListActivity.this);
	
	                    // isAlreadyLikedPost picks the request, and both requests report to
	                    // resultCallBackForLikeUnlike.
	                    if(isAlreadyLikedPost) {
	                        tibbr.unlikeMessage(parentMessage.id, resultCallBackForLikeUnlike);
	                    } else {
	                        tibbr.likeMessage(parentMessage.id, resultCallBackForLikeUnlike);
	                    }
					} else {
						Toast.makeText(ReplyListActivity.this, getResources().getString(R.string.no_network_connection_error), Toast.LENGTH_SHORT).show();
					}
	            }
            }
			else if( v == userNameTextView) {
				// A user wall opens only when the caller tag is not "userWallScreen". It receives
				// the author id and the name exactly as the header displays it.
				if(!tag.equalsIgnoreCase("userWallScreen")) {
					Intent userWallIntent = new Intent(ReplyListActivity.this, UserWallActivity.class);
                    userWallIntent.putExtra("userId", parentMessage.userDataModel.id);
                    userWallIntent.putExtra("userName", userNameTextView.getText());
                    startActivity(userWallIntent);
				}
			}
            else if(v == userImage){
            	if(!tag.equalsIgnoreCase("userWallScreen")) {
	                Intent userWallIntent = new Intent(ReplyListActivity.this, UserWallActivity.class);     
	                userWallIntent.putExtra("userId", parentMessage.userDataModel.id);
	                userWallIntent.putExtra("userName", userNameTextView.getText());
	                startActivity(userWallIntent);
            	}
            }
            else if(v == actionBarPostTo)
            {        	
             // The same posting flow as the composer's post text listener in setHeaderFooterView:
             // login check, analytics, network and blank checks, then postMessage with this
             // message as parent.
             if (TextUtils.isEmpty(PreferencesUtil.getAccessToken(ReplyListActivity.this))) {
 				FanWallActivity.isFromFanWall = true;
 				ReplyListActivity.this.startActivity(new Intent(ReplyListActivity.this, LoginActivity.class));
             } else {
	            	if (Tibbr.isAuthenticated()) {
		    			AnalyticUtil.getInstance().addAnalyticActionItem("kings_messagecomments_post-clk_",
		    					"",TraceItems.combineFanwallContent("",replyEditText.getText().toString(),"")); 
		    		}
	            	if(CommonUtil.isNetworkConnected(ReplyListActivity.this)) {
	                
	                	if ( !(TextUtils.isEmpty(replyEditText.getText())) ) {
	
	                    InputMethodManager imm = (InputMethodManager) ReplyListActivity.this.getSystemService(INPUT_METHOD_SERVICE);               
	                    imm.hideSoftInputFromWindow(replyEditText.getWindowToken(), 0);
	
	                    loadingTextView.setText(getResources().getString(R.string.posting_message));
	                    loadingView.setVisibility(View.VISIBLE);
	                    loadingView.bringToFront();
	
	                    TibbrPost tibbrPost = new TibbrPost();
	                    Tibbr tibbr = Tibbr.getInstance(ReplyListActivity.this);
	
	                    tibbrPost.setMessageContent(replyEditText.getText().toString());
	                      tibbrPost.setParentId(parentMessage.id);        
	
	                    tibbr.postMessage(tibbrPost, new SDKResultCallBack() {
	                        @Override
	                        public void onSuccess(final ResponseResult responseResult) {
	                            
	                            handler.post(new Runnable() {
	                                @Override
	                                public void run() {
	                                    messageRepliesListAdapter.add(responseResult.messageDataModel);
	                                    messageRepliesListAdapter.notifyDataSetChanged();
	                                    replyEditText.setText("");
	
	                                    actionBarPostTo.setVisibility(View.GONE);
	                                    addCommentBarlayout.setVisibility(View.VISIBLE);
	                                    postReplyLayout.setVisibility(View.GONE);
	
	                                    replyPostCountTextView.setText(" ");
	                                    replyPostCountTextView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_reply_default), null,null,null);
	                                }
	                            });
	
	                            HashMap<String, Object> map = new HashMap<String, Object>();
	                            map.put("messageDataModel", responseResult.messageDataModel);
	                            map.put("position", position);
	
	                            if (tag.equalsIgnoreCase("fan_wall")) {
	                                Intent replyIntent = new Intent("addReply");
	                                replyIntent.putExtra("map", map);
	                                replyIntent.putExtra("isNewReply", true);
	
	                                sendBroadcast(replyIntent);
	                            }
	                        }
	
	                        @Override
	                        public void onError(SDKError error) {
	                            RawAppUtils.showLog(TAG, "replyButtonClick |" + error.getErrorMessage());
	
	                            handler.post(new Runnable() {
	                                @Override
	                                public void run() {
	                                    Toast.makeText(ReplyListActivity.this, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
	                                }
	                            });
	                        }
	
	                        @Override
	                        public void onAlways() {                            
	                            handler.post(new Runnable() {
	                                @Override
	                                public void run() {
	                                    loadingView.setVisibility(View.GONE);
	                                }
	                            });
	                        }
	                    });
	                } else {
	                    Toast.makeText(ReplyListActivity.this, getResources().getString(R.string.post_cannot_be_blank), Toast.LENGTH_SHORT).show();
	                }
					} else {
						Toast.makeText(ReplyListActivity.this, getResources().getString(R.string.no_network_connection_error), Toast.LENGTH_SHORT).show();
					}
            	}                
            } else if (v == addReply || v == replyPostCountTextView) {
                // Opens the composer: the action-bar post button appears and the add-comment bar
                // is swapped for the composer.
                actionBarPostTo.setVisibility(View.VISIBLE);

                addCommentBarlayout.setVisibility(View.GONE);
                postReplyLayout.setVisibility(View.VISIBLE);

                // The header takes list position 0, so getCount() selects the last reply. For
                // example, with 5 replies in rows 1 to 5, selection 5 is the last reply and the
                // footer sits at 6.
                replyListview.setSelection(messageRepliesListAdapter.getCount());

                replyEditText.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if(imm != null) {
                    // toggleSoftInput is called with show flags 0 and hide flags 1
                    // (HIDE_IMPLICIT_ONLY), which opens the keyboard when it is closed.
                    imm.toggleSoftInput(0,1);
                }

            } else if(v == flaggMessageImageView
                    && !isAlreadyFlaggedPost) {

                // Flagging needs a stored access token; without one, the user is sent to
                // LoginActivity.
                if (TextUtils.isEmpty(PreferencesUtil.getAccessToken(context))) {
                    FanWallActivity.isFromFanWall = true;
                    ReplyListActivity.this.startActivity(new Intent(context, LoginActivity.class));
                } else {

                    // The confirm button adds the flagged-content subject from preferences as a
                    // recipient of this message. That subject is what setHeaderFooterView checks
                    // for on later visits.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(R.string.flagged_post_warning)
                            .setPositiveButton(R.string.flagged_post_yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    if(CommonUtil.isNetworkConnected(context)) {
                                        toggleLoadingView(true);

                                        Tibbr tibbr = Tibbr.getInstance(context);
                                        tibbr.addRecipient(parentMessage.id, PreferencesUtil.getFlaggedContentSubjectUid(context), new SDKResultCallBack() {
                                            @Override
                                            public void onSuccess(final ResponseResult responseResult) {
                                                // On success the flag state and icon update, and a
                                                // result carries the returned message, the position
                                                // and isFlagged true. This result is set for every
                                                // caller tag, and it replaces any result set earlier
                                                // by a like.
                                                handler.post(new Runnable() {
                                                    @Override
                                                    public void run() {

                                                        toggleLoadingView(false);

                                                        isAlreadyFlaggedPost = true;
                                                        flaggMessageImageView.setImageResource(R.drawable.ic_flag_selected);

                                                        HashMap<String, Object> map = new HashMap<String, Object>();
                                                        map.put("messageDataModel", responseResult.messageDataModel);
                                                        map.put("position", position);

                                                        Intent resultIntent = new Intent();
                                                        resultIntent.putExtra("map", map);
                                                        resultIntent.putExtra("isFlagged", true);
                                                        setResult(RESULT_OK, resultIntent);

                                                    }
                                                });
                                            }

                                            @Override
                                            public void onError(final SDKError sdkError) {
                                                RawAppUtils.showLog(TAG, "flaggMessageImageView |" + sdkError.getErrorMessage());

                                                handler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        toggleLoadingView(false);
                                                        Toast.makeText(context, context.getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onAlways() {

                                            }
                                        });
                                    } else {
                                        Toast.makeText(context, context.getResources().getString(R.string.no_network_connection_error), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            })
                            .setNegativeButton(R.string.flagged_post_cancel, new DialogInterface.OnClickListener() {
                                // Cancel does nothing more; AlertDialog dismisses itself when a
                                // button is pressed.
                                public void onClick(DialogInterface dialog, int id) {

                                }
                            });

                    builder.show();
                }

            }
        }
    };
    /**
     * Applies the header's naming rule to a liker. For example, a last name containing ".com"
     * gives the first name with every "@" removed; otherwise the display name with "@" removed is
     * used. A null name throws, which peopleWhoLikeThis catches.
     */
    private String getFormattedName(UserDataModel userDataModel) {
        String name;
        if (userDataModel.lastName.contains(".com")) {
            name = userDataModel.firstName.replace("@","");
        } else {
            name = userDataModel.displayName.replace("@","");
        }

        return name;
    }

    /**
     * After a profile edit, this redraws the reply rows and reloads the header avatar. It does
     * nothing until onCreate has built the adapter.
     */
    BroadcastReceiver editProfileBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            RawAppUtils.showLog(TAG, "----------------------editProfileBroadcastReceiver receiver|"+messageRepliesListAdapter);
            
            if(messageRepliesListAdapter != null) {
                messageRepliesListAdapter.notifyDataSetChanged();
                replyListview.invalidate();
                
                String userDp;
                
                // On the user's own post, the avatar comes from the session's medium image URL,
                // which reflects the edited profile. Other posts keep the URL stored in the
                // message.
                if(parentMessage.userDataModel.id == Tibbr.getLoggedInUserId()) {
                	userDp = Tibbr.getInstance(context).getLoggedInUserProfileImageUrl(Tibbr.ProfileImageSize.IMAGE_MEDIUM); 
                } else {
                    userDp = CommonUtil.extractImagePath(parentMessage.userDataModel.profileImageUrl, 2);
            	}

                if(CommonUtil.isNetworkConnected(context)) {
                    userImage.setImageUrl(userDp, ImageCacheManager.getInstance().getImageLoader());
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.no_network_connection_error), Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
}
