/*
 * Shows a news feed in a pull-to-refresh list and opens a tapped item's link in WebViewActivity.
 * loadData builds a pair of runnables that share a local list: action fetches and parses JSON into
 * it, and postAction merges it into mDataList, which NewsAdapter renders. Pulling down reloads the
 * newest page and replaces the list. Pulling up asks for items older than the last one shown. The
 * first load also compares the feed with the cached news.json and can fall back to that cache or
 * to a bundled asset.
 */
package com.tibco.gse.sports.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tibco.gse.sports.R;
import com.tibco.gse.sports.analytic.AnalyticUtil;
import com.tibco.gse.sports.analytic.TraceItems;
import com.tibco.gse.sports.base.FileCache;
import com.tibco.gse.sports.pulltorefresh.PullToRefreshBase;
import com.tibco.gse.sports.pulltorefresh.PullToRefreshListView;
import com.tibco.gse.sports.util.CommonUtil;
import com.tibco.gse.sports.util.FileUtil;
import com.tibco.gse.sports.util.HttpUtil;
import com.tibco.gse.sports.util.UIUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2 {
	/**
	 * Item count requested per call by the newsfeed URL; the very first load hard-codes its own
	 * count of 10.
	 */
	private static final int PAGE_SIZE = 10;
	private ArrayList<News> mDataList = new ArrayList<News>();
	private NewsAdapter mAdapter;
	private PullToRefreshListView mRefreshListView;
	/**
	 * Scroll state saved in onPause and restored in onResume; it stays null until the first pause.
	 */
	private Parcelable listState;
	private View mEmptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("News");
		mEmptyView = LayoutInflater.from(this).inflate(R.layout.empty_layout, null);
		mAdapter = new NewsAdapter(this);
		mRefreshListView = (PullToRefreshListView) findViewById(R.id.list_news);
		ListView actualListView = mRefreshListView.getRefreshableView();
		((ViewGroup) actualListView.getParent()).addView(mEmptyView);
		actualListView.setEmptyView(mEmptyView);
		actualListView.setAdapter(mAdapter);
		actualListView.setOnItemClickListener(this);
		mRefreshListView.setOnRefreshListener(this);
		loadData(true);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.news;
	}

	@Override
	protected void backIconClicked() {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The adapter is set again before the saved state is restored, so the restored position
		// applies to a populated list.
		mRefreshListView.getRefreshableView().setAdapter(mAdapter);
		if (listState != null) {
			mRefreshListView.getRefreshableView().onRestoreInstanceState(listState);
		}
		AnalyticUtil.getInstance()
				.enterPage(TraceItems.getInstance().getPageidFromClass(this.getClass().getSimpleName()));
	}

	@Override
	protected void onPause() {
		super.onPause();
		listState = mRefreshListView.getRefreshableView().onSaveInstanceState();
	}

	/**
	 * refresh is true for the initial load and pull-down, and false for pull-up paging. Results
	 * gathered by action reach the screen only through postAction, via the shared loaded list.
	 */
	private void loadData(final boolean refresh) {
		final ArrayList<News> loaded = new ArrayList<News>();
		Runnable action = new Runnable() {

			@Override
			public void run() {
				int size = mDataList.size();
				String result = null;
				// An empty list means first load. A failed fetch then falls back to the cached
				// file and finally to the bundled asset, so something can be shown offline.
				if (size == 0) {
					result = HttpUtil.get("https://api.team.example/app/feeds/news?c=10");
					if (!TextUtils.isEmpty(result)) {
						String oldData = FileUtil
								.readFromFile(FileCache.getDataCacheDirectory(NewsActivity.this) + "news.json");
						// The cache is rewritten only when CommonUtil reports a new topic against
						// the stored copy.
						boolean hasNewTopic = CommonUtil.hasNewTopic(oldData, result);
						if (hasNewTopic) {
							CommonUtil.saveJson(NewsActivity.this, result, "news.json");
						}
					} else {
						// fall back to the cached feed, then to the bundled one
						result = FileUtil.readFromFile(FileCache.getDataCacheDirectory(NewsActivity.this) + "news.json");
						if (TextUtils.isEmpty(result)) {
							result = FileUtil.readFromAssets(NewsActivity.this, "news.txt");
						}
					}
				} else {
					String before = "";
					if (!refresh) {
						before = String.valueOf(mDataList.get(size - 1).time);
					}
					String url = String.format("%snewsfeed/news?c=%d", "https://api.team.example/app/", PAGE_SIZE);
					if (before.length() > 0) {
						url += "&b=" + before;
					}
					result = HttpUtil.get(url);

					// Only a successful refresh replaces the cache; older pages are never written
					// to it.
					if (refresh && !TextUtils.isEmpty(result)) {
						CommonUtil.saveJson(NewsActivity.this, result, "news.json");
					}
				}
				ArrayList<News> tmpList = getNewsList(result);
				if (tmpList != null && tmpList.size() > 0) {
					loaded.addAll(tmpList);
				}
			}
		};
		Runnable postAction = new Runnable() {
			@Override
			public void run() {
				if (loaded.size() > 0) {
					// The old items are cleared only when the refresh actually returned items, so
					// a failed refresh leaves the current list in place.
					if (refresh && mDataList.size() > 0) {
						mDataList.clear();
					}
					mDataList.addAll(loaded);
				}
				if (mDataList.size() > 0) {
					mAdapter.notifyDataSetChanged();
				}
				// Called whether or not anything loaded, so the pull indicator always stops.
				mRefreshListView.onRefreshComplete();
			}
		};
		UIUtil.runWithoutMessage(action, postAction);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		loadData(true);
		AnalyticUtil.getInstance().addAnalyticActionItem("kings_news_refresh_");
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		loadData(false);
		AnalyticUtil.getInstance().addAnalyticActionItem("kings_news_more_");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String actionId = "kings_news_item-clk_newswv";
		// position is offset by one from mDataList, so tapping position 1 opens index 0.
		AnalyticUtil.getInstance().addAnalyticActionItem(actionId, "", mDataList.get(position - 1).url);
		News news = mDataList.get(position - 1);
		Intent intent = new Intent(NewsActivity.this, WebViewActivity.class);
		intent.putExtra("title", getResources().getString(R.string.app_news));
		intent.putExtra("url", news.url);
		startActivity(intent);
	}

	/**
	 * Returns null for an empty response, or when the top-level object or its "values" array
	 * cannot be read. Missing fields in an entry become "" or 0.
	 */
	private ArrayList<News> getNewsList(String response) {
		ArrayList<News> list = null;
		if (!TextUtils.isEmpty(response)) {
			ArrayList<News> newsList = null;
			try {
				JSONObject json = new JSONObject(response);
				JSONArray array = json.getJSONArray("values");
				newsList = new ArrayList<News>();
				for (int i = 0; i < array.length(); i++) {
					News news = new News();
					JSONObject object = array.getJSONObject(i);
					news.content = object.optString("content", "");
					news.imageUrl = object.optString("imageurl", "");
					news.title = object.optString("title", "");
					news.source = object.optString("source", "");
					news.url = object.optString("url", "");
					news.time = object.optLong("time", 0);
					newsList.add(news);
				}
			} catch (JSONException e) {
				// a malformed entry keeps the items parsed before it
			}
			list = newsList;
		}
		return list;
	}

	private class News {
		public String content;
		public String imageUrl;
		public String source;
		public long time;
		public String title;
		public String url;
	}

	class NewsAdapter extends BaseAdapter {
		LayoutInflater inflater;

		public NewsAdapter(Context context) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return mDataList.size();
		}

		@Override
		public Object getItem(int position) {
			return mDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// A fresh row caches its child views in a ViewHolder tag, so recycled rows skip
				// findViewById.
				convertView = inflater.inflate(R.layout.news_item, null);
				holder = new ViewHolder();
				holder.feedIcon = (ImageView) convertView.findViewById(R.id.icon_video);
				holder.feedContent = (TextView) convertView.findViewById(R.id.tag_video_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			News news = mDataList.get(position);

			String timePast = CommonUtil.getFormattedTimeLine(news.time);
			// The title and the relative time are drawn as one HTML string in two grey tones.
			String formattedString = String.format(
					"<font color='#c9c9c9'>%s</font> <font color='#888888'>%s</font>",
					news.title, timePast);
			holder.feedContent.setText(Html.fromHtml(formattedString));

			return convertView;
		}

		class ViewHolder {
			ImageView feedIcon;
			TextView feedContent;
		}
	}

}
