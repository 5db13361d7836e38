/*
 * Robolectric tests that drive the team section from the main menu: the roster as a list and as a
 * mosaic, the player and coach details pages with their feeds, the three card decks, and the game
 * header's team logos. Most tests reach the team screen through team(), which waits until both
 * rosters are filled, so later steps can index rows 0 and 1 without racing the load. A tap leaves
 * a started intent, and open() or deck() build the next screen from it. The decks take synthetic
 * touch gestures, and gesture() runs the main looper so flip and slide animations finish before
 * the asserts. The test class keeps no fields; the only state carried between steps is what the
 * app stores, such as the standings file the coach test waits for.
 */
package com.tibco.gse.sports.activity;

import static com.tibco.gse.sports.AppStart.launch;
import static com.tibco.gse.sports.AppStart.waitFor;
import static com.tibco.gse.sports.activity.ArenaStart.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.tibco.gse.sports.R;
import com.tibco.gse.sports.base.FileCache;
import com.tibco.gse.sports.model.FeedDataBean;
import com.tibco.gse.sports.model.Player;
import com.tibco.gse.sports.model.VideoFeed;
import com.tibco.gse.sports.pulltorefresh.PullToRefreshListView2;
import com.tibco.gse.sports.view.HeaderGameView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

/** The team roster, player and coach pages, the card decks. */
@RunWith(RobolectricTestRunner.class)
public class TeamJobsTest {

	/** Menu row 4, the team screen, once both rosters came from the backend. */
	static TeamMenuActivity team(MainActivity main) {
		// Position 4 of the slide menu opens the team screen, with the id passed equal to the
		// position. MainActivity hosts its screens in a LocalActivityManager, so the screen is
		// read from it rather than built from an intent.
		main.onItemClick(null, null, 4, 4);
		final TeamMenuActivity team = (TeamMenuActivity) main.getLocalActivityManager().getCurrentActivity();
		// Both rosters load asynchronously. Waiting for exactly 6 players and 3 coaches fixes the
		// sizes that the mosaic and deck tests rely on.
		waitFor(() -> list(team, R.id.list_players).getCount() == 6 && list(team, R.id.list_coaches).getCount() == 3);
		return team;
	}

	/**
	 * A wrong id fails here with a NullPointerException, or with a ClassCastException if the view
	 * is not a TextView.
	 */
	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static View row(ListView list, int position) {
		// Passing no convertView makes the adapter build a fresh row for the position, so the row
		// can be read whether or not the list has laid it out.
		return list.getAdapter().getView(position, null, list);
	}

	/** Taps a row and builds the screen it starts. */
	static <T extends Activity> T open(Activity from, ListView list, int position, Class<T> screen) {
		// The click carries no view, and its id equals its position; the screen reacts by starting
		// an intent, which ArenaStart.start turns into an activity of the expected class.
		list.performItemClick(null, position, position);
		return ArenaStart.start(from, screen);
	}

	static ListView feed(Activity details) {
		// The details pages wrap their feed in the pull-to-refresh view; the inner ListView holds
		// the header rows and the adapter the tests index.
		return ((PullToRefreshListView2) details.findViewById(R.id.team_player_or_details_list)).getRefreshableView();
	}

	@Test
	public void rosterAsListAndMosaicPlayersAndCoaches() {
		TeamMenuActivity team = team(launch());
		ListView players = list(team, R.id.list_players);
		View first = row(players, 0);
		assertEquals("Marcus Hale", text(first, R.id.tv_name));
		assertEquals("7", text(first, R.id.clubnumber));

		// This one control toggles between list and mosaic; the second click further down returns
		// to the list while the coach tab stays chosen.
		team.findViewById(R.id.classfication_mosaic_or_list).performClick();
		assertEquals(View.VISIBLE, team.findViewById(R.id.ll_players_coaches_mosaic).getVisibility());
		ViewGroup mosaic = (ViewGroup) team.findViewById(R.id.mosaic_player);
		assertEquals(6, mosaic.getChildCount());
		// Child 1 is the second player, and his details intent carries him as a Player parcelable
		// under "player".
		mosaic.getChildAt(1).performClick();
		Intent details = shadowOf(team).getNextStartedActivity();
		assertEquals("Theo", ((Player) details.getParcelableExtra("player")).firstName);

		Button coachTab = (Button) team.findViewById(R.id.bt_coach);
		coachTab.performClick();
		assertEquals(View.VISIBLE, team.findViewById(R.id.ll_coaches_mosaic).getVisibility());
		assertEquals(3, ((ViewGroup) team.findViewById(R.id.mosaic_coach)).getChildCount());
		// The selected tab's text turns white; the other tab is checked only for not being white,
		// so its exact colour is left open.
		int white = team.getResources().getColor(R.color.solid_white);
		assertEquals(white, coachTab.getCurrentTextColor());
		assertTrue(white != ((Button) team.findViewById(R.id.bt_player)).getCurrentTextColor());

		// Back in list mode, the coach panel rather than the player panel is shown, because the
		// coach tab was the last one chosen.
		team.findViewById(R.id.classfication_mosaic_or_list).performClick();
		assertEquals(View.VISIBLE, team.findViewById(R.id.flcoach).getVisibility());
		View headCoach = row(list(team, R.id.list_coaches), 0);
		assertEquals("Gail Norris", text(headCoach, R.id.tv_name));
		assertEquals("Head Coach", text(headCoach, R.id.position));
	}

