/*
 * Lists individual game tickets, and tapping a row opens BuyTicketActivity with that game. The
 * game is passed as a parcel under "game" inside the "buy_ticket" bundle. loadData gets the
 * all-games JSON from a cache file first, then from the network if connected, and then from a
 * bundled asset. It hands two runnables to UIUtil.runWithoutMessage. The first parses the JSON
 * into mLoadedList, and the second copies that list to mDataList, which is all the adapter reads.
 * The empty view is hidden only when at least one game was parsed.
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
import android.widget.ListView;
import android.widget.TextView;

import com.tibco.gse.sports.R;
import com.tibco.gse.sports.base.FileCache;
import com.tibco.gse.sports.model.Game;
import com.tibco.gse.sports.parser.GameParser;
import com.tibco.gse.sports.util.CommonUtil;
import com.tibco.gse.sports.util.FileUtil;
import com.tibco.gse.sports.util.HttpUtil;
import com.tibco.gse.sports.util.UIUtil;

import java.util.List;

public class IndividualActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private List<Game> mDataList;
	private List<Game> mLoadedList;
	private ListView mListView;
	private IndividualAdapter mAdapter;
	private View mEmptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("Individual Game Tickets");
		mEmptyView = findViewById(R.id.empty_view);
		mListView = (ListView) findViewById(R.id.list_individual);
		mListView.setOnItemClickListener(this);
		mAdapter = new IndividualAdapter(this);
		mListView.setAdapter(mAdapter);

		loadData();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.individual_layout;
	}

	@Override
	protected void backIconClicked() {
		finish();
	}

	private void loadData() {
		Runnable action = new Runnable() {

			@Override
			public void run() {
				// The network is tried only when the cache file is empty and a connection exists.
				String allGamePath = FileCache.getDataCacheDirectory(IndividualActivity.this) + "gameall.json";
				String allGameJson = FileUtil.readFromFile(allGamePath);
				if (TextUtils.isEmpty(allGameJson)) {
					if(CommonUtil.isNetworkConnected(IndividualActivity.this)){
						allGameJson = HttpUtil.get("https://app.team.example/team/"
								+ "games/all");
					}
				}
				// The bundled asset is the last fallback, used when there is no cache and either
				// no network or an empty response.
				if (TextUtils.isEmpty(allGameJson)) {
					allGameJson = FileUtil.readFromAssets(
							IndividualActivity.this, "gameall.txt");
				}
				if (!TextUtils.isEmpty(allGameJson)) {
					// mLoadedList, and so mDataList, stays null when every source is empty. The
					// adapter counts null as zero rows.
					mLoadedList = GameParser.getIndividualGames(allGameJson);
				}
			}
		};

		Runnable postAction = new Runnable() {

			@Override
			public void run() {
				// mDataList is assigned only here, so the list changes only when postAction runs.
				mDataList = mLoadedList;
				// With zero games, the empty view stays visible and the adapter is not notified.
				if (mDataList != null && mDataList.size() > 0) {
					mEmptyView.setVisibility(View.GONE);
					mAdapter.notifyDataSetChanged();
				}
			}
		};

		UIUtil.runWithoutMessage(action, postAction);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, BuyTicketActivity.class);
		Bundle bundle = new Bundle();
		// The list position indexes mDataList directly, because the rows follow the list order.
		bundle.putParcelable("game", mDataList.get(position));
		intent.putExtra("buy_ticket", bundle);
		startActivity(intent);
	}

	class IndividualAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context mContext;

		public IndividualAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			// Reports 0 until the load result is assigned to mDataList, so the list starts out empty.
			return mDataList == null ? 0 : mDataList.size();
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
			// ViewHolder caches the five TextViews, so recycled rows skip the findViewById
			// lookups.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.individual_item, null);
				holder.gameMonth = (TextView) convertView
						.findViewById(R.id.game_month);
				holder.gameDay = (TextView) convertView
						.findViewById(R.id.game_day);
				holder.gameOpponent = (TextView) convertView
						.findViewById(R.id.game_opponent);
				holder.gamePlace = (TextView) convertView
						.findViewById(R.id.game_place);
				holder.gameTime = (TextView) convertView
						.findViewById(R.id.game_time);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Game game = mDataList.get(position);

			holder.gameMonth.setText(CommonUtil.formatDate(game.time, "MMM"));
			holder.gameDay.setText(CommonUtil.formatDate(game.time, "dd"));

			// For example, "North City Hawks" gives "Home vs. Hawks". A null or empty opponent
			// falls back to "HOM vs. " followed by the abbreviation.
			String opponent = getTeamName(game.opponent);
			if (TextUtils.isEmpty(opponent)) {
				opponent = "HOM vs. " + game.opponentAbbr;
			} else {
				opponent = "Home vs. " + opponent;
			}
			holder.gameOpponent.setText(opponent);
			holder.gamePlace.setText("Home Arena");
			holder.gameTime.setText(CommonUtil.formatDate(game.time,
					"MMM dd,yyyy HH:mm"));
			return convertView;
		}

		/**
		 * Returns the last word of the opponent name, taken as the team name.
		 * 
		 * @param opponent
		 * @return
		 */
		private String getTeamName(String opponent) {
			String teamName = null;
			if (!TextUtils.isEmpty(opponent)) {
				// The string is split on single spaces and trailing empty pieces are dropped, so
				// an opponent made only of spaces yields an empty array. The length check keeps
				// that case from indexing -1.
				String names[] = opponent.split(" ");
				if (names.length >= 1) {
					teamName = names[names.length - 1];
				}
			}
			return teamName;
		}

		class ViewHolder {
			TextView gameMonth;
			TextView gameDay;
			TextView gameOpponent;
			TextView gamePlace;
			TextView gameTime;
		}
	}
}
