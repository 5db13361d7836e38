/*
 * Shows events in a pull-to-refresh list and opens a tapped event's sourceUrl in WebViewActivity.
 * Events are loaded as JSON through the shared Volley queue. onCreate and a pull-down both call
 * fetchEvents with EventsApi's refresh path. The pull-down first clears mFeeds, so a reload
 * replaces the list rather than appending to it. Each item in the response's "values" array
 * becomes a FeedDataBean and is appended to mFeeds, which the adapter displays.
 */
package com.tibco.gse.sports.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tibco.gse.sports.util.RequestManager;
import com.tibco.gse.sports.R;
import com.tibco.gse.sports.adapter.HomeFeedAdapter;
import com.tibco.gse.sports.analytic.AnalyticUtil;
import com.tibco.gse.sports.analytic.TraceItems;
import com.tibco.gse.sports.base.TIBJsonObjectRequest;
import com.tibco.gse.sports.model.EventsApi;
import com.tibco.gse.sports.model.FeedDataBean;
import com.tibco.gse.sports.pulltorefresh.PullToRefreshBase;
import com.tibco.gse.sports.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the list of events
 */
public class EventActivity extends Activity implements
		PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener {

	private PullToRefreshListView mRefreshListView = null;
	private HomeFeedAdapter mFeedAdapter = null;
	/**
	 * The list shared by the adapter, fetchEvents and onItemClick. Its indexes match list rows
	 * once header rows are subtracted.
	 */
	private ArrayList<FeedDataBean> mFeeds = new ArrayList<FeedDataBean>();

	private EventsApi mAPI = new EventsApi();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event);

		mRefreshListView = (PullToRefreshListView) findViewById(R.id.list_event);
		// Only pulling from the top is enabled, so onPullUpToRefresh stays empty.
		mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mRefreshListView.setOnRefreshListener(this);
		mRefreshListView.setOnItemClickListener(this);

		mFeedAdapter = new HomeFeedAdapter(getApplicationContext(), mFeeds);
		mRefreshListView.setAdapter(mFeedAdapter);

		fetchEvents(mAPI.getRefreshUrl());
	}

	/**
	 * Adding analytic traces for pageView
	 */
	@Override
	protected void onResume() {
		super.onResume();
		((MainActivity) getParent()).setTitleAndBanner(R.string.app_events, true);
		AnalyticUtil.getInstance().enterPage(
				TraceItems.getInstance().getPageidFromClass(
						getClass().getSimpleName()));
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// The list is emptied before the request so the response does not append duplicates.
		mFeeds.clear();
		mFeedAdapter.setData(mFeeds);
		fetchEvents(mAPI.getRefreshUrl());
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {

	}

	/**
	 * Fetch the event data via API
	 * 
	 * @param api path of the API relative to the base URL
	 */
	private void fetchEvents(String api) {

		Response.Listener<JSONObject> onJsonSuccess = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Log.d("TAG", response.toString());
				try {
					// If one item is malformed, the items parsed before it stay in the list and
					// the rest are dropped.
					JSONArray dataArray = response.getJSONArray("values");
					for (int i = 0; i < dataArray.length(); i++) {
						mFeeds.add(mAPI.getFeedFromJSONObject(dataArray
								.getJSONObject(i)));
					}
				} catch (JSONException e) {
					Log.e("TAG", "Failed to parse events response", e);
				}

				// Runs even after a parse error, so the adapter is refreshed and the pull
				// indicator always stops.
				mFeedAdapter.setData(mFeeds);
				mRefreshListView.onRefreshComplete();
			}
		};
		Response.ErrorListener onJsonFail = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// On a network error the list is left as is, which is empty after a pull-down.
				mRefreshListView.onRefreshComplete();
			}
		};

		// The app's shared request queue serves every fetch.
		RequestQueue rq = RequestManager.getRequestQueue();
		// api is appended directly to the fixed base URL, with no separator added.
		TIBJsonObjectRequest request = new TIBJsonObjectRequest(
				Request.Method.GET, "https://app.club.example/club/" + api, null,
				onJsonSuccess, onJsonFail);
		rq.add(request);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// an element is click and we need to go to that url of the page
		int index = position
				- mRefreshListView.getRefreshableView().getHeaderViewsCount();
		// The placeholder row shown for an empty list has no feed item
		if (index < 0 || index >= mFeeds.size()) {
			return;
		}
		FeedDataBean bean = mFeeds.get(index);
		// The event's sourceUrl is handed to WebViewActivity as the "url" extra.
		String url = bean.sourceUrl;
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("url", url);
		startActivity(intent);
	}
}