	@Test
	public void playerFactsStatsAndFeed() {
		TeamMenuActivity team = team(launch());
		TeamPlayerDetailsActivity details = open(team, list(team, R.id.list_players), 0, TeamPlayerDetailsActivity.class);
		final ListView feed = feed(details);
		View head = details.getWindow().getDecorView();
		assertEquals("Marcus Hale", text(head, R.id.player_name));
		assertEquals("#7", text(head, R.id.player_number));
		// The value view of the second fact row: child 1 of the property layout, then child 1
		// inside that row.
		TextView fact = (TextView) ((ViewGroup) ((ViewGroup) details.findViewById(R.id.player_property_ll)).getChildAt(1)).getChildAt(1);
		assertEquals("Hits 90 free throws in a row at every practice.", fact.getText().toString());
		// key0 is the label of the first stat column.
		assertEquals("STL", text(head, R.id.key0));
		// two earlier seasons: a title and a row each
		assertEquals(4, ((ViewGroup) details.findViewById(R.id.view_player_career)).getChildCount());

		// the player's feed from its first page: his video and photo, the game results
		final int first = feed.getHeaderViewsCount();
		// Item slots after the headers stay null until the player's first feed page arrives, so a
		// non-null first item means the feed has data.
		waitFor(() -> feed.getAdapter().getItem(first) != null);
		int video = -1, photo = -1;
		// The scan stops at the end or at the first null item. Each match overwrites the index, so
		// the last video and the last photo before that point are the ones used.
		for (int i = first; i < feed.getAdapter().getCount() && feed.getAdapter().getItem(i) != null; i++) {
			FeedDataBean item = (FeedDataBean) feed.getAdapter().getItem(i);
			video = "video".equals(item.contentType) ? i : video;
			photo = "photo".equals(item.contentType) ? i : photo;
		}
		assertEquals("Top plays of the week", text(row(feed, video), R.id.textview_title));
		final VideoFeed clip = (VideoFeed) feed.getAdapter().getItem(video);
		// The clip's URL may still be empty when its row is already listed; the tap below compares
		// the intent extra with it, so it must be filled first.
		waitFor(() -> clip.videoURL != null && !clip.videoURL.isEmpty());
		feed.performItemClick(null, video, video);
		assertEquals(clip.videoURL, shadowOf(details).getNextStartedActivity().getStringExtra("videourl"));
		feed.performItemClick(null, photo, photo);
		// A photo does not open in the video player; it opens a page whose URL ends with the
		// photo's id.
		assertTrue(shadowOf(details).getNextStartedActivity().getStringExtra("url").endsWith("/page/photo-ph1"));

		// pulled down, the rows shown stay tappable until the reply comes
		details.onPullDownToRefresh(null);
		// A refresh is in flight, but the rows already held must still open the same video before
		// the reply replaces them.
		feed.performItemClick(null, video, video);
		assertEquals(clip.videoURL, shadowOf(details).getNextStartedActivity().getStringExtra("videourl"));
	}

