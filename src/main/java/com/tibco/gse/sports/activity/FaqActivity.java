/*
 * Shows push notifications received earlier, fetched from a remote history service, in a
 * pull-to-refresh list, and has a form that sends free-text feedback. setupView wires the views
 * and starts the first load. loadData and sentFeedbacks each pass a network Runnable and a
 * follow-up Runnable to UIUtil.runWithoutMessage, and hand the raw response between them through
 * the notification_result and feedback_result fields. getNotifications turns the history response
 * into Notification objects, and loadData copies them into notificationList, the same list the
 * inner adapter draws. onPause saves the list's scroll state and onResume reattaches the adapter
 * and restores it.
 */
package com.tibco.gse.sports.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tibco.gse.sports.R;
import com.tibco.gse.sports.base.AppApplication;
import com.tibco.gse.sports.base.PreferencesUtil;
import com.tibco.gse.sports.pulltorefresh.PullToRefreshBase;
import com.tibco.gse.sports.pulltorefresh.PullToRefreshListView;
import com.tibco.gse.sports.util.CommonUtil;
import com.tibco.gse.sports.util.HttpUtil;
import com.tibco.gse.sports.util.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: FaqActivity.java
 * @Description: feedback form and list of previous push notifications.
 */
public class FaqActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {

	protected static final String TAG = "FaqActivity";
	private int grayColor, whiteColor;
	private TextView tv_faq_qa, tv_faq_feedbacks, tv_faq_notification, tv_faq_blog;
	private WebView faqs_blog_content;
	private EditText feedback_content;
	/**
	 * Written by the network Runnable in sentFeedbacks and read by its follow-up Runnable, so the
	 * two share the response only through this field.
	 */
	private String feedback_result;
	private String notification_result;
	private NotificationAapter mAdapter;
	private PullToRefreshListView faq_notification_content;
	/**
	 * Null until the first onPause, so the first onResume restores nothing.
	 */
	private Parcelable listState;
	private ListView actualListView ;
	private LinearLayout faqs_notification_content;
	private LinearLayout faqs_feedback_content;
	private WebView faqs_qa_content;
	/**
	 * Shared by reference with mAdapter, so loadData changes it in place with clear and addAll;
	 * assigning a new list here would leave the adapter drawing the old one.
	 */
	private ArrayList<Notification> notificationList = new ArrayList<Notification>();
	/**
	 * Loading placeholder shown while the list is empty; loadData replaces it with a blank view
	 * once a load finishes with no items.
	 */
	private View mEmptyView;
	private AppApplication mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("Previous Notifications");
		mContext = AppApplication.getInstance();
		setupView();
	}

	@Override
    protected void onResume() {
		super.onResume();
		// The adapter is set again on every resume before the state saved in onPause is applied,
		// so the restored position refers to the rows now bound.
		faq_notification_content.getRefreshableView().setAdapter(mAdapter);
		if (listState != null) {
			faq_notification_content.getRefreshableView().onRestoreInstanceState(listState);
		}
    }
	
	@Override
    protected void onPause() {
    	super.onPause();
    	listState = faq_notification_content.getRefreshableView().onSaveInstanceState();
    }
	
	private void setupView(){
		grayColor = getResources().getColor(R.color.gray_1);
		whiteColor = getResources().getColor(R.color.solid_white);
		faqs_blog_content = (WebView) findViewById(R.id.faqs_blog_content);
		// Once any WebViewClient is set, links tapped in this WebView load inside it instead of
		// going to another app, because the inherited shouldOverrideUrlLoading returns false.
		faqs_blog_content.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
		faqs_feedback_content = (LinearLayout) findViewById(R.id.faqs_feedback_content);
		faqs_notification_content = (LinearLayout) findViewById(R.id.faqs_notification_content);

		feedback_content = (EditText) findViewById(R.id.feedback_content);
		findViewById(R.id.feedback_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The text is trimmed first, so input made only of spaces counts as empty and
				// nothing is sent.
				String feedbacks = feedback_content.getText().toString().trim();
				if (!TextUtils.isEmpty(feedbacks)) {
					sentFeedbacks(feedbacks);
				}
			}
		});
		mEmptyView = LayoutInflater.from(this).inflate(R.layout.empty_layout, null);
		faq_notification_content = (PullToRefreshListView) findViewById(R.id.faq_notification_content);
		actualListView = faq_notification_content.getRefreshableView();

		((ViewGroup) actualListView.getParent()).addView(mEmptyView);
		actualListView.setEmptyView(mEmptyView);
		
		mAdapter = new NotificationAapter(this,notificationList);
		actualListView.setAdapter(mAdapter);
		faq_notification_content.setOnRefreshListener(this);
		// First load; later loads come from a pull in either direction.
		loadData();
	}
	
	
	/**
	 * Shows a progress dialog, sends the text with a fixed fanzoneid through HttpUtil.put, then
	 * reports the outcome; postAction dismisses the dialog on every path. Only a JSON body whose
	 * status is "OK" counts as success and clears the input, so on any failure, including an empty
	 * response, the text stays for another try.
	 */
	protected void sentFeedbacks(final String feedbacks) {
		final ProgressDialog dialog = new ProgressDialog(FaqActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setMessage("Sending...");
		dialog.show();
		
		final HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("feedback", feedbacks);
		paramsMap.put("fanzoneid", "feedback@example.com");
		
		Runnable action = new Runnable() {
			
			@Override
			public void run() {
				// This relies on runWithoutMessage running action before postAction, which reads
				// this field.
				feedback_result = HttpUtil.put("https://app.team.example/team//log/feedback", paramsMap);
			}
		};
		Runnable postAction = new Runnable() {
			@Override
			public void run() {
				if (!TextUtils.isEmpty(feedback_result)) {
					try {
						JSONObject jObjs = new JSONObject(feedback_result);
						
						String tmpStatus = jObjs.optString("status");
						if ("OK".equals(tmpStatus)) {
							UIUtil.showMsg(FaqActivity.this, "Sent successfully!");
							feedback_content.setText("");
						} else {
							UIUtil.showMsg(FaqActivity.this, "Operation failed.");
						}
						
					} catch (JSONException e) {
						// On a parse error a log entry is written and a failure message is shown.
						Log.e(TAG, e.toString());
						UIUtil.showMsg(FaqActivity.this, "Operation failed.");
					}
				}else {
					UIUtil.showMsg(FaqActivity.this, "Operation failed.");
				}
				dialog.dismiss();
			}
		};
		UIUtil.runWithoutMessage(action, postAction);
	}

	/**
	 * Fetches the history for this device's stored push key and refreshes the list. With no
	 * network the request is skipped and the result set to null, which getNotifications maps to an
	 * empty list, so the refresh indicator still completes.
	 */
	private void loadData() {
		Runnable action = new Runnable() {
			
			@Override
			public void run() {
				if (CommonUtil.isNetworkConnected(FaqActivity.this)) {
					// The body is a JSON-like string with single-quoted keys, built by
					// concatenation from the OS name and the key from PreferencesUtil.
					String parameter = "{'os':'android','token':'"+PreferencesUtil.getGCMDeviceKey(mContext)+"'}";
					notification_result = HttpUtil.postWithString("https://app.team.example/team/pns/pnhistory", parameter);
				}else {
					// Clearing the field keeps an earlier response from being shown again while
					// offline.
					notification_result = null;
				}
			}
		};
		Runnable postAction = new Runnable() {
			@Override
			public void run() {
				ArrayList<Notification> tmpNotifications = getNotifications(notification_result);
				// a malformed response yields null; treat it as no notifications
				if (tmpNotifications == null) {
					tmpNotifications = new ArrayList<Notification>();
				}
				// The list is replaced whenever the returned items differ from those shown or
				// nothing is shown yet.
				if (!notificationList.equals(tmpNotifications) || notificationList.size() == 0) {
					// Notification keeps Object's identity equals, so freshly parsed items never
					// equal the shown ones and any non-empty result is copied in on each load; two
					// empty lists compare equal, and the size check still enters this branch.
					notificationList.clear();
					notificationList.addAll(tmpNotifications);
				}
				mAdapter.notifyDataSetChanged();
				// Reached on every path, including offline and parse failure, so the pull
				// animation always ends.
				faq_notification_content.onRefreshComplete();
				if (notificationList.size() == 0) {
					// replace the loading view with a blank one once loading is done
					View tmpView = actualListView.getEmptyView().findViewById(R.id.view_list_loading);
					// After the swap the empty view is a plain View with no id, so this lookup
					// returns null on later loads and the swap happens once.
					if (tmpView != null) {
						((ViewGroup) actualListView.getParent()).removeView(mEmptyView);
						View view = new View(FaqActivity.this);
						((ViewGroup) actualListView.getParent()).addView(view);
						view.setBackgroundColor(getResources().getColor(android.R.color.transparent));
						actualListView.setEmptyView(view);
					}
				}
			}
		};
		UIUtil.runWithoutMessage(action, postAction);
	}
	
	/**
	 * Returns an empty list for a null response, a status other than "OK", or a missing or empty
	 * "values" entry. It returns null only when parsing throws, such as for a body that is not
	 * JSON or "values" that is not an array of objects. Example:
	 * {"status":"OK","values":[{"msg":"Hi"}]} gives one Notification with msg "Hi", url "" and
	 * time 0.
	 */
	protected ArrayList<Notification>  getNotifications(String notification_result) {
		
		ArrayList<Notification> notifications = new ArrayList<Notification>();
		if (notification_result != null) {
			try {
				JSONObject jsonObj = new JSONObject(notification_result);

				String status = jsonObj.optString("status");
				if ("OK".equals(status)) {
					// optString here only tests for presence: a missing key gives "" and skips
					// getJSONArray, which would throw.
					String temp = jsonObj.optString("values", "");
					if (!"".equals(temp)) {
						JSONArray dataArray = jsonObj.getJSONArray("values");

						int len = dataArray.length();
						if (len > 0) {
							for (int i = 0; i < len; i++) {
								JSONObject obj = dataArray.getJSONObject(i);
								// Only msg, url and time are read; device_os and status keep their
								// Java defaults.
								Notification tmpNotification = new Notification();
								tmpNotification.msg = obj.optString("msg", "");
								tmpNotification.url = obj.optString("url", "");
								tmpNotification.time = obj.optLong("time", 0);
								
								notifications.add(tmpNotification);
							}
						}
					}

				}
			} catch (JSONException e) {
				Log.e(TAG, e.toString());
				notifications = null;
			}
		}
		return notifications;
	}

	/**
	 * Draws the activity's notificationList, held by reference, with each row showing one item's
	 * msg. isEnabled returns false for every position, so no row can be clicked.
	 */
	private class NotificationAapter extends BaseAdapter {

		private Context mContext;
		private LayoutInflater mInflater;
		private ArrayList<Notification> notificationList;

		public NotificationAapter(Context context,
				ArrayList<Notification> notificationList) {
			this.mContext = context;
			this.notificationList = notificationList;
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		public int getCount() {
			// Both branches give the list size; an empty list gives 0.
			return notificationList.isEmpty() ? 0 : notificationList.size();
		}

		public Object getItem(int position) {
			return notificationList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv;
			// A recycled row already holds the inflated layout, so only its text changes;
			// inflating with attachToRoot false takes layout parameters from the parent and leaves
			// attaching to the ListView.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.notification_item,
						parent, false);
				tv = (TextView)convertView.findViewById(R.id.notification_content);
			} else {
				tv = (TextView)convertView.findViewById(R.id.notification_content);
			}
			tv.setText(notificationList.get(position).msg);
			return convertView;
		}
	}
	
	
	/**
	 * Colors the tab whose view id is passed in white and the other three gray, and shows only the
	 * matching content panel; an id outside the four cases changes nothing.
	 */
	private void setColorContent(int tv_id) {

		switch (tv_id) {
		case R.id.faq_qa:
			tv_faq_qa.setTextColor(whiteColor);
			tv_faq_feedbacks.setTextColor(grayColor);
			tv_faq_notification.setTextColor(grayColor);
			tv_faq_blog.setTextColor(grayColor);
			faqs_qa_content.setVisibility(View.VISIBLE);
			faqs_blog_content.setVisibility(View.GONE);
			faqs_feedback_content.setVisibility(View.GONE);
			faqs_notification_content.setVisibility(View.GONE);
			break;
		case R.id.faq_feedbacks:
			tv_faq_qa.setTextColor(grayColor);
			tv_faq_feedbacks.setTextColor(whiteColor);
			tv_faq_notification.setTextColor(grayColor);
			tv_faq_blog.setTextColor(grayColor);
			faqs_qa_content.setVisibility(View.GONE);
			faqs_blog_content.setVisibility(View.GONE);
			faqs_feedback_content.setVisibility(View.VISIBLE);
			faqs_notification_content.setVisibility(View.GONE);
			break;
		case R.id.faq_notification:
			tv_faq_qa.setTextColor(grayColor);
			tv_faq_feedbacks.setTextColor(grayColor);
			tv_faq_notification.setTextColor(whiteColor);
			tv_faq_blog.setTextColor(grayColor);
			faqs_qa_content.setVisibility(View.GONE);
			faqs_blog_content.setVisibility(View.GONE);
			faqs_feedback_content.setVisibility(View.GONE);
			faqs_notification_content.setVisibility(View.VISIBLE);
			break;
		case R.id.faq_blog:
			tv_faq_qa.setTextColor(grayColor);
			tv_faq_feedbacks.setTextColor(grayColor);
			tv_faq_notification.setTextColor(grayColor);
			tv_faq_blog.setTextColor(whiteColor);
			faqs_qa_content.setVisibility(View.GONE);
			faqs_blog_content.setVisibility(View.VISIBLE);
			faqs_feedback_content.setVisibility(View.GONE);
			faqs_notification_content.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.faqs;
	}

	@Override
	protected void backIconClicked() {
		finish();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		loadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		loadData();
	}
	
	/**
	 * One history entry filled by getNotifications; it keeps Object's identity equals, and the
	 * comparison in loadData depends on that.
	 */
	class Notification {
		public String msg;
		public String url;
		public long time;
		public String device_os;
		public int status;

	}

}
