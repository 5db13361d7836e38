/*
 * Runs the home tab inside a MainActivity parent: a pull-to-refresh list of social feed rows
 * beneath a header with an image carousel, a game pager, the current game's details, and panels
 * chosen by season and game state. Game data is loaded on background threads, first from cached
 * files or bundled assets, later from the current-game and all-games endpoints. Those threads
 * write mLiveGame, mGameList and mCurrentGameIndex, then send MSG_REFRESH_GAME, and its
 * main-thread handling redraws the header through initHeroView. Feed pages arrive through a Volley
 * request queue and collect in mFeeds, which the list adapter shares. Two self-rescheduling
 * handlers turn the carousel every eight seconds and refetch the score every twenty seconds, and
 * both stop rescheduling while stopRefresh is set.
 */
package com.tibco.gse.sports.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.location.LocationClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tibco.gse.sports.R;
import com.tibco.gse.sports.adapter.GamePagerAdapter;
import com.tibco.gse.sports.adapter.HomeFeedAdapter;
import com.tibco.gse.sports.adapter.MakeMovePagerAdapter;
import com.tibco.gse.sports.analytic.AnalyticUtil;
import com.tibco.gse.sports.analytic.TraceItems;
import com.tibco.gse.sports.base.AppApplication;
import com.tibco.gse.sports.base.FileCache;
import com.tibco.gse.sports.base.GameSeasonState;
import com.tibco.gse.sports.base.GameState;
import com.tibco.gse.sports.base.PreferencesUtil;
import com.tibco.gse.sports.base.TIBJsonObjectRequest;
import com.tibco.gse.sports.gestureimageview.GestureImageView;
import com.tibco.gse.sports.imagecache.ImageCache;
import com.tibco.gse.sports.model.AppState;
import com.tibco.gse.sports.model.FeedDataBean;
import com.tibco.gse.sports.model.FeedsApi;
import com.tibco.gse.sports.model.Game;
import com.tibco.gse.sports.model.ImageItem;
import com.tibco.gse.sports.model.VideoFeed;
import com.tibco.gse.sports.parser.GameParser;
import com.tibco.gse.sports.pulltorefresh.ListView2;
import com.tibco.gse.sports.pulltorefresh.PullToRefreshBase;
import com.tibco.gse.sports.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.tibco.gse.sports.pulltorefresh.PullToRefreshListView2;
import com.tibco.gse.sports.service.DispatcherCallback;
import com.tibco.gse.sports.service.ImageDispatcher;
import com.tibco.gse.sports.util.AudioPlayHelper;
import com.tibco.gse.sports.util.CommonUtil;
import com.tibco.gse.sports.util.FileUtil;
import com.tibco.gse.sports.util.HttpUtil;
import com.tibco.gse.sports.util.ScreenUtils;
import com.tibco.gse.sports.util.UIUtil;
import com.tibco.gse.sports.util.RequestManager;
import com.tibco.gse.sports.view.HeaderGameView;
import com.tibco.gse.sports.view.InnerViewPaper;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every getParent() call is cast to MainActivity, so this activity must be hosted as a child of
 * MainActivity or those casts throw.
 */
