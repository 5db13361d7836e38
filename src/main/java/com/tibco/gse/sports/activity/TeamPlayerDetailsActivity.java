/*
 * Shows one player's detail screen: a list header built from the Player passed in the launching
 * Intent, and below it a feed list filled from paged network requests. onCreate builds the list
 * and adapter first, then the header that attaches to them, then asks for the first page. Pull
 * down sets mReplaceFeeds so the next response replaces mFeeds, and pull up appends to it. The
 * response and error listeners clear that flag and end the refresh animation. Item clicks skip the
 * header rows, then open a video player or a web view for the chosen entry.
 */
package com.tibco.gse.sports.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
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

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tibco.gse.sports.R;
import com.tibco.gse.sports.adapter.HomeFeedAdapter;
import com.tibco.gse.sports.analytic.AnalyticUtil;
import com.tibco.gse.sports.analytic.TraceItems;
import com.tibco.gse.sports.base.TIBJsonObjectRequest;
import com.tibco.gse.sports.imagecache.ImageLoader;
import com.tibco.gse.sports.model.Attribute;
import com.tibco.gse.sports.model.FeedDataBean;
import com.tibco.gse.sports.model.FeedsPlayerApi;
import com.tibco.gse.sports.model.Player;
import com.tibco.gse.sports.model.Property;
import com.tibco.gse.sports.model.SeasonStats;
import com.tibco.gse.sports.model.VideoFeed;
import com.tibco.gse.sports.pulltorefresh.PullToRefreshBase;
import com.tibco.gse.sports.pulltorefresh.PullToRefreshListView2;
import com.tibco.gse.sports.util.ScreenUtils;
import com.tibco.gse.sports.util.RequestManager;
import com.tibco.gse.sports.view.PlayerCareerView;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both list callbacks and the item click handler are implemented here and registered on the
 * pull-to-refresh list in setupHeaderView.
 */
public class TeamPlayerDetailsActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {

