/*
 * Shows one game's live cast: a score header, a quarter list that picks which plays the shot chart
 * draws, and three tabs (plays, team stats, player stats) kept in step between a TabHost and a
 * ViewPager. onCreate reads the Game from the intent, builds the fragments and tabs, then calls
 * loadData, which fetches plays, stats and the roster and fills the first tab. While the game's
 * countDown is zero, a Handler calls refreshPageData every 30 seconds to refetch the data and the
 * current game record, then redraws only the visible tab and the header. Pull-to-refresh runs the
 * same method. onPause and onDestroy stop the polling, and onResume restarts it once the first
 * load has finished.
 */
package com.tibco.gse.sports.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.tibco.gse.sports.R;
import com.tibco.gse.sports.adapter.CastQuaterAdapter;
import com.tibco.gse.sports.analytic.AnalyticUtil;
import com.tibco.gse.sports.analytic.TraceItems;
import com.tibco.gse.sports.base.FileCache;
import com.tibco.gse.sports.model.Game;
import com.tibco.gse.sports.model.GamePlay;
import com.tibco.gse.sports.model.Player;
import com.tibco.gse.sports.model.PlayerStat;
import com.tibco.gse.sports.model.TeamStat;
import com.tibco.gse.sports.parser.GameParser;
import com.tibco.gse.sports.parser.GamePlayParser;
import com.tibco.gse.sports.parser.PlayerParser;
import com.tibco.gse.sports.pulltorefresh.PullToRefreshBase;
import com.tibco.gse.sports.pulltorefresh.PullToRefreshScrollView;
import com.tibco.gse.sports.util.CommonUtil;
import com.tibco.gse.sports.util.FileUtil;
import com.tibco.gse.sports.util.HttpUtil;
import com.tibco.gse.sports.util.UIUtil;
import com.tibco.gse.sports.view.HomeCastHeaderView;
import com.tibco.gse.sports.view.HorizontalListView;
import com.tibco.gse.sports.view.ShotImageView;

import java.io.File;
import java.util.ArrayList;

