/*
 * Shows one user's message wall as a pull-to-refresh list under a profile header, loading messages
 * page by page through the SDK client. onCreate builds the header, adds a footer ViewSwitcher that
 * flips between a "see more" button and a progress view, and wires the listeners. fetchWallMessage
 * loads page 1 and replaces the adapter, while the scroll listener calls listScrollTask to append
 * the next page. Both paths share wallMessageCurrentPage, wallMessagePerPage and
 * totalWallMessageCount, which decide whether more pages exist. Two broadcast receivers,
 * registered in onCreate and unregistered in onDestroy, and onActivityResult patch adapter items
 * after edits made on the profile and reply screens.
 */
package com.tibco.gse.sports.activity;

import android.annotation.SuppressLint;
import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.android.volley.toolbox.NetworkImageView;
import com.tibco.gse.sports.R;
import com.tibco.gse.sports.adapter.WallMessageAdapter;
import com.tibco.gse.sports.analytic.AnalyticUtil;
import com.tibco.gse.sports.analytic.TraceItems;
import com.tibco.gse.sports.base.PreferencesUtil;
import com.tibco.gse.sports.pulltorefresh.PullToRefreshBase;
import com.tibco.gse.sports.pulltorefresh.PullToRefreshBase.Mode;
import com.tibco.gse.sports.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.tibco.gse.sports.pulltorefresh.PullToRefreshListView;
import com.tibco.gse.sports.util.CommonUtil;
import com.tibco.gse.sports.util.FetchLoyaltyPointRequest;
import com.tibco.gse.sports.util.ImageCacheManager;
import com.tibco.tibbr.AsyncTask;
import com.tibco.tibbr.RawAppUtils;
import com.tibco.tibbr.ResponseResult;
import com.tibco.tibbr.SDKError;
import com.tibco.tibbr.SDKResultCallBack;
import com.tibco.tibbr.Tibbr;
import com.tibco.tibbr.Tibbr.ProfileImageSize;
import com.tibco.tibbr.models.MessageDataModel;
import com.tibco.tibbr.models.UserDataModel;

import java.util.HashMap;

/**
 * ListActivity whose layout holds the pull-to-refresh list; header, footer and adapter all go on
 * the inner ListView taken from it.
 */
public class UserWallActivity extends ListActivity {

	private static final String					TAG								= "UserWallActivity";

	private ListView							wallMessageListView;
	private PullToRefreshListView				pullToRefreshListView;
	private WallMessageAdapter					wallMessageAdapter;
	private RelativeLayout						loadingView;
	private ImageView 							actionBarBack;
	private ImageView 							button_action_bar_home;
	private TextView 							actionBarTitle;
	private Button 								editProfileButton;
	private TextView 							emailHeaderView;
	private String								emailValue;
	private LinearLayout                    	loyaltyPointsContainer;
    private TextView                        	loyaltyPointsValue;
	private Button							   	seeMoreButton;
	private View								progress;
	private ViewSwitcher						loadingAndSeeMoreSwitcher;
	/**
	 * Set to true just before each message request and set back to false in that request's
	 * onAlways callback.
	 */
	private boolean 							isCallStarted;
	/**
	 * Zero until the first response arrives, so the scroll listener's product of page and per-page
	 * count starts at 0 and never exceeds the total at first.
	 */
	private int									wallMessagePerPage				= 0;
	/**
	 * One-based page index; fetchWallMessage resets it to 1, and listScrollTask raises it before a
	 * request and lowers it again on error.
	 */
	private int									wallMessageCurrentPage			= 1;
	private int									totalWallMessageCount			= 0;
	/**
	 * Marks a fetch started by a pull gesture, so that fetch's onAlways knows to end the refresh
	 * animation.
	 */
	private boolean 							isListRefreshing;
	private Button button_action_bar_back;
	private Button button_action_bar_menu;