	private PullToRefreshListView2 mRefreshListView;
	private HomeFeedAdapter mFeedAdapter;
	private Player player;
	/**
	 * Backing list handed to the adapter; clicks index into it after subtracting the header rows,
	 * so it must stay in step with what the adapter shows.
	 */
	private ArrayList<FeedDataBean> mFeeds = new ArrayList<FeedDataBean>();
	private ImageView palyerImage;
	/**
	 * Scroll position of the inner ListView saved in onPause and restored in onResume.
	 */
	private Parcelable listState;
	private FeedsPlayerApi mFeedsPlayerApi = null;
	private Button btPlayer;
	private Button btCoach;
	/**
	 * First entry removed from the player's careerStats; it fills the key/value grid in the
	 * header.
	 */
	private SeasonStats currentSeasonStats;
	/**
	 * Set only by a pull down, and read and reset by the next response; the error listener also
	 * resets it so a later load-more response does not wipe the list.
	 */
	private boolean mReplaceFeeds = false;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_team_player_or_coach;
	}

	public void setParentScrollAble(boolean flag) {
		// True lets parent views intercept touches again; false asks them not to, so a nested
		// scrolling child keeps the gesture.
		mRefreshListView.requestDisallowInterceptTouchEvent(!flag);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The launching Intent must carry a Player under "player"; every later step reads fields
		// of it.
		player = (Player) getIntent().getParcelableExtra("player");
		mFeedsPlayerApi = new FeedsPlayerApi(player);
		// Must run before setupHeaderView, which adds the header to mRefreshListView and sets
		// mFeedAdapter on it.
		setupView();
		setupHeaderView();
		mFeeds.clear();
		// The first page uses the load-more URL with mReplaceFeeds false, so the response is
		// appended to the just-cleared list.
		fetchFeedData(mFeedsPlayerApi.getLoadMoreUrl());

	}

	private void setPlayerOrCoachVisible(boolean isPlayer) {
		// Both branches close the screen and only differ in the result code: 0 for the player
		// button, 1 for the coach button.
		if (isPlayer) {
			Intent data = new Intent();
			setResult(0, data);
			this.finish();
		} else {
			Intent data = new Intent();
			setResult(1, data);
			this.finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (listState != null) {
			mRefreshListView.getRefreshableView().onRestoreInstanceState(
					listState);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		listState = mRefreshListView.getRefreshableView()
				.onSaveInstanceState();
	}

	/**
	 * Builds the whole list header from player. It fills the name, number and position, adds the
	 * "Did you know" block and the personal details, and fills the current-season grid. Finally it
	 * attaches the header, adapter and listeners to the list.
	 */
	private void setupHeaderView() {
		ViewGroup headerView = (ViewGroup) getLayoutInflater().inflate(
				R.layout.activity_team_player_head, null);
		
		palyerImage = (ImageView) headerView.findViewById(R.id.palyer_image);
		ImageLoader.loadBigImage(this, player.frontImage, palyerImage, R.drawable.player_front_generic);
		// The background view is given a square size from the screen scale, truncated to whole
		// pixels.
		float scalex = ScreenUtils.getScaleX(this);
		TextView view = (TextView) headerView.findViewById(R.id.image_background);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)scalex, (int)scalex);
		view.setLayoutParams(params);
		((TextView) headerView.findViewById(R.id.player_name))
				.setText(player.firstName + " " + player.lastName);
		((TextView) headerView.findViewById(R.id.player_number))
				.setText("#" + player.number);
		((TextView) headerView.findViewById(R.id.palyer_position))
				.setText(player.position);

		btPlayer = (Button) headerView.findViewById(R.id.bt_player);
		btPlayer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setPlayerOrCoachVisible(true);

			}
		});
		btCoach = (Button) headerView.findViewById(R.id.bt_coach);
		btCoach.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setPlayerOrCoachVisible(false);

			}
		});

		//setup "did you know property"
		if (player.properties.size() > 0) {
			ArrayList<Property> arrproperties = player.properties;
			Property property = null;
			// Takes the first property whose name matches "Did you know" ignoring case; later
			// matches are ignored.
			for (int i = 0; i < arrproperties.size(); i++) {
				Property entity = arrproperties.get(i);
				if (entity.name.equalsIgnoreCase("Did you know")) {
					property = entity;
					break;
				}
			}
			if (property != null) {
				String[] values = property.values;
				LinearLayout propertyLayout = (LinearLayout) headerView.findViewById(R.id.player_property_ll);
				
				TextView tvName = new TextView(this);
				tvName.setText(property.name + " :");
				tvName.setTextSize(16);
		    	tvName.getPaint().setFakeBoldText(true);
		    	LinearLayout.LayoutParams nameParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
		    		    LinearLayout.LayoutParams.WRAP_CONTENT);
		    	nameParam.topMargin = 20;
		    	nameParam.leftMargin = 30;
		    	propertyLayout.addView(tvName, nameParam);
		    	
		    	
		    	// Rows get margins by position: the first has a 20 top margin, the last a 30
		    	// bottom margin, the rest a 5 top margin. With a single value only the first-row
		    	// branch runs, so no bottom margin is added. An empty values array leaves just the
		    	// name label.
		    	LinearLayout.LayoutParams firstValueParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
		    		    LinearLayout.LayoutParams.WRAP_CONTENT);
		    	firstValueParam.topMargin = 20;
		    	firstValueParam.leftMargin = 45;
		    	firstValueParam.rightMargin = 20;
		    	
		    	LinearLayout.LayoutParams lastValueParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
		    		    LinearLayout.LayoutParams.WRAP_CONTENT);
		    	lastValueParam.topMargin = 5;
		    	lastValueParam.leftMargin = 45;
		    	lastValueParam.rightMargin = 20;
		    	lastValueParam.bottomMargin = 30;
		    	
		    	LinearLayout.LayoutParams otherValueParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
		    		    LinearLayout.LayoutParams.WRAP_CONTENT);
		    	otherValueParam.topMargin = 5;
		    	otherValueParam.leftMargin = 45;
		    	otherValueParam.rightMargin = 30;
		    	
		    	LinearLayout.LayoutParams dotParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
		    		    LinearLayout.LayoutParams.WRAP_CONTENT);
		    	
		    	dotParam.leftMargin = 5;
		    	for (int i = 0; i < values.length; i++) {
					LinearLayout ll = new LinearLayout(this);
					ll.setOrientation(LinearLayout.HORIZONTAL);
					
					TextView dotTextView = new TextView(this);
					dotTextView.setTextColor(getResources().getColor(R.color.gray_1));
					dotTextView.getPaint().setFakeBoldText(true);
					dotTextView.setTextSize(16);
					dotTextView.setText("\u00b7");
					dotTextView.getPaint().setFakeBoldText(true);
					TextView valueTextView = new TextView(this);
					valueTextView.setTextColor(getResources().getColor(R.color.light_black));
					valueTextView.setTextSize(14);
					valueTextView.setText(values[i]);
					if(i == 0)
					{
						ll.addView(dotTextView);
						ll.addView(valueTextView, dotParam);
						propertyLayout.addView(ll, firstValueParam);
					}
					else if(i == (values.length-1))
					{
						ll.addView(dotTextView);
						ll.addView(valueTextView, dotParam);
						propertyLayout.addView(ll, lastValueParam);
					}
					else
					{
						ll.addView(dotTextView);
						ll.addView(valueTextView, dotParam);
						propertyLayout.addView(ll, otherValueParam);
					}
				}
			}
		}

		// palyer card
		PlayerCareerView careerView = (PlayerCareerView) headerView
				.findViewById(R.id.view_player_career);
		((TextView) headerView.findViewById(R.id.player_head_individual_colleage))
				.setText(player.college);
		((TextView) headerView.findViewById(R.id.player_head_individual_age))
				.setText("" + player.age);
		((TextView) headerView.findViewById(R.id.player_head_individual_height))
				.setText("" + player.height);
		((TextView) headerView.findViewById(R.id.player_head_individual_weight))
				.setText("" + player.weight);
		((TextView) headerView
				.findViewById(R.id.player_head_individual_year_pro))
				.setText("" + player.years);

		// When there are no career stats the current-season block is hidden and careerView
		// receives nothing.
		if (player.careerStats == null || player.careerStats.size() == 0) {
			((RelativeLayout) headerView
					.findViewById(R.id.player_head_current_career))
					.setVisibility(View.GONE);
		} else {
			// remove(0) changes the player's own list: with 4 entries, the first fills the grid
			// below and the remaining 3 go to careerView.
			currentSeasonStats = player.careerStats.remove(0);
			careerView.setCareerStats(player.careerStats);

			ArrayList<Attribute> attrs = currentSeasonStats.attrs;
			// The grid has twelve fixed slots. With 3 attributes, slots 0 to 2 show upper-cased
			// names and values, slots 3 to 11 show "-", and any attributes past the twelfth are
			// not shown.
			int size = attrs.size();
			((TextView) headerView.findViewById(R.id.key0))
					.setText(size > 0 ? attrs.get(0).name.toUpperCase(Locale.US) : "-");
			((TextView) headerView.findViewById(R.id.value0))
					.setText(size > 0 ? attrs.get(0).value : "-");
			((TextView) headerView.findViewById(R.id.key1))
					.setText(size > 1 ? attrs.get(1).name.toUpperCase(Locale.US) : "-");
			((TextView) headerView.findViewById(R.id.value1))
					.setText(size > 1 ? attrs.get(1).value : "-");
			((TextView) headerView.findViewById(R.id.key2))
					.setText(size > 2 ? attrs.get(2).name.toUpperCase(Locale.US) : "-");
			((TextView) headerView.findViewById(R.id.value2))
					.setText(size > 2 ? attrs.get(2).value : "-");
			((TextView) headerView.findViewById(R.id.key3))
					.setText(size > 3 ? attrs.get(3).name.toUpperCase(Locale.US) : "-");
			((TextView) headerView.findViewById(R.id.value3))
					.setText(size > 3 ? attrs.get(3).value : "-");
			((TextView) headerView.findViewById(R.id.key4))
					.setText(size > 4 ? attrs.get(4).name.toUpperCase(Locale.US) : "-");
			((TextView) headerView.findViewById(R.id.value4))
					.setText(size > 4 ? attrs.get(4).value : "-");
			((TextView) headerView.findViewById(R.id.key5))
					.setText(size > 5 ? attrs.get(5).name.toUpperCase(Locale.US) : "-");
			((TextView) headerView.findViewById(R.id.value5))
					.setText(size > 5 ? attrs.get(5).value : "-");
			((TextView) headerView.findViewById(R.id.key6))
					.setText(size > 6 ? attrs.get(6).name.toUpperCase(Locale.US) : "-");
			((TextView) headerView.findViewById(R.id.value6))
					.setText(size > 6 ? attrs.get(6).value : "-");
			((TextView) headerView.findViewById(R.id.key7))
					.setText(size > 7 ? attrs.get(7).name.toUpperCase(Locale.US) : "-");
			((TextView) headerView.findViewById(R.id.value7))
					.setText(size > 7 ? attrs.get(7).value : "-");
			((TextView) headerView.findViewById(R.id.key8))
					.setText(size > 8 ? attrs.get(8).name.toUpperCase(Locale.US) : "-");
			((TextView) headerView.findViewById(R.id.value8))
					.setText(size > 8 ? attrs.get(8).value : "-");
			((TextView) headerView.findViewById(R.id.key9))
					.setText(size > 9 ? attrs.get(9).name.toUpperCase(Locale.US) : "-");
			((TextView) headerView.findViewById(R.id.value9))
					.setText(size > 9 ? attrs.get(9).value : "-");
			((TextView) headerView.findViewById(R.id.key10))
					.setText(size > 10 ? attrs.get(10).name.toUpperCase(Locale.US) : "-");
			((TextView) headerView.findViewById(R.id.value10))
					.setText(size > 10 ? attrs.get(10).value : "-");
			((TextView) headerView.findViewById(R.id.key11))
					.setText(size > 11 ? attrs.get(11).name.toUpperCase(Locale.US) : "-");
			((TextView) headerView.findViewById(R.id.value11))
					.setText(size > 11 ? attrs.get(11).value : "-");
		}

		// Added as a non-selectable header, so it shifts every feed row's position by the header
		// count that onItemClick subtracts.
		mRefreshListView.getRefreshableView().addHeaderView(headerView, null,
				false);
		ListView actualListView = mRefreshListView.getRefreshableView();
		actualListView.setAdapter(mFeedAdapter);
		actualListView.setOnItemClickListener(this);
		mRefreshListView.setOnRefreshListener(this);

	}

	private void setupView() {
		mRefreshListView = (PullToRefreshListView2) findViewById(R.id.team_player_or_details_list);
		mFeedAdapter = new HomeFeedAdapter(getApplicationContext(), null);

		mRefreshListView.setOnRefreshListener(this);

	}

	/**
	 * Sends a GET for the given page suffix through the shared request queue; the listeners below
	 * run when it completes.
	 */
	private void fetchFeedData(String url) {
		Response.Listener<JSONObject> respListener = new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Log.d("TAG", response.toString());
				if (mReplaceFeeds) {
					mFeeds.clear();
					mReplaceFeeds = false;
				}
				JSONArray values = null;
				try {
					values = response.getJSONArray("values");
					// getFeedFromJSONObject is called twice per entry, once to test for null and
					// once to get the value added. Entries that give null are skipped.
					for (int i = 0; i < values.length(); i++) {
						if (mFeedsPlayerApi.getFeedFromJSONObject(values
								.getJSONObject(i)) != null) {
							mFeeds.add(mFeedsPlayerApi
									.getFeedFromJSONObject(values
											.getJSONObject(i)));
						}
					}
				} catch (JSONException e) {
				}
				// Also reached after a JSONException, so entries parsed before the bad one stay in
				// the list.
				mFeedAdapter.setData(mFeeds);
				mRefreshListView.onRefreshComplete();
			}
		};

		Response.ErrorListener errListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mReplaceFeeds = false;
				// The list contents are left as they were; only the view is refreshed and the pull
				// animation stopped.
				mFeedAdapter.notifyDataSetChanged();
				mRefreshListView.onRefreshComplete();
			}
		};

		RequestQueue rq = RequestManager.getRequestQueue();
		TIBJsonObjectRequest request = new TIBJsonObjectRequest(
				Request.Method.GET,
				"https://app.sports.example/team/"
						+ url,
				null, respListener, errListener);
		rq.add(request);
	}

	@Override
	protected void backIconClicked() {

	
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// The list is cleared when the response arrives, so the response replaces it. A pull up
		// appends instead.
		mReplaceFeeds = true;
		fetchFeedData(mFeedsPlayerApi.getRefreshUrl());
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		fetchFeedData(mFeedsPlayerApi.getLoadMoreUrl());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// With one header view, position 1 maps to mFeeds index 0.
		int index = position - mRefreshListView.getRefreshableView().getHeaderViewsCount();
		// The placeholder row shown for an empty list has no feed item
		if (index < 0 || index >= mFeeds.size()) {
			return;
		}
		FeedDataBean bean = mFeeds.get(index);

		String url = bean.sourceUrl;
		// Video entries are cast to VideoFeed and play from videoURL instead of sourceUrl; an
		// empty URL does nothing.
		if ("video".equalsIgnoreCase(bean.contentType)) {
			VideoFeed video = (VideoFeed) bean;
			url = video.videoURL;
			if (!TextUtils.isEmpty(url)) {
				Intent intent = new Intent(this, VideoPlayerActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("videourl", url);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		} else {
			if (!TextUtils.isEmpty(url)) {
				// The action id is logged with the URL, and the same id gives the page id passed
				// to the web view.
				String actionId = "kings_home_social-clk_socialwv";
				AnalyticUtil.getInstance().addAnalyticActionItem(actionId, "",url);
				Intent intent = new Intent(this, WebViewActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("page_id", TraceItems.getInstance().getWebPageidFromActionId(actionId));
				startActivity(intent);
			}
		}
	}
}