public class HomeCastActivity extends BaseFragmentActivity implements
		PullToRefreshBase.OnRefreshListener, AdapterView.OnItemClickListener {
	private PullToRefreshScrollView mRefreshScrollView = null;
	private HorizontalListView mQuaterListView = null;
	private CastQuaterAdapter adapter;
	private ShotImageView mShotsImageView = null;
	private int mCurrentType = -1;
	/**
	 * Becomes true once loadData has parsed the plays; until then onResume leaves polling alone,
	 * so the first timed refresh is started by loadData's post step.
	 */
	private boolean shouldRefreshHandler = false;
	/**
	 * Gates the polling loop: while it is true, the next message does nothing and queues no
	 * successor, which ends the chain.
	 */
	private boolean stopRefresh = false;
	/**
	 * Header copy of the game, kept apart from game. Polls overwrite its fields through copyGame,
	 * while game keeps the id and the object the fragments were built with.
	 */
	private Game refreshGame = new Game();

	// 刷新最新比分的定时器
	private Handler mRefreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each message refreshes and then queues the next one 30 seconds later, so one chain
			// keeps one message in flight.
			if (!stopRefresh) {
				refreshPageData();
				sendEmptyMessageDelayed(1, LIVE_REFRESH_INTERVAL);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every failure in setup ends up in this catch, including an intent without extras
		// (getExtras then returns null), which leaves the screen laid out but with no tabs or
		// data.
		try {
			mRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.list_home);
			mQuaterListView = (HorizontalListView) findViewById(R.id.list_quater);
			adapter = new CastQuaterAdapter(HomeCastActivity.this);
			mQuaterListView.setAdapter(adapter);
			mQuaterListView.setOnItemClickListener(this);
			mShotsImageView = (ShotImageView) findViewById(R.id.imageview_game_floor);
			mRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			mRefreshScrollView.setOnRefreshListener(this);
			mHeaderGameView = (HomeCastHeaderView) findViewById(R.id.view_header_game);
			// Volume keys adjust the music stream while this screen is in front.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);

			mTabHost = (TabHost) findViewById(android.R.id.tabhost);
			mTabHost.setup();

			mViewPager = (ViewPager) findViewById(R.id.pager);

			mTabsAdapter = new TabsAdapter(this, mTabHost, mViewPager);

			Bundle b = getIntent().getExtras();
			game = b.getParcelable("gameinfo");
			if (game != null) {
				copyGame(game, refreshGame);
				// The fragment list must be complete before the tabs are added, since addTab calls
				// notifyDataSetChanged and the pager then reads getCount and getItem from this
				// list.
				mFragments = new ArrayList<Fragment>();
				mFragments.add(new GamePlaysFragment(game));
				mFragments.add(new GameStatsTeamStatsFragment());
				mFragments.add(new GameStatsPlayerStatsFragment());

				mHeaderGameView.setGameData(refreshGame);
				mHeaderGameView.guestScore.setTextColor(0xFF333333);
				mHeaderGameView.hostScore.setTextColor(0xFF666666);
				mHeaderGameView.gameTime.setTextColor(0xFF999999);
				mHeaderGameView.gameQuarter.setTextColor(0xFF999999);
				mHeaderGameView.guestName.setTextColor(0xFF333333);
				mHeaderGameView.hostName.setTextColor(0xFF666666);
				mHeaderGameView.hostLogo.setOnClickListener(null);
				mHeaderGameView.guestLogo.setOnClickListener(null);

				mTabsAdapter.addTab(mTabHost.newTabSpec("plays")
						.setIndicator(getTabView(0)));
				mTabsAdapter.addTab(mTabHost.newTabSpec("teamstats")
						.setIndicator(getTabView(1)));
				mTabsAdapter.addTab(mTabHost.newTabSpec("playerstats")
						.setIndicator(getTabView(2)));

				// Restores the tab saved by onSaveInstanceState; it follows the addTab calls
				// because the tag must already exist to be selected.
				if (savedInstanceState != null) {
					mTabHost.setCurrentTabByTag(savedInstanceState
							.getString("tab"));
				}

				// Polling runs only when countDown is zero; any other value starts the screen with
				// stopRefresh set, so loadData's post step schedules nothing.
				if (game.countDown == 0) {
					stopRefresh = false;
				} else {
					stopRefresh = true;
				}

				loadData();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies field by field into an existing object so the header can keep holding refreshGame; a
	 * null source leaves the target unchanged, and toGame must not be null.
	 */
	public void copyGame(Game fromGame, Game toGame) {
		if (fromGame != null) {
			toGame.gameID = fromGame.gameID;
			toGame.clock = fromGame.clock;
			toGame.phase = fromGame.phase;
			toGame.quarter = fromGame.quarter;
			toGame.ticketurl = fromGame.ticketurl;
			toGame.week = fromGame.week;
			toGame.time = fromGame.time;
			toGame.countDown = fromGame.countDown;
			toGame.isHome = fromGame.isHome;
			toGame.score = fromGame.score;
			toGame.opponent = fromGame.opponent;
			toGame.opponentScore = fromGame.opponentScore;
			toGame.radio = fromGame.radio;
			toGame.opponentAbbr = fromGame.opponentAbbr;
			toGame.iconUrl = fromGame.iconUrl;
			toGame.opponentIconUrl = fromGame.opponentIconUrl;
			toGame.statsurl = fromGame.statsurl;
			toGame.group = fromGame.group;
		}
	}

	/**
	 * Fetches in action and applies the results in postAction, both handed to
	 * UIUtil.runWithoutMessage. postAction reads only fields that action filled, so a failed fetch
	 * leaves those fields null and the matching steps are skipped.
	 */
	private void loadData() {
		Runnable action = new Runnable() {

			@Override
			public void run() {
				String gamePlayJson = null;
				String teamStatsGamePlayerStatsJson = null;
				// Offline, both strings stay null and neither parser runs, so stats and plays stay
				// null; the roster below is still read.
				if (CommonUtil.isNetworkConnected(HomeCastActivity.this)) {

					gamePlayJson = getJsonFromNet("games/gameplays/"
							+ game.gameID);
					teamStatsGamePlayerStatsJson = getJsonFromNet("games/gamestats/"
							+ game.gameID);
				}

				if (!TextUtils.isEmpty(teamStatsGamePlayerStatsJson)) {
					allPlayerStatsList = GameStatsParser
							.getPlayerStats(teamStatsGamePlayerStatsJson);
					teamStatsList = GameStatsParser
							.getTeamStats(teamStatsGamePlayerStatsJson);

					gameDayMessages = GameStatsParser
							.getGameDayMessages(teamStatsGamePlayerStatsJson);
				}

				if (!TextUtils.isEmpty(gamePlayJson)) {
					allPlaysStatsList = GamePlayParser.getPLays(gamePlayJson);
					// totalPlayList flattens all groups for the shot chart's all-plays view; it is
					// not cleared here because loadData runs once, from onCreate.
					for (ArrayList<GamePlay> list : allPlaysStatsList) {
						totalPlayList.addAll(list);
					}
				}

				if (allPlayerStatsList != null && allPlayerStatsList.size() > 0) {
					int count = 0;
					// Each group adds its rows plus one. For example, groups of 12 and 13 players
					// give 27 rows, and at a measured row of 60 px the pager height becomes 58 ×
					// 27 = 1566 px.
					for (ArrayList<PlayerStat> arr : allPlayerStatsList) {
						count += arr.size() + 1;
					}
					mPlayerStats = (calcPlayerStatsItemHeight() - 2) * count;
				}

				if (teamStatsList != null && teamStatsList.size() > 0) {

					// Team stats get a fixed height of 30 rows of 20dp, whatever the list length.
					mTeamStats = CommonUtil.dip2px(HomeCastActivity.this, 20) * 30;

				}

				if (allPlaysStatsList != null && allPlaysStatsList.size() > 0) {
					int count = 0;
					for (ArrayList<GamePlay> arr : allPlaysStatsList) {
						count += arr.size() + 1;
					}
					// Ten rows of slack are added: four groups of 10 plays give (44 + 10) × the
					// measured row height.
					mPlays = (count + 10) * calcPlaysItemHeight();

				}

				String filePath = FileCache
						.getDataCacheDirectory(HomeCastActivity.this);
				String playerPath = filePath + "player.json";
				File file = new File(playerPath);
				String result;
				// The roster comes from the cached player.json if it exists, otherwise from the
				// network. Either way, an empty result falls back to the bundled roster.txt asset;
				// the network result is not written to the cache here.
				if (file.exists()) {
					result = FileUtil.readFromFile(playerPath);
				} else {
					String url = "https://app.sports.example/team/"
							+ "roster/players";
					result = HttpUtil.get(url);
				}
				if (TextUtils.isEmpty(result)) {
					result = FileUtil.readFromAssets(HomeCastActivity.this,
							"roster.txt");
				}

				ArrayList<Player> tmpList = PlayerParser.getPlayerList(result);
				if (tmpList != null && tmpList.size() > 0) {
					mDataList.addAll(tmpList);
				}

			}
		};

		Runnable postAction = new Runnable() {

			@Override
			public void run() {
				// The quarter titles come from a static list on GamePlayParser, not from a field
				// of this screen.
				if (GamePlayParser.titleGroups != null
						&& GamePlayParser.titleGroups.size() > 0) {
					adapter.setData(GamePlayParser.titleGroups);
				}
				// Polling is armed only when plays were parsed. removeCallbacksAndMessages comes
				// first so that a second chain cannot start beside one already queued.
				if (allPlaysStatsList != null) {
					refreshPage(0);
					shouldRefreshHandler = true;
					if (!stopRefresh) {
						mRefreshHandler.removeCallbacksAndMessages(null);
						mRefreshHandler.sendEmptyMessageDelayed(1,
								LIVE_REFRESH_INTERVAL);
					}
				}
				if (totalPlayList != null && totalPlayList.size() > 0) {
					mShotsImageView.setData(totalPlayList);
				}
			}

		};
		UIUtil.runWithoutMessage(action, postAction);

	}

	private String getJsonFromNet(String url) {
		return HttpUtil.get("https://app.sports.example/team/" + url);
	}

	/**
	 * Builds the indicator for tab i (0 plays, 1 team stats, 2 player stats; other values give
	 * blank text). The colours set here are only a starting state, since onTabChanged repaints
	 * every indicator on each switch.
	 */
	private View getTabView(int i) {
		View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.game_stat_tab_item, null);
		TextView v = (TextView) view.findViewById(R.id.tab_item_text);
		String text = "";
		switch (i) {
		case 0:
			text = "PLAYS";
			break;
		case 1:
			text = "TEAM\nSTATS";
			break;
		case 2:
			text = "PLAYER\nSTATS";
			break;
		default:
			break;
		}
		v.setText(text);

		if (mTabHost.getCurrentTab() == i) {
			v.setTextColor(getResources().getColor(android.R.color.white));
			v.setBackgroundColor(getResources().getColor(
					R.color.btn_background_selected));
		} else {
			v.setTextColor(getResources().getColor(android.R.color.darker_gray));
			v.setBackgroundColor(getResources().getColor(
					R.color.btn_background_noselected));
		}
		v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		return view;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The tag is read back in onCreate through setCurrentTabByTag.
		outState.putString("tab", mTabHost.getCurrentTabTag());
	}

	/**
	 * Shared by the first load, polling, tab switches and returned results. It logs an analytics
	 * click, sets the pager height for tab i, then pushes the current lists into that tab's
	 * fragment. mFragments.get runs before the switch, so an i outside 0–2 throws instead of
	 * reaching default.
	 */
	private void refreshPage(int i) {
		Fragment fragment = mFragments.get(i);
		switch (i) {
		case 0:
			AnalyticUtil.getInstance().addAnalyticActionItem(
					"kings_kingcast_plays-clk_");
			// The pager gets an explicit height rather than wrapping its content, so each tab's
			// height is the pixel value computed in loadData or refreshPageData.
			mViewPager.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, mPlays));
			((GamePlaysFragment) fragment).refreshView(allPlaysStatsList,
					game, teamStatsList);
			break;
		case 1:
			AnalyticUtil.getInstance().addAnalyticActionItem(
					"kings_kingcast_teamstats-clk_");
			mViewPager.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, mTeamStats));
			((GameStatsTeamStatsFragment) fragment).refreshView(teamStatsList,
					game);
			break;
		case 2:
			AnalyticUtil.getInstance().addAnalyticActionItem(
					"kings_kingcast_playerstats-clk_");
			mViewPager.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, mPlayerStats));
			((GameStatsPlayerStatsFragment) fragment).refreshView(game,
					allPlayerStatsList, mDataList, teamStatsList);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result codes carry a tab as TYPE_TEAM_PLAYS plus its index, e.g. TYPE_TEAM_STATS (101) −
		// 100 = tab 1; a cancelled result changes nothing.
		if (HomeCastActivity.REQUEST_CODE == requestCode
				&& resultCode != Activity.RESULT_CANCELED) {
			mCurrentType = resultCode - HomeCastActivity.TYPE_TEAM_PLAYS;
			mViewPager.setCurrentItem(mCurrentType);
			refreshPage(mCurrentType);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Releasing the back key closes the screen; other keys (volume) keep it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyUp(keyCode, event);
	}

	private Game game;
	private GameDayMessages gameDayMessages;
	private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
	private TabHost mTabHost;
	private TabsAdapter mTabsAdapter;
	private ViewPager mViewPager;
	/** In milliseconds */
	private static final int LIVE_REFRESH_INTERVAL = 30 * 1000;
	public static final int REQUEST_CODE = 1;
	private ArrayList<ArrayList<PlayerStat>> allPlayerStatsList;
	private ArrayList<ArrayList<GamePlay>> allPlaysStatsList;
	private ArrayList<GamePlay> totalPlayList = new ArrayList<GamePlay>();
	private ArrayList<TeamStat> teamStatsList = null;
	private ArrayList<Player> mDataList = new ArrayList<Player>();
	private ImageView back_icon;
	private HomeCastHeaderView mHeaderGameView = null;
	/**
	 * Pager heights in pixels for each tab, written by loadData and refreshPageData and read by
	 * refreshPage; each stays 0 until its list has data.
	 */
	private int mPlayerStats = 0;
	private int mTeamStats = 0;
	private int mPlays = 0;

	/**
	 * Result-code offsets; onActivityResult subtracts TYPE_TEAM_PLAYS so these map to tab indexes
	 * 0, 1 and 2.
	 */
	public static final int TYPE_TEAM_PLAYS = 100;
	public static final int TYPE_TEAM_STATS = 101;
	public static final int TYPE_PLAYER_STATS = 102;
	/**
	 * The quarter title last highlighted, so onItemClick can grey it out when another quarter is
	 * picked.
	 */
	private TextView oldQuaterTextView = null;

	/**
	 * Same fetch-and-apply split as loadData, run by the timer and by pull-to-refresh. Unlike
	 * loadData, it rebuilds totalPlayList, sizes rows with fixed dp values and also refreshes the
	 * game record for the header. Offline, action does nothing and postAction redraws what is
	 * already held.
	 */
	private void refreshPageData() {
		Runnable action = new Runnable() {

			@Override
			public void run() {
				if (CommonUtil.isNetworkConnected(HomeCastActivity.this)) {

					// The lists are kept while fetching. A fetch that returns nothing leaves that
					// list as it was, so its tab keeps what it last showed.
					String gamePlayJson = getJsonFromNet("games/gameplays/"
							+ game.gameID);
					String teamStatsGamePlayerStatsJson = getJsonFromNet("games/gamestats/"
							+ game.gameID);
					String gameJson = getJsonFromNet("games/current");
					if (!TextUtils.isEmpty(gamePlayJson)) {
						allPlaysStatsList = GamePlayParser
								.getPLays(gamePlayJson);

						totalPlayList.clear();
						for (ArrayList<GamePlay> list : allPlaysStatsList) {
							totalPlayList.addAll(list);
						}
					}

					if (!TextUtils.isEmpty(teamStatsGamePlayerStatsJson)) {
						allPlayerStatsList = GameStatsParser
								.getPlayerStats(teamStatsGamePlayerStatsJson);
						teamStatsList = GameStatsParser
								.getTeamStats(teamStatsGamePlayerStatsJson);

						gameDayMessages = GameStatsParser
								.getGameDayMessages(teamStatsGamePlayerStatsJson);

					}

					if (allPlayerStatsList != null
							&& allPlayerStatsList.size() > 0) {
						int count = 0;
						for (ArrayList<PlayerStat> arr : allPlayerStatsList) {
							count += arr.size() + 1;
						}
						// Player rows here are a fixed 25dp each, e.g. groups of 12 and 13 give 27
						// rows of 25dp.
						mPlayerStats = CommonUtil.dip2px(
								HomeCastActivity.this, 25) * count;
					}

					if (teamStatsList != null && teamStatsList.size() > 0) {
						mTeamStats = CommonUtil
								.dip2px(HomeCastActivity.this, 20) * 30;
					}

					if (allPlaysStatsList != null
							&& allPlaysStatsList.size() > 0) {
						int count = 0;
						for (ArrayList<GamePlay> arr : allPlaysStatsList) {
							count += arr.size() + 1;
						}
						// Play rows are 55dp each, without the ten rows of slack that loadData
						// adds.
						mPlays = CommonUtil.dip2px(HomeCastActivity.this, 55)
								* count;

					}

					if (!TextUtils.isEmpty(gameJson)) {
						Game tmpGame = GameParser.getLiveGame(gameJson);
						if (tmpGame != null) {
							// While the tracked game is still the current one, its new values go
							// into refreshGame. Otherwise the full list is searched by
							// game.gameID, and once the game is found polling stops, since it is
							// no longer the current game.
							if (tmpGame.gameID.equals(refreshGame.gameID)) {
								copyGame(tmpGame, refreshGame);
							} else {
								// find the game
								String allGameJson = getJsonFromNet("games/all");
								ArrayList<Game> allGames = GameParser
										.getGameListNoGroup(allGameJson);
								if (allGames != null) {
									for (Game tmpgame : allGames) {
										if (tmpgame.gameID
												.equals(game.gameID)) {
											copyGame(tmpgame, refreshGame);
											stopRefresh = true;
											break;
										}
									}
								}
							}

						}
					}

				}
			}
		};

		Runnable postAction = new Runnable() {

			@Override
			public void run() {
				// Only the visible tab is redrawn; the others receive the new lists through
				// refreshPage when onPageSelected fires for them.
				switch (mTabHost.getCurrentTab()) {
				case 0:
					if (allPlaysStatsList != null) {
						refreshPage(0);
					}
					break;
				case 1:
					if (teamStatsList != null) {
						refreshPage(1);
					}
					break;
				case 2:
					if (allPlayerStatsList != null) {
						refreshPage(2);
					}
					break;
				}
				if (GamePlayParser.titleGroups != null
						&& GamePlayParser.titleGroups.size() > 0) {
					adapter.setData(GamePlayParser.titleGroups);
				}
				if (totalPlayList != null && totalPlayList.size() > 0) {
					mShotsImageView.setData(totalPlayList);
				}

				// Ending the pull indicator and updating the header touch views, so they go
				// through runOnUiThread, which runs them at once when already on the UI thread.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mRefreshScrollView.onRefreshComplete();
						mHeaderGameView.setGameData(refreshGame);
					}
				});
			}
		};
		UIUtil.runWithoutMessage(action, postAction);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clearing queued messages here means no fetch runs while the screen is hidden; onResume
		// decides whether to restart.
		stopRefresh = true;
		mRefreshHandler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopRefresh = true;
		mRefreshHandler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticUtil.getInstance().enterPage(
				TraceItems.getInstance().getPageidFromClass(
						this.getClass().getSimpleName()));
		// Restarts polling only after the first load has finished. The message is sent without
		// delay, so returning to the screen refetches at once. refreshGame.countDown is checked
		// because polls keep it current.
		if (shouldRefreshHandler) {
			if (refreshGame.countDown == 0) {
				stopRefresh = false;
				mRefreshHandler.removeCallbacksAndMessages(null);
				mRefreshHandler.sendEmptyMessage(1);
			} else {
				stopRefresh = true;
			}
		}

		// Returns the scroll to the top, clears any pull indicator left showing and resets the
		// shot chart to all plays.
		mRefreshScrollView.getRefreshableView().scrollTo(0, 0);
		mRefreshScrollView.onRefreshComplete();
		mShotsImageView.setData(totalPlayList);
	}

	/**
	 * Keeps the TabHost and ViewPager in step: tab taps move the pager and swipes select the tab,
	 * with pages served from mFragments. Each side returns early when the position is already
	 * current, which ends the back-and-forth calls.
	 */
	class TabsAdapter extends FragmentPagerAdapter implements
			TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {

		private final Context mContext;
		private final TabHost mTabHost;
		private final ViewPager mViewPager;

		/**
		 * The TabHost needs content for every tab, but the pages are shown by the pager, so each
		 * tab gets an empty zero-size view.
		 */
		final class DummyTabFactory implements TabHost.TabContentFactory {
			private final Context mContext;

			public DummyTabFactory(Context context) {
				mContext = context;
			}

			@Override
			public View createTabContent(String tag) {
				View v = new View(mContext);
				v.setMinimumWidth(0);
				v.setMinimumHeight(0);
				return v;
			}
		}

		public TabsAdapter(FragmentActivity activity, TabHost tabHost,
				ViewPager pager) {
			super(activity.getSupportFragmentManager());
			mContext = activity;
			mTabHost = tabHost;
			mViewPager = pager;
			mTabHost.setOnTabChangedListener(this);
			mViewPager.setAdapter(this);
			mViewPager.setOnPageChangeListener(this);
		}

		public void addTab(TabHost.TabSpec tabSpec) {
			tabSpec.setContent(new DummyTabFactory(mContext));
			mTabHost.addTab(tabSpec);
			notifyDataSetChanged();
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the prebuilt fragment; the pager asks for it only when no fragment for this
			// position is already attached.
			return mFragments.get(position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The fragment manager may hand back a fragment restored from an earlier instance
			// instead of calling getItem. Storing it in mFragments makes refreshPage cast and
			// update the fragment that is actually shown.
			Fragment f = (Fragment) super.instantiateItem(container, position);
			mFragments.set(position, f);
			return f;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			TabWidget widget = mTabHost.getTabWidget();
			int oldFocusability = widget.getDescendantFocusability();
			// Blocking descendant focus while the tab switches keeps the tab widget from taking
			// focus from the swiped page; the old setting is restored straight after.
			widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			mTabHost.setCurrentTab(position);
			widget.setDescendantFocusability(oldFocusability);
			// Every selected page is refreshed, which also resizes the pager to that tab's height.
			refreshPage(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onTabChanged(String tabId) {
			int postion = mTabHost.getCurrentTab();
			// Moves the pager, with animation, to the tapped tab, then repaints every indicator.
			mViewPager.setCurrentItem(postion, true);
			for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
				TextView tv = (TextView) mTabHost.getTabWidget().getChildAt(i)
						.findViewById(R.id.tab_item_text);
				// 判断选中的项进行背景和字体颜色的更改
				if (i == postion) {
					tv.setTextColor(getResources().getColor(
							android.R.color.white));

					tv.setBackgroundColor(getResources().getColor(
							R.color.btn_background_selected));
				} else {
					tv.setTextColor(getResources().getColor(
							android.R.color.darker_gray));
					tv.setBackgroundColor(getResources().getColor(
							R.color.btn_background_noselected));
				}
			}
		}

		@Override
		public int getCount() {
			// Zero until onCreate fills mFragments, so the pager has no pages if no game was
			// passed.
			return mFragments.size();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_home_cast;
	}

	@Override
	protected void backIconClicked() {
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		TextView quaterTextView = (TextView) arg1
				.findViewById(R.id.textview_quater_title);

		if (null != oldQuaterTextView) {
			oldQuaterTextView.setTextColor(0xFF999999);
		}
		oldQuaterTextView = quaterTextView;
		quaterTextView.setTextColor(0xFF5A4099);

		if (adapter != null) {
			adapter.setPos(arg2);
		}
		// Position 0 shows every play. The quarter titles run in the reverse order of the groups of
		// allPlaysStatsList (GamePlayParser.titleGroups), so position n shows group size - n.
		if (arg2 == 0) {
			mShotsImageView.setData(totalPlayList);
		} else {
			if (allPlaysStatsList != null && allPlaysStatsList.size() > 0) {
				int size = allPlaysStatsList.size();

				// With 4 groups, position 1 shows group 3 and position 4 shows group 0; positions
				// above the group count leave the chart as it was.
				if (size >= arg2) {
					mShotsImageView.setData(allPlaysStatsList
							.get(size - arg2));
				}
			}
		}
	}

	/**
	 * Inflates one play row without a parent and measures it with no size limits, giving its
	 * natural height in pixels; loadData multiplies this by the row count.
	 */
	private int calcPlaysItemHeight() {
		View view = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.plays_list_item1, null);

		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(w, h);
		return view.getMeasuredHeight();
	}

	private int calcTeamStatsItemHeight() {

		return 0;
	}

	/**
	 * The same measurement for a player stats row; loadData uses it less 2 px per row.
	 */
	private int calcPlayerStatsItemHeight() {
		View view = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.player_stats_list_item_detail, null);

		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(w, h);
		return view.getMeasuredHeight();
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		// Pull-to-refresh runs the same fetch as the timer, and onRefreshComplete in its post step
		// hides the indicator.
		refreshPageData();
	}
}
