/*
 * Robolectric tests cover the live-game flow: the home screen's game button opening either the
 * live cast or the going-to-the-game screen, the cast's quarter filter on the shot chart, its
 * plays list, the stats screen's quarter tab, and the ride and directions actions. Time is the
 * backend store's "now". gameButton or the test sets it before launch, the @After method clears
 * it, and tests later move it forward and idle the main looper 30 s so that the screens' refresh
 * picks up the new game state. Expected scores, plays, quarters and weather are read from the same
 * backend over HttpUtil instead of being written into the test.
 */
package com.tibco.gse.sports.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tibco.gse.sports.AppStart;
import com.tibco.gse.sports.R;
import com.tibco.gse.sports.model.Game;
import com.tibco.gse.sports.util.HttpUtil;
import com.tibco.gse.sports.parser.GameParser;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;

import com.tibco.gse.sports.model.GamePlay;
import com.tibco.gse.sports.view.HorizontalListView;
import com.tibco.gse.sports.view.ShotImageView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Following a live game, going to a game. */
@RunWith(RobolectricTestRunner.class)
public class LiveGameJobsTest {
	/**
	 * One minute in milliseconds.
	 */
	static final long MINUTE = 60000;

	@After
	public void clock() {
		// Clearing the fixed time keeps the next test from starting at this test's moment.
		AppStart.standIns().backend.store().setNow(null);
	}

