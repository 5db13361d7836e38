/*
 * Robolectric tests for the game schedule (menu row 2) and the screens it leads to: game stats,
 * game previews, the season calendar pager, adding the season to the device calendar, and ticket
 * links. `cell` finds a day's view in the month grid by month name and day number. `openGame` taps
 * that day and then the ticket view in its week, and `column` reads one text view from each list
 * row. Expected values come from `ArenaStart.game` or straight from the backend over HttpUtil.
 * `CalendarProvider` serves an in-memory SQLite database under the calendar authority so that
 * calendar writes can be inspected.
 */
package com.tibco.gse.sports.activity;

import static com.tibco.gse.sports.activity.ArenaStart.game;
import static com.tibco.gse.sports.activity.ArenaStart.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.tibco.gse.sports.AppStart;
import com.tibco.gse.sports.R;
import com.tibco.gse.sports.model.Game;
import com.tibco.gse.sports.model.GameMonthly;
import com.tibco.gse.sports.parser.GameParser;
import com.tibco.gse.sports.util.HttpUtil;
import com.tibco.gse.sports.view.TicketView;

import android.support.v4.view.ViewPager;

import com.tibco.gse.sports.calendar.CalendarActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class GamesJobsTest {
	/** Opens the menu and picks a row, as the user does. */
	static void menu(MainActivity main, int row) {
		// Opens the slide menu first, as a user would, before the row is chosen; the row is passed
		// as both position and id.
		main.findViewById(R.id.icon_menu).performClick();
		main.onItemClick(null, null, row, row);
	}

	static GamesActivity openSchedule(MainActivity main) {
		menu(main, 2);
		final GamesActivity games = (GamesActivity) main.getLocalActivityManager().getCurrentActivity();
		// The schedule loads asynchronously; the grid view turning visible marks it as ready.
		AppStart.waitFor(() -> games.findViewById(R.id.game_view).getVisibility() == View.VISIBLE);
		// Lets delayed work posted within the next 100 ms run, for example layout after the data
		// arrives.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return games;
	}

	/** The grid cell of the day a game is played on. */
	static View cell(GamesActivity games, long time) {
		// Month name and day number are formatted in the US locale and the default time zone to
		// match the grid's labels; a game on 9 March gives "March" and "9".
		String month = new SimpleDateFormat("MMMM", Locale.US).format(new Date(time));
		String day = new SimpleDateFormat("d", Locale.US).format(new Date(time));
		// Each child is a month section whose `list_title` holds the month name; sections for
		// other months are skipped.
		ViewGroup months = (ViewGroup) games.findViewById(R.id.list_game);
		for (int i = 0; i < months.getChildCount(); i++) {
			View m = months.getChildAt(i);
			if (!month.equals(((TextView) m.findViewById(R.id.list_title)).getText().toString()))
				continue;
			// Each week row has the columns lay0..lay6 with numbers day_time_0..day_time_6, found
			// by resource name. The search runs week by week, then column by column, and returns
			// the first cell with a matching number.
			ViewGroup weeks = (ViewGroup) m.findViewById(R.id.listView);
			for (int w = 0; w < weeks.getChildCount(); w++)
				for (int d = 0; d < 7; d++) {
					View lay = weeks.getChildAt(w).findViewById(games.getResources().getIdentifier("lay" + d, "id", games.getPackageName()));
					TextView num = (TextView) lay.findViewById(games.getResources().getIdentifier("day_time_" + d, "id", games.getPackageName()));
					if (day.equals(num.getText().toString()))
						return lay;
				}
		}
		// Thrown when no month section or no cell matches, so a test fails here rather than with a
		// null view.
		throw new AssertionError("no cell for " + month + " " + day);
	}

	/** Taps a game's day in the schedule, then the game under the week: returns the screen it starts. */
	static Intent openGame(MainActivity main, GamesActivity games, Game game) {
		View lay = cell(games, game.time);
		lay.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// The TicketView sits in the view two levels above the day cell, the week row, and appears
		// only after the tap.
		TicketView ticket = (TicketView) ((View) lay.getParent().getParent()).findViewById(R.id.view_game);
		assertEquals(View.VISIBLE, ticket.getVisibility());
		ticket.performClick();
		// The ticket view starts its screen from the main activity, so the intent is read there.
		return shadowOf(main).getNextStartedActivity();
	}

	/** The texts a list shows in one of its row views, row by row ("" for rows without it). */
	static List<String> column(View page, int list, int id) {
		ListView view = (ListView) page.findViewById(list);
		List<String> out = new ArrayList<>();
		for (int k = 0; k < view.getAdapter().getCount(); k++) {
			TextView t = (TextView) view.getAdapter().getView(k, null, view).findViewById(id);
			// Rows without the view, such as section headers, give "" so the positions stay
			// aligned with the adapter.
			out.add(t == null ? "" : t.getText().toString());
		}
		return out;
	}

	@Test
	public void statsOfAPlayedGame() throws Exception {
		HomeJobsTest.downloadImages();
		MainActivity main = AppStart.launch();
		// g08 is a played game, so its ticket opens the stats rather than a preview.
		Game past = game("g08");
		Intent i = openGame(main, openSchedule(main), past);
		assertEquals(GameStatesActivity.class.getName(), i.getComponent().getClassName());
		final GameStatesActivity stats = Robolectric.buildActivity(GameStatesActivity.class, i).setup().get();
		// The empty view hides once the stats have loaded.
		AppStart.waitFor(() -> stats.findViewById(R.id.empty_view).getVisibility() == View.GONE);
		// The box score and play list are read straight from the backend to build the expected
		// values.
		JSONObject box = new JSONObject(HttpUtil.get("https://app.team.example/team/games/gamestats/g08")).getJSONObject("value");
		JSONArray plays = new JSONObject(HttpUtil.get("https://app.team.example/team/games/gameplays/g08")).getJSONArray("values");

		// recap: the final score of the home game
		View page = stats.getSupportFragmentManager().getFragments().get(0).getView();
		assertEquals(past.score, ((TextView) page.findViewById(R.id.tag_host_score)).getText().toString());
		assertEquals(past.opponentScore, ((TextView) page.findViewById(R.id.tag_guest_score)).getText().toString());
		assertEquals(past.score, ((TextView) page.findViewById(R.id.host_score_total)).getText().toString());

		TabHost tabs = (TabHost) stats.findViewById(android.R.id.tabhost);
		View[] pages = new View[4];
		// Tabs 1 to 3 are selected one at a time and idled, so that each tab's fragment exists and
		// has a view before it is read by index.
		for (int t = 1; t < 4; t++) {
			tabs.setCurrentTab(t);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			pages[t] = stats.getSupportFragmentManager().getFragments().get(t).getView();
		}
		JSONObject team = box.getJSONArray("teamStats").getJSONObject(0);
		assertEquals("Sacramento Kings", team.getString("team"));
		// The field goals read as made-attempted and then a parenthesis; fgm 40 and fga 85 must
		// start the text with "40-85(".
		assertTrue(((TextView) pages[1].findViewById(R.id.field_goals_host)).getText().toString().startsWith(team.getInt("fgm") + "-" + team.getInt("fga") + "("));
		List<String> names = new ArrayList<>();
		for (int k = 0; k < box.getJSONArray("playerStats").length(); k++)
			names.add(box.getJSONArray("playerStats").getJSONObject(k).getString("playername"));
		List<String> rows = column(pages[2], R.id.gameplayerListView, R.id.tv_name);
		// Rows without a name (headers) are dropped, leaving the player names in list order.
		rows.removeAll(Arrays.asList(""));
		assertEquals(names, rows);
		// every play under its quarter's header
		assertEquals(plays.length() + 4, ((ListView) pages[3].findViewById(R.id.gameplaysListView)).getAdapter().getCount());
		// each tab shows the ad banner
		pages[0] = page;
		for (View tab : pages)
			assertNotNull(((ImageView) tab.findViewById(R.id.iv_ad_banner)).getDrawable());

		// A volume key is handled without closing the screen.
		stats.onKeyUp(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(stats.isFinishing());
		// the menu button: this screen closes onto the main screen's open menu
		stats.findViewById(R.id.button_action_bar_menu).performClick();
		assertTrue(stats.isFinishing());
		// The main screen's slide menu is open behind the closed stats screen.
		assertTrue(main.mSlideMenu.isMenuShowing());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void calendarPagesMonthsAndGames() {
		MainActivity main = AppStart.launch();
		GamesActivity games = openSchedule(main);
		// The subscribe-all button starts CalendarActivity from the main activity.
		games.findViewById(R.id.subscribeAll).performClick();
		Intent i = shadowOf(main).getNextStartedActivity();
		final CalendarActivity cal = Robolectric.buildActivity(CalendarActivity.class, i).setup().get();
		AppStart.waitFor(() -> cal.findViewById(R.id.empty_view).getVisibility() == View.GONE);
		ViewPager detail = (ViewPager) cal.findViewById(R.id.detailPager);
		ViewPager months = (ViewPager) cal.findViewById(R.id.calendarPager);
		// Reads the activity's private season list by reflection; the detail pager's positions
		// index it.
		List<Game> season = (List<Game>) ReflectionHelpers.getField(cal, "mDataList");
		SimpleDateFormat month = new SimpleDateFormat("MMMM", Locale.US);

		// opens on the first game not played yet
		Game next = null;
		// Keeps the first game, in backend order, whose countDown is 0 or more; later matches
		// leave `next` unchanged.
		for (Game g : GameParser.getGameListNoGroup(HttpUtil.get("https://app.team.example/team/games/all")))
			next = next == null && g.countDown >= 0 ? g : next;
		assertEquals(next.gameID, season.get(detail.getCurrentItem()).gameID);
		assertEquals(month.format(new Date(next.time)), text(cal, R.id.monthName));

		// paging games moves the month
		Game later = game("g17");
		int at = -1;
		// Finds the index of g17 in the season list; if there are several matches, the last one
		// wins.
		for (int k = 0; k < season.size(); k++)
			at = season.get(k).gameID.equals("g17") ? k : at;
		detail.setCurrentItem(at);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(month.format(new Date(later.time)), text(cal, R.id.monthName));
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(later.time);
		// The month pager's current page must be the game's month, compared as Calendar's
		// zero-based month.
		assertEquals(c.get(Calendar.MONTH), ((List<GameMonthly>) ReflectionHelpers.getField(cal, "mGamesMonthly")).get(months.getCurrentItem()).month);

		// paging months, then a game's day in the month: the detail follows
		months.setCurrentItem(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(month.format(new Date(season.get(0).time)), text(cal, R.id.monthName));
		// Each game's day view in the month pager is tagged with its Game, and tapping it moves
		// the detail pager to that game.
		cal.findViewById(R.id.calendarPager).findViewWithTag(season.get(0)).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(0, detail.getCurrentItem());

		// a home game's page sells its tickets
		Game home = game("g13");
		// Only pages the pager currently holds as children are searched; the home game is matched
		// by the opponent abbreviation on the page.
		for (int k = 0; k < detail.getChildCount(); k++)
			if (home.opponentAbbr.equals(((TextView) detail.getChildAt(k).findViewById(R.id.away_name)).getText().toString()))
				detail.getChildAt(k).findViewById(R.id.calendar_tickets).performClick();
		assertEquals(home.ticketurl, shadowOf(cal).getNextStartedActivity().getStringExtra("url"));
	}

	/** The device's calendar: calendars, events and reminders tables behind com.android.calendar. */
	public static class CalendarProvider extends ContentProvider {
		/**
		 * In-memory database created in onCreate; tests insert rows and query it directly.
		 */
		SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			// A null path gives an in-memory SQLite database that lives only as long as this
			// provider.
			db = SQLiteDatabase.create(null);
			db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY, name TEXT)");
			db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, calendar_id TEXT, title TEXT, description TEXT, dtstart INTEGER,"
					+ " dtend INTEGER, hasAlarm INTEGER, eventTimezone TEXT, customAppPackage TEXT)");
			db.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY, event_id INTEGER, minutes INTEGER, method INTEGER)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The first path segment is the table name, so events/… queries the events table.
			// There is no grouping, and the sort order is passed through.
			return db.query(uri.getPathSegments().get(0), projection, selection, args, null, null, order);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// insertOrThrow raises an error on a failed insert instead of returning -1; the new
			// row id is appended to the URI.
			return ContentUris.withAppendedId(uri, db.insertOrThrow(uri.getPathSegments().get(0), null, values));
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			int n = db.delete(uri.getPathSegments().get(0), selection, args);
			// Reminders whose event no longer exists are deleted along with it. The count returned
			// covers only the rows of the table that was named.
			db.execSQL("DELETE FROM reminders WHERE event_id NOT IN (SELECT _id FROM events)");
			return n;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			// Updates change nothing and report 0 rows.
			return 0;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}
	}

	@Test
	public void addTheSeasonToTheDeviceCalendar() {
		MainActivity main = AppStart.launch();
		GamesActivity games = openSchedule(main);
		// without a calendar provider
		games.findViewById(R.id.calendar_add).performClick();
		assertEquals("Please check whether installed calendar application or login account", ShadowToast.getTextOfLatestToast());

		// Registers the provider under com.android.calendar, the authority the app writes to.
		CalendarProvider cal = Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
		// Calendar 7 with an unrelated event; that event must survive the app's writes.
		cal.db.execSQL("INSERT INTO calendars (_id, name) VALUES (7, 'Me')");
		cal.db.execSQL("INSERT INTO events (calendar_id, title) VALUES ('7', 'Dentist')");
		// Two adds in a row. The count below shows that the second leaves one event per game, not
		// two.
		for (int round = 0; round < 2; round++) {
			games.findViewById(R.id.calendar_add).performClick();
			assertEquals("add calendar success!", ShadowToast.getTextOfLatestToast());
		}
		// The unrelated event has no dtstart. In an ascending order SQLite puts NULL first, but
		// the loop skips it wherever it appears.
		Cursor c = cal.db.rawQuery("SELECT title, dtstart, customAppPackage FROM events WHERE calendar_id = '7' ORDER BY dtstart", null);
		List<Game> season = GameParser.getGameListNoGroup(HttpUtil.get("https://app.team.example/team/games/all"));
		// One event per season game, plus the unrelated event.
		assertEquals(season.size() + 1, c.getCount());
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
		long firstEvent = 0;
		for (Game g : season) {
			c.moveToNext();
			if (c.getString(0).equals("Dentist"))
				c.moveToNext();
			// 0 means the value is not set yet, so this keeps the dtstart of the first game's
			// event as the base time.
			firstEvent = firstEvent == 0 ? c.getLong(1) : firstEvent;
			// The title is a home or away prefix followed by the opponent.
			assertEquals((g.isHome ? "Kings vs " : "Kings at ") + g.opponent, c.getString(0));
			assertEquals(games.getPackageName(), c.getString(2));
			// the same games on the same days of the season, at the same local tip-off
			assertEquals(day.format(new Date(g.time - season.get(0).time + firstEvent)), day.format(new Date(c.getLong(1))));
		}
		c.close();
		// Exactly one reminder of 10 minutes per game remains after both adds.
		assertEquals(season.size(), DatabaseUtils.queryNumEntries(cal.db, "reminders", "minutes = 10"));
	}

	@Test
	public void scheduleGridOpensAPreviewOrTheStats() {
		MainActivity main = AppStart.launch();
		GamesActivity games = openSchedule(main);
		// a played game's day shows the result; an away game's opponent is marked with @
		Game past = game("g09");
		View day = cell(games, past.time);
		// A higher score is a win; a tie counts as a loss. 101 to 98 gives "W".
		String result = Integer.parseInt(past.score) > Integer.parseInt(past.opponentScore) ? "W" : "L";
		assertEquals(result, firstText(day, "win_los_"));
		// g09 is expected to be an away game, so its cell shows "@" before the opponent
		// abbreviation.
		assertEquals("@" + past.opponentAbbr, firstText(day, "host_guest_"));

		Game future = game("g13");
		Intent preview = openGame(main, games, future);
		// A game not played yet opens the preview screen instead of the stats.
		assertEquals(GameNotStartActivity.class.getName(), preview.getComponent().getClassName());
		GameNotStartActivity screen = Robolectric.buildActivity(GameNotStartActivity.class, preview).setup().get();
		assertEquals(future.previewTitle, text(screen, R.id.priview_name));
		assertEquals(future.previewContent, text(screen, R.id.priview_con));
		volumeKeepsBackCloses(screen);
	}

	/** A volume key leaves a game screen open, the back key closes it. */
	static void volumeKeepsBackCloses(android.app.Activity screen) {
		screen.onKeyUp(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertFalse(screen.isFinishing());
		// The back key finishes the screen.
		screen.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(screen.isFinishing());
	}

	/** The text of the cell's view whose id starts with a prefix (the cells number their views by column). */
	static String firstText(View cell, String prefix) {
		// Tries the ids prefix0 to prefix6 in order and returns the text of the first one the cell
		// contains.
		for (int d = 0; d < 7; d++) {
			View v = cell.findViewById(cell.getResources().getIdentifier(prefix + d, "id", cell.getContext().getPackageName()));
			if (v != null)
				return ((TextView) v).getText().toString();
		}
		// No column id exists in the cell; the prefix is named in the failure.
		throw new AssertionError(prefix);
	}

	@Test
	public void aScheduleWithinOneYearScrolls() {
		// the season moved into one calendar year (15 March, game day): no month turns the year
		backend.Store store = AppStart.standIns().backend.store();
		// Reads the backend store's private `today` by reflection so it can be restored.
		long today = ReflectionHelpers.getField(store, "today");
		Calendar march = Calendar.getInstance();
		march.setTimeInMillis(today);
		// The date moves to 15 March of the same year, which keeps the season's months inside one
		// calendar year.
		march.set(Calendar.MONTH, Calendar.MARCH);
		march.set(Calendar.DATE, 15);
		ReflectionHelpers.setField(store, "today", march.getTimeInMillis());
		// The clock is set to noon on that day: 12 × 3600000 ms after the date's time of day.
		store.setNow(march.getTimeInMillis() + 12 * 3600000L);
		// The finally block restores `today` and clears the fixed clock, so later tests see the
		// usual dates even if this one fails.
		try {
			GamesActivity games = openSchedule(AppStart.launch());
			// Scrolls to the top, where the year label is read.
			games.findViewById(R.id.scrollview).scrollTo(0, 0);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			assertEquals(String.valueOf(march.get(Calendar.YEAR)), text(games, R.id.txt_year));
		} finally {
			ReflectionHelpers.setField(store, "today", today);
			store.setNow(null);
		}
	}

	@Test
	public void buyTicketsForOneGame() {
		MainActivity main = AppStart.launch();
		GamesActivity games = openSchedule(main);
		// a home game: its ticket page
		Game home = game("g13");
		cell(games, home.time).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		TicketView ticket = (TicketView) ((View) cell(games, home.time).getParent().getParent()).findViewById(R.id.view_game);
		// A home game's buy button opens WebViewActivity titled TICKETS with the game's ticket
		// address.
		ticket.getBuyTicket().performClick();
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("TICKETS", page.getStringExtra("title"));
		assertEquals(home.ticketurl, page.getStringExtra("url"));
		// An empty address would let the two checks above pass without any ticket page.
		assertFalse(home.ticketurl.isEmpty());

		// the same from the game's preview
		GameNotStartActivity preview = Robolectric.buildActivity(GameNotStartActivity.class, openGame(main, games, home)).setup().get();
		// The preview's ticket button starts the same address.
		preview.findViewById(R.id.but_ticket).performClick();
		assertEquals(home.ticketurl, shadowOf(preview).getNextStartedActivity().getStringExtra("url"));

		// an away game has no ticket page: the tickets section
		Game away = game("g12");
		cell(games, away.time).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		ticket = (TicketView) ((View) cell(games, away.time).getParent().getParent()).findViewById(R.id.view_game);
		ticket.getBuyTicket().performClick();
		// An away game has no ticket address, so the main screen switches its hosted activity to
		// the "tickets" section instead.
		assertEquals("tickets", main.getLocalActivityManager().getCurrentId());
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof NavTicketsActivity);
	}
}
