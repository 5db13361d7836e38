/*
 * Shows a paged wall of messages, with announcements ahead of them, loaded through the Tibbr SDK,
 * plus pull-to-refresh, a footer that loads older pages while scrolling, and a header whose
 * content depends on login state. The one wall adapter is rebuilt by fetchWallMessage, extended by
 * listScrollTask, and edited in place by onActivityResult and the broadcast receivers. Every wall
 * response overwrites the three paging fields, and onScroll reads them to decide whether more
 * pages exist. Receivers registered in onCreate must be unregistered in onDestroy, and onResume
 * redraws the login header each time the screen returns.
 */
package com.tibco.gse.sports.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.tibco.gse.sports.R;
import com.tibco.gse.sports.adapter.WallMessageAdapter;
import com.tibco.gse.sports.analytic.AnalyticUtil;
import com.tibco.gse.sports.analytic.TraceItems;
import com.tibco.gse.sports.base.PreferencesUtil;
import com.tibco.gse.sports.pulltorefresh.PullToRefreshBase;
import com.tibco.gse.sports.pulltorefresh.PullToRefreshListView;
import com.tibco.gse.sports.util.CommonUtil;
import com.tibco.gse.sports.util.ImageUtil;
import com.tibco.gse.sports.util.RequestManager;
import com.tibco.tibbr.RawAppUtils;
import com.tibco.tibbr.ResponseResult;
import com.tibco.tibbr.SDKError;
import com.tibco.tibbr.SDKResultCallBack;
import com.tibco.tibbr.Tibbr;
import com.tibco.tibbr.models.MessageDataModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * View.setBackground, used for the profile image, exists only from API 16, which this annotation
 * covers for lint.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class FanWallActivity extends Activity {
	
	private static final String TAG = "FanWallActivity";
	
	/**
	 * Tells the reply screen's result apart from the compose screen's result in onActivityResult.
	 */
	private static final int REPLY_REQUEST_CODE                                   = 5000;	
	
	private static final int POST_MESSAGE_REQUEST_CODE = 6000;		
		             
	/**
	 * Set when a wall request starts and cleared on each of its completion paths.
	 */
	private boolean isCallStarted                                               = false;
	
	private ListView                            wallMessageListView;		

	private ImageView                           actionBarBack;	
	
	private TextView                            actionBarTitle;	
	
	private ImageView 				actionBarPostTo;
	
	private Button seeMoreButton ;
	
	private View progress;
	
	private TextView            no_login;
	
	private TextView            comment_fanwall;
	
	private NetworkImageView            user_img;
	
	private TextView            user_name;
	
	private LinearLayout alredy_login;
	
	/**
	 * Footer row with two children: index 0 is the "see more" button and index 1 is the progress
	 * view, so showNext means loading and showPrevious means idle.
	 */
	private ViewSwitcher loadingAndSeeMoreSwitcher;
	
	private WallMessageAdapter                  wallMessageAdapter;
	
	/**
	 * Paging metadata copied from the latest wall response; onScroll multiplies page by per-page
	 * to estimate how many messages have been shown.
	 */
	private int                                 wallMessagePerPage                                      = 0;
	
	private int                                 wallMessageCurrentPage                                  = 0;
	
	private int                                 totalWallMessageCount                                   = 0;
	
	private PullToRefreshListView pullToRefreshListView;
	
	/**
	 * True during a pull-to-refresh, so fetchWallMessage leaves the full-screen overlay hidden and
	 * the pull indicator shows progress instead.
	 */
	private boolean                                    isListRefreshing                            = false;
	
	/**
	 * Static flag set to true just before LoginActivity is opened from the compose header.
	 */
	public static boolean                                    isFromFanWall                            = false;
	
	private Handler handler = new Handler();
	
	private Tibbr tibbr;
	
	/**
	 * Full-screen loading overlay, shown during the first fetch; while it is visible, the back key
	 * cancels a video download instead of leaving.
	 */
	private View loadingView;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fan_wall_with_list);
		tibbr = Tibbr.getInstance(this);
		
		// Each registration here is matched by an unregisterReceiver in onDestroy; Android throws
		// IllegalArgumentException when unregistering a receiver that was never registered, so the
		// two lists must stay in step.
		IntentFilter addReplyToParentFilter = new IntentFilter("addReply");
		registerReceiver(addReplyToParentBroadcastReceiver, addReplyToParentFilter);
		
		IntentFilter editProrfileIntentFilter = new IntentFilter(
				"editProfileDone");
		registerReceiver(editProfileBroadcastReceiver, editProrfileIntentFilter);
		
		IntentFilter loggedInCompletedFilter = new IntentFilter(
				"fanWall");
		registerReceiver(loggedInCompleteBroadcastReceiver, loggedInCompletedFilter);
		
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
		loadingView = (RelativeLayout) findViewById(R.id.loadingContainer);
		actionBarBack = (ImageView) findViewById(R.id.cancelImageViewFromFanWallActionBar);
		actionBarTitle = (TextView) findViewById(R.id.titleTextViewFromFanWallActionBar);
		actionBarPostTo = (ImageView) findViewById(R.id.postImageViewFromFanWallActionBar);
		actionBarPostTo.setVisibility(View.VISIBLE);
		actionBarBack.setVisibility(View.INVISIBLE);
		actionBarPostTo.setOnClickListener(clickListner);
		actionBarBack.setOnClickListener(clickListner);
		actionBarTitle.setText(getResources().getString(R.string.social_action_bar_title));
		wallMessageListView = pullToRefreshListView.getRefreshableView();
		wallMessageListView.setScrollingCacheEnabled(false);
		
		// The switcher is sized to match the parent width and 50dp in height, with AbsListView
		// layout params because it becomes a list footer.
		seeMoreButton = (Button) View.inflate(this, R.layout.view_see_more, null);
		progress = View.inflate(this, R.layout.view_see_more_loading, null);
		loadingAndSeeMoreSwitcher = new ViewSwitcher(this);
		AbsListView.LayoutParams newParams = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				CommonUtil.dip2px(this, 50));
		loadingAndSeeMoreSwitcher.setLayoutParams(newParams);
		
		loadingAndSeeMoreSwitcher.addView(seeMoreButton);
		loadingAndSeeMoreSwitcher.addView(progress);
		
		seeMoreButton.setText(getResources().getString(R.string.see_more));
		
		// Passing false for isSelectable keeps the footer from being clicked like a message row.
		wallMessageListView.addFooterView(loadingAndSeeMoreSwitcher, null, false);
		
		// Only pulling down from the top triggers a refresh; older pages come from the scroll
		// footer instead.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		if(CommonUtil.isNetworkConnected(FanWallActivity.this)) {
			fetchWallMessage();
		} else {
			Toast.makeText(FanWallActivity.this, getResources().getString(R.string.no_network_connection_error), Toast.LENGTH_SHORT).show();
		}

		wallMessageListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			// Loads the next page when the footer is reached, switching the footer between "see more" and a progress view
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
                	// For example, page 2 with 20 per page gives 40; with 35 total entries, 40 >
                	// 35 and the footer shows "no more messages", while with 50 total, loading
                	// continues.
                	int	totalDisplayedItems = wallMessageCurrentPage * wallMessagePerPage;
				
    					if(totalDisplayedItems <= totalWallMessageCount) {
    						// Paging is only attempted once the list reports more than 10 rows and
    						// an adapter exists; shorter lists just label the footer in the else
    						// branch below.
    						if(totalItemCount > 10 && wallMessageAdapter != null) {
						// This compares the adapter's own count with the list's row count, which
						// also includes the footer; when they differ by exactly two, any leftover
						// progress view is switched back to "see more".
						if(wallMessageAdapter.getCount() == totalItemCount - 2) {
							if(loadingAndSeeMoreSwitcher.getCurrentView() == progress) {
								seeMoreButton.setText(getResources().getString(R.string.see_more));
								loadingAndSeeMoreSwitcher.showPrevious();
							}
						} else {
							// This triggers when the last row, the footer, is on screen and the
							// footer is not already showing progress, so each scroll event that
							// reaches the bottom starts at most one page request.
							if ((wallMessageListView.getLastVisiblePosition()+1) == totalItemCount) {
								if((wallMessageListView.getLastVisiblePosition()+2) != wallMessageAdapter.getCount()){
									if(loadingAndSeeMoreSwitcher.getCurrentView() != progress){
										loadingAndSeeMoreSwitcher.showNext();
										if (CommonUtil.isNetworkConnected(FanWallActivity.this)) {
											AnalyticUtil.getInstance().addAnalyticActionItem("kings_fanzone_more_");
											// The index three below the list's row count picks a
											// message near the end of the list; its sortId anchors
											// the next page. With 23 rows, the item at index 20 is
											// used.
											listScrollTask(view, totalItemCount-3);
										}  else {
											Toast.makeText(FanWallActivity.this, getResources().getString(R.string.no_network_connection_error), Toast.LENGTH_SHORT).show();
										}
									}
								}
							}
						}
					} else {
						// With a short list or no adapter yet, only the button text changes; the
						// progress view is left in place if it is showing.
						if(loadingAndSeeMoreSwitcher.getCurrentView() != progress){
							seeMoreButton.setText(getResources().getString(R.string.no_more_messages));
						}
					}
				} else {
					// Every page has been shown, so any spinner is dropped and the footer reads
					// "no more messages".
					if(loadingAndSeeMoreSwitcher.getCurrentView() == progress){
						loadingAndSeeMoreSwitcher.showPrevious();
						seeMoreButton.setText(getResources().getString(R.string.no_more_messages));
					}
				}

			}

		});

		wallMessageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				AnalyticUtil.getInstance().addAnalyticActionItem("kings_fanwall_row-clk_" +"messagecomments");
				// The click position is taken from the list's own adapter, while the "position"
				// below is the message's index in wallMessageAdapter; that index is what the reply
				// screen and the addReply receiver hand back.
				MessageDataModel messageDataModel = (MessageDataModel) parent.getAdapter().getItem(position);

				HashMap<String, Object> hashMap = new HashMap<String, Object>();

				Intent replyActivityIntent = new Intent(FanWallActivity.this,
						ReplyListActivity.class);

				hashMap.put("parentMessageModel", messageDataModel);
				hashMap.put("position", wallMessageAdapter.getPosition(messageDataModel));
				hashMap.put("tag", "fan_wall");
				replyActivityIntent.putExtra("map", hashMap);
				FanWallActivity.this.startActivityForResult(replyActivityIntent,
						REPLY_REQUEST_CODE);
			}

		});

		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						AnalyticUtil.getInstance().addAnalyticActionItem("kings_fanzone_refresh_");
						// Set before fetching so fetchWallMessage skips the overlay; the fetch
						// callbacks set it back to false.
						isListRefreshing = true;
						fetchWallMessage();
					}

				});
	}
	/**
	 * Looks up the header views on each call and shows either the logged-in block or the "not
	 * logged in" text. The compose click listener is attached only in the logged-in branch.
	 */
	private void loginChange(){
		no_login = (TextView) findViewById(R.id.no_login);
		comment_fanwall = (TextView) findViewById(R.id.comment_fanwall);
		user_img = (NetworkImageView) findViewById(R.id.user_img);
		user_name = (TextView) findViewById(R.id.user_name);
		alredy_login = (LinearLayout) findViewById(R.id.alredy_login);
		if(PreferencesUtil.isUserLoged(this)){
			alredy_login.setVisibility(View.VISIBLE);
			no_login.setVisibility(View.GONE);
			comment_fanwall.setOnClickListener(clickListner);
			// The SDK's user id is turned into a string by concatenation so it can be compared
			// with the id stored in preferences; if they differ, a placeholder circle is shown
			// instead of the profile image.
			if(PreferencesUtil.getTibbrUserId(this).equals(Tibbr.getLoggedInUserId()+"")){
			String url = Tibbr.getInstance(this).getLoggedInUserProfileImageUrl(Tibbr.ProfileImageSize.IMAGE_LARGE);
			// In Volley, a max width and height of 0 means the bitmap is not scaled down; RGB_565
			// uses half the memory of ARGB_8888. No error listener is passed, so a failed download
			// leaves the current background.
			ImageRequest request = new ImageRequest(url, new Response.Listener<Bitmap>() {

				@Override
				public void onResponse(Bitmap arg0) {
					if (arg0 != null) {
						arg0 = ImageUtil.toRoundBitmap(arg0);
						user_img.setBackground(new BitmapDrawable(arg0));
					}
				}
			},
					0, 0, Bitmap.Config.RGB_565, null);
			RequestManager.getRequestQueue().add(request);}else{
				user_img.setBackgroundResource(R.drawable.circle_img);
			}
			String mName = PreferencesUtil.getFirstName(this);
			// A stored name containing "@" is cut to the text before the first "@".
			user_name.setText(mName.contains("@")?mName.split("@")[0]:mName);
		}else{
			alredy_login.setVisibility(View.GONE);
			no_login.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Shared by the back icon, the post icon and the compose text; a click is handled by comparing
	 * the view against the fields.
	 */
	View.OnClickListener clickListner = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			if(view == actionBarBack){
				finish();
			}else if(view == comment_fanwall){
				AnalyticUtil.getInstance().addAnalyticActionItem("kings_fanzone_compose-clk_" + "compose");
				// An empty access token sends the user to login without a result code; onResume
				// later redraws the header through loginChange.
				if(TextUtils.isEmpty(PreferencesUtil.getAccessToken(FanWallActivity.this))){
					isFromFanWall=true;
					startActivity(new Intent(FanWallActivity.this, LoginActivity.class));
				}else{
					Intent postActivityIntent = new Intent(FanWallActivity.this, 
							PostToActivity.class);			
					startActivityForResult(postActivityIntent, POST_MESSAGE_REQUEST_CODE);				
				} 								
			}

		}

	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs after returning from LoginActivity or other screens, so the header always reflects
		// the current login state.
		loginChange();
		AnalyticUtil.getInstance().enterPage(TraceItems.getInstance().getPageidFromClass(getClass().getSimpleName()));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(addReplyToParentBroadcastReceiver);
		unregisterReceiver(editProfileBroadcastReceiver);
		unregisterReceiver(loggedInCompleteBroadcastReceiver);
	}
	
	@Override
	public void onBackPressed() {
		// While the overlay is up, back does not finish the activity; it cancels the adapter's
		// video download and flags it as cancelled.
		if(loadingView.getVisibility() == View.VISIBLE) {
			if(wallMessageAdapter != null) {
				if(wallMessageAdapter.downloadVideoAsyncRequest != null) {
					wallMessageAdapter.downloadVideoAsyncRequest.cancel(true);
					wallMessageAdapter.downloadVideoAsyncRequest.isCallCancel = true;
				}
			}
		} else {
			super.onBackPressed();
		}				
	}
	
	/**
	 * Chains two SDK calls: announcements first, then the first page of wall messages, which are
	 * appended after them. Each success builds a brand-new adapter, so a refresh replaces the list
	 * contents instead of merging them.
	 */
	private void fetchWallMessage() {
		try {
			if(CommonUtil.isNetworkConnected(FanWallActivity.this)) {
				
				if(!isListRefreshing) {
					// On a pull-to-refresh the overlay stays hidden, because the list's own
					// indicator is already visible.
					toggleLoadingView(true);
				}	
				
				isCallStarted = true;
				
				// Announcements are fetched first and placed ahead of the wall messages
				tibbr.fetchAnnouncement(new SDKResultCallBack() {
					
					@Override
					public void onSuccess(ResponseResult responseResult) {
						RawAppUtils.showLog(TAG, "-------fetchAnnouncement------------onSuccess |" + responseResult.messageDataModelList);
						// A null announcement list becomes an empty list, so the wall messages can
						// still be added to this adapter.
						wallMessageAdapter = new WallMessageAdapter(FanWallActivity.this, 0,
								responseResult.messageDataModelList != null ? responseResult.messageDataModelList
										: new ArrayList<MessageDataModel>());
						tibbr.fetchWallMessages(new SDKResultCallBack() {
							

							@Override
							public void onSuccess(ResponseResult responseResult) {
								// The paging fields, adapter contents and setAdapter are applied
								// inside runOnUiThread, which runs the block at once on the main
								// thread and otherwise queues it there.
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										wallMessageCurrentPage = responseResult.currentPage;
										wallMessagePerPage = responseResult.perPage;
										totalWallMessageCount = responseResult.totalEntries;

										if(wallMessageAdapter != null) {
											wallMessageAdapter.addAll(responseResult.messageDataModelList);
										} else {
											wallMessageAdapter = new WallMessageAdapter(FanWallActivity.this,0, responseResult.messageDataModelList);
										}
										
											// Setting the adapter again makes the list show the
											// newly built adapter that replaced the old one.
											wallMessageListView.setAdapter(wallMessageAdapter);
									}
								});
								// These resets sit outside the Runnable: they end the pull
								// indicator, hide the overlay and clear the refresh flag whether
								// or not the list update has run yet.
								isCallStarted = false;
								pullToRefreshListView.onRefreshComplete();
								toggleLoadingView(false);
								isListRefreshing = false;
							}

							@Override
							public void onError(SDKError error) {
								RawAppUtils.showLog(TAG, "-------fetchWallMessage------------error |" + error.getErrorMessage());
								isCallStarted = false;
								pullToRefreshListView.onRefreshComplete();
								toggleLoadingView(false);
								isListRefreshing = false;
								Toast.makeText(FanWallActivity.this, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onAlways() {

							}
						});
					}

					@Override
					public void onError(SDKError error) {
						RawAppUtils.showLog(TAG, "-------fetchAnnouncement------------error |" + error.getErrorMessage());
						isCallStarted = false;
						pullToRefreshListView.onRefreshComplete();
						toggleLoadingView(false);
						isListRefreshing = false;
						Toast.makeText(FanWallActivity.this, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onAlways() {

					}
				});
			} else {
				Toast.makeText(FanWallActivity.this, getResources().getString(R.string.no_network_connection_error), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			// Any exception thrown while starting the requests is only printed; nothing is shown
			// to the user.
			e.printStackTrace();
		}
	}
	
	/**
	 * Loads the next page of older messages, anchored on an existing row, and appends it to the
	 * current adapter without rebuilding it.
	 */
	private void listScrollTask(AbsListView view, int totalItemCount) {
		isCallStarted = true;

		// The item is read from the ListView's own adapter, so the index is a list row index, not
		// an index into wallMessageAdapter.
		tibbr.fetchWallMessages(((MessageDataModel) view.getAdapter().getItem(totalItemCount)).sortId, new SDKResultCallBack() {
			

			@Override
			public void onSuccess(ResponseResult responseResult) {
				wallMessageCurrentPage = responseResult.currentPage;
				wallMessagePerPage = responseResult.perPage;
				totalWallMessageCount = responseResult.totalEntries;
				
				// Only a non-empty page is appended; a null or empty page is treated as the end of
				// the wall.
				if(responseResult.messageDataModelList != null && responseResult.messageDataModelList.size() > 0) {
					wallMessageAdapter.addAll(responseResult.messageDataModelList);
					wallMessageAdapter.notifyDataSetChanged();
					wallMessageListView.invalidate();
					wallMessageAdapter.getCount();
				}else{ 
					// Switches the footer from progress back to the button and labels it "no more
					// messages".
					if(loadingAndSeeMoreSwitcher.getCurrentView() == progress){
						loadingAndSeeMoreSwitcher.showPrevious();
						seeMoreButton.setText(getResources().getString(R.string.no_more_messages));
					}
				}
				
			}

			@Override
			public void onError(SDKError error) {
				// Errors are only logged; onAlways restores the footer.
				RawAppUtils.showLog(TAG, "-------fetchWallMessage------------error |" + error.getErrorMessage());
				
			}

			@Override
			public void onAlways() {
				// Resets the footer to "see more" only if it is still on the progress view. The
				// empty-page branch has already switched away from progress, so when onAlways runs
				// after onSuccess, its "no more messages" label stays.
				isCallStarted = false;
				if(loadingAndSeeMoreSwitcher.getCurrentView() == progress){
					seeMoreButton.setText(getResources().getString(R.string.see_more));	
					loadingAndSeeMoreSwitcher.showPrevious();
				}
			}
		});
	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode) {
			case REPLY_REQUEST_CODE:
				// The login header is redrawn whatever the result, since login state may change on
				// the reply screen.
				loginChange();
				if (RESULT_OK == resultCode) {
					if(data != null) {	
						HashMap<String, Object> map = (HashMap<String, Object>) data.getSerializableExtra("map");
						MessageDataModel messageDataModel = (MessageDataModel) map.get("messageDataModel");
						Integer messagePosition = (Integer) map.get("position");
						
						// A flagged message replaces the top-level wall item at the returned
						// position.
						if(data.getBooleanExtra("isFlagged", false)) {
							wallMessageAdapter.replaceItem(messagePosition, messageDataModel);
						} else {
							Integer parentMessagePosition  = (Integer) map.get("parentMessagePosition");
							
							// When a parent position is returned, the edited message is a reply:
							// for example, parent 3, reply 2, with 5 replies, sets replies[2] of
							// item 3. Out-of-range reply indexes are skipped.
							if(parentMessagePosition != null) {
								if(messagePosition != null && wallMessageAdapter.getItem(parentMessagePosition).repliesArrayList != null 
										&& wallMessageAdapter.getItem(parentMessagePosition).repliesArrayList.size() > messagePosition) {
									wallMessageAdapter.getItem(parentMessagePosition).repliesArrayList.set(messagePosition, (MessageDataModel) map.get("messageDataModel"));
								}
							} else {
								// No parent position means the returned message is itself a wall
								// item, which is replaced in place.
								wallMessageAdapter.replaceItem(messagePosition, messageDataModel);
							}
						}
						
						wallMessageAdapter.notifyDataSetChanged();
	    	    		wallMessageListView.invalidate();
					}
				}
				
				break;
				
			case POST_MESSAGE_REQUEST_CODE: 
				if(RESULT_OK == resultCode) {
					if(data != null) {	
						HashMap<String, Object> map = (HashMap<String, Object>) data.getSerializableExtra("map");				
						MessageDataModel messageDataModel = (MessageDataModel) map.get("messageDataModel");
						
						// Index 0 puts the new post at the very top, ahead of the announcements
						// that fetchWallMessage placed first.
						wallMessageAdapter.insert(messageDataModel, 0);
						wallMessageAdapter.notifyDataSetChanged();
						wallMessageListView.invalidate();
					}
				}
				
				break;
		}

	}
		
	/**
	 * Appends a reply sent by the "addReply" broadcast to its parent message. Every bad input ends
	 * the method quietly: a failed extra read, a missing map, wrong value types, no adapter yet,
	 * an out-of-range position, or a parent without a replies list.
	 */
	BroadcastReceiver addReplyToParentBroadcastReceiver = new BroadcastReceiver() {
		@Override
	    public void onReceive(Context context, Intent intent) {
			Object extra;
			try {
				extra = intent.getSerializableExtra("map");
			} catch (RuntimeException e) {
				return;
			}
			if(!(extra instanceof HashMap) || wallMessageAdapter == null) {
				return;
			}
			HashMap<?, ?> map = (HashMap<?, ?>) extra;
			Object messageObject = map.get("messageDataModel");
			Object positionObject = map.get("position");
			if(!(messageObject instanceof MessageDataModel) || !(positionObject instanceof Integer)) {
				return;
			}
			MessageDataModel messageDataModel = (MessageDataModel) messageObject;
			int parentMessagePosition = (Integer) positionObject;
			// The position must be a valid wallMessageAdapter index; for example, 7 with 5 items
			// is ignored.
			if(parentMessagePosition < 0 || parentMessagePosition >= wallMessageAdapter.getCount()) {
				return;
			}
			MessageDataModel parentMessage = wallMessageAdapter.getItem(parentMessagePosition);
			if(parentMessage == null || parentMessage.repliesArrayList == null) {
				return;
			}
			// The reply list is changed in place on the parent model, so a notify is needed for
			// the row to redraw.
			parentMessage.repliesArrayList.add(messageDataModel);
			wallMessageAdapter.notifyDataSetChanged();
    		wallMessageListView.invalidate();
	    }
	};
	
	/**
	 * On "editProfileDone", every row is rebound without fetching anything, so displayed profile
	 * details are redrawn.
	 */
	BroadcastReceiver editProfileBroadcastReceiver = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	    	RawAppUtils.showLog(TAG, "----------------------editProfileBroadcastReceiver receiver|" + wallMessageAdapter);
			if(wallMessageAdapter != null) {
	    		wallMessageAdapter.notifyDataSetChanged();
	    		wallMessageListView.invalidate();
	    	}
	    }
	};
	
	/**
	 * On the "fanWall" broadcast, paging is reset and the wall is reloaded from the first page
	 * through fetchWallMessage.
	 */
	BroadcastReceiver loggedInCompleteBroadcastReceiver = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	    	RawAppUtils.showLog(TAG, "----------------------editProfileBroadcastReceiver receiver|" + wallMessageAdapter);
			
	    	if(CommonUtil.isNetworkConnected(FanWallActivity.this)) {	    				    		
				// Zeroing the counters makes onScroll see 0 shown messages until the new response
				// writes fresh paging values.
				wallMessagePerPage = 0;
				wallMessageCurrentPage = 0;
				totalWallMessageCount = 0;
				
				fetchWallMessage();
	    	} else {
				Toast.makeText(FanWallActivity.this, getResources().getString(R.string.no_network_connection_error), Toast.LENGTH_SHORT).show();
	    	}
	    	
	    }
	};
	
	/**
	 * bringToFront raises the overlay above its siblings, so it covers the list while visible.
	 */
	public void toggleLoadingView(boolean isLoading) {
		if(isLoading) {
			loadingView.setVisibility(View.VISIBLE);
			loadingView.bringToFront();
		} else {
			loadingView.setVisibility(View.GONE);
		}
	}	

}
