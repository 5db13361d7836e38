/*
 * Robolectric tests for the fan zone hub (MainActivity menu row 14) and the offers, voting, FAQ
 * and loyalty screens it leads to, run against the backend that AppStart sets up. `open` and
 * `click` drive the menu and list rows, then idle the main looper so posted work runs.
 * `joinAndRun` walks a signed-out row through the join dialog, LoginActivity and the activity
 * result back to the hub. Server state is read straight over HttpUtil for comparison, and
 * `waitFor` polls for results that arrive asynchronously.
 */
package com.tibco.gse.sports.activity;

import static com.tibco.gse.sports.AppStart.waitFor;
import static com.tibco.gse.sports.activity.ArenaStart.frames;
import static com.tibco.gse.sports.activity.ArenaStart.list;
import static com.tibco.gse.sports.activity.ArenaStart.start;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.tibco.gse.sports.AppStart;
import com.tibco.gse.sports.R;
import com.tibco.gse.sports.base.PreferencesUtil;
import com.tibco.gse.sports.util.HttpUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/** The fan zone hub (menu row 14) and its screens, on the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FanZoneJobsTest {

	/**
	 * Passes the row as both position and id. After idling, the hosted screen is read from
	 * MainActivity's LocalActivityManager.
	 */
	static Activity open(MainActivity main, int menuRow) {
		main.onItemClick(null, null, menuRow, menuRow);
		// Without this idle, work that is still posted has not run, and the current activity may
		// not be the chosen row's screen yet.
		shadowOf(Looper.getMainLooper()).idle();
		return main.getLocalActivityManager().getCurrentActivity();
	}

	/** Clicks a row the way the list does, with the row's view. */
	static void click(ListView list, int position) {
		// The row view is built from the adapter, because the list may not have laid out any rows
		// in the test, and the item-click listener receives this view.
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Posts the token as a JSON body and returns the `value` field as a string; the tests parse it
	 * when they need a number.
	 */
	static String balance(String token) throws Exception {
		return new JSONObject(HttpUtil.postWithString("https://app.team.example/team/promotion/spbalance", "{'tibbr_token':'" + token + "'}"))
				.getString("value");
	}

	/**
	 * Taps a fan-zone row that needs an account while signed out: "Join the Team?", the sign-in
	 * screen, and back in the hub the row runs again. Returns the screen it then opens.
	 */
	static Intent joinAndRun(SportsNationActivity nation, int row, String email, String password) {
		// A signed-out tap on this row must show the join prompt; the steps below fail if it does
		// not.
		click(list(nation, R.id.list_sports_nation), row);
		AlertDialog join = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Join the Team?", shadowOf(join).getMessage().toString());
		join.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		frames();
		// The sign-in intent is started for result, and its `position` extra carries the hub row.
		// That extra becomes the request code below.
		Intent i = shadowOf(nation).getNextStartedActivityForResult().intent;
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, i).setup().get();
		((EditText) login.findViewById(R.id.email_add)).setText(email);
		((EditText) login.findViewById(R.id.user_pass)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		// The login finishes asynchronously, so the test polls until the activity is finishing.
		waitFor(() -> login.isFinishing());
		assertEquals(Activity.RESULT_FIRST_USER, shadowOf(login).getResultCode());
		// Hands the hub the result LoginActivity set, using the row from the intent as the request
		// code (0 if absent) and no data. The hub then runs the tapped row again.
		nation.onActivityResult(i.getIntExtra("position", 0), Activity.RESULT_FIRST_USER, null);
		shadowOf(Looper.getMainLooper()).idle();
		// Returns the screen the re-run row started, e.g. CheerLeaderActivity for row 3.
		return shadowOf(nation).getNextStartedActivity();
	}

	@Test
	public void hubRowsOpenTheirPages() {
		MainActivity main = AppStart.launch();
		SportsNationActivity nation = (SportsNationActivity) open(main, 14);
		// The main screen records the chosen menu row.
		assertEquals(14, main.selectedSlidingMenu);
		ListView rows = list(nation, R.id.list_sports_nation);
		assertEquals("Fan Login", rows.getAdapter().getItem(0));
		// Signed out, the hub lists 9 rows and begins with the login row.
		assertEquals(9, rows.getAdapter().getCount());

		click(rows, 4); // Royal Circle: the fan-club page named by the configuration
		// The row opens WebViewActivity with the page address in the `url` extra.
		Intent page = shadowOf(nation).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("https://app.team.example/app/page/fan-club", page.getStringExtra("url"));
		// Signed out, row 7 is the FAQ.
		click(rows, 7);
		assertEquals(FaqActivity.class.getName(), shadowOf(nation).getNextStartedActivity().getComponent().getClassName());

		// signed in through the dancers row, which then opens the dancers
		Intent dancers = joinAndRun(nation, 3, "lee@example.com", "crown");
		assertEquals(CheerLeaderActivity.class.getName(), dancers.getComponent().getClassName());
		// back in the hub the login row gives way to the profile row, last
		nation.onResume();
		assertEquals("Exclusive Offers", rows.getAdapter().getItem(0));
		assertEquals("My Profile", rows.getAdapter().getItem(8));
	}

	@Test
	public void offersListedRedeemedOnceADay() throws Exception {
		MainActivity main = AppStart.launch();
		SportsNationActivity nation = (SportsNationActivity) open(main, 14);
		// Row 1, once signed in, opens the offers; its intent is built into a separate activity
		// here.
		Intent i = joinAndRun(nation, 1, "fan@example.com", "purple");
		OffersActivity offers = Robolectric.buildActivity(OffersActivity.class, i).setup().get();
		ListView rows = list(offers, R.id.offers_list);
		// The offers load asynchronously, so the count is polled before it is asserted.
		waitFor(() -> rows.getAdapter().getCount() > 0);
		// the offers running now, from the backend
		assertEquals(2, rows.getAdapter().getCount());
		String token = PreferencesUtil.getAccessToken(offers);
		// The points balance before the redeem, so that the rise of 3 can be checked.
		int before = Integer.parseInt(balance(token));

		click(rows, 0);
		Dialog detail = ShadowDialog.getLatestDialog();
		Button redeem = (Button) detail.findViewById(R.id.offer_item_redeem_view);
		assertEquals(View.VISIBLE, redeem.getVisibility());
		redeem.performClick();
		frames();
		// Confirms the redeem in the alert that the redeem button raised.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		frames();
		assertEquals(View.INVISIBLE, redeem.getVisibility());
		// the redeem counts for points on the server (3 a redeem)
		waitFor(() -> Integer.parseInt(balance(token)) == before + 3);
		// and the offer can't be redeemed again within 24 h
		click(rows, 0);
		// Reopening the same offer shows the redeem button still hidden.
		assertEquals(View.INVISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.offer_item_redeem_view).getVisibility());
	}

	@Test
	public void likeAndShareThroughTheSignInStandIn() {
		AppStart.standIns();
		ShadowChoreographer.setPaused(true);
		// Built directly, without the hub or a sign-in.
		OffersActivity offers = Robolectric.buildActivity(OffersActivity.class).setup().get();
		offers.findViewById(R.id.like_button).performClick();
		// the stand-in's profile call fails, and the like says so
		waitFor(() -> "Like failed, please try again.".equals(ShadowToast.getTextOfLatestToast()));
		offers.findViewById(R.id.share_button).performClick();
		frames();
		// share offers the two networks; after the sign-in the app posts and says so at once
		AlertDialog networks = ShadowAlertDialog.getLatestAlertDialog();
		// Picks the first network in the share list.
		shadowOf(networks).clickOnItem(0);
		frames();
		assertEquals("Share successfully!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aVoteCountsOnce() {
		MainActivity main = AppStart.launch();
		SportsNationActivity nation = (SportsNationActivity) open(main, 14);
		// Row 2, once signed in, opens fan voting.
		Intent i = joinAndRun(nation, 2, "lee@example.com", "crown");
		FanVotingActivity voting = Robolectric.buildActivity(FanVotingActivity.class, i).setup().get();
		ListView options = list(voting, R.id.fan_voting_listview);
		// More than one item means the options have arrived; the footer alone counts as one.
		waitFor(() -> options.getAdapter().getCount() > 1); // the options and the footer
		assertEquals("Who was the player of the month?", ((TextView) voting.findViewById(R.id.question_textview)).getText().toString());
		// The counts before voting, read from freshly built row views.
		int first = votes(options, 0), second = votes(options, 1);

		click(options, 0);
		waitFor(() -> votes(options, 0) == first + 1);
		// a second vote, for another option, is not counted
		click(options, 1);
		// The list wraps its adapter because of the footer. The test waits until the inner adapter
		// holds options again and the first option still has exactly one extra vote.
		waitFor(() -> !((FanVotingActivity.VotingEntityAdapter) ((android.widget.HeaderViewListAdapter) options.getAdapter())
				.getWrappedAdapter()).isEmpty() && votes(options, 0) == first + 1);
		frames();
		// The second option's count is unchanged, so only the first vote counted.
		assertEquals(second, votes(options, 1));
	}

	/**
	 * Builds the row view and parses its number text. Any text that is not an integer throws
	 * NumberFormatException.
	 */
	static int votes(ListView options, int row) {
		View v = options.getAdapter().getView(row, null, options);
		return Integer.parseInt(((TextView) v.findViewById(R.id.voting_number)).getText().toString());
	}

	/** The start's push registration, once the backend keeps the device under its registration id. */
	static Map<String, Object> registered(MainActivity main) {
		// Reads the backend store's private `devices` map by reflection; it is keyed by
		// registration id.
		Map<String, Map<String, Object>> devices = ReflectionHelpers.getField(AppStart.standIns().backend.store(), "devices");
		// Waits until the backend keeps the device's GCM registration id and the app has saved
		// that same id as its device key.
		waitFor(() -> devices.containsKey(GCMRegistrar.getRegistrationId(main))
				&& GCMRegistrar.getRegistrationId(main).equals(PreferencesUtil.getGCMDeviceKey(main)));
		return devices.get(PreferencesUtil.getGCMDeviceKey(main));
	}

	@Test
	public void earlierPushesListedAndFeedbackSent() {
		MainActivity main = AppStart.launch();
		// Registration must be complete before the FAQ opens; the test then expects earlier pushes
		// listed for this device.
		registered(main);
		SportsNationActivity nation = (SportsNationActivity) open(main, 14);
		click(list(nation, R.id.list_sports_nation), 7);
		FaqActivity faq = start(nation, FaqActivity.class);
		ListView pushes = ((com.tibco.gse.sports.pulltorefresh.PullToRefreshListView) faq.findViewById(R.id.faq_notification_content))
				.getRefreshableView();
		// More than 2 rows, because row 0 is the pull header.
		waitFor(() -> pushes.getAdapter().getCount() > 2);
		View newest = pushes.getAdapter().getView(1, null, pushes); // row 0 is the pull header
		assertEquals("Tip-off tonight at 7. Doors open at 5:30.", ((TextView) newest.findViewById(R.id.notification_content)).getText().toString());

		EditText feedback = (EditText) faq.findViewById(R.id.feedback_content);
		feedback.setText("More pretzel stands, please.");
		faq.findViewById(R.id.feedback_btn).performClick();
		waitFor(() -> "Sent successfully!".equals(ShadowToast.getTextOfLatestToast()));
		// A successful send empties the feedback field.
		assertEquals("", feedback.getText().toString());
	}

	@Test
	public void loyaltyBalance() throws Exception {
		MainActivity main = AppStart.launch();
		SportsNationActivity nation = (SportsNationActivity) open(main, 14);
		joinAndRun(nation, 1, "lee@example.com", "crown");
		// The rows are rebuilt as signed in before row 7 is tapped.
		nation.onResume();
		click(list(nation, R.id.list_sports_nation), 7); // signed in: Loyalty Points is row 7
		LoyaltyActivity loyalty = start(nation, LoyaltyActivity.class);
		// The balance comes from the server, and the screen is polled until it shows the same
		// text.
		String expected = balance(PreferencesUtil.getAccessToken(loyalty));
		TextView points = (TextView) loyalty.findViewById(R.id.point_balance_value_view);
		waitFor(() -> expected.equals(points.getText().toString()));
	}
}
