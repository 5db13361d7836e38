/*
 * Shows one game's statistics in four swipeable tabs: recap or scores, team stats, player stats
 * and plays. Each tab is backed by a fragment that the activity feeds through refreshPage.
 * onCreate reads the game from the launch intent, builds the fragments and tabs, and calls
 * loadData, which downloads play-by-play and stats JSON, loads the roster and then shows the first
 * tab. While the game's countDown is zero, a Handler repeats refreshPageData every 30 seconds to
 * re-download the data and the current game and redraw only the visible tab; the activity
 * lifecycle pauses and restarts this polling. TabsAdapter keeps the TabHost and the ViewPager on
 * the same index, and both share mFragments, whose order must match the positions used by
 * refreshPage.
 */
package com.tibco.gse.sports.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.tibco.gse.sports.R;
import com.tibco.gse.sports.analytic.AnalyticUtil;
import com.tibco.gse.sports.analytic.TraceItems;
import com.tibco.gse.sports.base.FileCache;
import com.tibco.gse.sports.base.PreferencesUtil;
import com.tibco.gse.sports.model.Game;
import com.tibco.gse.sports.model.GamePlay;
import com.tibco.gse.sports.model.Player;
import com.tibco.gse.sports.model.PlayerStat;
import com.tibco.gse.sports.model.TeamStat;
import com.tibco.gse.sports.parser.GameParser;
import com.tibco.gse.sports.parser.GamePlayParser;
import com.tibco.gse.sports.parser.PlayerParser;
import com.tibco.gse.sports.slidemenu.SlidingMenu;
import com.tibco.gse.sports.util.CommonUtil;
import com.tibco.gse.sports.util.FileUtil;
import com.tibco.gse.sports.util.HttpUtil;
import com.tibco.gse.sports.util.ImageCacheManager;
import com.tibco.gse.sports.util.SoundManager;
import com.tibco.gse.sports.util.UIUtil;
import com.tibco.tibbr.Tibbr;

import java.io.File;
import java.util.ArrayList;

/**
 * Acts as its own click listener for the title-bar back arrow and home icon; the two action-bar
 * buttons get anonymous listeners in onCreate instead.
 */
public class GameStatesActivity extends FragmentActivity implements View.OnClickListener {

    private ImageView back_icon;
    /**
     * Game received through the launch intent under the key "gameinfo"; its gameID forms every
     * download path and is the id looked up in the full game list when the current game differs.
     */
    private Game game;
    /**
     * Working copy handed to every tab; polling overwrites its fields through copyGame, and its
     * countDown decides the first tab's label and whether onResume restarts polling.
     */
    private Game refreshGame = new Game();

    /**
     * Request code matched in onActivityResult; results for any other code are ignored.
     */
    public static final int REQUEST_CODE = 1;
    /**
     * Result codes are offset by this base: onActivityResult subtracts it to get a page index, so
     * 100 maps to page 0 and 103 to page 3.
     */
    public static final int TYPE_PLAY = 100;
    public static final int TYPE_PLAYER_STATS = 101;
    public static final int TYPE_TEAM_STATS = 102;
    public static final int TYPE_TEAM_PLAYS = 103;

    /**
     * Last page index taken from an activity result; -1 until one arrives.
     */
    private int mCurrentType = -1;

    private TabHost mTabHost;
    private ViewPager mViewPager;
    private TabsAdapter mTabsAdapter;

    /**
     * Nested player statistics as built by the stats parser; null until a stats download succeeds,
     * then replaced as a whole on each successful refresh.
     */
    private ArrayList<ArrayList<PlayerStat>> allPlayerStatsList;
    /**
     * Play-by-play lists from the plays parser; null until a plays download succeeds.
     */
    private ArrayList<ArrayList<GamePlay>> allPlaysStatsList;

    /**
     * Fragments in page order, index 0 to 3, which must match the casts in refreshPage;
     * TabsAdapter.instantiateItem may swap entries for restored instances.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();

    /**
     * Set once the first stats load reaches the UI; until then onResume does not start polling, so
     * a screen whose first load found no stats does not poll.
     */
    private boolean shouldRefreshHandler = false;
    /**
     * Delay between polls in milliseconds, so 30 seconds.
     */
    private static final int LIVE_REFRESH_INTERVAL = 30000;
 /**
  * Gate read by mRefreshHandler before each poll; it is set when countDown is nonzero, after pause
  * or destroy, and once the game is found in the full list instead of as the current game.
  */
 private boolean stopRefresh = false;
    /**
     * Null until stats JSON is parsed; both postActions treat a non-null value as the sign that
     * the first two tabs have something to show.
     */
    private ArrayList<TeamStat> teamStatsList = null;
    private GameDayMessages gameDayMessages;