	/**
	 * Id of the wall's owner, read from the launching intent; it is compared with the logged-in
	 * user id to choose the own-profile header.
	 */
	private int									userId;
	private NetworkImageView 					userImageHeaderView;
	private ImageView 					userIsOfficialImageView;
	private TextView 							userNameHeaderView;
	private View								headerView;
	private RelativeLayout                  postCountContainer;
	private TextView                        postCountValue;
	private TextView                        postCountInsideLoyaltyContainer;
	
	
	private Tibbr 								tibbr;
	/**
	 * Request code used for both reply-screen launches; onActivityResult handles only this code.
	 */
	private static final int					REPLY_REQUEST_CODE		= 5000;

	
	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_user_wall);

		// **** BroadCast Receiver for Edit Profile Screen ****/
		IntentFilter editProrfileIntentFilter = new IntentFilter("editProfileDone");
        // The action strings "editProfileDone" and "addReply" must match the ones the other
        // screens broadcast; both receivers stay registered until onDestroy.
        registerReceiver(editProfileBroadcastReceiver, editProrfileIntentFilter);
        
        // **** BroadCast Receiver for replies added on the reply screen ****/
		IntentFilter addReplyToParentFilter = new IntentFilter("addReply");
		registerReceiver(addReplyToParentBroadcastReceiver, addReplyToParentFilter);
        

		 // Falls back to 0 when the intent carries no "userId" extra.
		 userId = getIntent().getIntExtra("userId", 0);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
		loadingView = (RelativeLayout) findViewById(R.id.loadingContainer);
		actionBarBack =(ImageView) findViewById(R.id.cancelImageViewFromFanWallActionBar);
		actionBarTitle =(TextView) findViewById(R.id.titleTextViewFromFanWallActionBar);
		
		actionBarBack.setVisibility(View.VISIBLE);
		actionBarBack.setOnClickListener(clickListner);

		button_action_bar_back = (Button) findViewById(R.id.button_action_bar_back);
		button_action_bar_home = (ImageView) findViewById(R.id.button_action_bar_home);
		button_action_bar_menu = (Button) findViewById(R.id.button_action_bar_menu);
		button_action_bar_back.setVisibility(View.VISIBLE);
		button_action_bar_back.setOnClickListener(new OnClickListener() {
			
						@Override
						public void onClick(View v) {
                                 finish();
						}
					});
		
		
		button_action_bar_home.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AnalyticUtil.getInstance().addAnalyticActionItem("kings_nav_home-clk_home");
				MainActivity.getMainActivity().navigationToHomeActivity();
			}
		});

		button_action_bar_menu.setVisibility(View.INVISIBLE);
		button_action_bar_menu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AnalyticUtil.getInstance().addAnalyticActionItem("kings_nav_menu-clk_");
				MainActivity.getMainActivity().mSlideMenu.toggle();
			}
		});
		
		// The inner ListView, not the pull-to-refresh wrapper, receives the header, the footer,
		// the adapter and the scroll and click listeners.
		wallMessageListView = pullToRefreshListView.getRefreshableView();

		tibbr = Tibbr.getInstance(this);

		actionBarTitle.setText((getIntent().getCharSequenceExtra("userName")));
		// Must run after wallMessageListView and tibbr are assigned, because it adds the header to
		// the list and requests profile info. It also assigns userNameHeaderView, which the next
		// line uses.
		setProfileHeaderView();

		userNameHeaderView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf"));
		
		seeMoreButton = (Button) View.inflate(this, R.layout.view_see_more, null);
 		progress =  View.inflate(this, R.layout.view_see_more_loading, null);
		// Child 0 is seeMoreButton and child 1 is progress, so showNext switches to the spinner
		// and showPrevious returns to the button.
		loadingAndSeeMoreSwitcher = new ViewSwitcher(this);
		// Footer height is 60dp, converted to pixels for this device.
		AbsListView.LayoutParams newParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,CommonUtil.dip2px(this, 60));
		
		loadingAndSeeMoreSwitcher.setLayoutParams(newParams);
		loadingAndSeeMoreSwitcher.addView(seeMoreButton); 
		loadingAndSeeMoreSwitcher.addView(progress);
	
		seeMoreButton.setText(getResources().getString(R.string.see_more));
		
		// Passing false for isSelectable keeps footer taps from reaching the item click listener.
		wallMessageListView.addFooterView(loadingAndSeeMoreSwitcher,null,false);
		
		pullToRefreshListView.setMode(Mode.PULL_FROM_START);
		// The initial load runs only when the device is online; fetchWallMessage checks the
		// network again itself.
		if (CommonUtil.isNetworkConnected(UserWallActivity.this)) {
			fetchWallMessage();
		}else{
			Toast.makeText(UserWallActivity.this, getResources().getString(R.string.no_network_connection_error), Toast.LENGTH_SHORT).show();
		}

		wallMessageListView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {

				// Estimates how many messages are already loaded. For example, page 2 at 10 per
				// page gives 20; with 25 total entries, 20 <= 25 and more pages may follow, but
				// with 15 total the else branch resets the footer to "no more messages".
				int fetchedMessageCount = wallMessageCurrentPage * wallMessagePerPage;

				if (fetchedMessageCount <= totalWallMessageCount) {
					// Lists with 10 rows or fewer, or with no adapter yet, never page; they take
					// the branch that relabels the button.
					if (totalItemCount > 10 && wallMessageAdapter != null) {
						// When the adapter count equals the row count minus two, the list is
						// treated as settled and a showing spinner is swapped back to the button.
						if (wallMessageAdapter.getCount() != totalItemCount - 2) {

							// Loads the next page only when the last visible row is the final row,
							// which means the user has scrolled to the footer.
							if (wallMessageListView.getLastVisiblePosition() + 1 == totalItemCount && (wallMessageListView.getLastVisiblePosition() + 2 != wallMessageAdapter.getCount())) {
							
								// onScroll fires many times during one scroll, so a spinner
								// already in view means a request is in progress and no second
								// request starts.
								if(loadingAndSeeMoreSwitcher.getCurrentView() != progress){
									loadingAndSeeMoreSwitcher.showNext();
									if (CommonUtil.isNetworkConnected(UserWallActivity.this)) {
										// totalItemCount - 3 picks a row near the end of the list;
										// listScrollTask sends that row's sortId with the
										// next-page request.
										listScrollTask(view, totalItemCount-3);
									} else {
										Toast.makeText(UserWallActivity.this, getResources().getString(R.string.no_network_connection_error), Toast.LENGTH_SHORT).show();
									}
								}
							}
						} else {
                            if (loadingAndSeeMoreSwitcher.getCurrentView() == progress) {
								seeMoreButton.setText(getResources().getString(R.string.see_more));								
								loadingAndSeeMoreSwitcher.showPrevious();
								
							}
						}
					} else {
						{
							// Only relabels the button; if the spinner is showing, it stays until
							// the running request ends.
							if (loadingAndSeeMoreSwitcher.getCurrentView() != progress) {
								seeMoreButton.setText(getResources().getString(R.string.no_more_messages));
							}
						}
					}
				} else {
                     // More messages are counted as loaded than exist, so any spinner is removed
                     // and the button is relabelled "no more messages".
                     if(loadingAndSeeMoreSwitcher.getCurrentView() == progress){
						loadingAndSeeMoreSwitcher.showPrevious();
						seeMoreButton.setText(getResources().getString(R.string.no_more_messages));
                    
					}
				}
			}
		});

		wallMessageListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
				
				// Taps on the header view and on position 1 are ignored; other rows open the reply
				// list tagged "fan_wall".
				if (position != 1  && v != headerView) {
					                             MessageDataModel messageDataModel = (MessageDataModel) arg0.getAdapter().getItem(position);
												HashMap<String, Object> hashMap = new HashMap<String, Object>();
												Intent replyActivityIntent = new Intent(UserWallActivity.this, ReplyListActivity.class);
												hashMap.put("parentMessageModel", messageDataModel);
												// Stores the adapter index of the model rather than
												// the list position, so it matches the
												// wallMessageAdapter indexes that onActivityResult
												// and the addReply receiver use later.
												hashMap.put("position", wallMessageAdapter.getPosition(messageDataModel));
												hashMap.put("tag", "fan_wall");
												replyActivityIntent.putExtra("map", hashMap);
												startActivityForResult(replyActivityIntent, REPLY_REQUEST_CODE);
				}

			}
		});

		pullToRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The flag is set before the fetch so that fetchWallMessage's onAlways stops the
				// refresh indicator.
				isListRefreshing = true;
				fetchWallMessage();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The analytics page id is looked up from this class's simple name.
		AnalyticUtil.getInstance().enterPage(
				TraceItems.getInstance().getPageidFromClass(this.getClass().getSimpleName()));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		 // Pairs with the two registerReceiver calls in onCreate.
		 unregisterReceiver(editProfileBroadcastReceiver);
		 unregisterReceiver(addReplyToParentBroadcastReceiver);
	}

	@Override
	protected void onListItemClick(ListView listview, View v, int position, long id) {
		try {

			// Any failure in this method, such as a cast error for a row that does not hold a
			// MessageDataModel, is caught and only printed.
			MessageDataModel messageDataModel = (MessageDataModel) listview.getAdapter().getItem(position);

			HashMap<String, Object> hashMap = new HashMap<String, Object>();

			if (messageDataModel.assetImageModelList != null && messageDataModel.assetImageModelList.size() > 0) {
				Intent imageDetailsPreviewIntent = new Intent(UserWallActivity.this, ImagePreviewActivity.class);
				hashMap.put("assetsList", messageDataModel.assetsList);
				hashMap.put("position", wallMessageAdapter.getPosition(messageDataModel));
				imageDetailsPreviewIntent.putExtra("map", hashMap);

			} else if (messageDataModel.questionsModel == null) {
				// question messages are not clickable
				Intent replyActivityIntent = new Intent(UserWallActivity.this, ReplyListActivity.class);
				hashMap.put("parentMessageModel", messageDataModel);
				hashMap.put("position", wallMessageAdapter.getPosition(messageDataModel));
				hashMap.put("tag", "userWallScreen");
				replyActivityIntent.putExtra("map", hashMap);
				startActivityForResult(replyActivityIntent, REPLY_REQUEST_CODE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	

	/**
	 * Fetches the next page of 10 messages and appends it to the current adapter. The page number
	 * rises before the request, and onError lowers it again, so the next scroll retries the same
	 * page. If a response has no messages, the footer shows "no more messages". Otherwise onAlways
	 * returns the footer from the spinner to "see more". In the empty case onSuccess has already
	 * switched back to the button, so onAlways finds no spinner and the "no more" label stays.
	 */
	private void listScrollTask(final AbsListView view, final int firstVisibleItem) {
		isCallStarted = true;
		wallMessageCurrentPage = wallMessageCurrentPage + 1;
		// The sortId of the row chosen by the caller is sent as a string along with the page
		// number.
		tibbr.fetchUserMessage(userId, 10, wallMessageCurrentPage, String.valueOf(((MessageDataModel) view.getAdapter().getItem(firstVisibleItem)).sortId), new SDKResultCallBack() {

			@Override
			public void onSuccess(ResponseResult responseResult) {

				wallMessagePerPage = responseResult.perPage;
				totalWallMessageCount = responseResult.totalEntries;
				if (responseResult.messageDataModelList != null && responseResult.messageDataModelList.size() > 0) {
					// Appends to the adapter that fetchWallMessage created; the scroll listener
					// calls this only when wallMessageAdapter is not null.
					wallMessageAdapter.addAll(responseResult.messageDataModelList);
					wallMessageAdapter.notifyDataSetChanged();
					wallMessageListView.invalidate();
				} else {
					if(loadingAndSeeMoreSwitcher.getCurrentView() == progress){
						loadingAndSeeMoreSwitcher.showPrevious();
					seeMoreButton.setText(getResources().getString(R.string.no_more_messages));
					}
				}

			}

			@Override
			public void onError(SDKError error) {
				RawAppUtils.showLog(TAG, "-------fetchWallMessage------------error |" + error.getErrorMessage());
				wallMessageCurrentPage = wallMessageCurrentPage - 1;

			}

			@Override
			public void onAlways() {

				isCallStarted = false;
				if(loadingAndSeeMoreSwitcher.getCurrentView() == progress){
				seeMoreButton.setText(getResources().getString(R.string.see_more));
				loadingAndSeeMoreSwitcher.showPrevious();
				}
				
			}
		});
	}

	/**
	 * Loads page 1 of 10 messages for the initial load and for pull-to-refresh. On success it
	 * resets the page counter and sets a brand-new adapter, so any pages appended earlier are
	 * dropped. When offline it shows a toast and sends no request.
	 */
	private void fetchWallMessage() {
		if (CommonUtil.isNetworkConnected(this)) {
			if (!isListRefreshing) {
				// A pull-to-refresh reload leaves the loading overlay alone; any other fetch sets
				// it to GONE.
				loadingView.setVisibility(View.GONE);
			}
			isCallStarted = true;
			tibbr.fetchUserMessage(userId, 10, 1, new SDKResultCallBack() {

				@Override
				public void onSuccess(ResponseResult responseResult) {

					// Per-page count and total come from the response and feed the scroll
					// listener's check for more pages.
					wallMessagePerPage = responseResult.perPage;
					totalWallMessageCount = responseResult.totalEntries;
					wallMessageCurrentPage = 1;
					wallMessageAdapter = new WallMessageAdapter(UserWallActivity.this, 0, responseResult.messageDataModelList);

					wallMessageListView.setAdapter(wallMessageAdapter);

				}

				@Override
				public void onError(SDKError error) {
					RawAppUtils.showLog(TAG, "-------fetchWallMessage------------error |" + error.getErrorMessage());

				}

				@Override
				public void onAlways() {

					isCallStarted = false;
					// onAlways runs after either success or error, so the pull indicator stops in
					// both cases.
					if (isListRefreshing) {
						pullToRefreshListView.onRefreshComplete();
						isListRefreshing = false;
					}
				}
			});

		} else {
			Toast.makeText(UserWallActivity.this, getResources().getString(R.string.no_network_connection_error), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Builds the header for one of three cases. With no stored access token, or for another user's
	 * wall, only the post count is shown. On the logged-in user's own wall, the edit button, email
	 * and loyalty points are shown, and the points load in the background. The header is then
	 * added to the list, and a profile request fills in name, email, post count, avatar and
	 * official badge.
	 */
	@SuppressLint("InflateParams")
	private void setProfileHeaderView() {
		
		headerView = getLayoutInflater()	.inflate(R.layout.view_user_wall_header_userwall,null);
		userNameHeaderView = (TextView) headerView.findViewById(R.id.nameTextViewFromUserHeaderView_modify);
		userImageHeaderView = (NetworkImageView) headerView.findViewById(R.id.userImageViewFromUserHeaderView_modify);
		userIsOfficialImageView = (ImageView) headerView.findViewById(R.id.userIsOfficialImageViewFromUserHeaderView);
		editProfileButton =		(Button)headerView.findViewById(R.id.editProfileButtonFromUserHeaderView);
		emailHeaderView  = (TextView)headerView.findViewById(R.id.emailTextViewFromUserHeaderView);
		loyaltyPointsContainer = (LinearLayout)headerView.findViewById(R.id.loyaltyPointsContainerFromUserHeaderView); 
		loyaltyPointsValue = (TextView)headerView.findViewById(R.id.loyaltyPointsValueFromUserHeaderView);
		postCountInsideLoyaltyContainer = (TextView)headerView.findViewById(R.id.postCountTextViewInsideLoyaltyFromUserHeaderView);
		postCountContainer = (RelativeLayout)headerView.findViewById(R.id.postCountContainerFromUserHeaderView);
		postCountValue = (TextView)headerView.findViewById(R.id.postCountTextViewFromUserHeaderView_modify);
		
		
		// TextUtils.isEmpty is true for both null and empty tokens, so either one selects the
		// post-count-only header.
		if(TextUtils.isEmpty(PreferencesUtil.getAccessToken(UserWallActivity.this))){
			editProfileButton.setVisibility(View.GONE);
			loyaltyPointsContainer.setVisibility(View.GONE);
			emailHeaderView.setVisibility(View.GONE);
			postCountContainer.setVisibility(View.VISIBLE);
			
			postCountValue.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf"));
			
			TextView postCountlabelFromUserHeaderView = (TextView) headerView.findViewById(R.id.postCountlabelFromUserHeaderView);
			postCountlabelFromUserHeaderView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf"));
			
		}else if(Tibbr.getLoggedInUserId() == userId ){          
			
	
			editProfileButton.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf"));
			loyaltyPointsValue.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf"));
			postCountInsideLoyaltyContainer.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf"));
			
			
			TextView loyaltyPointslabelFromUserHeaderView= (TextView) headerView.findViewById(R.id.loyaltyPointslabelFromUserHeaderView);
			loyaltyPointslabelFromUserHeaderView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf"));
			
			TextView postCountlabelInsideLoyaltyFromUserHeaderView = (TextView) headerView.findViewById(R.id.postCountlabelInsideLoyaltyFromUserHeaderView);
			postCountlabelInsideLoyaltyFromUserHeaderView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf"));
			
			
			editProfileButton.setVisibility(View.VISIBLE);
			postCountContainer.setVisibility(View.GONE);
			loyaltyPointsContainer.setVisibility(View.VISIBLE);
			emailHeaderView.setVisibility(View.VISIBLE);
			editProfileButton.setOnClickListener(clickListner);
			
			// get loyality point
			FetchLoyaltyPointRequest fetchLoyaltyData = new FetchLoyaltyPointRequest("https://app.team.example/promotion/spbalance", PreferencesUtil.getAccessToken(getApplicationContext()), loyaltyPointsValue);
			// THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of
			// waiting in the serial queue.
			fetchLoyaltyData.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
			
		}else{
			editProfileButton.setVisibility(View.GONE);
			loyaltyPointsContainer.setVisibility(View.GONE);
			emailHeaderView.setVisibility(View.GONE);
			
			postCountContainer.setVisibility(View.VISIBLE);
			
			postCountValue.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf"));
			
			TextView postCountlabelFromUserHeaderView = (TextView) headerView.findViewById(R.id.postCountlabelFromUserHeaderView);
			postCountlabelFromUserHeaderView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf"));
			
		}

		// The header is added only while the list has fewer than two header views.
		if( wallMessageListView.getHeaderViewsCount() < 2){
		 wallMessageListView.addHeaderView(headerView);
		}
		
		tibbr.fetchProfileInfo(userId, new SDKResultCallBack() {

			@Override
			public void onSuccess(ResponseResult responseResult) {

				UserDataModel userDataModel = responseResult.userDataModel;
				String _displayName = null;
				
				// A last name containing ".com" shows the first name alone; otherwise the full
				// name is used, and "@" is removed in both cases. For example, first name "ann@"
				// with last name "mail.com" displays "ann".
				if (responseResult.userDataModel.lastName.contains(".com")) {
					_displayName =  responseResult.userDataModel.firstName.replace("@", "");
				} else {
					_displayName = responseResult.userDataModel.userFullName.replace("@", "");
				}
				
				

				actionBarTitle.setText(_displayName);

				userNameHeaderView.setText(_displayName);
				emailValue	=		responseResult.userDataModel.email;
				emailHeaderView.setText(emailValue);
				
				
				// The same count goes into two views: the "N Posts" label in the plain header and
				// the bare number inside the loyalty block.
				postCountValue.setText(responseResult.userDataModel.postsCount+" Posts");
				postCountInsideLoyaltyContainer.setText(responseResult.userDataModel.postsCount+"");
				
              if (CommonUtil.isNetworkConnected(UserWallActivity.this)) {
				// The own wall takes the SDK's large logged-in profile image; other users' image
				// URLs go through CommonUtil.extractImagePath with argument 2.
				if (Tibbr.getLoggedInUserId() == userId) {
					String userDp = Tibbr.getInstance(UserWallActivity.this).getLoggedInUserProfileImageUrl(ProfileImageSize.IMAGE_LARGE);
						userImageHeaderView.setImageUrl(userDp, ImageCacheManager.getInstance().getImageLoader());
				} else {
               		userImageHeaderView.setImageUrl(CommonUtil.extractImagePath(userDataModel.profileImageUrl, 2),ImageCacheManager.getInstance().getImageLoader());
				}
			} else {
				Toast.makeText(UserWallActivity.this, getResources().getString(R.string.no_network_connection_error), Toast.LENGTH_SHORT).show();
			}	
				// The official badge shows only when company equals "Official", ignoring case; a
				// null company hides it.
				if (userDataModel.company != null && userDataModel.company.equalsIgnoreCase("Official")) {
					userIsOfficialImageView.setVisibility(View.VISIBLE);
				} else {
					userIsOfficialImageView.setVisibility(View.GONE);
				}
				
			       
			  
			}

			@Override
			public void onError(SDKError error) {
				RawAppUtils.showLog(TAG, "-setProfileHeaderView-ERROR|" + error.getErrorMessage());

			}

			@Override
			public void onAlways() {
			}
		});

	}

	public void toggleLoadingView(boolean isShowLoading) {
		if (isShowLoading) {
			loadingView.setVisibility(View.VISIBLE);
			// bringToFront keeps the overlay drawn above the list.
			loadingView.bringToFront();
		} else {
			loadingView.setVisibility(View.GONE);
		}
	}
	
	
	
	/**
	 * Shared by the back image and the edit-profile button; the branch is chosen by comparing the
	 * clicked view's identity.
	 */
	OnClickListener clickListner=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v==actionBarBack){
				finish();
			}
			else if(v==editProfileButton){
				
				// The analytics event is logged only for an authenticated session, but the edit
				// screen opens in either case.
				if(Tibbr.isAuthenticated()){
					// analytics: fan profile edit
					AnalyticUtil.getInstance().addAnalyticActionItem(
							"kings_fanprofile_edit-clk_editprofile", "",
							TraceItems.combineFanwallContent("", "", ""));
				}
				
				Intent editProfileIntent = new Intent(UserWallActivity.this, EditProfileActivity.class);
				editProfileIntent.putExtra("email", emailValue);
				// Passes the loyalty text as currently shown, so it may still be empty if the
				// balance request has not finished.
				editProfileIntent.putExtra("loyaltyPoint", loyaltyPointsValue.getText());
				startActivity(editProfileIntent);
					
			
			}
					
			
		}
		
	};

			/**
			 * Runs after the edit-profile screen finishes. It redraws the list so avatars refresh,
			 * reloads the header avatar on the user's own wall, and recomputes the display name
			 * with the same ".com" rule as the profile callback. The name is shown only on the
			 * user's own wall, but it is saved to preferences on every wall.
			 */
			BroadcastReceiver editProfileBroadcastReceiver = new BroadcastReceiver() {
		        @Override
		        public void onReceive(Context context, Intent intent) {

		            // check avatar update
		        	if(wallMessageListView !=null && wallMessageAdapter != null){
		        		wallMessageAdapter.notifyDataSetChanged();
		        		wallMessageListView.invalidate();
		        		
		        	}
		        	if (Tibbr.getLoggedInUserId() == userId) {
		        	userImageHeaderView.setImageUrl(tibbr.getLoggedInUserProfileImageUrl(ProfileImageSize.IMAGE_LARGE),
							ImageCacheManager.getInstance().getImageLoader());
		        	}
		        	
                    
		            // In the ".com" case only the cleaned first name is kept, and the stored last
		            // name is cleared to an empty string.
		            if (Tibbr.getLoggedInUserLastName().contains(".com")) {
		            	String firstName=Tibbr.getLoggedInUserFirstName().replace("@", "");
		            	
		            	if (Tibbr.getLoggedInUserId() == userId) {
		            	userNameHeaderView.setText(firstName);
		            	actionBarTitle.setText(firstName);
		            	}
		            	

		            	PreferencesUtil.saveFirstName(UserWallActivity.this, firstName);
		                PreferencesUtil.saveLastName(UserWallActivity.this, ""); 
		            } else {
		            	
		            	String fullName = Tibbr.getLoggedInUserFirstName() + " " + Tibbr.getLoggedInUserLastName();
		            	fullName = fullName.replace("@", "");
		            	
		            	if (Tibbr.getLoggedInUserId() == userId) {
		            	userNameHeaderView.setText(fullName);
		            	actionBarTitle.setText(fullName);
		            	}
		            	
		                PreferencesUtil.saveFirstName(UserWallActivity.this, Tibbr.getLoggedInUserFirstName());
		                PreferencesUtil.saveLastName(UserWallActivity.this, Tibbr.getLoggedInUserLastName()); 
		            }
		        }
		    };	
		    
		    /**
		     * Adds a reply created on the reply screen to its parent message, identified by
		     * adapter index. It returns without change if the adapter is missing, if the extras
		     * are not a map holding a MessageDataModel and an Integer, if the index is out of
		     * range, or if the parent has no replies list.
		     */
		    BroadcastReceiver addReplyToParentBroadcastReceiver = new BroadcastReceiver() {
				
				@Override
				public void onReceive(Context context, Intent intent) {
					
					 Object extra = intent.getSerializableExtra("map");
					 if (!(extra instanceof HashMap) || wallMessageAdapter == null) {
						 return;
					 }
					 HashMap<?, ?> map = (HashMap<?, ?>) extra;
					 Object replyObject = map.get("messageDataModel");
					 Object positionObject = map.get("position");
					 if (!(replyObject instanceof MessageDataModel) || !(positionObject instanceof Integer)) {
						 return;
					 }
					 MessageDataModel replyMessage = (MessageDataModel) replyObject;
					 int position = (Integer) positionObject;
					 if (position < 0 || position >= wallMessageAdapter.getCount()) {
						 return;
					 }
					 MessageDataModel parentMessage = wallMessageAdapter.getItem(position);
					 if (parentMessage == null || parentMessage.repliesArrayList == null) {
						 return;
					 }
					 
					parentMessage.repliesArrayList.add(replyMessage);
					 wallMessageAdapter.notifyDataSetChanged();
					 wallMessageListView.invalidate();
	
				}
			};
			
			// result of the reply screen
			@Override
			protected void onActivityResult(int requestCode, int resultCode, Intent data) {
				// Applies edits from the reply screen. A flagged result replaces the top-level
				// message at "position". If a "parentMessagePosition" is present, "position"
				// instead names a reply inside that parent, which is replaced only when the index
				// is within the replies list. With no parent position, the top-level item at
				// "position" is replaced. The list is redrawn after any successful result.
				switch (requestCode) {
				case REPLY_REQUEST_CODE: {
					if (RESULT_OK == resultCode && data != null) {
						 HashMap<String, Object> map = (HashMap<String, Object>) data.getSerializableExtra("map");
						 MessageDataModel replyMessage = (MessageDataModel) map.get("messageDataModel");
						 Integer position = (Integer) map.get("position");
						 if (data.getBooleanExtra("isFlagged", false)) {
							 wallMessageAdapter.replaceItem(position, replyMessage);
						} else {
							 Integer parentPosition = (Integer) map.get("parentMessagePosition");
							 if (parentPosition != null) {
								 if(position != null && (wallMessageAdapter.getItem(parentPosition).repliesArrayList !=null && wallMessageAdapter.getItem(parentPosition).repliesArrayList.size() >position)){
									 wallMessageAdapter.getItem(parentPosition).repliesArrayList.set(position, (MessageDataModel) map.get("messageDataModel"));
						        }
							} else {
								 wallMessageAdapter.replaceItem(position, replyMessage);
							 }
						}
						wallMessageAdapter.notifyDataSetChanged();
						wallMessageListView.invalidate();
					}
					break;
				}
				}
			}
		
}
