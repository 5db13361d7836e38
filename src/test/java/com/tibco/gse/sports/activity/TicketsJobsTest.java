/*
 * Robolectric tests for the ticket screens: the tickets section's vendor and call links, the
 * ticket plan rows and the helpline dialog, and an individual game's buy screen with its ticket
 * page, going tab and my games tab. signIn registers and logs in a fan over HTTP through HttpUtil
 * and stores the token and email in preferences, so the screens act as if the login screen had
 * done it. ticketPlans and buyScreen drive the slide menu, and each screen started along the way
 * is built from ArenaStart.nextStarted(). The class config replaces the TabHost and TabSpec
 * shadows with empty ones, so the buy screen's tabs are built by the real TabHost code.
 */
package com.tibco.gse.sports.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.tibco.gse.sports.AppStart;
import com.tibco.gse.sports.R;
import com.tibco.gse.sports.base.PreferencesUtil;
import com.tibco.gse.sports.model.Game;
import com.tibco.gse.sports.parser.GameParser;
import com.tibco.gse.sports.util.HttpUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowViewGroup;

/** Tickets section, ticket plans, buying for a game, who goes, my games. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { TicketsJobsTest.RealTabHost.class, TicketsJobsTest.RealTabSpec.class })
public class TicketsJobsTest {

	/** Robolectric's TabHost shadow puts tab indicators beside the TabWidget; the real one is used. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	// No methods are overridden, so the TabSpec code runs as it is.
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/** Registers and signs in a fan on the backend and keeps the session as the login screen does. */
	static String signIn(String email) throws Exception {
		// The same body is sent to register and to log in; each test passes its own email address.
		String body = "{'email':'" + email + "','pwd':'secret','firstname':'Pat','lastname':'Fan'}";
		HttpUtil.postWithString("https://app.team.example/team/user/register", body);
		// The login reply wraps the session in its "value" object, and the token is read from
		// there.
		JSONObject value = new JSONObject(HttpUtil.postWithString("https://app.team.example/team/user/login", body))
				.getJSONObject("value");
		PreferencesUtil.saveAccessToken(RuntimeEnvironment.getApplication(), value.getString("token"));
		PreferencesUtil.saveEmailAddress(RuntimeEnvironment.getApplication(), email);
		// The token is returned for tests that also call the backend directly, as the my games
		// test does.
		return value.getString("token");
	}

	/** The slide menu's ticket plans row, which opens the ticket types on their own. */
	static TicketActivity ticketPlans(MainActivity main) {
		// Menu row 17 starts the ticket plans as their own activity rather than hosting them, so
		// the screen is built from the started intent.
		main.onItemClick(null, null, 17, 17);
		return Robolectric.buildActivity(TicketActivity.class, ArenaStart.nextStarted()).setup().get();
	}

	/** From the ticket plans: individual games, then the first game's buy screen. */
	static BuyTicketActivity buyScreen(MainActivity main) {
		((ListView) ticketPlans(main).findViewById(R.id.list_ticket)).performItemClick(null, 0, 0);
		// Row 0 of the plans opens the individual games list; its games load asynchronously, so
		// the wait follows.
		IndividualActivity individual = Robolectric.buildActivity(IndividualActivity.class, ArenaStart.nextStarted()).setup().get();
		final ListView games = (ListView) individual.findViewById(R.id.list_individual);
		AppStart.waitFor(() -> games.getAdapter().getCount() > 0);
		games.performItemClick(null, 0, 0);
		BuyTicketActivity buy = Robolectric.buildActivity(BuyTicketActivity.class, ArenaStart.nextStarted()).setup().get();
		ArenaStart.step();
		return buy;
	}

	@Test
	public void ticketsSectionOpensVendorPageAndCallLink() {
		MainActivity main = AppStart.launch();
		main.onItemClick(null, null, 1, 1);
		NavTicketsActivity tickets = (NavTicketsActivity) main.getLocalActivityManager().getCurrentActivity();

		tickets.findViewById(R.id.button_ticketmaster).performClick();
		Intent vendor = ArenaStart.nextStarted();
		assertEquals(WebViewActivity.class.getName(), vendor.getComponent().getClassName());
		// The vendor button opens the web view on the page that ArenaStart.page builds for
		// "ticketing".
		assertEquals(ArenaStart.page("ticketing"), vendor.getStringExtra("url"));

		TextView call = (TextView) tickets.findViewById(R.id.textview_call);
		((Spanned) call.getText()).getSpans(0, call.length(), URLSpan.class)[0].onClick(call);
		assertEquals("tel:5550100100", ArenaStart.nextStarted().getDataString());
	}

	/** The menu's ticket plans: rows 1-4 open their own pages (row 0, see buyScreen); the helpline calls. */
	@Test
	public void ticketPlansOpenTheirPagesAndHelpline() {
		TicketActivity plans = ticketPlans(AppStart.launch());
		ListView rows = (ListView) plans.findViewById(R.id.list_ticket);
		// The array index matches the row. Row 0 is null because it opens the games list instead
		// of a page, and each page's title extra is the row's own label.
		String[] pages = { null, "groups", "mini-plans", "season-tickets", "suites" };
		for (int row = 1; row < pages.length; row++) {
			rows.performItemClick(null, row, row);
			Intent page = ArenaStart.nextStarted();
			assertEquals(ArenaStart.page(pages[row]), page.getStringExtra("url"));
			assertEquals(rows.getItemAtPosition(row), page.getStringExtra("title"));
		}
		// Row 5 is not a page: it asks to confirm a call, and the positive button starts
		// ACTION_CALL with only the digits, so 1-800-555-0199 becomes tel:18005550199.
		rows.performItemClick(null, 5, 5);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Call 1-800-555-0199?", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent call = ArenaStart.nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:18005550199", call.getDataString());
	}

	/** Individual games list, a game's buy screen: its ticket page, then going and who goes. */
	@Test
	public void individualGameTicketsAndGoing() throws Exception {
		MainActivity main = AppStart.launch();
		signIn("going@fans.example");
		final BuyTicketActivity activity = buyScreen(main);

		WebView ticketing = (WebView) activity.findViewById(R.id.webview_content);
		// The buy screen's first tab loads the game's ticket page at once.
		assertTrue(shadowOf(ticketing).getLastLoadedUrl().startsWith(ArenaStart.page("tickets-")));

		((FragmentTabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		// Tab 1 is the going tab; stepping lets its fragment be created before its views are
		// looked up.
		ArenaStart.step();
		final Button going = (Button) activity.findViewById(R.id.going_action);
		final TextView sum = (TextView) activity.findViewById(R.id.people_sum);
		final ListView fans = (ListView) activity.findViewById(R.id.list_going);
		// The count label loads asynchronously; the pattern accepts both "1 fan going" and "12
		// fans going".
		AppStart.waitFor(() -> sum.getText().toString().matches("\\d+ fans? going"));
		final int before = fans.getAdapter().getCount();
		assertEquals("I'm Going", going.getText().toString());
		going.performClick();
		// The button stays disabled while the request runs, so the wait covers both the grown list
		// and its re-enabling.
		AppStart.waitFor(() -> fans.getAdapter().getCount() == before + 1 && going.isEnabled());
		assertEquals("Not Going", going.getText().toString());
		assertTrue(sum.getText().toString().startsWith((before + 1) + " fan"));
		// The signed-in fan is appended after the fans already listed, so the new entry sits at
		// index before.
		assertEquals("going@fans.example", ((JoinGamePeople) fans.getAdapter().getItem(before)).email);
		going.performClick();
		// A second tap withdraws the fan, and the list returns to its earlier size.
		AppStart.waitFor(() -> fans.getAdapter().getCount() == before && going.isEnabled());
		assertEquals("I'm Going", going.getText().toString());
	}

	@Test
	public void goingWithoutSessionAsksToSignIn() throws Exception {
		// No signIn call is made, so there is no session and tapping going asks the fan to log in.
		BuyTicketActivity activity = buyScreen(AppStart.launch());
		((FragmentTabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		ArenaStart.step();
		activity.findViewById(R.id.going_action).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent login = ArenaStart.nextStarted();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The login screen is started with a position extra of 310.
		assertEquals(310, login.getIntExtra("position", 0));
	}

	/** The buy screen's third tab lists the games the fan goes to. */
	@Test
	public void myGamesTabListsTheGamesTheFanGoesTo() throws Exception {
		MainActivity main = AppStart.launch();
		String token = signIn("mine@fans.example");
		// Game 1 of the individual games is marked as going straight on the backend with the
		// token, so the my games tab should list exactly that one game.
		String game = GameParser.getIndividualGames(HttpUtil.get("https://app.team.example/team/games/all")).get(1).gameID;
		HttpUtil.postWithString("https://app.team.example/team/games/gogame/go/" + game, "{'token':'" + token + "'}");
		BuyTicketActivity buy = buyScreen(main);
		// The third tab's indicator is clicked through the real tab widget instead of calling
		// setCurrentTab.
		View tab = ((FragmentTabHost) buy.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(2);
		assertEquals("My Games", ((TextView) tab.findViewById(R.id.tab_label)).getText().toString());
		tab.performClick();
		ArenaStart.step();
		final ListView list = (ListView) buy.findViewById(R.id.list_mygames);
		AppStart.waitFor(() -> list.getAdapter().getCount() > 0);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(game, ((Game) list.getAdapter().getItem(0)).gameID);
	}
}