	/**
	 * Starts the app at a time of the backend's clock and taps the home screen's game button; with a
	 * place, the device is there and the main screen's menu button (which reads the place) is used once.
	 */
	static Intent gameButton(long now, double[] place) {
		// The time is set before launch so the home screen loads the game state for that moment.
		AppStart.standIns().backend.store().setNow(now);
		if (place != null) {
			Location here = new Location(LocationManager.GPS_PROVIDER);
			here.setLatitude(place[0]);
			here.setLongitude(place[1]);
			LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
			// The device's last known GPS position becomes the given latitude and longitude.
			shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		}
		MainActivity main = AppStart.launch();
		if (place != null) {
			// Idling 100 ms lets the launch's posted work run before the menu button is used.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// The menu button is clicked twice: the first click opens the slide menu and reads the
			// place, and the second closes the menu again.
			main.findViewById(R.id.button_action_bar_menu).performClick();
			main.findViewById(R.id.button_action_bar_menu).performClick();
		}
		final HomeActivity home = HomeJobsTest.home(main);
		// mLiveGame is set once the home screen has loaded the game, so the wait ensures the
		// button is tapped with that state in place.
		AppStart.waitFor(() -> ReflectionHelpers.getField(home, "mLiveGame") != null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		((GameStateButton) home.findViewById(R.id.game_button)).getButton().performClick();
		// This is the activity the shell started, taken from its queue.
		return shadowOf(main).getNextStartedActivity();
	}

	static Game current() {
		// The backend's current-game response is parsed the same way the app parses it, giving the
		// expected score and quarter.
		return GameParser.getLiveGame(HttpUtil.get("https://app.team.example/team/games/current"));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void followALiveGame() throws Exception {
		long tipOff = ArenaStart.game("g13").time;
		// 45 minutes after tip-off the game is live, so the button opens HomeCastActivity.
		Intent i = gameButton(tipOff + 45 * MINUTE, null);
		assertEquals(HomeCastActivity.class.getName(), i.getComponent().getClassName());
		final HomeCastActivity cast = Robolectric.buildActivity(HomeCastActivity.class, i).setup().get();
		final HorizontalListView quarters = (HorizontalListView) cast.findViewById(R.id.list_quater);
		// The quarter list fills asynchronously.
		AppStart.waitFor(() -> quarters.getAdapter().getCount() > 0);
		Game live = current();
		assertEquals(live.score, ArenaStart.text(cast, R.id.tag_host_score));
		assertEquals(live.opponentScore, ArenaStart.text(cast, R.id.tag_guest_score));

		// quarters so far; the first one's shots on the chart
		JSONArray plays = new JSONObject(HttpUtil.get("https://app.team.example/team/games/gameplays/g13")).getJSONArray("values");
		// The first three tabs are ALL followed by the quarters started so far.
		assertEquals(Arrays.asList("ALL", "1ST", "2ND"), Arrays.asList(quarters.getAdapter().getItem(0), quarters.getAdapter().getItem(1), quarters.getAdapter().getItem(2)));
		ShotImageView chart = (ShotImageView) cast.findViewById(R.id.imageview_game_floor);
		// With ALL selected, the chart holds every play the backend returned.
		assertEquals(plays.length(), ((List<GamePlay>) ReflectionHelpers.getField(chart, "mBeans")).size());
		// Position 1 selects the first quarter.
		quarters.performItemClick(quarters.getAdapter().getView(1, null, quarters), 1, 1);
		int first = 0;
		// This counts the plays whose "period" is "1"; the filtered chart must hold exactly that
		// many.
		for (int k = 0; k < plays.length(); k++)
			first += "1".equals(plays.getJSONObject(k).getString("period")) ? 1 : 0;
		List<GamePlay> shown = (List<GamePlay>) ReflectionHelpers.getField(chart, "mBeans");
		assertEquals(first, shown.size());
		assertEquals("1", shown.get(0).period);

		// the plays tab lists them under their quarters
		ListView list = (ListView) cast.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.gameplaysListView);
		// The list has one row per play plus one header row for each of the two quarters.
		assertEquals(plays.length() + 2, list.getAdapter().getCount());

		// 30 s later the score follows the game
		AppStart.standIns().backend.store().setNow(tipOff + 75 * MINUTE);
		// Idling 30 s of looper time lets the cast's refresh run against the moved clock.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		final Game later = current();
		// The test first checks that the backend's score really changed, so that the wait below
		// shows the screen followed the game.
		assertNotEquals(live.score, later.score);
		AppStart.waitFor(() -> later.score.equals(ArenaStart.text(cast, R.id.tag_host_score)));
		GamesJobsTest.volumeKeepsBackCloses(cast);
	}

	@Test
	public void statsTabsFollowALiveGame() {
		// the live game from the schedule: its stats screen on the Team Stats tab
		long tipOff = ArenaStart.game("g13").time;
		AppStart.standIns().backend.store().setNow(tipOff + 45 * MINUTE);
		MainActivity main = AppStart.launch();
		// The GamesJobsTest helpers open the schedule and tap the current game, which returns the
		// stats screen's intent.
		Intent i = GamesJobsTest.openGame(main, GamesJobsTest.openSchedule(main), current());
		final GameStatesActivity stats = Robolectric.buildActivity(GameStatesActivity.class, i).setup().get();
		// The empty view goes away once the stats have loaded.
		AppStart.waitFor(() -> stats.findViewById(R.id.empty_view).getVisibility() == View.GONE);
		((TabHost) stats.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		// Idling 500 ms lets tab 1's fragment create its view before it is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		final TextView quarter = (TextView) stats.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.tv_game_quarter);
		assertEquals("Qtr " + current().quarter, quarter.getText().toString());

		// 30 s later the tab follows the game into the next quarter
		AppStart.standIns().backend.store().setNow(tipOff + 75 * MINUTE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		final String later = "Qtr " + current().quarter;
		// The text must differ first, so the wait below proves the tab changed.
		assertNotEquals(later, quarter.getText().toString());
		AppStart.waitFor(() -> later.equals(quarter.getText().toString()));
	}

	@Test
	public void goingToTheGame() throws Exception {
		// Two hours before tip-off, with the device at the given place, the button opens
		// GoToKingCastActivity.
		Intent i = gameButton(ArenaStart.game("g13").time - 120 * MINUTE, new double[] {38.58, -121.49});
		assertEquals(GoToKingCastActivity.class.getName(), i.getComponent().getClassName());
		final GoToKingCastActivity going = Robolectric.buildActivity(GoToKingCastActivity.class, i).setup().get();
		JSONObject weather = new JSONObject(HttpUtil.get("https://app.team.example/team/weather/weather")).getJSONArray("values").getJSONObject(0);
		// The backend's temperature is formatted to one decimal place with a degree sign in the
		// default locale, so "21.46" becomes "21.5°".
		final String temperature = String.format("%.1f\u00B0", Double.valueOf(weather.getString("temp")));
		AppStart.waitFor(() -> temperature.equals(ArenaStart.text(going, R.id.textview_temperature)));

		// a ride: vendors with their pickup time, a vendor's products in the action sheet, the sign-up page
		final ViewGroup vendors = (ViewGroup) going.findViewById(R.id.lay_uber);
		final ViewGroup minutes = (ViewGroup) going.findViewById(R.id.lay_uber_min);
		// The wait ends once two vendors and their two pickup-time rows are in place.
		AppStart.waitFor(() -> vendors.getChildCount() == 2 && minutes.getChildCount() == 2);
		assertTrue(((TextView) minutes.getChildAt(0).findViewById(R.id.btn_item_min)).getText().toString().matches("IN \\d+ MIN"));
		TextView first = (TextView) vendors.getChildAt(0).findViewById(R.id.btn_item);
		assertEquals("RIDENOW", first.getText().toString());
		first.performClick();
		// The action sheet is a window of its own, so the whole decor view is searched for the
		// product's text.
		final ArrayList<View> found = new ArrayList<>();
		AppStart.waitFor(() -> {
			going.getWindow().getDecorView().findViewsWithText(found, "RideNow XL", View.FIND_VIEWS_WITH_TEXT);
			return !found.isEmpty();
		});
		found.get(0).performClick();
		Intent page = shadowOf(going).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		// Without the ride app installed, the product opens the sign-up web page carrying the
		// client and product ids.
		assertTrue(page.getStringExtra("url"), page.getStringExtra("url").startsWith("https://m.uber.com/sign-up?client_id=ride-now&product_id=rn-xl&"));

		// with the ride app installed, the product opens the app: that product, to the arena
		ResolveInfo rideApp = new ResolveInfo();
		// Registering a launcher activity for the package makes the package manager report the
		// ride app as installed.
		rideApp.activityInfo = new ActivityInfo();
		rideApp.activityInfo.packageName = "com.ubercab";
		rideApp.activityInfo.name = "com.ubercab.Main";
		shadowOf(going.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.ubercab"), rideApp);
		first.performClick();
		// The earlier matches are cleared so that the wait needs the sheet to show again.
		found.clear();
		AppStart.waitFor(() -> {
			going.getWindow().getDecorView().findViewsWithText(found, "RideNow XL", View.FIND_VIEWS_WITH_TEXT);
			return !found.isEmpty();
		});
		found.get(0).performClick();
		String ride = shadowOf(going).getNextStartedActivity().getDataString();
		// The deep link must carry the chosen product and the drop-off latitude 38.648005, and
		// must not contain the excluded string.
		assertTrue(ride, ride.contains("product_id=rn-xl") && ride.contains("dropoff[latitude]=38.648005") && !ride.contains("UberHQ"));

		// directions: the transportation section
		going.findViewById(R.id.button_direction).performClick();
		// Directions finishes this activity and switches the shell to its transportation screen.
		assertTrue(going.isFinishing());
		assertTrue(MainActivity.getMainActivity().getLocalActivityManager().getCurrentActivity() instanceof TransportationActivity);
	}
}
