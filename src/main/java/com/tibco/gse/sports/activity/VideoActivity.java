/*
 * Shows a paged, pull-to-refresh list of videos and opens the tapped video's url in
 * WebViewActivity. loadData drives all loading: on an empty list it reads a cached JSON file or a
 * bundled asset, otherwise it queries the feed over HTTP, either afresh on pull-down or, on
 * pull-up, with the last loaded item's time as the b parameter. getVideoList parses the JSON into
 * Video records, which are merged into mDataList, and VideoAdapter reads that list directly for
 * its rows. onPause saves the list's scroll state and onResume restores it.
 */
package com.tibco.gse.sports.activity;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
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
import com.tibco.gse.sports.imagecache.ImageLoader;
import com.tibco.gse.sports.pulltorefresh.PullToRefreshBase;
import com.tibco.gse.sports.pulltorefresh.PullToRefreshListView;
import com.tibco.gse.sports.util.CommonUtil;
import com.tibco.gse.sports.util.FileUtil;
import com.tibco.gse.sports.util.HttpUtil;
import com.tibco.gse.sports.util.UIUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {
	/**
	 * Sent as the c parameter, the number of items asked for per request.
	 */
	private static final int PAGE_SIZE = 10;

	private PullToRefreshListView mRefreshListView;
	/**
	 * Shared by the adapter and loadData; the loader reads its size and last item, and only
	 * postAction changes it.
	 */
	private List<Video> mDataList = new ArrayList<Video>();
	private VideoAdapter mAdapter;
	private View mEmptyView;
	/**
	 * Scroll state saved in onPause; null until the first pause.
	 */
	private Parcelable listState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("Video");
		// Hardware volume keys adjust media volume while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		mEmptyView = LayoutInflater.from(this).inflate(R.layout.empty_layout, null);
		mRefreshListView = (PullToRefreshListView) findViewById(R.id.list_video);
		mAdapter = new VideoAdapter(this);
		ListView actualListView = mRefreshListView.getRefreshableView();
		((ViewGroup) actualListView.getParent()).addView(mEmptyView);
		actualListView.setEmptyView(mEmptyView);
		actualListView.setAdapter(mAdapter);
		actualListView.setOnItemClickListener(this);
		mRefreshListView.setOnRefreshListener(this);
		// On first load mDataList is empty, so this reads the cache or asset and makes no network
		// call.
		loadData(true);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.video;
	}

	@Override
	protected void backIconClicked() {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The adapter is set again and the saved scroll state applied when the activity returns.
		mRefreshListView.getRefreshableView().setAdapter(mAdapter);
		if (listState != null) {
			mRefreshListView.getRefreshableView().onRestoreInstanceState(
					listState);
		}
		AnalyticUtil.getInstance().enterPage(
				TraceItems.getInstance().getPageidFromClass(
						this.getClass().getSimpleName()));
	}

	@Override
	protected void onPause() {
		super.onPause();
		listState = mRefreshListView.getRefreshableView()
				.onSaveInstanceState();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String actionId = "kings_video_item-clk_videowv";
		// Clicked positions run one ahead of mDataList indices, so position 1 opens
		// mDataList.get(0).
		AnalyticUtil.getInstance().addAnalyticActionItem(actionId, "",
				mDataList.get(position - 1).videoUrl);
		Intent intent = new Intent(VideoActivity.this, WebViewActivity.class);
		intent.putExtra("title", getString(R.string.app_video));
		intent.putExtra("url", mDataList.get(position - 1).videoUrl);
		intent.putExtra("page_id", TraceItems.getInstance()
				.getWebPageidFromActionId(actionId));
		startActivity(intent);
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase refreshView) {
		loadData(true);
		AnalyticUtil.getInstance().addAnalyticActionItem(
				"kings_video_refresh_");
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		loadData(false);
		AnalyticUtil.getInstance().addAnalyticActionItem("kings_video_more_");
	}

	private void loadData(final boolean refresh) {
		final ArrayList<Video> loaded = new ArrayList<Video>();
		Runnable action = new Runnable() {
			@Override
			public void run() {
				// The source is chosen by list size, not by refresh: whenever mDataList is empty,
				// even on a pull-down, data comes only from the cache file or the asset.
				int size = mDataList.size();
				String result = null;
				if (size == 0) {
					// first load comes from the cached file, else from the bundled asset
					String path = FileCache
							.getDataCacheDirectory(VideoActivity.this);
					path += "video.json";
					result = FileUtil.readFromFile(path);
					if (TextUtils.isEmpty(result)) {
						result = FileUtil.readFromAssets(VideoActivity.this,
								"video.txt");
					}
				} else {
					String b = "";
					if (!refresh) {
						// Pull-up pages by time: a last item with time 1400000000 gives
						// ...videos?c=10&b=1400000000, while a refresh leaves b empty and asks for
						// the newest page.
						b = String.valueOf(mDataList.get(size - 1).time);
					}
					String url = String.format("%s" + "videosfeed/videos"
							+ "?c=%d", "https://app.team.example/team/", PAGE_SIZE);
					if (b.length() > 0) {
						url += "&b=" + b;
					}
					result = HttpUtil.get(url);
					// Only a non-empty refresh result overwrites video.json, so the cached file
					// holds a first page and never a pull-up page.
					if (refresh && !TextUtils.isEmpty(result)) {
						CommonUtil.saveJson(VideoActivity.this, result,
								"video.json");
					}
				}
				ArrayList<Video> tmpList = getVideoList(result);
				if (null != tmpList && tmpList.size() > 0) {
					// Results reach postAction through the shared loaded list; a null or empty
					// parse leaves it empty.
					loaded.addAll(tmpList);
				}
			}
		};
		Runnable postAction = new Runnable() {
			@Override
			public void run() {
				// An empty result leaves mDataList untouched, so a failed refresh keeps the old
				// rows; a non-empty refresh replaces them and a pull-up appends.
				if (loaded.size() > 0) {
					if (refresh && mDataList.size() > 0) {
						mDataList.clear();
					}
					mDataList.addAll(loaded);
				}
				if (mDataList.size() > 0) {
					mAdapter.notifyDataSetChanged();
				}
				// Called whatever the outcome so the pull indicator stops.
				mRefreshListView.onRefreshComplete();
			}
		};
		UIUtil.runWithoutMessage(action, postAction);
	}

	private ArrayList<Video> getVideoList(String json) {
		ArrayList<Video> list = null;
		// Returns null for empty input, for an empty values array, or when parsing fails before
		// the list is created.
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject obj = new JSONObject(json);
				JSONArray dataArray = obj.getJSONArray("values");
				int len = dataArray.length();
				if (len > 0) {
					list = new ArrayList<Video>();
					// Fields missing from an entry default to empty strings or time 0; the JSON
					// keys imageurl and url fill imgUrl and videoUrl.
					for (int i = 0; i < len; i++) {
						obj = dataArray.getJSONObject(i);
						Video video = new Video();
						video.authorUrl = obj.optString("authorUrl", "");
						video.content = obj.optString("content", "");
						video.imgUrl = obj.optString("imageurl", "");
						video.time = obj.optLong("time", 0);
						video.title = obj.optString("title", "");
						video.videoUrl = obj.optString("url", "");
						list.add(video);
					}
				}
			} catch (JSONException e) {
				// An exception partway through the loop is only logged, and the entries already
				// added are still returned.
				Log.e(this.getClass().getSimpleName(), this.getClass()
						.getSimpleName() + "json parse wrong");
			}
		}
		return list;
	}

	class VideoAdapter extends BaseAdapter {
		LayoutInflater inflater;

		public VideoAdapter(Context context) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
			// Row views are recycled: a holder is created once per inflated view and found again
			// through its tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.video_item, null);
				holder = new ViewHolder();
				holder.videoIcon = (ImageView) convertView
						.findViewById(R.id.icon_video);
				holder.videoText = (TextView) convertView
						.findViewById(R.id.tag_video_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Video video = (Video) getItem(position);
			// The time from getFormattedTimeLine forms a grey second line under the title once the
			// string passes through Html.fromHtml.
			String timePast = CommonUtil.getFormattedTimeLine(video.time);
			String formattedString = String.format(
					"%s<br/><font color='#888888'>%s</font>", video.title,
					timePast);
			holder.videoText.setText(Html.fromHtml(formattedString));

			// R.drawable.placeholder is passed to ImageLoader as the fallback image for imgUrl.
			ImageLoader.loadImage(video.imgUrl,
			 holder.videoIcon, R.drawable.placeholder);

			return convertView;
		}

		class ViewHolder {
			ImageView videoIcon;
			TextView videoText;
		}
	}

	/**
	 * One feed entry; time serves both as the displayed age and as the paging cursor for pull-up
	 * loads.
	 */
	private class Video {
		public String authorUrl;
		public String content;
		public String imgUrl;
		public long time;
		public String title;
		public String videoUrl;
	}
}
