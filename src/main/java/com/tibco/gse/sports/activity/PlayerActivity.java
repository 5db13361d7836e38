/*
 * Lists the team's players by name and back image, and opens a card view when one is tapped.
 * loadData reads the roster from a cached player.json, falls back to the network and then to a
 * bundled roster.txt asset, parses it with PlayerParser, and appends the players to mDataList for
 * PlayerAdapter. onItemClick hands the whole list and the tapped position to PlayerCardActivity.
 */
package com.tibco.gse.sports.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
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
import com.tibco.gse.sports.base.FileCache;
import com.tibco.gse.sports.imagecache.ImageLoader;
import com.tibco.gse.sports.model.Player;
import com.tibco.gse.sports.parser.PlayerParser;
import com.tibco.gse.sports.util.FileUtil;
import com.tibco.gse.sports.util.HttpUtil;
import com.tibco.gse.sports.util.UIUtil;

import java.util.ArrayList;

public class PlayerActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private PlayerAdapter mAdapter;
	/**
	 * Filled by loadData from onCreate. The adapter reads it, and onItemClick passes it whole to
	 * the card view.
	 */
	private ArrayList<Player> mDataList = new ArrayList<Player>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("Players");
		View emptyView = LayoutInflater.from(this).inflate(
				R.layout.empty_layout, null);
		ListView listView = (ListView) findViewById(R.id.list_cheerleader);
		((ViewGroup) listView.getParent()).addView(emptyView);
		mAdapter = new PlayerAdapter(this);
		listView.setEmptyView(emptyView);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		loadData();
	}

    @Override
	protected int getLayoutId() {
        return R.layout.player_layout;
	}

	@Override
	protected void backIconClicked() {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private class PlayerAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public PlayerAdapter(Context context) {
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
			ViewHolder holder = null;
			if (convertView == null) {
				// Inflating with the parent and false gives the row the list's layout params
				// without attaching it to the list.
				convertView = inflater.inflate(R.layout.list_item_cheerleader,
						parent, false);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.iv_avatar);
				holder.textView = (TextView) convertView
						.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Player player = (Player) getItem(position);
			holder.textView.setText(player.firstName + " " + player.lastName);
			ImageLoader.loadImage(player.backImage, holder.imageView,
					R.drawable.ic_player);
			return convertView;
		}

		class ViewHolder {
			ImageView imageView;
			TextView textView;
		}
	}

	private void loadData() {
		final ArrayList<Player> loaded = new ArrayList<Player>();
		Runnable action = new Runnable() {

			@Override
			public void run() {
				// Each source is tried only when the one before it gave an empty or null result.
				// The network reply is not written to the cache file here.
				String filePath = FileCache.getDataCacheDirectory(PlayerActivity.this)
						+ "player.json";
				String result = FileUtil.readFromFile(filePath);
				if (TextUtils.isEmpty(result)) {
					result = HttpUtil.get("https://app.team.example/team/roster/players");
				}
				if (TextUtils.isEmpty(result)) {
					result = FileUtil.readFromAssets(PlayerActivity.this,
							"roster.txt");
				}
				ArrayList<Player> tmpList = PlayerParser
						.getPlayerListTemp(result);
				// A parse that yields null or no players leaves loaded empty, so postAction adds
				// nothing and the empty view stays on screen.
				if (tmpList != null && tmpList.size() > 0) {
					loaded.addAll(tmpList);
				}
			}
		};
		Runnable postAction = new Runnable() {

			@Override
			public void run() {
				// Appends to whatever mDataList holds. loadData is called only from onCreate, so
				// the list starts out empty.
				mDataList.addAll(loaded);
				if (mDataList.size() > 0) {
					mAdapter.notifyDataSetChanged();
				}
			}
		};
		UIUtil.runWithoutMessage(action, postAction);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, PlayerCardActivity.class);
		// The list travels as a parcelable array extra. The card view reverses its copy and
		// converts currentId to match.
		intent.putParcelableArrayListExtra("players", mDataList);
		intent.putExtra("currentId", position);
		startActivity(intent);
		// Logged after the card view is started, keyed by the tapped player's pid.
		AnalyticUtil.getInstance().addAnalyticActionItem(
				"kings_player_showcard-clk_playercard",
				mDataList.get(position).pid);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}
}
