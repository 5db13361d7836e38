/*
 * Shows a paged, pull-to-refresh list of photos fetched as JSON, ten per page. onCreate wires up
 * the list, an empty view and the adapter, then loads the first page. Pulling down reloads the
 * first page, and pulling up appends the next page, paged by the time of the last photo held.
 * getVideoList turns each response into Photo rows kept in mDataList, which PhotoAdapter draws.
 * Tapping a row opens the photo's page in WebViewActivity, tapping a thumbnail opens the image in
 * PhotoBrowserActivity, and onPause and onResume keep the scroll position.
 */
package com.tibco.gse.sports.activity;

import android.annotation.SuppressLint;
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
import com.tibco.gse.sports.imagecache.ImageLoader;
import com.tibco.gse.sports.pulltorefresh.PullToRefreshBase;
import com.tibco.gse.sports.pulltorefresh.PullToRefreshListView;
import com.tibco.gse.sports.util.CommonUtil;
import com.tibco.gse.sports.util.HttpUtil;
import com.tibco.gse.sports.util.UIUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	private PullToRefreshListView mRefreshListView;
	private PhotoAdapter mAdapter;
	/**
	 * The one list the adapter reads. Only loadData's postAction adds to it or clears it, and the
	 * time of its last item is the paging cursor.
	 */
	private List<Photo> mDataList = new ArrayList<Photo>();
	private View mEmptyView;
	/**
	 * Scroll state saved in onPause and restored in onResume; it is null until the first pause.
	 */
	private Parcelable listState;
	/**
	 * Sent as the c parameter, the number of photos asked for per page.
	 */
	private final static int PAGE_SIZE = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("Photos");
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		mEmptyView = LayoutInflater.from(this)
				.inflate(R.layout.empty_layout, null);
		mRefreshListView = (PullToRefreshListView) findViewById(R.id.list_video);
		mAdapter = new PhotoAdapter(this);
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
        return R.layout.photo;
	}

	@Override
	protected void backIconClicked() {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Setting the adapter again resets the scroll position, so the saved state must be
		// restored after this call, not before it.
		mRefreshListView.getRefreshableView().setAdapter(mAdapter);
		if (listState != null) {
			mRefreshListView.getRefreshableView().onRestoreInstanceState(
					listState);
		}
		AnalyticUtil.getInstance().enterPage(TraceItems.getInstance()
				.getPageidFromClass(getClass().getSimpleName()));
	}

	@Override
	protected void onPause() {
		super.onPause();
		listState = mRefreshListView.getRefreshableView()
				.onSaveInstanceState();
	}

	@SuppressLint("InlinedApi")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String actionId = "kings_photo_item-clk_photowv";
		AnalyticUtil.getInstance().addAnalyticActionItem(actionId, "",
				mDataList.get(position - 1).url); // list positions are offset by one
		Intent intent = new Intent(PhotoActivity.this, WebViewActivity.class);
		intent.putExtra("title", getString(R.string.app_photo));
		intent.putExtra("url", mDataList.get(position - 1).url); // list positions are offset by one
        intent.putExtra("share_image", mDataList.get(position - 1).image);
		startActivity(intent);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadData(true);
		AnalyticUtil.getInstance()
				.addAnalyticActionItem("kings_photo_refresh_");
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadData(false);
		AnalyticUtil.getInstance().addAnalyticActionItem("kings_photo_more_");
	}

	/**
	 * refresh=true fetches the first page and replaces mDataList; false fetches the page that
	 * follows the last loaded item. action fetches the page; postAction puts it into mDataList and
	 * updates the list views.
	 */
	private void loadData(final boolean refresh) {
		final ArrayList<Photo> loaded = new ArrayList<Photo>();
		Runnable action = new Runnable() {

			@Override
			public void run() {
				int size = mDataList.size();
				// On a refresh, or while no photo is held yet, b stays empty and the first page is
				// requested. Otherwise b is the last photo's time, so with a last time of 12345
				// the request ends in c=10&b=12345.
				String b = (refresh || size == 0) ? "" : String.valueOf(mDataList
						.get(size - 1).time);
				String url = String.format("%sfeeds/photos?c=%d", "https://app.team.example/team/",
						PAGE_SIZE);
				if (b.length() > 0) {
					url += "&b=" + b;
				}
				String result = HttpUtil.get(url);
				// Only first-page responses are written to photo.json; appended pages never are.
				if (refresh && !TextUtils.isEmpty(result)) {
					CommonUtil.saveJson(PhotoActivity.this, result,
							"photo.json");
				}
				ArrayList<Photo> tmpList = getVideoList(result);
				if (tmpList != null && tmpList.size() > 0) {
					loaded.addAll(tmpList);
				}
			}
		};
		Runnable postAction = new Runnable() {

			@Override
			public void run() {
				// When a fetch yields nothing, the current rows are kept even on refresh, so a
				// refresh that brings nothing leaves the list as it was.
				if (loaded.size() > 0) {
					if (refresh && mDataList.size() > 0) {
						mDataList.clear();
					}
					mDataList.addAll(loaded);
				}
				if (mDataList.size() > 0) {
					mAdapter.notifyDataSetChanged();
				}
				// Reached on every path, so the pull indicator stops even when nothing loaded.
				mRefreshListView.onRefreshComplete();
			}
		};
		UIUtil.runWithoutMessage(action, postAction);
	}

	/**
	 * One parsed feed entry. Its time serves both as the paging cursor and as the source of the
	 * row's relative time text.
	 */
	private class Photo {
		public String author;
		public String category;
		public String image;
		public long likes;
		public String source;
		public long time;
		public String title;
		public String url;
	}

	class PhotoAdapter extends BaseAdapter {
		LayoutInflater inflater;

		public PhotoAdapter(Context context) {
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
			// Rows are reused: a new row gets a ViewHolder stored as its tag, and a recycled row
			// reads that holder back.
			ViewHolder holder = null;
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
			Photo video = (Photo) getItem(position);
			String timePast = CommonUtil.getFormattedTimeLine(video.time);
			String formattedString = String.format(
					"%s<br/><font color=\'#888888\'>%s</font>", video.title,
					timePast);
			holder.videoText.setText(Html.fromHtml(formattedString));
			ImageLoader.loadImage(video.image, holder.videoIcon,
					R.drawable.placeholder);
			// The thumbnail opens the photo itself; the rest of the row opens its page.
			final String image = video.image;
			// The listener is set again on every bind so that it captures this row's image and not
			// the image of the item a recycled row showed before.
			holder.videoIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PhotoActivity.this, PhotoBrowserActivity.class);
					intent.putExtra("url", image);
					intent.putExtra("share_image", image);
					startActivity(intent);
				}
			});
			return convertView;
		}

		class ViewHolder {
			ImageView videoIcon;
			TextView videoText;
		}
	}

	/**
	 * Returns null for an empty string or an empty values array, and missing fields fall back to
	 * empty strings or 0.
	 */
	private ArrayList<Photo> getVideoList(String json) {
		if (!TextUtils.isEmpty(json)) {
			JSONObject obj;
			// items parsed before a failure are still returned
			ArrayList<Photo> videoList = null;
			try {
				obj = new JSONObject(json);
				// getJSONArray throws when values is absent or not an array, which reaches the
				// catch while videoList is still null.
				JSONArray array = obj.getJSONArray("values");
				int len = array.length();
				if (len > 0) {
					videoList = new ArrayList<Photo>();
					for (int i = 0; i < len; i++) {
						JSONObject o = array.getJSONObject(i);
						Photo video = new Photo();
						video.author = o.optString("author", "");
						video.category = o.optString("category", "");
						video.image = o.optString("image", "");
						video.likes = o.optLong("likes", 0);
						video.source = o.optString("source", "");
						video.time = o.optLong("time", 0);
						video.title = o.optString("title", "");
						video.url = o.optString("url", "");
						videoList.add(video);
					}
					return videoList;
				}
			} catch (JSONException e) {
				Log.e(getClass().getSimpleName(), getClass().getSimpleName()
						+ "json parse wrong");
				return videoList;
			}
		}
		return null;

	}

}
