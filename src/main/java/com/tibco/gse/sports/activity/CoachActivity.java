/*
 * Lists coaches in a ListView and opens the card view for the one tapped. onCreate wires up the
 * adapter and an empty view, then calls loadData. loadData builds two runnables and hands both to
 * UIUtil.runWithoutMessage. The first fills a local list from the network, the cached coach.json
 * or the bundled coach.txt. The second appends that list to mDataList and refreshes the adapter.
 * The adapter reads mDataList directly, and onItemClick passes that whole list and the tapped
 * position to CoachCardActivity.
 */
package com.tibco.gse.sports.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.tibco.gse.sports.imagecache.ImageLoader;
import com.tibco.gse.sports.model.Coach;
import com.tibco.gse.sports.parser.CoachParser;
import com.tibco.gse.sports.util.CommonUtil;
import com.tibco.gse.sports.util.FileUtil;
import com.tibco.gse.sports.util.HttpUtil;
import com.tibco.gse.sports.util.UIUtil;

import java.util.ArrayList;

public class CoachActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ArrayList<Coach> mDataList = new ArrayList<Coach>();
	private CoachAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("Coaches");
		View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_layout, null);
		// The cheerleader list layout and its ids are reused for coaches.
		ListView listView = (ListView) findViewById(R.id.list_cheerleader);
		((ViewGroup) listView.getParent()).addView(emptyView);
		mAdapter = new CoachAdapter(this);
		listView.setEmptyView(emptyView);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		// Runs after the adapter is set, so postAction has an adapter to notify.
		loadData();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.cheerleader_layout;
	}

	@Override
	protected void backIconClicked() {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticUtil.getInstance().enterPage(
				TraceItems.getInstance().getPageidFromClass(this.getClass().getSimpleName()));
	}

	private void loadData() {
		// Carries results between the two runnables: action only fills loadedList, and mDataList
		// is changed only in postAction.
		final ArrayList<Coach> loadedList = new ArrayList<Coach>();
		final Runnable action = new Runnable() {
			@Override
			public void run() {
				// Online: fetch from the server and update the cache if the data changed.
				// Offline: read the cache. Fall back to the bundled asset if nothing was found.
				String responseData = "";
				if (CommonUtil.isNetworkConnected(CoachActivity.this)) {
					responseData = HttpUtil.get("https://app.sports.example/team/roster/2.0/coaches");
					// When the network is up but the response is empty, the cache is neither
					// updated nor read; the asset fallback below is used instead.
					if (!TextUtils.isEmpty(responseData)) {
						String oldData = FileUtil.readFromFile(FileCache.getDataCacheDirectory(CoachActivity.this)
								+ "coach.json");
						// The cache file is rewritten only when hasNewTopic reports a difference
						// between the stored and the fetched JSON.
						if (CommonUtil.hasNewTopic(oldData, responseData)) {
							CommonUtil.saveJson(CoachActivity.this, responseData, "coach.json");
						}
					}
				}
				else {
					responseData = FileUtil.readFromFile(FileCache.getDataCacheDirectory(CoachActivity.this)
							+ "coach.json");
				}
				if (TextUtils.isEmpty(responseData)) {
					responseData = FileUtil.readFromAssets(CoachActivity.this, "coach.txt");
				}
				ArrayList<Coach> tmpList = CoachParser.getList(responseData);
				// A null or empty parse result leaves loadedList empty.
				if (null != tmpList && tmpList.size() > 0) {
					loadedList.addAll(tmpList);
				}
			}
		};
		final Runnable postAction = new Runnable() {
			@Override
			public void run() {
				mDataList.addAll(loadedList);
				// With no entries the adapter is not notified, and the empty view stays visible.
				if (mDataList.size() > 0) {
					mAdapter.notifyDataSetChanged();
				}
			}
		};
		UIUtil.runWithoutMessage(action, postAction);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes mDataList in its own order. CoachCardActivity reverses its list and
		// mirrors this index so the same coach comes up.
		Intent intent = new Intent(this, CoachCardActivity.class);
		intent.putParcelableArrayListExtra("coaches", mDataList);
		intent.putExtra("currentId", position);
		startActivity(intent);
		AnalyticUtil.getInstance().addAnalyticActionItem("kings_coach_showcard-clk_coachcard",
				mDataList.get(position).personId);
	}

	private class CoachAdapter extends BaseAdapter {

		private LayoutInflater inflater = null;

		public CoachAdapter(Context context) {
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
			// Row ids are positions, not coach ids.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// New rows inflate their views and cache the two child views in a holder. Recycled
			// rows reuse the holder stored in the tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_item_cheerleader, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_avatar);
				viewHolder.textView = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(viewHolder);
			}
			else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			Coach bean = (Coach) getItem(position);
			viewHolder.textView.setText(bean.firstName + " " + bean.lastName);
			// The list avatar uses the coach's back image, with the generic back drawable as the
			// placeholder.
			ImageLoader.loadImage(bean.backImage, viewHolder.imageView, R.drawable.coach_back_generic);
			return convertView;
		}

		class ViewHolder {
			public ImageView imageView;
			public TextView textView;
		}
	}
	
	
}