	@Test
	public void coachFactsAndFeed() throws IOException {
		MainActivity main = launch();
		TeamMenuActivity team = team(main);
		// The coach tab is chosen first, so the coach list is the one being tapped.
		team.findViewById(R.id.bt_coach).performClick();
		TeamCoachDetailsActivity details = open(team, list(team, R.id.list_coaches), 0, TeamCoachDetailsActivity.class);
		View head = details.getWindow().getDecorView();
		assertEquals("Gail Norris", text(head, R.id.coach_name));
		TextView fact = (TextView) ((ViewGroup) ((ViewGroup) details.findViewById(R.id.coach_property_ll)).getChildAt(1)).getChildAt(1);
		assertEquals("Won two titles as a player.", fact.getText().toString());
		// the team's record comes from the standings the standings screen stored; none yet
		assertEquals("-", text(head, R.id.tag_attr1));
		// As on the player page, the feed starts after its header rows.
		final ListView feed = feed(details);
		final int first = feed.getHeaderViewsCount();
		waitFor(() -> feed.getAdapter().getItem(first) != null);
		// his two news items are not shown in these feeds; his video is
		FeedDataBean clip = (FeedDataBean) feed.getAdapter().getItem(first);
		assertEquals("Coach Norris press conference", clip.title);
		// A null right after the video shows the feed holds that single item, since the coach's
		// news items are left out.
		assertNull(feed.getAdapter().getItem(first + 1));

		// Menu row 3 opens the standings screen, which writes standings.json into the data cache;
		// a non-zero length shows it has been written.
		main.onItemClick(null, null, 3, 3);
		final File standings = new File(FileCache.getDataCacheDirectory(main) + "standings.json");
		waitFor(() -> standings.length() > 0);
		// A new instance is built from the same intent so that its setup reads the standings now
		// stored, instead of the "-" seen before.
		details = Robolectric.buildActivity(TeamCoachDetailsActivity.class, details.getIntent()).setup().get();
		head = details.getWindow().getDecorView();
		// The total column must equal wins plus losses; for example, 30 won and 20 lost give "50".
		// The win count is also checked against the stored JSON text.
		int won = Integer.parseInt(text(head, R.id.tag_attr1)), lost = Integer.parseInt(text(head, R.id.tag_attr2));
		assertEquals(String.valueOf(won + lost), text(head, R.id.tag_attr0));
		assertTrue(new String(Files.readAllBytes(standings.toPath())).contains("\"win\":\"" + won + "\""));
	}

	@Test
	public void backFromDetailsKeepsTheListThatWasTapped() {
		TeamMenuActivity team = team(launch());
		team.findViewById(R.id.bt_coach).performClick();
		// The test builds the details screen itself so it keeps the request intent to hand back
		// with receiveResult.
		list(team, R.id.list_coaches).performItemClick(null, 0, 0);
		Intent request = shadowOf(team).getNextStartedActivity();
		TeamCoachDetailsActivity details = Robolectric.buildActivity(TeamCoachDetailsActivity.class, request).setup().get();
		details.onBackPressed();
		// Delivers the details screen's result to the team screen, as the platform would when
		// returning to it.
		shadowOf(team).receiveResult(request, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
		assertEquals(View.VISIBLE, team.findViewById(R.id.flcoach).getVisibility());

		// the details screen's "Players" button does switch the panel
		details = Robolectric.buildActivity(TeamCoachDetailsActivity.class, request).setup().get();
		// The details screen's own Players button finishes with a result that makes the team
		// screen show its players panel.
		details.findViewById(R.id.bt_player).performClick();
		shadowOf(team).receiveResult(request, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
		assertEquals(View.VISIBLE, team.findViewById(R.id.flplyer).getVisibility());
	}

	@Test
	public void gameHeaderLogosOpenTheOpponentsRosterAndTheTeam() {
		MainActivity main = launch();
		HomeActivity home = (HomeActivity) main.getLocalActivityManager().getCurrentActivity();
		final HeaderGameView header = (HeaderGameView) home.findViewById(R.id.view_header_game);
		// The header fills once the game data arrives, so the host name is empty until then.
		waitFor(() -> header.hostName.getText().length() > 0);
		// "SAC" marks the home side: when it is the host, the opponent is the guest, and the other
		// way round.
		boolean atHome = "SAC".equals(header.hostName.getText().toString());
		String opponent = (atHome ? header.guestName : header.hostName).getText().toString().trim();

		(atHome ? header.guestLogo : header.hostLogo).performClick();
		Intent page = shadowOf(home).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra("url"), page.getStringExtra("url").endsWith("/page/roster-" + opponent));

		(atHome ? header.hostLogo : header.guestLogo).performClick();
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof TeamMenuActivity);
	}

