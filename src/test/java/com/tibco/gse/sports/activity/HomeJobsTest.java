/*
 * Robolectric tests drive the home screen hosted inside MainActivity: the game header and
 * countdown, the image carousel, the horizontal game strip and the pull-to-refresh feed, checking
 * which activity or shell tab each tap opens. Static helpers reach the home activity, its ListView
 * and its feed adapter, and other test classes reuse them. moveSeason rewrites the backend store's
 * private "today" and one game's "at" entry so that the game starts at a chosen wall-clock time.
 * allowLocation saves the original "today" before each test, and restoreSeason writes both values
 * back afterwards so the next test sees the unmoved season. The tests that move the season do so
 * before downloadImages and launch.
 */
package com.tibco.gse.sports.activity;

import static com.tibco.gse.sports.AppStart.waitFor;
import static com.tibco.gse.sports.activity.ArenaStart.step;
import static com.tibco.gse.sports.activity.MainJobsTest.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tibco.gse.sports.AppStart;
import com.tibco.gse.sports.R;
import com.tibco.gse.sports.adapter.HomeFeedAdapter;
import com.tibco.gse.sports.model.FeedDataBean;
import com.tibco.gse.sports.model.Game;
import com.tibco.gse.sports.model.GameResultFeed;
import com.tibco.gse.sports.pulltorefresh.PullToRefreshListView2;
import com.tibco.gse.sports.service.ImageDownloadService;
import com.tibco.gse.sports.view.HeaderGameView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import backend.Store;