    /**
     * Roster players appended by loadData and passed to the player stats tab; the list is not
     * cleared before appending.
     */
    private ArrayList<Player> mDataList = new ArrayList<Player>();
    public static final String TAG_LOGIN = "login";
    public static final String TAG_HOME = "home";
    public static final String TAG_SPOTLIGHT = "spotlight";
    public static final String TAG_TICKETS = "tickets";
    public static final String TAG_STANDINGS = "standings";
    public static final String TAG_TEAM = "team";
    public static final String TAG_GAME = "game";
    public static final String TAG_SETTINGS = "settings";
    public static final String TAG_AT_THE_EVENT = "event";
    public static final String TAG_STH = "sth";
    public static final String TAG_AT_THE_GAME = "at_the_game";
    public static final String TAG_SPORTS_NATION = "sports_nation";
    public static final String TAG_FAN_WALL = "fan_wall";
    public static final String TAG_MEDIA = "media";

    public static final String TAG_TRANSPORT = "transport";
    public static final String TAG_TEAMSTORE = "teamstore";
    /**
     * Menu position that MenuAdapter highlights; -1 matches no row, so no row is highlighted.
     */
    public int selectedSlidingMenu = -1;
    public SlidingMenu mSlideMenu;
    private MenuAdapter mSlideMenuAdapter;
    /**
     * Builds the tabs and pages, copies the launch game into refreshGame and starts the first
     * load; it also wires the back arrow, the home icon and the two action-bar buttons.
     */
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.game_stats_layout);
        // Hardware volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        back_icon = (ImageView) findViewById(R.id.main_title_arrow);
        back_icon.setOnClickListener(this);
        findViewById(R.id.home_icon).setOnClickListener(this);

        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        // setup must run before tabs are added to a TabHost that is found by id rather than hosted
        // by a TabActivity.
        mTabHost.setup();

        mViewPager = (ViewPager) findViewById(R.id.pager);

        // The adapter's constructor registers it as tab listener, pager adapter and page listener,
        // so the TabHost and the pager must already be found.
        mTabsAdapter = new TabsAdapter(this, mTabHost, mViewPager);
        Intent i = getIntent();
        // If the extras or the parcelable are missing, the exception is printed and game stays
        // null; the later game.countDown check then throws inside its own try, so loadData is
        // never called.
        try {
            game = i.getExtras().getParcelable("gameinfo");
            copyGame(game,refreshGame);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The order here fixes the page order: recap, team stats, player stats, plays.
        mFragments = new ArrayList<Fragment>();
        mFragments.add(new GameStatsPlayFragment());
        mFragments.add(new GameStatsTeamStatsFragment());
        mFragments.add(new GameStatsPlayerStatsFragment());
        // Only the plays fragment receives the launch game at construction; the others get a game
        // only through refreshView.
        mFragments.add(new GamePlaysFragment(game));

        // getTabView styles each label by whichever tab is current when that label is built;
        // onTabChanged restyles all labels later.
        mTabsAdapter.addTab(mTabHost.newTabSpec("recap").setIndicator(getTabView(0)));
        mTabsAdapter.addTab(mTabHost.newTabSpec("teamstats").setIndicator(getTabView(1)));
        mTabsAdapter.addTab(mTabHost.newTabSpec("playerstats").setIndicator(getTabView(2)));
        mTabsAdapter.addTab(mTabHost.newTabSpec("plays").setIndicator(getTabView(3)));

        // On recreation, the tab saved by onSaveInstanceState is selected again; a change of tab
        // fires onTabChanged, which moves the pager to match.
        if (arg0 != null) {
            mTabHost.setCurrentTabByTag(arg0.getString("tab"));
        }
        // Records the analytics action before switching to the home screen through the main
        // activity's instance.
        findViewById(R.id.button_action_bar_home).setOnClickListener(new View.OnClickListener() {                
            @Override
            public void onClick(View arg0) {
                AnalyticUtil.getInstance().addAnalyticActionItem("kings_nav_home-clk_home");
                MainActivity.getMainActivity().navigationToHomeActivity();
                }
        });
        findViewById(R.id.button_action_bar_menu).setOnClickListener(new View.OnClickListener() {             
            @Override
            public void onClick(View v) {
                AnalyticUtil.getInstance().addAnalyticActionItem("kings_nav_menu-clk_");
                
                // Hides the soft keyboard, using the window token of this screen's decor view,
                // before leaving.
                InputMethodManager imm = (InputMethodManager) 
                        getSystemService(Context.INPUT_METHOD_SERVICE); 
                imm.hideSoftInputFromWindow(GameStatesActivity.this.getWindow().peekDecorView().getWindowToken(), 
                        0); 
                SoundManager.getInstance().play(R.raw.navclick);
                // The menu is the main screen's, as on the other sub-screens; this screen closes to
                // show it.
                mSlideMenu = MainActivity.getMainActivity().mSlideMenu;
                finish();
                mSlideMenu.toggle();
            }  
        });
        
        // A countDown of zero enables polling, and any other value leaves it off; loadData runs in
        // both cases.
        try {
            if (game.countDown == 0) {
                stopRefresh = false;
            } else {
                stopRefresh = true;
            }
            loadData();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the given text in the menu badge, or hides the badge when the text is null or empty,
     * since TextUtils.isEmpty covers both.
     */
    public void setMenuNotice(String size){
        TextView text_activite = (TextView) findViewById(R.id.text_activite_menu);
        if (TextUtils.isEmpty(size)) {
            text_activite.setVisibility(View.GONE);
        } else {
            Typeface fontFace = Typeface.createFromAsset(getAssets(),  
                    "fonts/HelveticaNeueLTStd-Cn.otf");
            text_activite.setVisibility(View.VISIBLE);
            text_activite.setText(size);
        }
    }
    
    /**
     * Copies the eighteen listed fields one by one, and fields of Game not named here keep
     * dstGame's values. Reference-typed fields are assigned, not cloned, so afterwards both games
     * point to the same objects.
     */
    private void copyGame(Game srcGame, Game dstGame) {
        dstGame.gameID = srcGame.gameID;
        dstGame.clock = srcGame.clock;
        dstGame.phase = srcGame.phase;
        dstGame.quarter = srcGame.quarter;
        dstGame.ticketurl = srcGame.ticketurl;
        dstGame.week = srcGame.week;
        dstGame.time = srcGame.time;
        dstGame.countDown = srcGame.countDown;
        dstGame.isHome = srcGame.isHome;
        dstGame.score = srcGame.score;
        dstGame.opponent = srcGame.opponent;
        dstGame.opponentScore = srcGame.opponentScore;
        dstGame.radio = srcGame.radio;
        dstGame.opponentAbbr = srcGame.opponentAbbr;
        dstGame.iconUrl = srcGame.iconUrl;
        dstGame.opponentIconUrl = srcGame.opponentIconUrl;
        dstGame.statsurl = srcGame.statsurl;
        dstGame.group = srcGame.group;
    }

    /**
     * load the game and player data
     */
    public void loadData() {
        // Fetch step: downloads and parses the game data into fields that postAction then reads.
        Runnable action = new Runnable() {

            @Override
            public void run() {
                String gamePlayJson = null;
                String teamStatsGamePlayerStatsJson = null;

                // With no network, both JSON strings stay null and nothing is parsed.
                // teamStatsList then stays null, so postAction shows nothing and polling never
                // starts.
                if(CommonUtil.isNetworkConnected(GameStatesActivity.this)){
                    // get data from net.
                    gamePlayJson = getJsonFromNet("games/gameplays/" + game.gameID);
                    teamStatsGamePlayerStatsJson = getJsonFromNet("games/gamestats/" + game.gameID);
                }
                
                // parse the json
                if(!TextUtils.isEmpty(teamStatsGamePlayerStatsJson)){
                    // One stats response feeds three results: player stats, team stats and
                    // game-day messages.
                    allPlayerStatsList = GameStatsParser.getPlayerStats(teamStatsGamePlayerStatsJson);
                    teamStatsList = GameStatsParser.getTeamStats(teamStatsGamePlayerStatsJson);
                    gameDayMessages = GameStatsParser.getGameDayMessages(teamStatsGamePlayerStatsJson);                    
                }
                
                if(!TextUtils.isEmpty(gamePlayJson)){
                    allPlaysStatsList = GamePlayParser.getPLays(gamePlayJson);
                }
                
                //load local roster
                String filePath = FileCache.getDataCacheDirectory(GameStatesActivity.this);
                // The roster comes from player.json in the data cache directory whenever that file
                // exists, and from a download otherwise. If that result is null or empty, the
                // bundled roster.txt asset is used, so an empty cached file leads to the asset,
                // not to the download.
                String playerPath = filePath + "player.json";
                File localFile = new File(playerPath);
                String returnJson = "";
                if (localFile.exists()) {
                    returnJson = FileUtil.readFromFile(playerPath);
                } else {
                    String url = "https://app.team.example/team/roster/players";
                    returnJson = HttpUtil.get(url);
                }

                if (TextUtils.isEmpty(returnJson)) {
                    returnJson = FileUtil.readFromAssets(GameStatesActivity.this, "roster.txt");
                }
                
               // Only a non-null, non-empty parse result is appended.
               ArrayList<Player> tmpList = PlayerParser.getPlayerList(returnJson);
                if (tmpList != null && tmpList.size() > 0) {
                    mDataList.addAll(tmpList);
                }
            }
        };
        // UI step: shows the first tab and starts polling only when team stats were parsed.
        Runnable postAction = new Runnable() {

            @Override
            public void run() {
                // Load the basic data to UI
                if(teamStatsList != null){
                    // show page
                    refreshPage(0);
                    // Refresh
                    shouldRefreshHandler = true;
                    // Clearing pending messages first keeps a single poll chain, and the first
                    // poll fires 30 seconds after the initial load.
                    if (!stopRefresh) {
                        mRefreshHandler.removeCallbacksAndMessages(null);
                        mRefreshHandler.sendEmptyMessageDelayed(1, LIVE_REFRESH_INTERVAL);
                    }
                }
            }
        };

        // Both runnables go to UIUtil.runWithoutMessage; postAction depends on seeing the fields
        // that action has written.
        UIUtil.runWithoutMessage(action, postAction);

    }

    /**
     * get json string by url string
     */
    private String getJsonFromNet(String urlString) {
        // Prepends the service's fixed base path to the relative path, for example
        // "games/gamestats/" plus the game id. Callers test the returned string with
        // TextUtils.isEmpty before parsing it.
        return HttpUtil.get("https://app.team.example/team/" + urlString);
    }

    /**
     * Builds one tab label from game_stat_tab_item; positions outside 0 to 3 get an empty label.
     */
    private View getTabView(int position) {
        View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.game_stat_tab_item, null);

        TextView v = (TextView) view.findViewById(R.id.tab_item_text);
        String text = "";
        switch (position) {
            case 0:
                // The first label reads SCORES while refreshGame.countDown is zero and RECAP
                // otherwise; the label is set only here, when the tab is created.
                if (refreshGame.countDown == 0) {
                    text = "SCORES";
                } else {
                    text = "RECAP";
                }
                break;
            case 1:
                text = "TEAM\nSTATS";
                break;
            case 2:
                text = "PLAYER\nSTATS";
                break;
            case 3:
                text = "PLAYS";
                break;
            default:
                break;
        }
        v.setText(text);

        // The current tab gets the selected color and text style, and every other tab gets the
        // unselected pair.
        if (mTabHost.getCurrentTab() == position) {
            v.setBackgroundResource(R.color.btn_background_selected);
            v.setTextAppearance(this, R.style.ButtonSelect);
        } else {
            v.setBackgroundResource(R.color.btn_background_noselected);
            v.setTextAppearance(this, R.style.ButtonNoSelect);
        }

        return view;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current tab's tag (recap, teamstats, playerstats or plays) for onCreate to
        // restore.
        outState.putString("tab", mTabHost.getCurrentTabTag());
    }

    /**
     * Store a fixed number of tabs
     */
    class TabsAdapter extends FragmentPagerAdapter implements TabHost.OnTabChangeListener,
            ViewPager.OnPageChangeListener {

        private final Context mContext;
        private final TabHost mTabHost;
        private final ViewPager mViewPager;

        /**
         * Registering on both widgets lets a change on either side reach the other: a tab click
         * moves the pager, and a swipe moves the TabHost.
         */
        public TabsAdapter(FragmentActivity activity, TabHost tabHost, ViewPager pager) {
            super(activity.getSupportFragmentManager());
            mContext = activity;
            mTabHost = tabHost;
            mViewPager = pager;
            mTabHost.setOnTabChangedListener(this);
            mViewPager.setAdapter(this);
            mViewPager.setOnPageChangeListener(this);
        }

        public void addTab(TabHost.TabSpec tabSpec) {
            // Each tab's content is an empty view because the pages live in the ViewPager;
            // notifyDataSetChanged makes the pager read getCount again.
            tabSpec.setContent(new DummyTabFactory(mContext));
            mTabHost.addTab(tabSpec);
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int postion) {
            // Called only for pages the FragmentManager holds no fragment for; it returns the
            // prebuilt instance at that position.
            return mFragments.get(postion);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After recreation, the FragmentManager may return a restored fragment without calling
            // getItem; storing it back makes refreshPage talk to the fragment that is actually
            // shown.
            Fragment f = (Fragment) super.instantiateItem(container, position);
            mFragments.set(position, f);
            return f;
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        /**
         * A swipe lands here. It moves the TabHost to the same index, which calls onTabChanged,
         * and then reloads the page's data.
         */
        @Override
        public void onPageSelected(int postion) {
            // Unfortunately when TabHost changes the current tab,
            // it kindly
            // also takes care of putting focus on it when not in
            // touch mode, and we don't want this to happen during page swipe
            // scrolling so we disable the setting of focus while the tabhost has it
            TabWidget widget = mTabHost.getTabWidget();
            int oldFocusability = widget.getDescendantFocusability();
            widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            mTabHost.setCurrentTab(postion);
            widget.setDescendantFocusability(oldFocusability);
            // Every page selection refreshes that page and records its analytics action, including
            // selections caused by a tab click.
            refreshPage(postion);
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onTabChanged(String tabId) {
            // A tab click lands here, and the pager scrolls to that index, whose onPageSelected
            // then refreshes the page; after a swipe, setCurrentItem targets the page already
            // shown.
            int postion = mTabHost.getCurrentTab();
            mViewPager.setCurrentItem(postion, true);

            // Here we add some code to change the background style of
            // selected tab.
            for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
                // Restyles every label, not just the two that changed, so the selection colors
                // follow the current tab.
                TextView tv = (TextView) mTabHost.getTabWidget().getChildAt(i)
                        .findViewById(R.id.tab_item_text);
                if (i == postion) {
                    tv.setBackgroundResource(R.color.btn_background_selected);
                    tv.setTextAppearance(GameStatesActivity.this, R.style.ButtonSelect);
                } else {
                    tv.setBackgroundResource(R.color.btn_background_noselected);
                    tv.setTextAppearance(GameStatesActivity.this, R.style.ButtonNoSelect);
                }
            }
        }

        @Override
        public int getCount() {
            // The page count comes from mFragments, which holds all four fragments before any tab
            // is added, and not from the number of tabs.
            return mFragments.size();
        }

        /**
         * Supplies a zero-size placeholder for each tab, because each TabSpec needs content while
         * the real pages live in the ViewPager.
         */
        class DummyTabFactory implements TabHost.TabContentFactory {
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

    }

    /**
     * Refresh the specified page when tab is changed
     * 
     * @param postion
     */
    public void refreshPage(int postion) {
        // Casts by position, so positions must match the mFragments order built in onCreate. Each
        // case logs its analytics action and then hands the current data fields to the fragment,
        // including any that are still null.
        Fragment f = mFragments.get(postion);
        switch (postion) {
            case 0:
                AnalyticUtil.getInstance().addAnalyticActionItem("kings_gamestats_recap-clk_");
                ((GameStatsPlayFragment) f).refreshView(gameDayMessages,refreshGame, teamStatsList);
                break;
            case 1:
                AnalyticUtil.getInstance().addAnalyticActionItem("kings_gamestats_teamstats-clk_");
                ((GameStatsTeamStatsFragment) f).refreshView(teamStatsList,refreshGame);
                break;
            case 2:
                AnalyticUtil.getInstance().addAnalyticActionItem("kings_gamestats_player-clk_");
                ((GameStatsPlayerStatsFragment) f).refreshView(refreshGame,allPlayerStatsList,
                        mDataList,teamStatsList);
                break;
            case 3:
                AnalyticUtil.getInstance().addAnalyticActionItem("kings_gamestats_plays-clk_");
                ((GamePlaysFragment) f).refreshView(allPlaysStatsList, refreshGame,teamStatsList);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only nonzero results for REQUEST_CODE act: a result of 102 gives page 2, which the pager
        // then shows. refreshPage is also called directly here, so the page reloads even when it
        // was already selected.
        if (REQUEST_CODE == requestCode && resultCode != 0) {
            mCurrentType = resultCode - TYPE_PLAY;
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

    /**
     * Created with the activity on the main thread, so its messages are handled there. Each
     * message that finds stopRefresh false polls once and queues the next, which keeps a single
     * message pending.
     */
    private Handler mRefreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!stopRefresh) {
                // hit url;
                refreshPageData();
                // The next poll is queued before the fetch finishes. If that fetch sets
                // stopRefresh, the queued message arrives 30 seconds later, sees the flag and ends
                // the chain.
                sendEmptyMessageDelayed(1, LIVE_REFRESH_INTERVAL);
            }
        }
    };

    /**
     * Polling step: re-downloads plays, stats and the current game, then redraws only the visible
     * tab.
     */
    public void refreshPageData() {
        Runnable action = new Runnable() {

            @Override
            public void run() {
                String gamePlayJson;
                String teamStatsGamePlayerStatsJson;
                String gameJson;
                if(CommonUtil.isNetworkConnected(GameStatesActivity.this)){
                    // The old results are kept while fetching. If a download comes back empty,
                    // its fields keep their previous values, so the fragment keeps what it last
                    // showed.
                     gamePlayJson = getJsonFromNet("games/gameplays/" + game.gameID);
                     teamStatsGamePlayerStatsJson = getJsonFromNet("games/gamestats/" + game.gameID);
                     // The response is parsed with GameParser.getLiveGame, and comparing its id
                     // with refreshGame's decides below whether polling continues.
                     gameJson = getJsonFromNet("games/current");

                    // parse the json
                    if(!TextUtils.isEmpty(gamePlayJson)){
                        allPlaysStatsList = GamePlayParser.getPLays(gamePlayJson);
                    }
                    if(!TextUtils.isEmpty(teamStatsGamePlayerStatsJson)){
                        allPlayerStatsList = GameStatsParser.getPlayerStats(teamStatsGamePlayerStatsJson);
                        teamStatsList = GameStatsParser.getTeamStats(teamStatsGamePlayerStatsJson);
                        gameDayMessages = GameStatsParser.getGameDayMessages(teamStatsGamePlayerStatsJson);                    
                    }
                    
                    if(!TextUtils.isEmpty(gameJson)){
                        // A null parse result leaves refreshGame and stopRefresh unchanged.
                        Game tmpGame = GameParser.getLiveGame(gameJson);
                        if(tmpGame != null){
                            // Only refreshGame is updated here, and every tab is handed it. The
                            // launch snapshot in game keeps its original values.
                            if(tmpGame.gameID.equals(refreshGame.gameID)){
                                //live game
                                copyGame(tmpGame,refreshGame);
                            } else {
                                //non live game: take its final state from the full game list
                                String allGameJson = getJsonFromNet("games/all");
                                 // If the current game's id differs, the full list is downloaded
                                 // and the entry with game.gameID is copied into refreshGame,
                                 // after which stopRefresh ends polling. If the list is null or
                                 // has no match, nothing is copied and polling continues.
                                 ArrayList<Game> allGames = GameParser.getGameListNoGroup(allGameJson);
                                 if(allGames != null){
                                     for (Game tmpgame : allGames) {
                                         if(tmpgame.gameID.equals(game.gameID)){
                                             copyGame(tmpgame,refreshGame);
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

        // Refreshes only the tab on screen, and only when the data that tab needs is non-null;
        // other tabs get new data on their next selection through onPageSelected.
        Runnable postAction = new Runnable() {
            
            @Override
            public void run() {
                switch (mTabHost.getCurrentTab()) {
                    case 0:
                        if(teamStatsList != null){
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
                    case 3:
                        if (allPlaysStatsList != null) {
                            refreshPage(3);
                        }
                        break;
                    default:
                        break;
                }
                
            }
        };
        UIUtil.runWithoutMessage(action, postAction);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Polling stops whenever the screen leaves the foreground: the flag blocks handleMessage
        // and the pending poll is removed from the queue.
        stopRefresh = true;
        mRefreshHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Repeats the stop so no queued poll outlives the activity.
        stopRefresh = true;
        mRefreshHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Polling resumes only after a first load showed stats and while refreshGame.countDown is
        // zero. Unlike the first start, the poll is sent at once rather than after 30 seconds.
        if (shouldRefreshHandler) {
            if (refreshGame.countDown == 0) {
                stopRefresh = false;
                mRefreshHandler.removeCallbacksAndMessages(null);
                mRefreshHandler.sendEmptyMessage(1);
            } else {
                stopRefresh = true;
            }
        }
        
        // Reports the page view with an id looked up from this class's simple name.
        AnalyticUtil.getInstance().enterPage(TraceItems.getInstance().getPageidFromClass(this.getClass().getSimpleName()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_title_arrow:
                // Returns result code 1 to the caller before closing.
                setResult(1, null);
                finish();
                break;
            case R.id.home_icon:
                // Leaves through the main activity's home navigation, without setting a result.
                MainActivity.getMainActivity().navigationToHomeActivity();
                break;
            default:
                break;
        }
    }
    
    /**
     * List adapter for slide menu rows: one row per entry of the menu_text string array, with the
     * last row showing the signed-in user's name and picture.
     */
    class MenuAdapter extends BaseAdapter{
        String[] menuItems;
        LayoutInflater inflater;
        Context context;
        public MenuAdapter(Context context){
            this.context = context;
            // Reads the array from the outer activity's resources, not from the passed context.
            menuItems = getResources().getStringArray(R.array.menu_text);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return menuItems.length;
        }

        @Override
        public Object getItem(int position) {
            return menuItems[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so each branch below sets the background, text color, text and
            // icon visibility again instead of relying on the inflated defaults.
            if (convertView == null) {  
                convertView = inflater.inflate(R.layout.menu_item, null);  
            }  
            RelativeLayout sliding_menu_item = (RelativeLayout) convertView.findViewById(R.id.sliding_menu_item);
            NetworkImageView iconView = (NetworkImageView) convertView.findViewById(R.id.ic_menu_item);  
            TextView textView = (TextView) convertView.findViewById(R.id.tag_menu_text);  
            Typeface fontFace = Typeface.createFromAsset(getAssets(),  
                    "fonts/HelveticaNeueLTStd-Cn.otf");  
            textView.setTypeface(fontFace);  
            // The row at selectedSlidingMenu gets the pressed background, and every other row gets
            // the unpressed one.
            if (position == selectedSlidingMenu) {  
                sliding_menu_item.setBackgroundColor(getResources().getColor(R.color.list_item_press));
                textView.setTextColor(getResources().getColor(R.color.list_text_color));
            } else {  
                sliding_menu_item.setBackgroundColor(getResources().getColor(R.color.list_item_unpress));
                textView.setTextColor(getResources().getColor(R.color.list_text_color));
            } 
            // When a user is logged in, the last row shows the first and last name from
            // preferences and a visible profile icon.
            if (menuItems.length - 1 == position && PreferencesUtil.isUserLoged(context)){
                textView.setText(PreferencesUtil.getFirstName(context)+" "+PreferencesUtil.getLastName(context));
                textView.setTextColor(getResources().getColor(R.color.gray_1));
                iconView.setVisibility(View.VISIBLE);
                // The picture comes from Tibbr only when the stored user id equals the logged-in
                // id as text; otherwise a placeholder drawable is shown.
                if (PreferencesUtil.getTibbrUserId(context).equals(""+Tibbr.getLoggedInUserId())) {
                    String userDp = Tibbr.getInstance(context).getLoggedInUserProfileImageUrl(
                            Tibbr.ProfileImageSize.IMAGE_LARGE);
                    // NetworkImageView loads the URL through the shared image loader from
                    // ImageCacheManager.
                    iconView.setImageUrl(userDp, ImageCacheManager.getInstance()
                            .getImageLoader());
                } else {
                    iconView.setImageResource(R.drawable.ic_missing_people_image_medium);
                }
            } else {
                // Other rows, and the last row when no one is logged in, show the array text with
                // the icon hidden.
                textView.setText(menuItems[position]);
                textView.setTextColor(getResources().getColor(R.color.list_text_color));
                iconView.setVisibility(View.GONE);
                int id = getResources().getIdentifier(String.format("ic_menu%d", position), "drawable", getPackageName());
            }
            
            return convertView;  
        }  
    }
}