@SuppressLint("ClickableViewAccessibility")
public class HomeActivity extends Activity implements OnClickListener,
		OnItemClickListener, OnRefreshListener2 {
	public static final String TAG = HomeActivity.class.getSimpleName();

	/**
	 * These codes pick a branch in mHandler. mRefreshHandler and mLiveGameHandler ignore msg.what
	 * and reuse MSG_REFRESH_CAROUSEL only as the token they send to themselves.
	 */
	private static final int MSG_REFRESH_CAROUSEL = 1;
	private static final int MSG_REFRESH_GAME = 2;
	private static final int MSG_REFRESH_SOCIAL = 3;
	private static final int MSG_REFRESH_AD = 4;

	/**
	 * Holds the carousel items. It is refilled from the "makemove" preference on a background
	 * thread in readMakeMoveFromFile and handed to the pager adapter by setupMakeMove.
	 */
	private ArrayList<ImageItem> mMakeMoveList = new ArrayList<ImageItem>();

	/**
	 * Holds all games. Each load assigns a freshly parsed list instead of merging, then swaps the
	 * live game into it through mergeDataList.
	 */
	public static ArrayList<Game> mGameList;
	private long mGameCountDown = -1;
	/**
	 * Gives the live game's position in mGameList. It stays -1 until the first load, and becomes
	 * the list size when no game matches. The layout methods derive the game pager page from it.
	 */
	private int mCurrentGameIndex = -1;
	/**
	 * Both periodic handlers check this flag. A tick that arrives while it is true is dropped
	 * without rescheduling, so that loop stays idle until setupMakeMove or onResume restarts it.
	 */
	private boolean stopRefresh = false;
	/**
	 * Becomes true once setupMakeMove has run. onResume restarts the carousel loop only after
	 * that, so the loop never turns an adapter that has no data yet.
	 */
	private boolean shouldRefreshHandler = false;

	private int gameTimerCounter = 0;

	/**
	 * Counts carousel ticks since the last image reload. With the default interval of 300000 ms,
	 * 37 ticks give 296000 ms and 38 ticks give 304000 ms, so images reload on the 38th tick.
	 */
	private int imageRefreshTimerCounter = 0;
	/**
	 * Read once in onCreate from the "image_refresh_interval" preference, falling back to five
	 * minutes.
	 */
	private long mImageRefreshInterval;

	/**
	 * Milliseconds between carousel page advances. It is also the unit that
	 * imageRefreshTimerCounter is multiplied by.
	 */
	private static final int CAROUSEL_REFRESH_INTERVAL = 8000;
	/**
	 * Set in onCreate and cleared in onDestroy only when it still points at the instance being
	 * destroyed.
	 */
	private static HomeActivity mInstance = null;

	public static HomeActivity getInstance() {
		return mInstance;
	}

	private static final long FIVE_MINUTES_IN_MILLISECONDS = 5 * 60 * 1000;
	/**
	 * Set when the countdown reaches its last second or finishes. Every assignment in the code
	 * sets it to true, so after that initHeroView shows the in-game layout even while AppState
	 * still reports COUNTDOWN_GAME.
	 */
	private boolean isCountDownOver = false;

	/**
	 * Guards the arena store header so that it is added to the list at most once, however often
	 * the header is redrawn.
	 */
	private boolean isDuringArenaStoreAdd = false;
	public boolean isCarouselFromApp = false;

	/**
	 * True when less than a whole hour of the current day's remainder is left before game time. It
	 * selects the smaller countdown header height.
	 */
	private boolean countdownHoursZero = false;
	/**
	 * The layout methods and the countdown ticks resize this view to fit the panels each one
	 * shows.
	 */
	private RelativeLayout mHeaderContainer = null;
	private PullToRefreshListView2 mRefreshListView = null;
	/**
	 * Supplies the refresh and load-more URL suffixes and turns each feed JSON object into a bean.
	 */
	private FeedsApi mFeedsApi = new FeedsApi();
	private HomeFeedAdapter mFeedAdapter = null;
	/**
	 * The adapter receives this same list through setData, so clearing it empties the visible rows
	 * once the adapter next redraws.
	 */
	private ArrayList<FeedDataBean> mFeeds = new ArrayList<FeedDataBean>();
	private HeaderGameView mHeaderGameView = null;
	private Button mGetTicketsButton = null;
	private View mCountdownView = null;
	private View mOffseasonView = null;
	private View mDuringArenaStoreView = null;

	private ViewPager mMakeMovePager;
	private MakeMovePagerAdapter mMakeMovePagerAdapter;

	private InnerViewPaper mGamePager;
	private View mGamePagerLeftView;
	private View mGamePagerRightView;
	private GamePagerAdapter mGamePagerAdapter;
	private GameStateButton mGameStateButton;

	private LocationClient mLocationClient;
	private GestureDetector mGestureDetector;

	/**
	 * Written on background threads by loadData, updateGameState and refreshScore, and read on the
	 * main thread by the header, click handlers and countdown.
	 */
	private Game mLiveGame;
	private Handler mCountDownHandler = new Handler();
	private Date mEndDate = null;
	private Date mStartDate = null;
	/**
	 * At most one timer is kept. setCountDownWithLiveItem cancels the previous one before
	 * replacing it, and initHeroView, getMenuNotice and onDestroy cancel it.
	 */
	private CustomCountDown mCountDownTimer = null;
	/**
	 * Formats the "Next Game" text. The fixed English locale keeps the month abbreviation
	 * independent of the device language.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("MMM.dd | hh:mm a",
			Locale.ENGLISH);

	/**
	 * Saved in onPause and restored in onResume, so the feed list returns to the same scroll
	 * position.
	 */
	private Parcelable listState;

	/**
	 * Created on the main thread, so every branch here may touch views. The background loaders
	 * reach the UI only through this handler.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Pushes the current carousel list into the adapter and restarts the eight-second
			// carousel loop.
			case MSG_REFRESH_CAROUSEL:
				setupMakeMove();
				break;
			// The header is redrawn only when a live game is known. The refresh indicator always
			// ends, so a failed fetch still stops the pull-to-refresh spinner.
			case MSG_REFRESH_GAME:
				if (mLiveGame != null) {
					mHeaderGameView.setGameData(mLiveGame);
					mMakeMovePagerAdapter.setCurrentGame(mLiveGame);
					updateCountdownHoursZero(mLiveGame);
					initHeroView();
				}
				mRefreshListView.onRefreshComplete();
				break;
			// Redraws the feed rows only when there are rows, and ends the refresh indicator
			// either way.
			case MSG_REFRESH_SOCIAL:
				if (mFeeds.size() > 0) {
					mFeedAdapter.notifyDataSetChanged();
				}
				mRefreshListView.onRefreshComplete();
				break;
			// The "adbanner" preference stores the cache key of the banner image. When that bitmap
			// is not in the cache, the parent's banner is left as it was.
			case MSG_REFRESH_AD:
				String imageKey = PreferencesUtil
						.getStringPreference("adbanner", "", HomeActivity.this);
				Bitmap bitmap = ImageCache.getInstance().getBitmapFromAllCache(
						imageKey);
				if (bitmap != null) {
					((MainActivity) getParent()).setAdBannerBitmap(bitmap);
				}
				break;
			}
		}

	};

	/**
	 * Each message advances the carousel one page when the adapter reports more than one real
	 * item, counts the tick toward the image reload, and sends itself the next tick eight seconds
	 * later.
	 */
	private Handler mRefreshHandler = new Handler() {
		@Override
		public void handleMessage(Message mesage) {

			if (!stopRefresh) {
				if (mMakeMovePagerAdapter != null
						&& mMakeMovePagerAdapter.getRealCount() > 1) {
					int position = mMakeMovePager.getCurrentItem();
					position++;
					mMakeMovePager.setCurrentItem(position);
					int realCount = mMakeMovePagerAdapter.getRealCount();
				}
				imageRefreshTimerCounter++;
				// Ticks times 8000 ms are compared with the configured interval. After the reload
				// is started the counter restarts, so reloads recur at roughly that interval.
				if (imageRefreshTimerCounter
						* CAROUSEL_REFRESH_INTERVAL >= mImageRefreshInterval) {
					new ImageDispatcher(mImageRefreshCallback).start();
					imageRefreshTimerCounter = 0;
				}
				// This handler reschedules itself here. A missed call, or a tick dropped while
				// stopRefresh is true, ends the loop until something sends a new message.
				sendEmptyMessageDelayed(MSG_REFRESH_CAROUSEL,
						CAROUSEL_REFRESH_INTERVAL);
			}
		};
	};

	/**
	 * Polls the live game. Each tick starts refreshScore and schedules the next tick after the
	 * interval from startNextRefresh.
	 */
	private Handler mLiveGameHandler = new Handler() {
		@Override
		public void handleMessage(Message mesage) {

			if (!stopRefresh) {
				refreshScore();
				sendEmptyMessageDelayed(MSG_REFRESH_CAROUSEL,
						startNextRefresh(true));
			}
		};
	};

	/**
	 * Runs once ImageDispatcher finishes. Only when images were actually refreshed does it update
	 * the ad banner and reread the carousel list, so new images appear.
	 */
	private DispatcherCallback mImageRefreshCallback = new DispatcherCallback() {

		@Override
		public void imageLoaded(boolean refreshed) {
			if (refreshed) {
				mHandler.sendEmptyMessage(MSG_REFRESH_AD);
				reloadMakeMoveData();
			}
		}
	};

	/**
	 * setupView must run before any fetch, because the feed and game callbacks use
	 * mRefreshListView, mFeedAdapter and the header views it creates. The feed, carousel and game
	 * loads then start concurrently, and each reports back on its own.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Published first, so code that reaches the activity through getInstance finds it even
		// while the views are still being built.
		mInstance = this;
		setContentView(R.layout.activity_home);
		setupView();
		mImageRefreshInterval = PreferencesUtil.getLongPreference(
				"image_refresh_interval", FIVE_MINUTES_IN_MILLISECONDS, this);

		mFeeds.clear();
		fetchFeedData(mFeedsApi.getRefreshUrl());
		reloadMakeMoveData();
		loadData();
	}

	/**
	 * Splits the time until the game into whole days and the hours left over. A game 2 h 30 min
	 * away gives hour 2, so the flag is false. A game 45 min away, or 1 day 30 min away, gives
	 * hour 0, so it is true. A game already past gives a non-positive hour, so it is also true.
	 */
	private void updateCountdownHoursZero(Game liveGame) {

		if (liveGame != null) {
			long time = liveGame.time - System.currentTimeMillis();
			long day = time / (24 * 60 * 60 * 1000);
			long hour = (time / (60 * 60 * 1000) - day * 24);
			if (hour >= 1) {
				countdownHoursZero = false;
			} else {
				countdownHoursZero = true;
			}
		}

	}

	/**
	 * Every key release is forwarded to the parent, which decides what it does.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return ((MainActivity) getParent()).handleKeyUpEvent(keyCode);
	}

	/**
	 * Records the page view, sets the parent's title, applies the cached background image when
	 * there is one, and restores the list scroll.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		AnalyticUtil.getInstance().enterPage(
				TraceItems.getInstance().getPageidFromClass(
						getClass().getSimpleName()));

		((MainActivity) getParent()).setTitleAndBanner("Home Team",
				false);
		Bitmap bitmap = CommonUtil.getCachedBitmap("backgroundmain", this);
		if (bitmap != null)
			findViewById(R.id.background_view).setBackgroundDrawable(
					new BitmapDrawable(bitmap));

		if (listState != null)
			mRefreshListView.getRefreshableView().onRestoreInstanceState(
					listState);

		// Existing messages are removed before a new one is sent. Otherwise repeated resumes would
		// start extra loops and the carousel would advance several times per interval.
		if (shouldRefreshHandler) {
			stopRefresh = false;
			mRefreshHandler.removeCallbacksAndMessages(null);
			mRefreshHandler.sendEmptyMessageDelayed(MSG_REFRESH_CAROUSEL,
					CAROUSEL_REFRESH_INTERVAL);
		}

		// The score poll is restarted on every resume, again after removing any pending tick so
		// that only one loop runs.
		mLiveGameHandler.removeCallbacksAndMessages(null);
		mLiveGameHandler.sendEmptyMessageDelayed(MSG_REFRESH_CAROUSEL,
				startNextRefresh(true));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Captures the list's scroll state so that onResume can restore it.
		listState = mRefreshListView.getRefreshableView()
				.onSaveInstanceState();
	}

	/**
	 * Hands the list and the application's live game to the adapter together, marks the carousel
	 * as ready for onResume, and restarts its timer from a clean queue.
	 */
	private void setupMakeMove() {
		shouldRefreshHandler = true;
		mMakeMovePagerAdapter.setCarouselData(mMakeMoveList,
				AppApplication.getInstance().liveGame);
		mRefreshHandler.removeCallbacksAndMessages(null);
		mRefreshHandler.sendEmptyMessageDelayed(MSG_REFRESH_CAROUSEL,
				CAROUSEL_REFRESH_INTERVAL);
	}

	/**
	 * The list adapter starts without data and is filled later by fetchFeedData through setData.
	 */
	private void setupView() {
		mRefreshListView = (PullToRefreshListView2) findViewById(R.id.list_home);
		ListView actualListView = mRefreshListView.getRefreshableView();
		mFeedAdapter = new HomeFeedAdapter(getApplicationContext(), null);
		// The header is added before setAdapter, because older Android versions reject
		// addHeaderView once a ListView has an adapter.
		setupHeaderView();
		actualListView.setAdapter(mFeedAdapter);
		actualListView.setOnItemClickListener(this);
		mRefreshListView.setOnRefreshListener(this);

	}

	/**
	 * Passing true lets the list intercept touches again. Passing false keeps a touch inside the
	 * child that is being dragged, such as an inner pager.
	 */
	public void setParentScrollAble(boolean flag) {
		mRefreshListView.requestDisallowInterceptTouchEvent(!flag);
	}

	/**
	 * Inflates the header once, attaches it as the list's first header row, binds both pagers to
	 * their adapters, styles the texts, and wires the game-state and ticket buttons.
	 */
	private void setupHeaderView() {
		ViewGroup headerView = (ViewGroup) getLayoutInflater().inflate(
				R.layout.layout_home_header, null);
		mHeaderContainer = (RelativeLayout) headerView
				.findViewById(R.id.group_home_header);
		mMakeMovePager = (ViewPager) headerView.findViewById(R.id.pager_banner);
		mGamePager = (InnerViewPaper) headerView.findViewById(R.id.pager_game);
		mGamePagerLeftView = headerView
				.findViewById(R.id.pager_game_left_view);
		mGamePagerRightView = headerView
				.findViewById(R.id.pager_game_right_view);

		mMakeMovePagerAdapter = new MakeMovePagerAdapter(this);
		mMakeMovePager.setAdapter(mMakeMovePagerAdapter);
		mGamePagerAdapter = new GamePagerAdapter(this);
		mGamePager.setAdapter(mGamePagerAdapter);

		mRefreshListView.getRefreshableView().addHeaderView(headerView);
		mHeaderGameView = (HeaderGameView) headerView
				.findViewById(R.id.view_header_game);
		mGameStateButton = (GameStateButton) headerView
				.findViewById(R.id.game_button);
		mGameStateButton.setTypeFace(Typeface.createFromAsset(getAssets(),
				"fonts/HelveticaNeueLTStd-MdCn.otf"));
		mGetTicketsButton = (Button) headerView
				.findViewById(R.id.button_get_tickets);
		mGetTicketsButton.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/HelveticaNeueLTStd-MdCn.otf"));
		mCountdownView = headerView.findViewById(R.id.view_countdown);
		mOffseasonView = headerView.findViewById(R.id.view_offseason);
		setupCountdownView(headerView);
		setupHeroView(headerView);
		setupOffSeasonView(headerView);
		// In the regular season the target depends on the game state. No game, pre-game or
		// countdown opens GoToKingCastActivity. Post-game opens the stats web page for mLiveGame,
		// and does nothing while no live game is known. Any other state opens HomeCastActivity.
		// Outside the regular season HomeCastActivity always opens.
		mGameStateButton.getButton().setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						AnalyticUtil
								.getInstance()
								.addAnalyticActionItem(
										"kings_home_gamestats-swap_gamestats");
						if (AppState.getInstance().seasonState == GameSeasonState.REGULER_SEASON) {
							if (AppState.getInstance().gameState == GameState.NO_GAME
									|| AppState.getInstance().gameState == GameState.PRE_GAME
									|| AppState.getInstance().gameState == GameState.COUNTDOWN_GAME) {
								Intent intent = new Intent(HomeActivity.this,
										GoToKingCastActivity.class);
								startActivity(intent);
							} else if (AppState.getInstance().gameState == GameState.POST_GAME) {
								// Without a live game there is no stats URL to open, so the tap is
								// ignored.
								if (mLiveGame == null) {
									return;
								}
								Intent intent = new Intent(HomeActivity.this,
										GameStatesActivity.class);
								intent.putExtra("title", "Past Game Stats");
								intent.putExtra("url", mLiveGame.statsurl);
								intent.putExtra(
										"page_id",
										TraceItems
												.getInstance()
												.getWebPageidFromActionId(
														"kings_game_stats-clk_gamestats"));
								Bundle gameBundle = new Bundle();
								gameBundle.putParcelable("gameinfo", mLiveGame);
								intent.putExtras(gameBundle);
								startActivity(intent);
							} else {
								Intent intent = new Intent(HomeActivity.this,
										HomeCastActivity.class);
								Bundle gameBundle = new Bundle();
								gameBundle.putParcelable("gameinfo", mLiveGame);
								intent.putExtras(gameBundle);
								startActivity(intent);
							}
						} else {
							// This branch passes mLiveGame as a parcelable even when it is still
							// null.
							Intent intent = new Intent(HomeActivity.this,
									HomeCastActivity.class);
							Bundle gameBundle = new Bundle();
							gameBundle.putParcelable("gameinfo", mLiveGame);
							intent.putExtras(gameBundle);
							startActivity(intent);
						}

					}
				});

		// Switches the parent's "tickets" tab to NavTicketsActivity.
		mGetTicketsButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) HomeActivity.this.getParent()).changeActivity(
						"tickets", NavTicketsActivity.class);
			}
		});

	}

	/**
	 * Fed by onTouch and onTouchEvent through mGestureDetector. A rightward fling opens the same
	 * screen that the game-state button opens for the current season and game state.
	 */
	class SlideGestureListener implements OnTouchListener,
			OnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// The swipe must move more than 20 px to the right. Any non-zero horizontal velocity
			// qualifies.
			if (e2.getX() - e1.getX() > 20 && Math.abs(velocityX) > 0) {
				if (AppState.getInstance().seasonState == GameSeasonState.REGULER_SEASON) {
					if (AppState.getInstance().gameState == GameState.NO_GAME
							|| AppState.getInstance().gameState == GameState.PRE_GAME
							|| AppState.getInstance().gameState == GameState.COUNTDOWN_GAME) {
						Intent intent = new Intent(HomeActivity.this,
								GoToKingCastActivity.class);
						startActivity(intent);
					} else if (AppState.getInstance().gameState == GameState.POST_GAME) {
						if (mLiveGame == null) {
							return false;
						}
						Intent intent = new Intent(HomeActivity.this,
								GameStatesActivity.class);
						intent.putExtra("title", "Past Game Stats");
						intent.putExtra("url", mLiveGame.statsurl);
						intent.putExtra(
								"page_id",
								TraceItems
										.getInstance()
										.getWebPageidFromActionId(
												"kings_game_stats-clk_gamestats"));
						Bundle gameBundle = new Bundle();
						gameBundle.putParcelable("gameinfo", mLiveGame);
						intent.putExtras(gameBundle);
						startActivity(intent);
					} else {
						Intent intent = new Intent(HomeActivity.this,
								HomeCastActivity.class);
						Bundle gameBundle = new Bundle();
						gameBundle.putParcelable("gameinfo", mLiveGame);
						intent.putExtras(gameBundle);
						startActivity(intent);
					}
				} else {
					Intent intent = new Intent(HomeActivity.this,
							HomeCastActivity.class);
					Bundle gameBundle = new Bundle();
					gameBundle.putParcelable("gameinfo", mLiveGame);
					intent.putExtras(gameBundle);
					startActivity(intent);
				}
			}
			// Always reports the fling as unconsumed, so other handlers still see it.
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN)
				;
			else if (event.getAction() == MotionEvent.ACTION_UP) {
			}
			// Returning false lets the touched view keep handling the event as well.
			mGestureDetector.onTouchEvent(event);
			return false;
		}

	}

	/**
	 * Falls back to reporting every event unconsumed while no gesture detector has been assigned.
	 */
	public boolean onTouchEvent(MotionEvent me) {
		return mGestureDetector == null ? false : mGestureDetector
				.onTouchEvent(me);
	}

	/**
	 * Inflates a fresh off-season panel and fills it from the preferences.
	 */
	private View getOffSeasonView() {
		View layout = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.layout_home_header_off_season, null);
		setupOffSeasonView(layout);
		return layout;
	}

	/**
	 * Title and description come from the "home_head_title" and "home_head_description"
	 * preferences. An empty value hides its text view rather than showing blank space.
	 */
	private void setupOffSeasonView(View layout) {
		TextView titleTextView = (TextView) layout
				.findViewById(R.id.textview_title);
		titleTextView.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/DharmaGothicE-Regular.otf"));
		TextView contentTextView = (TextView) layout
				.findViewById(R.id.textview_content);
		contentTextView.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/HelveticaNeueLTStd-Cn.otf"));

		String title = PreferencesUtil.getStringPreference("home_head_title",
				"", AppApplication.getInstance());
		String description = PreferencesUtil.getStringPreference(
				"home_head_description", "", AppApplication.getInstance());

		if (!TextUtils.isEmpty(title)) {
			titleTextView.setText(title);
		} else
			titleTextView.setVisibility(View.GONE);

		if (!TextUtils.isEmpty(description)) {
			contentTextView.setText(description);

		} else
			contentTextView.setVisibility(View.GONE);

	}

	/**
	 * Inflates a fresh arena store panel and applies its fonts. Its click and touch handlers are
	 * attached later by setButton.
	 */
	private View getDuringArenaStoreView() {
		View layout = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.layout_home_header_arena_store, null);
		setupDuringArenaStoreView(layout);
		return layout;
	}

	private void setupDuringArenaStoreView(View layout) {

		Button upgradeTicketsButton = (Button) layout
				.findViewById(R.id.button_upgrade_tickets);
		upgradeTicketsButton.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/HelveticaNeueLTStd-Cn.otf"));

		TextView titleTextView = (TextView) layout
				.findViewById(R.id.textview_title);
		titleTextView.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/HelveticaNeueLTStd-LtCn.otf"));
		TextView contentTextView = (TextView) layout
				.findViewById(R.id.textview_content);
		contentTextView.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/HelveticaNeueLTStd-Cn.otf"));

	}

	/**
	 * Inflates a fresh countdown panel and styles it.
	 */
	private View getCountdownView() {
		View layout = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.layout_home_header_countdown, null);
		setupCountdownView(layout);
		return layout;
	}

	/**
	 * Applies the countdown title fonts. setCountDownText restyles the two countdown lines on
	 * every tick.
	 */
	private void setupCountdownView(View layout) {
		TextView titleTextView = (TextView) layout
				.findViewById(R.id.countdown_textview_title);
		titleTextView.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/HelveticaNeueLTStd-MdCn.otf"));
		TextView firstTextView = (TextView) layout
				.findViewById(R.id.textview_countdown_first);
		titleTextView.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/HelveticaNeueLTStd-BdCn.otf"));
		TextView secondTextView = (TextView) layout
				.findViewById(R.id.textview_countdown_second);
		titleTextView.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/HelveticaNeueLTStd-MdCn.otf"));
	}

	/**
	 * Inflates another copy of the header layout and styles its game text and tickets button.
	 */
	private View getHeroView() {
		View layout = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.layout_home_header, null);
		setupHeroView(layout);
		return layout;
	}

	/**
	 * Styles the "go to game" text and the tickets button found inside the given layout.
	 */
	private void setupHeroView(View layout) {
		TextView gameTetView = (TextView) layout
				.findViewById(R.id.go_to_game_text);
		gameTetView.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/HelveticaNeueLTStd-MdCn.otf"));
		Button getTicketsButton = (Button) layout
				.findViewById(R.id.button_get_tickets);
		getTicketsButton.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/HelveticaNeueLTStd-MdCn.otf"));

	}

	/**
	 * init setHeroView
	 */
	private void initHeroView() {

		// Gives the game pager the latest list first, so the page indexes chosen by the layout
		// methods below refer to the same list.
		mGamePagerAdapter.setGameData(mGameList);

		AppState appState = AppState.getInstance();
		// A running countdown is cancelled before the relayout. countDownGameLayout then starts a
		// fresh timer from the current time, so two timers never tick at once.
		if (appState.seasonState == GameSeasonState.REGULER_SEASON
				&& GameState.COUNTDOWN_GAME == appState.gameState) {
			if (mCountDownTimer != null)
				mCountDownTimer.cancel();
		}
		// Refreshes the parent's menu notice text to match the live game's phase.
		if (mLiveGame != null) {
			getMenuNotice(mLiveGame);
		}
		// The off, pre and post seasons share one layout. In the regular season no game and
		// pre-game share a layout, countdown falls through to the in-game layout once the timer is
		// over, and any state not named here gets the post-game layout.
		switch (appState.seasonState) {
		case OFF_SEASON:
			offseasonLayout();
			break;
		case PRE_SEASON:
			offseasonLayout();
			break;
		case POST_SEASON:
			offseasonLayout();
			break;
		case REGULER_SEASON:
			if (appState.gameState == GameState.NO_GAME) {

				preGameLayout();
			} else if (appState.gameState == GameState.PRE_GAME) {

				preGameLayout();

			} else if (appState.gameState == GameState.COUNTDOWN_GAME) {

				if (isCountDownOver) {
					duringGameLayout();
				} else {
					countDownGameLayout();
				}

			} else if (appState.gameState == GameState.DURING_GAME) {

				duringGameLayout();

			} else {
				postGameLayout();
			}
			break;
		}

		// Inside the arena, the food, stadium and area controls appear only during or before a
		// game. The arena store header is added to the list only the first time.
		if (appState.isInArena) {// is in arena
			if (appState.gameState == GameState.DURING_GAME
					|| appState.gameState == GameState.PRE_GAME) {

				mGameStateButton.getFoodButton().setVisibility(View.VISIBLE);
				mGameStateButton.getStadiumButton().setVisibility(View.VISIBLE);
				mGameStateButton.getAreaTextView().setVisibility(View.VISIBLE);
			} else {
				mGameStateButton.getFoodButton().setVisibility(View.GONE);
				mGameStateButton.getStadiumButton().setVisibility(View.GONE);
				mGameStateButton.getAreaTextView().setVisibility(View.GONE);
			}
			if (!isDuringArenaStoreAdd) {
				mDuringArenaStoreView = getDuringArenaStoreView();
				mRefreshListView.getRefreshableView().addHeaderView(
						mDuringArenaStoreView);
				setButton();
				isDuringArenaStoreAdd = true;
			}

		} else {
			mGameStateButton.getFoodButton().setVisibility(View.GONE);
			mGameStateButton.getStadiumButton().setVisibility(View.GONE);
			mGameStateButton.getAreaTextView().setVisibility(View.GONE);
		}
		// The listeners are set again on every redraw. Each call replaces the previous listener,
		// so clicks still fire only once.
		setAreaButton();

	}

	/**
	 * Wires the arena store panel: the upgrade button opens a web page, and the map shows a cached
	 * image or a bundled fallback.
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void setButton() {
		final Button upgradeTicketButton = (Button) mDuringArenaStoreView
				.findViewById(R.id.button_upgrade_tickets);
		upgradeTicketButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The page address comes from the "new_pogoseat_url" preference, falling back to
				// the default written here.
				String url = PreferencesUtil.getStringPreference(
						"new_pogoseat_url", "https://team.pogoseat.example",
						HomeActivity.this);
				Intent intent = new Intent(HomeActivity.this,
						WebViewActivity.class);
				intent.putExtra("url", url);
				startActivity(intent);
			}
		});

		GestureImageView imageView = (GestureImageView) mDuringArenaStoreView
				.findViewById(R.id.imageview_arena_map);

		// The "concoursemap" preference stores the cache key of the arena map image. When that
		// bitmap is not cached, the bundled drawable is shown instead.
		String imageKey = PreferencesUtil.getStringPreference("concoursemap",
				"", this);
		Bitmap bitmap = ImageCache.getInstance().getBitmapFromAllCache(imageKey);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			Bitmap bm = BitmapFactory.decodeResource(getResources(),
					R.drawable.at_game_concession);
			if (bm != null)
				imageView.setImageBitmap(bm);
		}
		/**
		 * the list stops intercepting touches while the arena map is touched
		 */
		imageView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					((ListView2) mRefreshListView.getRefreshableView())
							.setIntercept(false);
					break;
				case MotionEvent.ACTION_UP:
					((ListView2) mRefreshListView.getRefreshableView())
							.setIntercept(true);
					break;
				default:
					break;
				}
				// Returning false leaves the event to the image view itself, so its own pan and
				// zoom handling still runs.
				return false;
			}
		});

	}

	/**
	 * Both buttons open AtTheGameActivity. Only the "game_state" extra tells it which section to
	 * show.
	 */
	private void setAreaButton() {

		mGameStateButton.getFoodButton().setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						AnalyticUtil.getInstance().addAnalyticActionItem(
								"kings_home_food_clk_");
						Intent intent = new Intent(HomeActivity.this,
								AtTheGameActivity.class);
						intent.putExtra("game_state", "game_food");
						startActivity(intent);
					}
				});
		mGameStateButton.getStadiumButton().setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						AnalyticUtil.getInstance().addAnalyticActionItem(
								"kings_home_stadium_clk_");
						Intent intent = new Intent(HomeActivity.this,
								AtTheGameActivity.class);
						intent.putExtra("game_state", "game_stadium");
						startActivity(intent);

					}
				});
	}

	/**
	 * Shows only the off-season panel in a 270 dp header. The game pager is positioned on the live
	 * game, or on page 0 before the first load, even though it is hidden.
	 */
	private void offseasonLayout() {
		mGamePager.setCurrentItem(
				mCurrentGameIndex >= 0 ? mCurrentGameIndex : 0, true);

		LayoutParams layoutParams = mHeaderContainer.getLayoutParams();
		layoutParams.height = ScreenUtils.dpToPxInt(this, 270);
		mHeaderContainer.setLayoutParams(layoutParams);

		mOffseasonView.setVisibility(View.VISIBLE);
		mCountdownView.setVisibility(View.GONE);
		mHeaderGameView.setVisibility(View.GONE);
		mGameStateButton.setVisibility(View.GONE);
		mGetTicketsButton.setVisibility(View.GONE);
		mGamePagerLeftView.setVisibility(View.GONE);
		mGamePagerRightView.setVisibility(View.GONE);
		mGamePager.setVisibility(View.GONE);
	}

	/**
	 * Shows the countdown panel and upcoming game details, without scores. The header is 320 dp
	 * when under an hour remains and 360 dp otherwise. It ends by starting the countdown timer for
	 * mLiveGame.
	 */
	private void countDownGameLayout() {

		// Selects the page before the live game. For example, index 3 selects page 2. Index 0
		// gives -1, which ViewPager clamps to page 0.
		mGamePager.setCurrentItem(mCurrentGameIndex >= 0 ? mCurrentGameIndex - 1
				: 0, true);

		LayoutParams layoutParams = mHeaderContainer.getLayoutParams();
		if (countdownHoursZero) {
			layoutParams.height = ScreenUtils.dpToPxInt(this, 320);
		} else {
			layoutParams.height = ScreenUtils.dpToPxInt(this, 360);
		}
		mHeaderContainer.setLayoutParams(layoutParams);

		mOffseasonView.setVisibility(View.GONE);
		mCountdownView.setVisibility(View.VISIBLE);
		mHeaderGameView.setVisibility(View.VISIBLE);
		mHeaderGameView.gamePlace.setVisibility(View.VISIBLE);
		mHeaderGameView.dividerGuestView.setVisibility(View.GONE);
		mHeaderGameView.dividerHostView.setVisibility(View.GONE);
		mHeaderGameView.guestScore.setVisibility(View.GONE);
		mHeaderGameView.hostScore.setVisibility(View.GONE);
		mGamePager.setVisibility(View.VISIBLE);
		mGamePagerLeftView.setVisibility(View.VISIBLE);
		mGamePagerRightView.setVisibility(View.VISIBLE);
		mGetTicketsButton.setVisibility(View.VISIBLE);

		// The game-state button appears only for home games. INVISIBLE keeps its space, so the
		// header height stays the same.
		if (mLiveGame != null && mLiveGame.isHome) {
			mGameStateButton.setVisibility(View.VISIBLE);
		} else {
			mGameStateButton.setVisibility(View.INVISIBLE);
		}

		mGameStateButton.setText("Going to the game?");
		setCountDownWithLiveItem(mLiveGame);
	}

	/**
	 * The same as the countdown layout without the countdown panel, in a fixed 290 dp header. The
	 * page before the live game is selected in the same way.
	 */
	private void preGameLayout() {
		mGamePager.setCurrentItem(mCurrentGameIndex >= 0 ? mCurrentGameIndex - 1
				: 0, true);

		LayoutParams layoutParams = mHeaderContainer.getLayoutParams();
		layoutParams.height = ScreenUtils.dpToPxInt(this, 290);
		mHeaderContainer.setLayoutParams(layoutParams);

		mOffseasonView.setVisibility(View.GONE);
		mCountdownView.setVisibility(View.GONE);
		mHeaderGameView.setVisibility(View.VISIBLE);
		mHeaderGameView.gamePlace.setVisibility(View.VISIBLE);
		mHeaderGameView.dividerGuestView.setVisibility(View.GONE);
		mHeaderGameView.dividerHostView.setVisibility(View.GONE);
		mHeaderGameView.guestScore.setVisibility(View.GONE);
		mHeaderGameView.hostScore.setVisibility(View.GONE);
		mGamePager.setVisibility(View.VISIBLE);
		mGamePagerLeftView.setVisibility(View.VISIBLE);
		mGamePagerRightView.setVisibility(View.VISIBLE);

		if (mLiveGame != null && mLiveGame.isHome) {
			mGameStateButton.setVisibility(View.VISIBLE);
		} else {
			mGameStateButton.setVisibility(View.INVISIBLE);
		}

		mGetTicketsButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows both scores and the "In-Game Stats & Updates" button in a 280 dp header, and hides the
	 * game pager, its side views and the tickets button.
	 */
	private void duringGameLayout() {

		mGamePager.setCurrentItem(mCurrentGameIndex >= 0 ? mCurrentGameIndex
				: 0, true);

		LayoutParams layoutParams = mHeaderContainer.getLayoutParams();
		layoutParams.height = ScreenUtils.dpToPxInt(this, 280);
		mHeaderContainer.setLayoutParams(layoutParams);

		mOffseasonView.setVisibility(View.GONE);
		mCountdownView.setVisibility(View.GONE);

		mHeaderGameView.gamePlace.setVisibility(View.GONE);
		mHeaderGameView.dividerGuestView.setVisibility(View.VISIBLE);
		mHeaderGameView.dividerHostView.setVisibility(View.VISIBLE);
		mHeaderGameView.guestScore.setVisibility(View.VISIBLE);
		mHeaderGameView.hostScore.setVisibility(View.VISIBLE);

		mGameStateButton.setText("In-Game Stats & Updates");
		mGameStateButton.setVisibility(View.VISIBLE);
		mGetTicketsButton.setVisibility(View.GONE);
		mGamePagerLeftView.setVisibility(View.GONE);
		mGamePagerRightView.setVisibility(View.GONE);
		mGamePager.setVisibility(View.GONE);

	}

	/**
	 * Shows the final scores with a "Game Stats" button. The game pager is hidden and its page is
	 * left unchanged.
	 */
	private void postGameLayout() {

		LayoutParams layoutParams = mHeaderContainer.getLayoutParams();
		layoutParams.height = ScreenUtils.dpToPxInt(this, 300);

		mOffseasonView.setVisibility(View.GONE);
		mCountdownView.setVisibility(View.GONE);
		mHeaderGameView.setVisibility(View.VISIBLE);
		mHeaderGameView.gamePlace.setVisibility(View.GONE);
		mGetTicketsButton.setVisibility(View.GONE);
		mGamePager.setVisibility(View.GONE);
		mGamePagerLeftView.setVisibility(View.GONE);
		mGamePagerRightView.setVisibility(View.GONE);
		mHeaderGameView.gamePlace.setVisibility(View.GONE);
		mHeaderGameView.dividerGuestView.setVisibility(View.VISIBLE);
		mHeaderGameView.dividerHostView.setVisibility(View.VISIBLE);
		mHeaderGameView.guestScore.setVisibility(View.VISIBLE);
		mHeaderGameView.hostScore.setVisibility(View.VISIBLE);

		mGameStateButton.setText("Game Stats");
		mGameStateButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Handles taps on the ticket and guide tags. Each clears the parent's home flag before
	 * switching the parent to the matching tab and records an analytics action. Other views are
	 * ignored.
	 */
	@Override
	public void onClick(View v) {
		if (R.id.tag_ticket == v.getId()) {
			AnalyticUtil.getInstance().addAnalyticActionItem(
					"kings_home_ticket-clk_ticket");
			MainActivity parent = (MainActivity) getParent();
			parent.setHome(false);
			parent.changeActivity("tickets", NavTicketsActivity.class);
		} else if (R.id.tag_guide == v.getId()) {
			MainActivity parent = (MainActivity) getParent();
			parent.setHome(false);
			parent.changeActivity("game", GamesActivity.class);
			AnalyticUtil.getInstance().addAnalyticActionItem(
					"kings_home_game-clk_game");

		}
	}

	/**
	 * Refetches the games in the background and restarts the feed from its first page. The adapter
	 * is emptied at once, before the new page arrives.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		updateGameState();
		mFeeds.clear();
		mFeedAdapter.setData(mFeeds);
		fetchFeedData(mFeedsApi.getRefreshUrl());
	}

	/**
	 * Runs both game requests on a new thread. A request that returns null keeps the previous
	 * value. MSG_REFRESH_GAME is sent in every case, so the spinner always ends.
	 */
	private void updateGameState() {
		new Thread() {
			public void run() {
				String gameJson = HttpUtil
						.get("https://app.team.example/team/games/current");
				if (gameJson != null) {
					mLiveGame = GameParser.getLiveGame(gameJson);
					if (mLiveGame != null) {
						mGameCountDown = mLiveGame.countDown;
						AppApplication.getInstance().liveGame = mLiveGame;
						AppState.getInstance().updateGameState();
					}
				}
				String gameAllJson = HttpUtil
						.get("https://app.team.example/team/games/all");
				// The index is merged against whatever mLiveGame holds now. If the current-game
				// request failed, that is the game from the previous load.
				if (gameAllJson != null) {
					if (mGameList != null && mGameList.size() > 0) {
						mGameList.clear();
					}
					mGameList = GameParser.getGameListNoGroup(gameAllJson);
					mCurrentGameIndex = mergeDataList(mLiveGame, mGameList);
				}
				mHandler.sendEmptyMessage(MSG_REFRESH_GAME);
			};
		}.start();
	}

	/**
	 * Requests the next feed page. fetchFeedData adds its rows after the existing ones instead of
	 * replacing them.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		fetchFeedData(mFeedsApi.getLoadMoreUrl());
	}
	
	/**
	 * Sets stopRefresh before the read starts, so the carousel does not turn while the list is
	 * being replaced. readMakeMoveFromFile clears the flag when it finishes.
	 */
	private void reloadMakeMoveData() {
		stopRefresh = true;
		new Thread() {

			public void run() {
				readMakeMoveFromFile();
			};
		}.start();

	}

	/**
	 * A null or empty parse result keeps the previous items. The carousel refresh is sent either
	 * way. When a JSONException is thrown, stopRefresh stays true and no refresh is sent.
	 */
	private void readMakeMoveFromFile() {
		try {
			ArrayList<ImageItem> tmpList = getMakeMoveList();
			if (tmpList != null && tmpList.size() > 0) {
				if (mMakeMoveList.size() > 0)
					mMakeMoveList.clear();
				mMakeMoveList.addAll(tmpList);
			}
			stopRefresh = false;
			mHandler.sendEmptyMessage(MSG_REFRESH_CAROUSEL);
		} catch (JSONException e) {
			e.printStackTrace();
			Log.d(TAG, " parse json error" + e.toString());
		}
	}

	/**
	 * Gives the header data at startup. Each game file is read from the cache directory, and the
	 * bundled asset of the same data is used when the cached file is empty or missing. Both are
	 * parsed, merged and reported with MSG_REFRESH_GAME.
	 */
	private void loadData() {
		new Thread() {
			public void run() {
				String filePath = FileCache
						.getDataCacheDirectory(HomeActivity.this);
				String gamePath = filePath + "game.json";
				String gameJson = FileUtil.readFromFile(gamePath);
				if (!TextUtils.isEmpty(gameJson)) {

				} else {

					gameJson = FileUtil.readFromAssets(HomeActivity.this,
							"game.txt");
				}
				// Unlike the network loaders, this path parses without a null check, because the
				// asset fallback is always read when the cache file is empty.
				mLiveGame = GameParser.getLiveGame(gameJson);

				if (mLiveGame != null) {
					mGameCountDown = mLiveGame.countDown;
					AppApplication.getInstance().liveGame = mLiveGame;
					AppState.getInstance().updateGameState();
				}
				String gameAllPath = filePath + "gameall.json";
				String gameAllJson = FileUtil.readFromFile(gameAllPath);
				if (!TextUtils.isEmpty(gameAllJson)) {

				} else {
					gameAllJson = FileUtil.readFromAssets(HomeActivity.this,
							"gameall.txt");
				}
				if (mGameList != null && mGameList.size() > 0) {
					mGameList.clear();
				}
				mGameList = GameParser.getGameListNoGroup(gameAllJson);
				mCurrentGameIndex = mergeDataList(mLiveGame, mGameList);

				// Sent even when no live game was parsed. The handler then only ends the refresh
				// indicator.
				mHandler.sendEmptyMessage(MSG_REFRESH_GAME);
			}
		}.start();
	}

	/**
	 * Builds a GET request for the given suffix. Volley delivers its success and error callbacks
	 * on the main thread, so both update the list directly.
	 */
	private void fetchFeedData(String urlSuffix) {
		Log.e("==", urlSuffix);
		// A first page replaces mFeeds; callers that refresh also clear the list first (onCreate,
		// pull-down, appstateChanged), while pull-up keeps it and adds the next page.
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				String json = jsonObject.toString();
				// Removing backslashes changes only the logged copy. Parsing below reads the
				// original jsonObject.
				json = json.replace("\\", "");
				Log.d("Home-Feed-resposne", json);
				try {
					JSONArray jsonArray = jsonObject.getJSONArray("values");
					// A first page replaces the rows: a pull-down and the refresh of a changed game
					// state may both be in flight, and each would add it.
					if (urlSuffix.startsWith("feeds/aggregatedfeeds?page=1&")) {
						mFeeds.clear();
					}
					// When a JSONException stops the loop, the rows added so far are kept, and the
					// adapter and refresh indicator are still updated below.
					for (int k = 0; k < jsonArray.length(); k++) {
						JSONObject object = jsonArray.getJSONObject(k);
						FeedDataBean feed = mFeedsApi.getFeedFromJSONObject(object);
						// An ad outside its radius comes back as a plain bean, which has no row.
						if (feed.getClass() != FeedDataBean.class) {
							mFeeds.add(feed);
						}
					}
				} catch (JSONException e) {
				}
				mFeedAdapter.setData(mFeeds);
				// Ends the pull-to-refresh animation on success. The error listener below does the
				// same on failure, so the spinner never stays on.
				mRefreshListView.onRefreshComplete();
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				mRefreshListView.onRefreshComplete();
			}
		};
		// The app's shared request queue serves every fetch.
		RequestQueue rq = RequestManager.getRequestQueue();

		// The suffix from mFeedsApi already carries the path and query. For example, the first
		// page starts with "feeds/aggregatedfeeds?page=1&".
		String url = "https://app.team.example/team/" + urlSuffix;
		TIBJsonObjectRequest jsonObjectRequest = new TIBJsonObjectRequest(
				Request.Method.GET, url, null, listener, errorListener);
		rq.add(jsonObjectRequest);
	}

	/**
	 * Replaces the matching game in the list with the live game and returns its
	 * index, or the list size when no game matches.
	 */
	private int mergeDataList(Game game, List<Game> gameList) {
		// For list ids A, B, C and live game B, slot 1 is replaced with the live game object and 1
		// is returned. With no match the loop ends at 3, the list size. A null game or list
		// returns 0 without touching anything.
		int id = 0;
		if (game != null && gameList != null) {
			String gameId = game.gameID;
			for (id = 0; id < gameList.size(); id++) {
				if (gameList.get(id).gameID.equals(gameId)) {
					gameList.set(id, game);
					return id;
				}
			}
		}
		return id;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The header rows come before the feed rows. With two header rows, position 2 maps to feed
		// index 0.
		int index = position
				- mRefreshListView.getRefreshableView().getHeaderViewsCount();
		// header and footer rows have no feed behind them
		if (index < 0 || index >= mFeeds.size()) {
			return;
		}
		FeedDataBean bean = mFeeds.get(index);
		String link = bean.sourceUrl;
		// Video rows must be VideoFeed instances, because the cast assumes it. They open the video
		// player with videoURL and ignore the tap when it is empty.
		if ("video".equalsIgnoreCase(bean.contentType)) {
			VideoFeed videoBean = (VideoFeed) bean;
			link = videoBean.videoURL;
			if (!TextUtils.isEmpty(link)) {
				Intent intents = new Intent(this, VideoPlayerActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("videourl", link);
				intents.putExtras(bundle);
				startActivity(intents);
			}
		} else {
			// Other rows open their source link in a web view after recording the tap. A row
			// without a link does nothing.
			if (!TextUtils.isEmpty(link)) {
				AnalyticUtil
						.getInstance()
						.addAnalyticActionItem(
								"kings_home_social-clk_socialwv", "",
								link);
				String pageid = TraceItems.getInstance()
						.getWebPageidFromActionId("kings_home_social-clk_socialwv");
				Intent intent = new Intent(this, WebViewActivity.class);
				intent.putExtra("url", link);
				intent.putExtra("page_id", pageid);
				startActivity(intent);
			}
		}
	}

	/**
	 * mLiveGame is cleared before the refetch. If the current-game request then returns null,
	 * mLiveGame stays null, mergeDataList returns 0, and MSG_REFRESH_GAME only ends the refresh
	 * indicator without redrawing the header.
	 */
	private void refreshScore() {
		if (mLiveGame != null) {
			mLiveGame = null;
		}
		Runnable action = new Runnable() {
			@Override
			public void run() {
				String gameJson = HttpUtil
						.get("https://app.team.example/team/games/current");
				if (gameJson != null) {
					mLiveGame = GameParser.getLiveGame(gameJson);
					if (mLiveGame != null) {
						mGameCountDown = mLiveGame.countDown;
						AppApplication.getInstance().liveGame = mLiveGame;
						AppState.getInstance().updateGameState();
					}
				}
				String gameAllJson = HttpUtil
						.get("https://app.team.example/team/games/all");
				if (gameAllJson != null) {
					if (mGameList != null && mGameList.size() > 0) {
						mGameList.clear();
					}
					mGameList = GameParser.getGameListNoGroup(gameAllJson);
					mCurrentGameIndex = mergeDataList(mLiveGame, mGameList);
				}
			}
		};

		Runnable postAction = new Runnable() {

			@Override
			public void run() {
				// Updates the header from the refetched live game and ends the pull-to-refresh.
				mHandler.sendEmptyMessage(MSG_REFRESH_GAME);
			}
		};
		// The fetch work and the follow-up that reports back are handed to UIUtil as two separate
		// runnables.
		UIUtil.runWithoutMessage(action, postAction);

	}

	/**
	 * Chooses the parent's menu notice from the sign of countDown. A positive value shows time
	 * until tip-off, zero shows the period and clock, and a negative value shows the final score.
	 * In the last two cases the countdown timer is cancelled.
	 */
	private void getMenuNotice(final Game liveGame) {
		if (liveGame != null) {

			long countDown = liveGame.countDown;
			if (countDown > 0) {
				long time = liveGame.time;
				long nowTime = System.currentTimeMillis();
				long diff = time - nowTime;
				String formatTime = getFormatTime(diff);
				MainActivity.getMainActivity().setMenuNotice(
						formatTime);
			} else if (countDown == 0) {

				if (mCountDownTimer != null) {

					mCountDownTimer.cancel();
				}
				// For quarter "2" and clock "05:12" the text is "Qtr 2 - 05:12".
				String quarter = liveGame.quarter;
				String clock = liveGame.clock;
				String text = "Qtr " + quarter + " - " + clock;
				MainActivity.getMainActivity().setMenuNotice(
						text);

			} else if (countDown < 0) {

				if (mCountDownTimer != null) {

					mCountDownTimer.cancel();
				}
				// A home game lists the opponent first. With opponentAbbr "ABC", opponentScore 98
				// and score 101, the text is "FINAL: ABC 98 -  SAC 101".
				if (liveGame.isHome) {
					String text = "FINAL: " + liveGame.opponentAbbr + " "
							+ liveGame.opponentScore + " -  SAC "
							+ liveGame.score;
					MainActivity.getMainActivity().setMenuNotice(
							text);
				} else {

					String text = "FINAL:  SAC " + liveGame.score + " - "
							+ liveGame.opponentAbbr + " "
							+ liveGame.opponentScore;
					MainActivity.getMainActivity().setMenuNotice(
							text);

				}

			}
		}
	}

	/**
	 * Turns the milliseconds before tip-off into notice text. Under one second, or with no live
	 * game, it returns an empty string. A day or more, or four hours or more, gives "Next Game | "
	 * with the formatted game time. One to three hours gives a whole-hour count, and under an hour
	 * gives minutes and seconds.
	 */
	private String getFormatTime(long diff) {
		String time = "";
		if (mLiveGame != null) {
			Date date = new Date(mLiveGame.time);
			if (date != null) {
				if (diff < 1000)
					return time;
				// For diff 330000 ms, day and hour are 0, min is 5 and s is 30, so the result is
				// "5 MIN /30 SEC  TO TIP-OFF".
				long day = diff / (24 * 60 * 60 * 1000);
				long hour = diff / (60 * 60 * 1000) - day * 24;
				long min = ((diff / (60 * 1000)) - day * 24 * 60 - hour * 60);
				long s = (diff / 1000 - day * 24 * 60 * 60 - hour * 60 * 60
						- min * 60);
				if (mLiveGame == null) {
					time = "";
				} else if (day >= 1) {
					if (new Date(mLiveGame.time) != null) {
						time = "Next Game | "
								+ sdf.format(new Date(mLiveGame.time));
					}

				} else if (hour >= 1) {
					if (hour >= 4) {
						if (new Date(mLiveGame.time) != null) {
							time = "Next Game | "
									+ sdf.format(new Date(mLiveGame.time));
						}
					} else {

						// For diff 8100000 ms (2 h 15 min) the result is "2 HRS TO TIP-OFF",
						// because the minutes are dropped.
						time = hour + " HRS TO TIP-OFF";
					}

				} else if (min >= 1) {
					time = min + " MIN /" + s + " SEC " + " TO TIP-OFF";
				} else if (s >= 1) {
					time = s + " SEC " + " TO TIP-OFF";
				}

			}
		}

		return time;
	}

	/**
	 * Shifts the current instant by the negated zone and daylight offsets. With a zone offset of
	 * -28800000 ms and no daylight saving, the result is eight hours later than now.
	 */
	private long getUTCFromLocal() {
		long diff;
		Calendar cal = Calendar.getInstance();
		int zoneOffset = cal.get(Calendar.ZONE_OFFSET);
		int dstOffset = cal.get(Calendar.DST_OFFSET);
		cal.add(Calendar.MILLISECOND, -(zoneOffset + dstOffset));
		diff = cal.getTimeInMillis();
		return diff;
	}

	/**
	 * The TypeToken keeps the ImageItem element type through erasure, so Gson builds ImageItem
	 * objects rather than generic maps.
	 */
	private ArrayList<ImageItem> getMakeMoveList() throws JSONException {
		String makeMove = PreferencesUtil.getStringPreference("makemove", "",
				AppApplication.getInstance());
		ArrayList<ImageItem> makeMoveList = null;
		Type listType = new TypeToken<ArrayList<ImageItem>>() {
		}.getType();
		makeMoveList = new Gson().fromJson(makeMove, listType);
		return makeMoveList;
	}

	/**
	 * Stops both periodic loops and the countdown timer before the activity goes away, then
	 * releases the shared audio helper.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopRefresh = true;
		mRefreshHandler.removeCallbacksAndMessages(null);
		mLiveGameHandler.removeCallbacksAndMessages(null);
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
		// Another instance may already have been published by a later onCreate, so only this
		// instance's own reference is cleared.
		if (mInstance == this) {
			mInstance = null;
		}
		AudioPlayHelper.getInstance().destory();
	}

	/**
	 * Ticks once per interval until game time. Each tick updates the countdown text, the header
	 * height and the menu notice.
	 */
	private class CustomCountDown extends CountDownTimer {

		public CustomCountDown(long miliSecondsForever, long interval) {
			super(miliSecondsForever, interval);
		}

		@SuppressLint("DefaultLocale")
		public void onTick(long millisUntilFinished) {
			String hourMsg = "";
			String minseMsg = "";
			// For 5430000 ms remaining, day is 0, hour 1, min 30 and s 30, which gives "1 HOUR"
			// and "30 MIN 30 SEC".
			long day = millisUntilFinished / (24 * 60 * 60 * 1000);
			long hour = (millisUntilFinished / (60 * 60 * 1000) - day * 24);
			long min = ((millisUntilFinished / (60 * 1000)) - day * 24 * 60 - hour * 60);
			long s = (millisUntilFinished / 1000 - day * 24 * 60 * 60 - hour
					* 60 * 60 - min * 60);

			if (hour >= 1) {
				countdownHoursZero = false;
				if (hour == 1) {
					hourMsg = hour + " HOUR";
				} else {
					hourMsg = hour + " HOURS";
				}
				minseMsg = min + " MIN " + s + " SEC";
			} else {
				countdownHoursZero = true;
				minseMsg = min + " MIN " + s + " SEC";
			}
			// Under an hour the header is 340 dp, otherwise 360 dp.
			LayoutParams layoutParams = mHeaderContainer.getLayoutParams();
			if (countdownHoursZero) {
				layoutParams.height = ScreenUtils.dpToPxInt(HomeActivity.this,
						340);
			} else {
				layoutParams.height = ScreenUtils.dpToPxInt(HomeActivity.this,
						360);
			}
			mHeaderContainer.setLayoutParams(layoutParams);

			// Integer division makes this true while between 1000 and 1999 ms remain. The panel is
			// hidden and the timer is marked over before onFinish runs.
			if (hour == 0 && min == 0 && s == 1) {
				mCountdownView.setVisibility(View.GONE);
				isCountDownOver = true;
				MainActivity.getMainActivity().setMenuNotice(
						"-1");
			} else {
				MainActivity.getMainActivity().setMenuNotice(
						getFormatTime(millisUntilFinished));
			}
			setCountDownText(hour, hourMsg, minseMsg);
		}

		/**
		 * Redraws the header. With isCountDownOver set, initHeroView picks the in-game layout even
		 * if AppState still reports the countdown.
		 */
		public void onFinish() {
			isCountDownOver = true;
			mHandler.sendEmptyMessage(MSG_REFRESH_GAME);
		}
	}

	/**
	 * Every branch yields 20000 ms, so the poll interval is the same in any state, and the success
	 * flag does not change it.
	 */
	private int startNextRefresh(Boolean success) {
		int baseInterval = 20 * 1000;
		GameState gameState = AppState.getInstance().gameState;
		GameSeasonState seasonState = AppState.getInstance().seasonState;

		if (gameState == GameState.DURING_GAME
				&& seasonState == GameSeasonState.REGULER_SEASON) {
			baseInterval = 20 * 1000;

		} else if (success && gameState == GameState.COUNTDOWN_GAME
				&& seasonState == GameSeasonState.REGULER_SEASON) {
			baseInterval = 20 * 1000;

		} else {
			baseInterval = 20 * 1000;
		}
		return baseInterval;
	}

	/**
	 * The threshold comes from the "countDownTime" preference, which is stored as a string, with a
	 * default of 14400000 ms (4 h). A game 3 h away, 10800000 ms, falls inside it and starts a
	 * timer with one-second ticks. A game 5 h away, or one already started, starts nothing.
	 */
	private void setCountDownWithLiveItem(Game game) {

		String countDownTimeStr = PreferencesUtil.getStringPreference(
				"countDownTime", String.valueOf(4 * 60 * 60 * 1000),
				AppApplication.getInstance());

		long time = game.time;
		long timeInterval = System.currentTimeMillis();
		// Long.valueOf throws on a stored value that is not a decimal long.
		if (time - timeInterval <= Long.valueOf(countDownTimeStr)
				&& time - timeInterval > 0) {
			if (mCountDownTimer == null) {
				mCountDownTimer = new CustomCountDown(
						 time - timeInterval, 1000);
			} else {
				mCountDownTimer.cancel();
				mCountDownTimer = new CustomCountDown(
						 time - timeInterval, 1000);
			}
			mCountDownTimer.start();
		}

	}

	/**
	 * When under an hour remains, the hour line is hidden and the minute-second line becomes the
	 * large bold line. Otherwise the hour line is large and the minute-second line is small. The
	 * fonts, sizes and colors are swapped to match.
	 */
	private void setCountDownText(final long hours, String hour,
			String minSecond) {
		TextView hourTextView = (TextView) mCountdownView
				.findViewById(R.id.textview_countdown_first);
		TextView minSecondTextView = (TextView) mCountdownView
				.findViewById(R.id.textview_countdown_second);
		if (hours < 1) {
			hourTextView.setTypeface(Typeface.createFromAsset(getAssets(),
					"fonts/HelveticaNeueLTStd-MdCn.otf"));
			hourTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			hourTextView.setTextColor(0xff7f7e7e);
			hourTextView.setVisibility(View.GONE);
			minSecondTextView.setTypeface(Typeface.createFromAsset(getAssets(),
					"fonts/HelveticaNeueLTStd-BdCn.otf"));
			minSecondTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 39);
			minSecondTextView.setTextColor(0xfff4f0f0);
		} else {
			hourTextView.setTypeface(Typeface.createFromAsset(getAssets(),
					"fonts/HelveticaNeueLTStd-BdCn.otf"));
			hourTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 39);
			hourTextView.setTextColor(0xfff4f0f0);
			hourTextView.setVisibility(View.VISIBLE);
			minSecondTextView.setTypeface(Typeface.createFromAsset(getAssets(),
					"fonts/HelveticaNeueLTStd-MdCn.otf"));
			minSecondTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			minSecondTextView.setTextColor(0xff7f7e7e);
		}

		hourTextView.setText(hour);
		minSecondTextView.setText(minSecond);
	}

	/**
	 * Restarts the feed from its first page, so the rows reflect the new app state.
	 */
	public void appstateChanged() {
		Log.d("HomeActivity", "appStateChanged!");
		mFeeds.clear();
		fetchFeedData(mFeedsApi.getRefreshUrl());
		// The header is redrawn from the current mLiveGame without refetching it.
		mHandler.sendEmptyMessage(MSG_REFRESH_GAME);
	}
}