/** The home screen's header, carousel, game strip and feed, and what they open. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
	/**
	 * HOUR is 3,600,000 ms and GAME is 150 minutes (9,000,000 ms), so now - GAME - HOUR / 2 puts
	 * tip-off 3 hours in the past.
	 */
	private static final long HOUR = 3600000L, GAME = 150 * 60000L;
	/**
	 * The test reads and writes this store's private fields through reflection.
	 */
	private final Store store = AppStart.standIns().backend.store();
	/**
	 * The store's "today" as it was before the test, restored after it.
	 */
	private long today;
	/**
	 * The schedule entry moveSeason changed; it stays null when a test does not move the season.
	 */
	private Map<String, Object> movedGame;
	private Object movedAt;

	@Before
	public void allowLocation() {
		// This is read before any test can move the season, so restoreSeason always gets the
		// original value back.
		today = ReflectionHelpers.getField(store, "today");
		Context app = RuntimeEnvironment.getApplication();
		// With the network provider enabled, the launch does not stop on the location-settings
		// dialog that MainJobsTest expects when location is off.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
	}

	@After
	public void restoreSeason() {
		ReflectionHelpers.setField(store, "today", today);
		if (movedGame != null) {
			// The entry's earlier "at" value goes back in. The game's "day" entry was never
			// changed.
			movedGame.put("at", movedAt);
		}
	}

	/**
	 * The app keeps the device's clock, so the stand-in's season is moved instead: its days, and
	 * the game's hour, so that the game starts at the given time (to the minute).
	 */
	@SuppressWarnings("unchecked")
	private void moveSeason(String gameId, long tipOff) {
		// The schedule is a map whose "games" entry is a list of maps carrying "id", "day" and
		// "at".
		Map<String, Object> schedule = ReflectionHelpers.getField(store, "schedule");
		// The last game with a matching id wins. With no match movedGame stays null and the put
		// below throws NullPointerException.
		for (Object game : (List<Object>) schedule.get("games")) {
			if (gameId.equals(((Map<String, Object>) game).get("id"))) {
				movedGame = (Map<String, Object>) game;
			}
		}
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(tipOff);
		// "at" is stored as a zero-padded 24-hour "HH:mm" in the US locale, for example "19:05".
		// Seconds are dropped, which is why the move holds only to the minute. put returns the old
		// value, which is kept for restoreSeason.
		movedAt = movedGame.put("at", String.format(Locale.US, "%02d:%02d", at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)));
		// These four fields truncate the calendar to local midnight of the tip-off day.
		at.set(Calendar.HOUR_OF_DAY, 0);
		at.set(Calendar.MINUTE, 0);
		at.set(Calendar.SECOND, 0);
		at.set(Calendar.MILLISECOND, 0);
		// The game lies "day" days after the store's today, so going back that many days gives the
		// new today. For example, day 12 with tip-off on the 20th sets today to the 8th at
		// midnight.
		at.add(Calendar.DATE, -((Number) movedGame.get("day")).intValue());
		ReflectionHelpers.setField(store, "today", at.getTimeInMillis());
	}

	/** Runs the images download of an earlier start on Wi-Fi: carousel, banner, spotlight. */
	static void downloadImages() {
		AppStart.standIns();
		// startCommand is called with flags 0 and start id 1, which runs the download without a
		// real Wi-Fi start.
		Robolectric.buildService(ImageDownloadService.class).create().startCommand(0, 1);
		final Context app = RuntimeEnvironment.getApplication();
		// A non-empty "spotlight" preference marks the end of the download. waitFor keeps polling
		// until it appears.
		waitFor(() -> !com.tibco.gse.sports.base.PreferencesUtil.getStringPreference("spotlight", "", app).isEmpty());
	}

	static HomeActivity home(MainActivity main) {
		// The shell hosts its screens as local activities, and the home screen has the id "home".
		return (HomeActivity) main.getLocalActivityManager().getActivity("home");
	}

	static ListView list(HomeActivity home) {
		// The pull-to-refresh wrapper holds the real ListView.
		return ((PullToRefreshListView2) home.findViewById(R.id.list_home)).getRefreshableView();
	}

	static HomeFeedAdapter feed(HomeActivity home) {
		// The ListView wraps the feed in a HeaderViewListAdapter because it has header views, so
		// the feed is unwrapped here.
		return (HomeFeedAdapter) ((HeaderViewListAdapter) list(home).getAdapter()).getWrappedAdapter();
	}

	/** Feed rows shown, 0 while the list shows its placeholder. */
	static int rows(HomeActivity home) {
		HomeFeedAdapter feed = feed(home);
		// While the placeholder shows, getCount is 1 and position 0 has view type -1. That case is
		// reported as 0 rows.
		return feed.getItemViewType(0) == -1 ? 0 : feed.getCount();
	}

	static int indexOf(HomeActivity home, String contentType) {
		// rows and feed are fetched again on every pass, so a list that changes between passes is
		// still read fresh.
		for (int i = 0; i < rows(home); i++) {
			if (contentType.equals(((FeedDataBean) feed(home).getItem(i)).contentType)) {
				return i;
			}
		}
		throw new AssertionError("no " + contentType + " row");
	}

	/** Taps a feed row as the list does. */
	static void tap(HomeActivity home, int index) {
		ListView list = list(home);
		// Positions in onItemClick count the header views first. With one header, feed row 0 is
		// position 1, and the position is also passed as the id.
		int position = index + list.getHeaderViewsCount();
		home.onItemClick(list, null, position, position);
	}

	@Test
	public void countdownHeaderStripAndCarouselBeforeAHomeGame() {
		// g13 now starts one hour from now.
		moveSeason("g13", System.currentTimeMillis() + HOUR);
		downloadImages();
		MainActivity main = launch();
		final long started = SystemClock.uptimeMillis();
		final HomeActivity home = home(main);
		final ViewPager strip = (ViewPager) home.findViewById(R.id.pager_game);
		// the header fills from what the launcher saved, before the first 20 s score refresh
		waitFor(() -> home.findViewById(R.id.view_countdown).getVisibility() == View.VISIBLE && strip.getAdapter().getCount() > 0);
		// The countdown must show before 20 s of uptime have passed, which proves it came from
		// saved data rather than from the first refresh.
		assertTrue(SystemClock.uptimeMillis() - started < 20000);

		HeaderGameView header = (HeaderGameView) home.findViewById(R.id.view_header_game);
		assertEquals("SAC", header.hostName.getText().toString());
		// The guest name is trimmed because its text may carry padding.
		assertEquals("PC", header.guestName.getText().toString().trim());
		// The score stays hidden before tip-off.
		assertEquals(View.GONE, header.hostScore.getVisibility());
		assertTrue(header.gamePlace.getText().length() > 0);
		assertEquals(18, strip.getAdapter().getCount());
		assertEquals("Going to the game?", ((TextView) home.findViewById(R.id.game_button).findViewById(R.id.go_to_game_text)).getText().toString());

		// the countdown ticks under an hour: minutes and seconds, also in the menu
		final TextView left = (TextView) home.findViewById(R.id.textview_countdown_second);
		waitFor(() -> left.getText().length() > 0);
		// moveSeason drops the seconds, so the real tip-off falls up to 59 s before now + 1 h. The
		// time left is therefore under 60 minutes, and "5\d" allows for the seconds spent
		// launching.
		assertTrue(left.getText().toString(), left.getText().toString().matches("5\\d MIN \\d+ SEC"));
		assertTrue(((TextView) main.findViewById(R.id.text_activite_menu)).getText().toString().endsWith("TO TIP-OFF"));

		// before the game the carousel opens the game's pre-game page
		ViewPager carousel = (ViewPager) home.findViewById(R.id.pager_banner);
		assertEquals(2, carousel.getAdapter().getCount());
		// instantiateItem builds page 0 directly, without any scrolling.
		View page = (View) carousel.getAdapter().instantiateItem(carousel, 0);
		page.findViewById(R.id.img_carousel).performClick();
		// getNextStartedActivity removes the intent from the queue, so a later call sees only
		// newer starts.
		Intent info = shadowOf(home).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), info.getComponent().getClassName());
		assertTrue(info.getStringExtra("url").endsWith("/page/game-g13"));

		// the strip's next game opens the schedule
		View card = (View) strip.getAdapter().instantiateItem(strip, 13);
		card.performClick();
		// The card does not start a new activity. It switches the shell's current local activity
		// to GamesActivity.
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof GamesActivity);
	}

	@Test
	public void feedPullsDownAndLoadsMore() {
		MainActivity main = launch();
		final HomeActivity home = home(main);
		waitFor(() -> rows(home) > 0);
		final int firstPage = rows(home);
		ListView list = list(home);
		// getView is called for every row so each row type is bound once without error.
		for (int i = 0; i < firstPage; i++) {
			assertTrue(feed(home).getView(i, null, list) != null);
		}
		// Pulling up appends the next page; pulling down below replaces the feed with the first
		// page alone.
		home.onPullUpToRefresh(null);
		waitFor(() -> rows(home) > firstPage);
		home.onPullDownToRefresh(null);
		waitFor(() -> rows(home) == firstPage);
		// a changed game state refreshes the feed too; its first page does not come twice
		final long end = System.currentTimeMillis() + 2000;
		waitFor(() -> System.currentTimeMillis() > end);
		// An unchanged count shows that the refresh did not append its first page a second time.
		assertEquals(firstPage, rows(home));
	}

	@Test
	public void feedItemsOpenTheirPageOrVideo() {
		MainActivity main = launch();
		final HomeActivity home = home(main);
		waitFor(() -> rows(home) > 0);

		tap(home, indexOf(home, "news"));
		Intent page = shadowOf(home).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra("url").matches(".*/page/news-n\\d"));

		final int video = indexOf(home, "video");
		// The video row's URL fills in later, so the test waits for it before tapping.
		waitFor(() -> ((com.tibco.gse.sports.model.VideoFeed) feed(home).getItem(video)).videoURL != null);
		tap(home, video);
		Intent play = shadowOf(home).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
		assertTrue(play.getStringExtra("videourl").endsWith("/media/video.mp4"));
	}

	@Test
	public void afterAGameTheResultCardAndCarouselOpenReplayTicketsAndStats() {
		moveSeason("g13", System.currentTimeMillis() - GAME - HOUR / 2); // an event comes in 3 days
		downloadImages();
		MainActivity main = launch();
		final HomeActivity home = home(main);
		// A pull-down reloads the feed so that it shows the finished game's card.
		home.onPullDownToRefresh(null);
		// Three conditions must all hold: the feed has rows, the static mGameList is set, and the
		// header reads "Final".
		waitFor(() -> rows(home) > 0 && HomeActivity.mGameList != null && ((HeaderGameView) home.findViewById(R.id.view_header_game)).gameQuarter.getText().toString().equals("Final"));

		// the first row is the finished game's card, with its highlights and a tickets button
		assertEquals("gameresult", ((FeedDataBean) feed(home).getItem(0)).contentType);
		View card = feed(home).getView(0, null, list(home));
		AdapterView<?> highlights = (AdapterView<?>) card.findViewById(R.id.list_game_result_replay);
		final com.tibco.gse.sports.model.AssetBean asset = ((FeedDataBean) feed(home).getItem(0)).assets.get(0);
		// The highlight's URL is resolved later, and the replay needs the .mp4 one.
		waitFor(() -> asset.videoURL != null && asset.videoURL.endsWith(".mp4"));
		highlights.performItemClick(null, 0, 0);
		// The replay starts from the application context, so it is read from the application's
		// shadow rather than from home.
		Intent replay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), replay.getComponent().getClassName());
		assertTrue(replay.getStringExtra("videourl").endsWith("/media/video.mp4"));

		// after the game the carousel opens its stats
		ViewPager carousel = (ViewPager) home.findViewById(R.id.pager_banner);
		View page = (View) carousel.getAdapter().instantiateItem(carousel, 0);
		page.findViewById(R.id.img_carousel).performClick();
		Intent stats = shadowOf(home).getNextStartedActivity();
		assertEquals(GameStatesActivity.class.getName(), stats.getComponent().getClassName());
		assertEquals("g13", ((Game) stats.getParcelableExtra("gameinfo")).gameID);

		card.findViewById(R.id.button_buy_tickets).performClick();
		// step runs the posted frames so the shell switches its tab before the check.
		step();
		assertEquals("tickets", main.getLocalActivityManager().getCurrentId());
	}

	/** The season's last game has no game after it: its result card still shows. */
	@Test
	public void resultCardOfTheSeasonsLastGame() {
		// g18 is moved the same way, with tip-off 3 hours ago.
		moveSeason("g18", System.currentTimeMillis() - GAME - HOUR / 2);
		final HomeActivity home = home(launch());
		home.onPullDownToRefresh(null);
		waitFor(() -> rows(home) > 0 && HomeActivity.mGameList != null && ((HeaderGameView) home.findViewById(R.id.view_header_game)).gameQuarter.getText().toString().equals("Final"));
		assertEquals("g18", ((GameResultFeed) feed(home).getItem(0)).gameId);
		assertEquals(View.VISIBLE, feed(home).getView(0, null, list(home)).findViewById(R.id.button_buy_tickets).getVisibility());
	}
}
