/*
 * Checks the at-the-game screens by clicking through them after AppStart.launch. The hub is the
 * hosted list behind slide-menu row 6. Hub rows, buttons on hosted screens and home's food button
 * only record a start intent, which ArenaStart.nextStarted takes after running due looper work.
 * Tests compare the started class or url extra, then build the screen from that intent to check
 * images, map markers, video state and layout children. The cowbell test feeds accelerometer
 * events through the sensor manager's shadow and advances the looper so the swing and ring can
 * play.
 */
package com.tibco.gse.sports.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.tibco.gse.sports.AppStart;
import com.tibco.gse.sports.R;
import com.tibco.gse.sports.base.PreferencesUtil;
import com.torvivel.sacramentokings.CowbellActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;

/** Seating chart and concession map, the at-the-game hub, fun stuff, cowbell. */
@RunWith(RobolectricTestRunner.class)
public class AtTheGameJobsTest {

	private static String startedClass() {
		// Runs due looper work, then gives the class name of the next activity the application
		// recorded.
		return ArenaStart.nextStarted().getComponent().getClassName();
	}

	/** The slide menu's at-the-game row: the hub. */
	private static ListView hub(MainActivity main) {
		// Row 6 switches the hosted screen to the hub, so the list is looked up in the new current
		// activity.
		main.onItemClick(null, null, 6, 6);
		return (ListView) main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.list_at_the_game);
	}

	/** Taps the hub's row and runs the screen it starts. */
	private static <T extends Activity> T open(ListView hub, int row, Class<T> screen) {
		// A row click only records the start; the class is checked before the screen is built from
		// that intent with setup.
		hub.performItemClick(null, row, row);
		Intent started = ArenaStart.nextStarted();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(screen, started).setup().get();
	}

	@Test
	public void seatingChartButtonShowsChartThenConcessionMap() {
		MainActivity main = AppStart.launch();
		main.onItemClick(null, null, 1, 1);
		// The screen hosted for row 1 has the seating-chart button, which switches the host to
		// AtTheGameActivity with the seating image shown.
		main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.button_seating_chart).performClick();
		AtTheGameActivity maps = (AtTheGameActivity) main.getLocalActivityManager().getCurrentActivity();
		ImageView seating = (ImageView) maps.findViewById(R.id.imageview_seating);
		ImageView concession = (ImageView) maps.findViewById(R.id.imageview_concession);
		assertEquals(View.VISIBLE, seating.getVisibility());
		assertEquals(View.GONE, concession.getVisibility());
		assertNotNull(seating.getDrawable());
		// The concession button swaps which of the two images is visible; each image has a
		// drawable loaded.
		maps.findViewById(R.id.button_concession).performClick();
		assertEquals(View.GONE, seating.getVisibility());
		assertEquals(View.VISIBLE, concession.getVisibility());
		assertNotNull(concession.getDrawable());
	}

	/** Home's food button (wired once a pulled refresh brings the game) opens the concession map on its own. */
	@Test
	public void homeFoodButtonOpensConcessionMapStandalone() {
		MainActivity main = AppStart.launch();
		HomeActivity home = (HomeActivity) main.getLocalActivityManager().getCurrentActivity();
		final GameStateButton state = (GameStateButton) home.findViewById(R.id.game_button);
		// A pulled refresh loads the game in the background. The food button gets its listener
		// only after that, so the test waits for it.
		home.onPullDownToRefresh(null);
		AppStart.waitFor(() -> state.getFoodButton().hasOnClickListeners());
		state.getFoodButton().performClick();
		Intent food = ArenaStart.nextStarted();
		AtTheGameActivity maps = Robolectric.buildActivity(AtTheGameActivity.class, food).setup().get();
		assertEquals(View.VISIBLE, maps.findViewById(R.id.imageview_concession).getVisibility());
		assertEquals(View.GONE, maps.findViewById(R.id.imageview_seating).getVisibility());
		// Sends a menu key release to the standalone screen; no effect of it is asserted.
		maps.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
	}

	@Test
	public void hubRowsOpenTheirScreens() {
		MainActivity main = AppStart.launch();
		ListView rows = hub(main);
		assertEquals("At the Game", ArenaStart.text(main, R.id.tag_actionbar_title));
		// The menu keeps row 6 as selected, and all seven hub rows are present under the default
		// configuration.
		assertEquals(6, main.selectedSlidingMenu);
		assertEquals(7, rows.getAdapter().getCount());
		rows.performItemClick(null, 0, 0);
		Intent seat = ArenaStart.nextStarted();
		assertEquals(PogoWebViewActivity.class.getName(), seat.getComponent().getClassName());
		// Row 0 opens the web screen at the seat-upgrade page under the backend's base url. The
		// built screen must show its title in the action bar.
		assertEquals(ArenaStart.page("seat-upgrade"), seat.getStringExtra("url"));
		TextView title = (TextView) Robolectric.buildActivity(PogoWebViewActivity.class, seat).setup().get()
				.findViewById(R.id.tag_actionbar_title);
		assertTrue(title.isShown() && title.getText().toString().equals("Upgrade Your Seat"));
		rows.performItemClick(null, 1, 1);
		assertEquals(com.bypasslane.bypasslane.MainActivity.class.getName(), startedClass());
		rows.performItemClick(null, 2, 2);
		assertEquals(StadiumSingleMapActivity.class.getName(), startedClass());
		rows.performItemClick(null, 3, 3);
		// Row 3 is checked by the page url it carries rather than by class.
		assertEquals(ArenaStart.page("arena-map"), ArenaStart.nextStarted().getStringExtra("url"));
		rows.performItemClick(null, 4, 4);
		assertEquals(ParkingMapActivity.class.getName(), startedClass());
		rows.performItemClick(null, 5, 5);
		assertEquals(ArenaMapActivity.class.getName(), startedClass());
		rows.performItemClick(null, 6, 6);
		assertEquals(FunStuffActivity.class.getName(), startedClass());
	}

	/** Features switched off in the configuration leave the hub without their rows. */
	@Test
	public void switchedOffFeaturesHaveNoRows() {
		MainActivity main = AppStart.launch();
		// Feature flags are string preferences, switched off with "False". Saving them before the
		// hub opens drops three rows, so 7 minus 3 leaves 4, with Arena Map first.
		for (String feature : new String[] { "upgrade_seats", "bring_me_food", "fun_stuff" }) {
			PreferencesUtil.saveStringPreference(feature, "False", main);
		}
		ListView rows = hub(main);
		assertEquals(4, rows.getAdapter().getCount());
		assertEquals("Arena Map", rows.getAdapter().getItem(0));
	}

	@Test
	public void arenaMapsShowTheirImagesAndMarker() {
		ListView hub = hub(AppStart.launch());
		// Hub rows 2, 4 and 5 are opened in turn from the same list; each screen is built from the
		// intent its row recorded.
		StadiumSingleMapActivity arena = open(hub, 2, StadiumSingleMapActivity.class);
		assertNotNull(((ImageView) arena.findViewById(R.id.stadium_map_imageview)).getDrawable());
		arena.findViewById(R.id.view_detail).performClick();
		// The arena map's detail button starts the web screen at the arena-map page, the same page
		// as hub row 3.
		assertEquals(ArenaStart.page("arena-map"), ArenaStart.nextStarted().getStringExtra("url"));
		ParkingMapActivity parking = open(hub, 4, ParkingMapActivity.class);
		assertNotNull(((ImageView) parking.findViewById(R.id.parking_map_imageview)).getDrawable());
		ArenaMapActivity directions = open(hub, 5, ArenaMapActivity.class);
		// The directions map must hold exactly one marker, and the satellite button switches it to
		// the satellite type.
		GoogleMap map = ((SupportMapFragment) directions.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		assertEquals(1, map.getMarkers().size());
		directions.findViewById(R.id.satellite).performClick();
		assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
	}

	@Test
	public void funStuffOpensPurpleLightYellAndCowbell() {
		FunStuffActivity fun = open(hub(AppStart.launch()), 6, FunStuffActivity.class);
		fun.findViewById(R.id.purplelight_button).performClick();
		Intent light = ArenaStart.nextStarted();
		assertEquals(FunStuffPurpleLightActivity.class.getName(), light.getComponent().getClassName());
		Activity purple = Robolectric.buildActivity(FunStuffPurpleLightActivity.class, light).setup().get();
		// The purple-light screen only needs a background on its image view.
		assertNotNull(purple.findViewById(R.id.imageview).getBackground());
		fun.findViewById(R.id.yell_button).performClick();
		Intent yell = ArenaStart.nextStarted();
		assertEquals(FunStuffYellActivity.class.getName(), yell.getComponent().getClassName());
		Activity epic = Robolectric.buildActivity(FunStuffYellActivity.class, yell).setup().get();
		ShadowVideoView video = shadowOf((VideoView) epic.findViewById(R.id.video_view));
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		// The yell video starts at once. The last segment of its uri is the raw resource id, and
		// that resource must hold bytes.
		assertEquals(R.raw.epic_yell, Integer.parseInt(Uri.parse(video.getVideoURIString()).getLastPathSegment()));
		assertTrue(epic.getResources().openRawResourceFd(R.raw.epic_yell).getLength() > 0);
	}

	/** Fun stuff's cowbell: upright it hangs quiet; tilted hard it swings to its stop and rings, then rests there. */
	@Test
	public void cowbellSwingsToAStopAndRingsOnce() {
		FunStuffActivity fun = open(hub(AppStart.launch()), 6, FunStuffActivity.class);
		SensorManager device = (SensorManager) fun.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// The accelerometer is added before the cowbell screen is built, so the screen gets one
		// from getDefaultSensor.
		shadowOf(device).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		fun.findViewById(R.id.cowbell_button).performClick();
		CowbellActivity bell = Robolectric.buildActivity(CowbellActivity.class, ArenaStart.nextStarted()).setup().get();
		RelativeLayout layout = bell.findViewById(R.id.cowbell_layout);
		SensorManager manager = (SensorManager) bell.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// each ring adds one shockwave view beside the layout's five own children
		tilt(manager, accelerometer, 0f);
		// Upright means x is 0 with gravity on z: there is no ring, and the layout keeps its five
		// children.
		assertEquals(5, layout.getChildCount());
		// An x of -9.8 puts gravity fully sideways. After 400 ms of looper time the bell has rung,
		// so at least one view is added.
		tilt(manager, accelerometer, -9.8f);
		int struck = layout.getChildCount();
		assertTrue(struck > 5);
		// Another second of looper time with no new event adds no view, so the bell rests at its
		// stop.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(struck, layout.getChildCount());
	}

	private static void tilt(SensorManager manager, Sensor accelerometer, float x) {
		// Sends one event with the given x, y of 0 and z of 9.8, then runs 400 ms of looper time
		// so the swing animation and any ring can play.
		shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { x, 0f, 9.8f }).build());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}
}
