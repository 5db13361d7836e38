/*
 * Covers the spotlight screen at menu row 12: its image, the link behind the image, saving the
 * image on a long press, and the ad banner on other screens that leads back to it. openSpotlight
 * selects the row, calls step and returns the embedded activity. Only the first test runs
 * HomeJobsTest.downloadImages before launching, so only it has a cached spotlight bitmap and link;
 * the others launch without them. The banner test replays the main activity's pause, new-intent
 * and resume calls by hand, then checks that spotlight became the current screen and that its
 * one-time flag was cleared.
 */
package com.tibco.gse.sports.activity;

import static com.tibco.gse.sports.AppStart.waitFor;
import static com.tibco.gse.sports.activity.ArenaStart.step;
import static com.tibco.gse.sports.activity.MainJobsTest.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.test.platform.app.InstrumentationRegistry;

import com.tibco.gse.sports.R;
import com.tibco.gse.sports.base.PreferencesUtil;
import com.tibco.gse.sports.model.Game;
import com.tibco.gse.sports.parser.GameParser;
import com.tibco.gse.sports.util.CommonUtil;
import com.tibco.gse.sports.util.HttpUtil;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The spotlight image and link, saving it, and the ad banner that leads there. */
@RunWith(RobolectricTestRunner.class)
public class SpotlightJobsTest {

	private static SpotlightActivity openSpotlight(MainActivity main) {
		main.onItemClick(null, null, 12, 12);
		step();
		return (SpotlightActivity) main.getLocalActivityManager().getCurrentActivity();
	}

	@Test
	public void spotlightShowsTheDownloadedImageAndOpensItsLink() {
		// Images are downloaded before launch so the spotlight screen finds a cached bitmap.
		HomeJobsTest.downloadImages();
		MainActivity main = launch();
		SpotlightActivity spotlight = openSpotlight(main);
		ImageView image = (ImageView) spotlight.findViewById(R.id.img_spot);
		Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
		// sameAs compares pixels, so the shown image must match the cached "spotlight" bitmap
		// exactly.
		assertTrue(shown.sameAs(CommonUtil.getCachedBitmap("spotlight", spotlight)));

		image.performClick();
		Intent page = shadowOf(spotlight).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("SPOTLIGHT", page.getStringExtra("title"));
		// Only the address's ending is checked, so the host may differ.
		assertTrue(page.getStringExtra("url").endsWith("/page/spotlight"));
	}

	@Test
	public void spotlightWithoutALinkOpensNothing() {
		// Without the download step, tapping the image must start nothing.
		SpotlightActivity spotlight = openSpotlight(launch());
		spotlight.findViewById(R.id.img_spot).performClick();
		assertNull(shadowOf(spotlight).getNextStartedActivity());
	}

	@Test
	public void longPressSavesTheImageToTheGallery() {
		SpotlightActivity spotlight = openSpotlight(launch());
		// the file behind the gallery's first picture
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		shadowOf(spotlight.getContentResolver()).registerOutputStream(
				ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), file);

		// performLongClick returns true only when a listener handled the long press.
		assertTrue(spotlight.findViewById(R.id.img_spot).performLongClick());
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.btn_save).performClick();
		assertFalse(popup.isShowing());
		final String saved = spotlight.getString(R.string.save_pic_success);
		// The success toast appears asynchronously, so the test waits for its exact text.
		waitFor(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(file.size() > 0);
	}

	@Test
	public void adBannerOfSubScreensOpensSpotlight() {
		MainActivity main = launch();
		// NewsDetailActivity is built on its own, with no intent extras.
		Activity page = Robolectric.buildActivity(NewsDetailActivity.class).setup().get();
		assertBannerOpensSpotlight(main, page);

		// The current game is parsed with GameParser.getLiveGame and passed as the "gameinfo"
		// extra the cast screen is started with.
		Game game = GameParser.getLiveGame(HttpUtil.get("https://app.team.example/team/games/current"));
		Intent cast = new Intent(main, HomeCastActivity.class).putExtra("gameinfo", game);
		assertBannerOpensSpotlight(main, Robolectric.buildActivity(HomeCastActivity.class, cast).setup().get());
	}

	/** The banner reopens the shell, which shows spotlight once. */
	private static void assertBannerOpensSpotlight(MainActivity main, Activity screen) {
		// Tapping home first moves the main activity off spotlight, so the later check shows the
		// banner caused the switch.
		main.findViewById(R.id.home_icon).performClick();
		screen.findViewById(R.id.iv_ad_banner).performClick();
		Intent back = shadowOf(screen).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		// The reopen intent must carry FLAG_ACTIVITY_CLEAR_TOP.
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		// Robolectric records the banner's start request instead of delivering it, so pause, new
		// intent and resume are replayed on the main activity in that order.
		Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
		instrumentation.callActivityOnPause(main);
		instrumentation.callActivityOnNewIntent(main, back);
		instrumentation.callActivityOnResume(main);
		step();
		assertEquals("spotlight", main.getLocalActivityManager().getCurrentId());
		// The jumptospotlight preference is read back as false after the switch, so spotlight is
		// shown once per banner tap.
		assertFalse(PreferencesUtil.getBooleanPreference("jumptospotlight", false, main));
	}
}
