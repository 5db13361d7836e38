/*
 * Robolectric tests cover the shell activity MainActivity and the app-wide services: the start tab
 * and the location request interval, the location-off dialog, the slide menu's rows with the menu
 * and back keys, push notifications from GCMIntentService and their dialog, geofence alerts from
 * GeoFencingService with their repeat interval, and the ticket-alert e-mail sign-up. The static
 * launch helper wraps AppStart.launch with one step, and HomeJobsTest reuses it. Before each test
 * the network provider is enabled, and after each test the backend's fixed time is cleared.
 * Results are read from Robolectric shadows: the notification and location managers, started
 * activities and services, and the latest alert dialog and toast.
 */
package com.tibco.gse.sports.activity;

import static com.tibco.gse.sports.AppStart.waitFor;
import static com.tibco.gse.sports.activity.ArenaStart.game;
import static com.tibco.gse.sports.activity.ArenaStart.step;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tibco.gse.sports.AppStart;
import com.tibco.gse.sports.GCMIntentService;
import com.tibco.gse.sports.R;
import com.tibco.gse.sports.base.AppApplication;
import com.tibco.gse.sports.service.GeoFencingService;
import com.tibco.gse.sports.service.LocationUpdateService;
import com.tibco.gse.sports.util.HttpUtil;
import com.tibco.gse.sports.util.LatLonHandler;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The start, the shell's menu and keys, alerts, e-mail sign-up; location. */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** The user allows location (the network provider is on). */
	@Before
	public void allowLocation() {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// With this provider off, the start shows the location-settings dialog, which is why one
		// test switches it off again.
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
	}

	@After
	public void clock() {
		AppStart.standIns().backend.store().setNow(null);
	}

	/** AppStart.launch(), then the frames its first layout posts. */
	static MainActivity launch() {
		MainActivity main = AppStart.launch();
		// step runs the frames that the first layout posts.
		step();
		return main;
	}

	private Notification waitForNotification() {
		final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// This waits until at least one notification exists, then returns the first one in the
		// manager's list.
		waitFor(() -> shadowOf(manager).getAllNotifications().size() > 0);
		return shadowOf(manager).getAllNotifications().get(0);
	}

	@Test
	public void startHostsHomeRequestsGameDayUpdatesAndWatchesTheStores() {
		// The clock is set to g13's tip-off minus 3,600,000 ms, one hour.
		AppStart.standIns().backend.store().setNow(game("g13").time - 3600000);
		MainActivity main = launch();
		step();
		assertEquals("home", main.getLocalActivityManager().getCurrentId());
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof HomeActivity);
		// The launch passes three stores to the shell in the "stores" extra.
		assertEquals(3, main.getIntent().getParcelableArrayListExtra("stores").size());

		// one hour to tip-off is within game_prepareTime (3 h): the game-day interval of the config
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// The first network request asks for updates every 120,000 ms, which is 2 minutes.
		assertEquals(120000, shadowOf(lm).getLegacyLocationRequests(LocationManager.NETWORK_PROVIDER).get(0).getIntervalMillis());
		// FLAG_NO_CREATE returns null unless a matching PendingIntent already exists, so a
		// non-null result shows the start registered GeoFencingService.
		assertNotNull(PendingIntent.getService(app, 0, new Intent(app, GeoFencingService.class), PendingIntent.FLAG_NO_CREATE));

		// an update reaches LocationUpdateService, which keeps it for the app
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(38.58);
		here.setLongitude(-121.5);
		shadowOf(lm).simulateLocation(here);
		Intent update;
		// Other services may be started first, so the queue is drained until LocationUpdateService
		// appears. If the queue runs out, update is null and getComponent throws.
		do {
			update = shadowOf(app).getNextStartedService();
		} while (!LocationUpdateService.class.getName().equals(update.getComponent().getClassName()));
		// Robolectric only records started services, so this one is created and run by hand with
		// the recorded intent.
		Robolectric.buildService(LocationUpdateService.class, update).create().startCommand(0, 1);
		// The service keeps the fix in the application's value map under KEY_LOCATION.
		waitFor(() -> AppApplication.getInstance().getValue(LocationUpdateService.KEY_LOCATION) != null);
		assertEquals(38.58, ((Location) AppApplication.getInstance().getValue(LocationUpdateService.KEY_LOCATION)).getLatitude(), 1e-9);
	}

	@Test
	public void startAwayFromAGameUsesTheNormalInterval() {
		// Two days before tip-off lies outside the game-day window, so the interval is 600,000 ms,
		// which is 10 minutes.
		AppStart.standIns().backend.store().setNow(game("g13").time - 2 * 86400000L);
		launch();
		step();
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		assertEquals(600000, shadowOf(lm).getLegacyLocationRequests(LocationManager.NETWORK_PROVIDER).get(0).getIntervalMillis());
	}

	@Test
	public void startWithLocationOffOffersTheLocationSettings() {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// This overrides the @Before method for this test only.
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		MainActivity main = launch();
		step();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.location_not_enabled), shadowOf(dialog).getMessage().toString());
		// The positive button starts the system's location source settings.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		step();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
	}

	@Test
	public void menuRowsKeysAndHomeIcon() {
		MainActivity main = launch();
		ListView rows = (ListView) main.findViewById(R.id.slide_menu_list);
		// The screens table below has 14 entries, one for each of rows 0 to 13.
		assertTrue(rows.getAdapter().getCount() >= 14);

		// onKeyUp is called with a null event; the menu key opens the menu and back closes it.
		main.onKeyUp(KeyEvent.KEYCODE_MENU, null);
		assertTrue(main.mSlideMenu.isMenuShowing());
		main.onKeyUp(KeyEvent.KEYCODE_BACK, null);
		assertFalse(main.mSlideMenu.isMenuShowing());
		// the title bar's menu button also notes where the device is
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(38.58);
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
		main.findViewById(R.id.button_action_bar_menu).performClick();
		assertTrue(main.mSlideMenu.isMenuShowing());
		// The latitude LatLonHandler holds is a float, hence the 1e-4 tolerance.
		assertEquals(38.58f, LatLonHandler.getInstans(main).getLat(), 1e-4);
		main.onKeyUp(KeyEvent.KEYCODE_BACK, null);

		// Row index maps to the expected screen class. Rows 9 (login) and 11 (sign-up) are null
		// here because they open a screen or dialog instead of a shell tab, and they are checked
		// separately.
		Class<?>[] screens = {FanWallActivity.class, NavTicketsActivity.class, GamesActivity.class, StandingsActivity.class,
				TeamMenuActivity.class, TransportationActivity.class, AtGameActivity.class, MerchandiseActivity.class,
				SettingsActivity.class, null, TeamStoreMapActivity.class, null, SpotlightActivity.class, SettingsActivity.class};
		for (int row = 0; row < screens.length; row++) {
			if (screens[row] == null) {
				continue;
			}
			// The menu is opened before each row, as a user would do.
			main.onKeyUp(KeyEvent.KEYCODE_MENU, null);
			main.onItemClick(rows, null, row, row);
			step();
			assertFalse(main.mSlideMenu.isMenuShowing());
			assertEquals("row " + row, screens[row], main.getLocalActivityManager().getCurrentActivity().getClass());
			assertEquals(View.VISIBLE, main.findViewById(R.id.home_icon).getVisibility());
		}
		// the settings rows light the "About" row (8), the one of their own section
		assertEquals(8, main.selectedSlidingMenu);

		// no account yet: the login row opens the sign-in screen on its own
		main.onKeyUp(KeyEvent.KEYCODE_MENU, null);
		// Row 9 starts LoginActivity; back then closes the menu before the started activity is
		// checked.
		main.onItemClick(rows, null, 9, 9);
		main.onKeyUp(KeyEvent.KEYCODE_BACK, null);
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// back goes home first; the home icon too; at home back leaves
		main.onKeyUp(KeyEvent.KEYCODE_BACK, null);
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof HomeActivity);
		assertEquals(View.INVISIBLE, main.findViewById(R.id.home_icon).getVisibility());
		assertEquals("Home Team", ((TextView) main.findViewById(R.id.tag_actionbar_title)).getText().toString());
		main.onKeyUp(KeyEvent.KEYCODE_MENU, null);
		// Row 12 opens SpotlightActivity, and the home icon returns to home from there.
		main.onItemClick(rows, null, 12, 12);
		main.findViewById(R.id.home_icon).performClick();
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof HomeActivity);
		main.onKeyUp(KeyEvent.KEYCODE_BACK, null);
		assertTrue(main.isFinishing());
	}

	@Test
	public void pushShownInTheDialogOpensItsLink() {
		launch();
		String link = "https://app.team.example/page/tickets";
		// The push carries the text, a link and the labels for the dialog's two buttons.
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "Tip-off tonight at 7.")
				.putExtra("url", link).putExtra("leftbutton", "Later").putExtra("rightbutton", "Tickets");
		Robolectric.buildService(GCMIntentService.class, push).create().startCommand(0, 1);
		Notification notification = waitForNotification();
		assertEquals("Tip-off tonight at 7.", shadowOf(notification).getContentText().toString());
		step();
		// A second push with another message must add a notification of its own, making two, while
		// the first one's tap intent still holds the first message.
		Robolectric.buildService(GCMIntentService.class, new Intent(push).putExtra("message", "Doors open at 6.")).create().startCommand(0, 1);
		final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(manager).getAllNotifications().size() == 2);

		// tapping the older one opens the shell, which shows its own alert in its dialog
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Tip-off tonight at 7.", shadowOf(dialog).getMessage().toString());
		// The "leftbutton" label lands on the positive button, while the negative button opens the
		// link.
		assertEquals("Later", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		step();

		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals(NotificationWebViewActivity.class.getName(), page.getComponent().getClassName());
		NotificationWebViewActivity web = Robolectric.buildActivity(NotificationWebViewActivity.class, page).setup().get();
		// The web view loads the link as resolved by HttpUtil.resolveUrl.
		assertEquals(HttpUtil.resolveUrl(link), shadowOf(web.mWebView).getLastLoadedUrl());
	}

	@Test
	public void pushWithoutLinkWhileRunningOnlyCloses() {
		MainActivity main = launch();
		// Resetting ensures that the latest dialog is the one this intent shows.
		ShadowAlertDialog.reset();
		Intent tap = new Intent(main, MainActivity.class).putExtra("title", "Team").putExtra("content", "Win! Hale scores 31.");
		// The intent is delivered to the running shell, with a title and text but no link.
		main.onNewIntent(tap);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Close", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
	}

	@Test
	public void arenaGeofenceAlertOpensItsLinkAndPutsTheFeedInArenaMode() {
		MainActivity main = launch();
		Intent enter = new Intent().putExtra(LocationClient.EXTRA_TRANSITION, Geofence.GEOFENCE_TRANSITION_ENTER)
				.putStringArrayListExtra(LocationClient.EXTRA_GEOFENCE_LIST, new ArrayList<String>(Arrays.asList("3")));
		Robolectric.buildService(GeoFencingService.class, enter).create().startCommand(0, 1);
		Notification notification = waitForNotification();
		assertEquals("Arena guide", shadowOf(notification).getContentTitle().toString());
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertTrue(open.getDataString().endsWith("/page/arena-guide"));
		// Entering that fence also sets the application's isInArena flag.
		assertTrue(AppApplication.getInstance().isInArena);

		// in the arena, at the stands: a pull-down brings the arena's own offers into the feed
		Location seat = new Location(LocationManager.NETWORK_PROVIDER);
		seat.setLatitude(38.5802);
		seat.setLongitude(-121.4997);
		// A current time makes the stands position the device's latest fix.
		seat.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, seat);
		final HomeActivity home = HomeJobsTest.home(main);
		home.onPullDownToRefresh(null);
		waitFor(() -> HomeJobsTest.rows(home) > 0 && "Half-price pretzels".equals(title(home, HomeJobsTest.indexOf(home, "ads"))));
		View row = HomeJobsTest.feed(home).getView(HomeJobsTest.indexOf(home, "ads"), null, HomeJobsTest.list(home));
		assertEquals("Half-price pretzels", ((TextView) row.findViewById(R.id.textview_title)).getText().toString());
	}

	@Test
	public void storeAlertsWaitTheirIntervalOnlyAfterAnAlert() {
		launch();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		enter("2"); // its offer starts tomorrow: nothing to show
		assertEquals(0, shadowOf(manager).getAllNotifications().size());
		// Store 3 has an offer running, so it raises one notification.
		enter("3");
		assertEquals(1, shadowOf(manager).getAllNotifications().size());
		enter("3"); // within fencing_interval of the last alert
		assertEquals(1, shadowOf(manager).getAllNotifications().size());
	}

	/** The geofence service handles an enter transition of the store. */
	private static void enter(String storeId) {
		Intent enter = new Intent().putExtra(LocationClient.EXTRA_TRANSITION, Geofence.GEOFENCE_TRANSITION_ENTER)
				.putStringArrayListExtra(LocationClient.EXTRA_GEOFENCE_LIST, new ArrayList<String>(Arrays.asList(storeId)));
		// The service is created but not started.
		GeoFencingService service = Robolectric.buildService(GeoFencingService.class, enter).create().get();
		// onHandleIntent runs directly on the test thread through reflection, so the notification
		// count can be checked straight after, without waiting.
		ReflectionHelpers.callInstanceMethod(service, "onHandleIntent", ReflectionHelpers.ClassParameter.from(Intent.class, enter));
	}

	private static String title(HomeActivity home, int index) {
		return ((com.tibco.gse.sports.model.FeedDataBean) HomeJobsTest.feed(home).getItem(index)).title;
	}

	@Test
	public void signUpForTicketAlerts() {
		MainActivity main = launch();
		// getField returns the store's list object itself, so its size shows the sign-ups that
		// follow.
		List<?> alerts = ReflectionHelpers.getField(AppStart.standIns().backend.store(), "ticketAlerts");
		int before = alerts.size();
		main.onKeyUp(KeyEvent.KEYCODE_MENU, null);
		signUp(main, "fan@example.com");
		// The menu stays open after the sign-up.
		assertTrue(main.mSlideMenu.isMenuShowing());
		waitFor(() -> "Sign Up Successfully".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(before + 1, alerts.size());
		// The new alert is appended at index before.
		assertTrue(alerts.get(before).toString().contains("fan@example.com"));
	}

	@Test
	public void signUpRefusesEmptyAndMalformedAddresses() {
		MainActivity main = launch();
		List<?> alerts = ReflectionHelpers.getField(AppStart.standIns().backend.store(), "ticketAlerts");
		int before = alerts.size();
		// The three refused inputs are an empty string, an address without a domain, and the hint
		// string. For the hint string signUp types nothing, so the field's initial text is
		// submitted.
		for (String address : new String[] {"", "fan@", "Input your email here"}) {
			// The toast is reset so that each pass must raise a new toast.
			ShadowToast.reset();
			signUp(main, address);
			waitFor(() -> "That is not a valid email address".equals(ShadowToast.getTextOfLatestToast()));
		}
		assertEquals(before, alerts.size());
	}

	private static void signUp(MainActivity main, String address) {
		// Row 11 opens the sign-up dialog; the list argument is passed as null.
		main.onItemClick(null, null, 11, 11);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Sign Up for Alerts", shadowOf(dialog).getMessage().toString());
		if (!"Input your email here".equals(address)) {
			// The dialog's view is the address field.
			EditText field = (EditText) shadowOf(dialog).getView();
			field.setText(address);
		}
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		step();
	}
}
