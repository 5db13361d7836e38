/*
 * Shows a coach's detail screen: a header with the coach's image, name, a "Did you know" fact list
 * and team win/loss stats, above a pull-to-refresh list of feed items loaded over HTTP. onCreate
 * reads the coach from the launching intent and builds the feed API object from it. It then runs
 * setupView before setupHeaderView, because the header is attached to the list view and adapter
 * that setupView creates. Feed items collect in mFeeds, which the network listener, the refresh
 * callbacks and the click handler all share. The two header buttons close the screen and return a
 * result code that depends on which button was tapped.
 */
package com.tibco.gse.sports.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tibco.gse.sports.R;
import com.tibco.gse.sports.adapter.HomeFeedAdapter;
import com.tibco.gse.sports.analytic.AnalyticUtil;
import com.tibco.gse.sports.analytic.TraceItems;
import com.tibco.gse.sports.base.FileCache;
import com.tibco.gse.sports.base.TIBJsonObjectRequest;
import com.tibco.gse.sports.imagecache.ImageLoader;
import com.tibco.gse.sports.model.Coach;
import com.tibco.gse.sports.model.FeedDataBean;
import com.tibco.gse.sports.model.FeedsCoachApi;
import com.tibco.gse.sports.model.Property;
import com.tibco.gse.sports.model.Standing;
import com.tibco.gse.sports.model.VideoFeed;
import com.tibco.gse.sports.pulltorefresh.PullToRefreshBase;
import com.tibco.gse.sports.pulltorefresh.PullToRefreshListView2;
import com.tibco.gse.sports.util.FileUtil;
import com.tibco.gse.sports.util.ScreenUtils;
import com.tibco.gse.sports.util.RequestManager;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamCoachDetailsActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {

	private Coach coach;
	private ImageView coachImage;
	private Button btPlayer;
	private Button btCoach;
	private PullToRefreshListView2 mRefreshListView;
	private HomeFeedAdapter mFeedAdapter;
	/**
	 * Backs the adapter. Each response appends to it, and the first load and each pull-down clear
	 * it first. After the header rows are subtracted, list positions index into it.
	 */
	private ArrayList<FeedDataBean> mFeeds = new ArrayList<FeedDataBean>();
	/**
	 * Built from the coach in onCreate. It supplies the refresh and load-more URLs and turns each
	 * JSON entry into a feed bean, or null.
	 */
	private FeedsCoachApi mFeedsCoachApi = null;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_team_player_or_coach;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Later code reads fields of coach without checking, so the "coach" extra must be present.
		coach = getIntent().getParcelableExtra("coach");
		mFeedsCoachApi = new FeedsCoachApi(coach);
		// Must come before setupHeaderView, which uses mRefreshListView and mFeedAdapter; in the
		// other order those are still null.
		setupView();
		setupHeaderView();
		mFeeds.clear();
		// The first page is requested with the load-more URL, not the refresh URL.
		fetchFeedData(mFeedsCoachApi.getLoadMoreUrl());
	}

	/**
	 * The result code is all that is returned: 0 for the player button, 1 for the coach button.
	 * The Intent carries no extras.
	 */
	private void setPlayerOrCoachVisible(boolean isPlayer) {
		if (isPlayer) {
			Intent data = new Intent();
			setResult(0, data);
			finish();
		} else {
			Intent data = new Intent();
			setResult(1, data);
			finish();
		}
	}

	@SuppressWarnings("deprecation")
	private void setupHeaderView() {
		ViewGroup headerView = (ViewGroup) getLayoutInflater().inflate(
				R.layout.activity_team_coach_head, null);
		coachImage = (ImageView) headerView.findViewById(R.id.coach_image);
		ImageLoader.loadBigImage(this, coach.frontImage, coachImage,
				R.drawable.coach_front_generic);
		// The same scaled value is used for both width and height, so the image background is
		// square.
		float scalex = ScreenUtils.getScaleX(this);
		TextView view = (TextView) headerView
				.findViewById(R.id.image_background);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				(int) scalex, (int) scalex);
		view.setLayoutParams(params);
		((TextView) headerView.findViewById(R.id.coach_name))
				.setText(coach.firstName + " " + coach.lastName);

		btPlayer = (Button) headerView.findViewById(R.id.bt_player);
		btPlayer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TeamCoachDetailsActivity.this.setPlayerOrCoachVisible(true);
			}
		});
		btCoach = (Button) headerView.findViewById(R.id.bt_coach);
		btCoach.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TeamCoachDetailsActivity.this.setPlayerOrCoachVisible(false);
			}
		});

		// Only the first property whose name matches "Did you know", ignoring case, is shown; any
		// other properties are ignored.
		if (coach.properties.size() > 0) {
			ArrayList<Property> arrproperties = coach.properties;
			Property property = null;
			for (int i = 0; i < arrproperties.size(); i++) {
				Property entity = arrproperties.get(i);
				if (entity.name.equalsIgnoreCase("Did you know")) {
					property = entity;
					break;
				}
			}
			if (property != null) {
				String[] values = property.values;
				LinearLayout propertyLayout = (LinearLayout) headerView
						.findViewById(R.id.coach_property_ll);

				TextView tvName = new TextView(this);
				tvName.setText(property.name + " :");
				tvName.setTextSize(16f);
				tvName.getPaint().setFakeBoldText(true); 
				LinearLayout.LayoutParams nameParam = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				nameParam.topMargin = 20;
				nameParam.leftMargin = 30;
				propertyLayout.addView(tvName, nameParam);

				LinearLayout.LayoutParams firstValueParam = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				firstValueParam.topMargin = 20;
				firstValueParam.leftMargin = 45;
				firstValueParam.rightMargin = 20;

				LinearLayout.LayoutParams lastValueParam = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lastValueParam.topMargin = 5;
				lastValueParam.leftMargin = 45;
				lastValueParam.rightMargin = 20;
				lastValueParam.bottomMargin = 30;

				LinearLayout.LayoutParams otherValueParam = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				otherValueParam.topMargin = 5;
				otherValueParam.leftMargin = 45;
				otherValueParam.rightMargin = 30;

				LinearLayout.LayoutParams dotParam = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				dotParam.leftMargin = 5;

				// Each value gets a horizontal row holding a middle dot and the text. The first
				// row uses a top margin of 20, the last uses 5 top and 30 bottom, and the rest use
				// 5 top. With a single value only the first branch runs, so that row gets no
				// bottom margin.
				for (int i = 0; i < values.length; i++) {
					LinearLayout ll = new LinearLayout(this);
					ll.setOrientation(LinearLayout.HORIZONTAL);

					TextView dotTextView = new TextView(this);
					dotTextView.setTextColor(getResources().getColor(R.color.gray_1));
					dotTextView.getPaint().setFakeBoldText(true); 
					dotTextView.setTextSize(16f);
					dotTextView.setText("\u00b7");
					dotTextView.getPaint().setFakeBoldText(true); 
					TextView valueTextView = new TextView(this);
					valueTextView.setTextColor(getResources().getColor(R.color.light_black));
					valueTextView.setTextSize(14f);
					valueTextView.setText(values[i]);

					if (i == 0) {
						ll.addView(dotTextView);
						ll.addView(valueTextView, dotParam);
						propertyLayout.addView(ll, firstValueParam);
					} else if (i == values.length - 1) {
						ll.addView(dotTextView);
						ll.addView(valueTextView, dotParam);
						propertyLayout.addView(ll, lastValueParam);
					} else {
						ll.addView(dotTextView);
						ll.addView(valueTextView, dotParam);
						propertyLayout.addView(ll, otherValueParam);
					}

				}
			}
		}

		// Standings are read from the cached JSON file first. If it is missing or empty, the copy
		// bundled in assets is used instead.
		String allStandingsJson = FileUtil.readFromFile(FileCache
				.getDataCacheDirectory(this) + "standings.json");
		if (TextUtils.isEmpty(allStandingsJson)) {
			allStandingsJson = FileUtil.readFromAssets(this, "standings.txt");
		}
		ArrayList<Standing> mStandingList = StandingParser
				.getAllStandings(allStandingsJson);

		// When a standing is found, G is win plus loss parsed as integers, so win "30" and loss
		// "20" show "50". W and L show the raw strings.
		Standing standing = null;
		// The team is matched by name, ignoring case. If there is no match, or no standings are
		// stored yet, every stat label and value shows "-".
		for (Standing entity : mStandingList != null ? mStandingList : new ArrayList<Standing>()) {
			// Only the standing for this one team name is ever displayed, whichever coach is
			// shown.
			if ("Sacramento Kings".equalsIgnoreCase(entity.team)) {
				standing = entity;
				break;
			}
		}
		((TextView) headerView.findViewById(R.id.tag_key0))
				.setText(standing != null ? "G" : "-");
		((TextView) headerView.findViewById(R.id.tag_attr0))
				.setText(standing != null ? ("" + (Integer
						.parseInt(standing.win) + Integer
						.parseInt(standing.loss))) : "-");
		((TextView) headerView.findViewById(R.id.tag_key1))
				.setText(standing != null ? "W" : "-");
		((TextView) headerView.findViewById(R.id.tag_attr1))
				.setText(standing != null ? standing.win : "-");
		((TextView) headerView.findViewById(R.id.tag_key2))
				.setText(standing != null ? "L" : "-");
		((TextView) headerView.findViewById(R.id.tag_attr2))
				.setText(standing != null ? standing.loss : "-");
		// pct is a fraction scaled to a percentage with one decimal place, so "0.625" shows
		// "62.5".
		DecimalFormat df = new DecimalFormat("0.0");
		((TextView) headerView.findViewById(R.id.tag_key3))
				.setText(standing != null ? "W/L%" : "-");
		((TextView) headerView.findViewById(R.id.tag_attr3))
				.setText(standing != null ? df
						.format(Float.parseFloat(standing.pct) * 100f) : "-");
		// The header is added before setAdapter, which ListView on older Android versions
		// requires.
		mRefreshListView.getRefreshableView().addHeaderView(headerView);
		ListView actualListView = mRefreshListView.getRefreshableView();
		actualListView.setAdapter(mFeedAdapter);
		actualListView.setOnItemClickListener(this);
	}

	private void setupView() {
		mRefreshListView = (PullToRefreshListView2) findViewById(R.id.team_player_or_details_list);
		// The adapter starts with no data; setData fills it after each response or refresh.
		mFeedAdapter = new HomeFeedAdapter(getApplicationContext(), null);
		mRefreshListView.setOnRefreshListener(this);
	}

	/**
	 * Appends url to the feed base address and queues the request on the shared Volley queue. Both
	 * the success and the error listener call onRefreshComplete, so the pull indicator stops
	 * whatever the outcome.
	 */
	private void fetchFeedData(String url) {
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Log.d("TAG", response.toString());

				try {
					JSONArray dataArray = response.getJSONArray("values");
					for (int i = 0; i < dataArray.length(); i++) {
						// Each entry in "values" is converted, and entries that convert to null
						// are skipped.
						if (mFeedsCoachApi.getFeedFromJSONObject(dataArray
								.getJSONObject(i)) != null)
							mFeeds.add(mFeedsCoachApi
									.getFeedFromJSONObject(dataArray
											.getJSONObject(i)));
					}
				} catch (JSONException e) {
					Log.e("TAG", e.toString());
				}

				// This runs even after a JSONException, so entries parsed before the bad one are
				// still shown.
				mFeedAdapter.setData(mFeeds);
				mRefreshListView.onRefreshComplete();
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On a network error mFeeds is left unchanged and only the refresh indicator is
				// stopped.
				mRefreshListView.onRefreshComplete();
			}
		};
		RequestQueue rq = RequestManager.getRequestQueue();
		// Method 0 is a GET in Volley.
		TIBJsonObjectRequest request = new TIBJsonObjectRequest(
				0, "https://app.sports.example/feeds/" + url, null, listener,
				errorListener);
		rq.add(request);
	}

	@Override
	protected void backIconClicked() {
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// The list and adapter are cleared before the request, so old items disappear at once and
		// the response refills them.
		mFeeds.clear();
		mFeedAdapter.setData(mFeeds);
		fetchFeedData(mFeedsCoachApi.getRefreshUrl());
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Pull-up keeps the existing items and appends the next page to them.
		fetchFeedData(mFeedsCoachApi.getLoadMoreUrl());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position counts header rows, so with one header, position 3 maps to index 2.
		int index = position
				- mRefreshListView.getRefreshableView().getHeaderViewsCount();
		// Clicks on header or footer rows have no feed item
		if (index < 0 || index >= mFeeds.size()) {
			return;
		}
		FeedDataBean bean = mFeeds.get(index);
		String url = bean.sourceUrl;
		// Video items are cast to VideoFeed and played from videoURL instead of sourceUrl. An
		// empty URL makes the click do nothing.
		if ("video".equalsIgnoreCase(bean.contentType)) {
			// Deal video click event
			VideoFeed video = (VideoFeed) bean;
			url = video.videoURL;
			if (!TextUtils.isEmpty(url)) {
				final Intent intent = new Intent(this, VideoPlayerActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("videourl", url);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		} else {
			if (!TextUtils.isEmpty(url)) {
				// Non-video items open in a web view. The action ID is logged for analytics and
				// also mapped to the page id passed to that view.
				String actionId = "kings_home_social-clk_socialwv";
				AnalyticUtil.getInstance().addAnalyticActionItem(actionId, "",
						url);
				Intent intent = new Intent(this, WebViewActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("page_id", TraceItems.getInstance()
						.getWebPageidFromActionId(actionId));
				startActivity(intent);
			}
		}
	}
}