	/** A press-and-release on the deck from fromX to toX: a tap when they are equal, else a swipe. */
	static void gesture(ViewGroup deck, float fromX, float toX) {
		// the flip is an animation: it needs the frames a paused choreographer holds back
		ShadowChoreographer.setPaused(false);
		// All three events share down time t and follow it 20 and 40 ms later at y 300. The move
		// lies halfway, so a swipe from 400 to 50 passes x 225.
		long t = SystemClock.uptimeMillis();
		deck.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		deck.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
		deck.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 300, 0));
		// One second of looper time runs the animation frames and any posted callbacks before the
		// caller asserts on the deck.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	static View top(ViewGroup deck) {
		// The last child is drawn last, so it is the card on top.
		return deck.getChildAt(deck.getChildCount() - 1);
	}

	/** A long press on a team tab opens that roster's list screen; a row there opens the deck. */
	static <T extends Activity> T deck(TeamMenuActivity team, int tab, Class<? extends Activity> listScreen, int row, Class<T> deck) {
		// A long press on a roster tab starts that roster's list screen instead of switching the
		// panel.
		team.findViewById(tab).performLongClick();
		final Activity list = Robolectric.buildActivity(listScreen, shadowOf(team).getNextStartedActivity()).setup().get();
		// Player and coach list screens both use list_cheerleader. Waiting for more rows than the
		// index ensures the requested row exists.
		waitFor(() -> list(list, R.id.list_cheerleader).getCount() > row);
		return open(list, list(list, R.id.list_cheerleader), row, deck);
	}

	@Test
	public void playerCardDeckFromTheTeamScreen() {
		// Row 1 of the player list is Theo Brandt, the same player as mosaic child 1 above.
		PlayerCardActivity cards = deck(team(launch()), R.id.bt_player, PlayerActivity.class, 1, PlayerCardActivity.class);
		ViewGroup deck = (ViewGroup) cards.findViewById(R.id.cards_container);
		assertEquals("THEO BRANDT", text(top(deck), R.id.tag_front_name));
		// Equal start and end x make a tap, which flips the top card to its back.
		gesture(deck, 200, 200);
		assertTrue(cards.isShowingBack());
		assertEquals("6-5", text(top(deck), R.id.tag_back_height));
		// this season and one earlier season: a title and a row each
		assertEquals(4, ((ViewGroup) top(deck).findViewById(R.id.view_player_career)).getChildCount());
		// Swiping right to left from 400 to 50 brings the next player's card to the top.
		gesture(deck, 400, 50);
		assertEquals("DION OKAFOR", text(top(deck), R.id.tag_front_name));
	}

	@Test
	public void coachCardDeckFromTheTeamScreen() {
		CoachCardActivity cards = deck(team(launch()), R.id.bt_coach, CoachActivity.class, 0, CoachCardActivity.class);
		ViewGroup deck = (ViewGroup) cards.findViewById(R.id.cards_container);
		assertEquals("GAIL NORRIS", text(top(deck), R.id.tv_coach_name));
		gesture(deck, 200, 200);
		// After the flip, the coach card's back shows labelled fields.
		assertEquals("TITLE: Head Coach", text(top(deck), R.id.tag_title));
		assertEquals("COLLEGE: Lakeside College", text(top(deck), R.id.tag_college));
		top(deck).findViewById(R.id.tag_learn_more).performClick();
		assertTrue(shadowOf(cards).getNextStartedActivity().getStringExtra("url").endsWith("/page/coach-c1"));
	}

	@Test
	public void dancersDeckFromTheFanZone() {
		MainActivity main = launch();
		// The fan zone is entered after signing in.
		AccountsJobsTest.logIn(main);

		// Menu row 14 is the fan zone screen.
		main.onItemClick(null, null, 14, 14);
		SportsNationActivity zone = (SportsNationActivity) main.getLocalActivityManager().getCurrentActivity();
		ListView rows = list(zone, R.id.list_sports_nation);
		int dancers = 0;
		// The Dancers row is found by its label rather than by a fixed position.
		while (!"Dancers".equals(rows.getAdapter().getItem(dancers))) {
			dancers++;
		}
		final CheerLeaderActivity list = open(zone, rows, dancers, CheerLeaderActivity.class);
		// The dancers list loads asynchronously and is expected to hold three entries.
		waitFor(() -> list(list, R.id.list_cheerleader).getCount() == 3);
		assertEquals("Mia", text(row(list(list, R.id.list_cheerleader), 1), R.id.tv_name));
		CheerLeaderCardActivity cards = open(list, list(list, R.id.list_cheerleader), 1, CheerLeaderCardActivity.class);
		ViewGroup deck = (ViewGroup) cards.findViewById(R.id.cards_container);
		assertEquals("MIA", text(top(deck), R.id.tv_cheerleader_name));
		gesture(deck, 200, 200);
		assertEquals("HOMETOWN: Davis", text(top(deck), R.id.tag_hometown));
		top(deck).findViewById(R.id.tag_learn_more).performClick();
		assertTrue(shadowOf(cards).getNextStartedActivity().getStringExtra("url").endsWith("/page/dancer-d2"));
		// The same right-to-left swipe as in the player deck moves from Mia to the next dancer,
		// Zoe.
		gesture(deck, 400, 50);
		assertEquals("ZOE", text(top(deck), R.id.tv_cheerleader_name));
	}
}
