/*
 * Drives the media hub and the events list through Robolectric and checks each list against the
 * backend feed the app reads. Tests launch the main activity, open a menu row with
 * FanZoneJobsTest.open, tap a hub row and pass the expected screen class to ArenaStart's start or
 * started helpers. They then use AppStart.waitFor until a pull-to-refresh list has data rows. The
 * helpers feed, rows, first and text unwrap the list, count its data rows, fetch a feed's first
 * JSON item and read a row's text view, so each assertion compares what a row shows or opens with
 * that item. Both audio tests go through audioTracks and drive the screen's MediaPlayer through
 * ShadowMediaPlayer.
 */
package com.tibco.gse.sports.activity;

import static com.tibco.gse.sports.AppStart.waitFor;
import static com.tibco.gse.sports.activity.ArenaStart.frames;
import static com.tibco.gse.sports.activity.ArenaStart.start;
import static com.tibco.gse.sports.activity.ArenaStart.started;
import static com.tibco.gse.sports.activity.FanZoneJobsTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tibco.gse.sports.AppStart;
import com.tibco.gse.sports.R;
import com.tibco.gse.sports.base.PreferencesUtil;
import com.tibco.gse.sports.pulltorefresh.PullToRefreshListView;
import com.tibco.gse.sports.util.HttpUtil;

import java.io.IOException;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The media hub (menu row 15), its screens, and the events list (menu row 16). */
@RunWith(RobolectricTestRunner.class)
public class MediaJobsTest {

	/**
	 * The layout holds a PullToRefreshListView wrapper, and the ListView whose adapter has the
	 * rows is the refreshable view inside it, so every list lookup in these tests goes through
	 * this helper.
	 */
	static ListView feed(Activity screen, int id) {
		return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
	}

	/** Rows with data, without the pull-to-refresh header and footers. */
	static int rows(ListView list) {
		// Example: an adapter count of 4 with one header and one footer gives 2 data rows. Because
		// adapter positions count the header too, the tests read the newest item at position 1.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The first item of a backend feed. */
	static JSONObject first(String url) throws Exception {
		// Index 0 of the feed's "values" array is taken as the newest item, the one expected in
		// the first data row; an empty array makes getJSONObject throw and fails the test.
		return new JSONObject(HttpUtil.get(url)).getJSONArray("values").getJSONObject(0);
	}

	static String text(ListView list, int position, int id) {
		// Builds a fresh row view from the adapter, with no view to recycle, so the text comes
		// from the adapter's data even for a row that is not laid out on screen.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/**
	 * The hub is menu row 15, and row is the hub row to tap; the hub and the expected class go to
	 * ArenaStart.start, and its result is what callers cast to the screen.
	 */
	static Activity mediaScreen(int row, Class<? extends Activity> screen) {
		MainActivity main = AppStart.launch();
		MediaActivity media = (MediaActivity) open(main, 15);
		FanZoneJobsTest.click(media.mListView, row);
		return start(media, screen);
	}

	@Test
	public void hubRowsOpenTheirScreens() {
		MainActivity main = AppStart.launch();
		MediaActivity media = (MediaActivity) open(main, 15);
		// Opening the hub also records 15 as the main activity's selected sliding-menu row.
		assertEquals(15, main.selectedSlidingMenu);
		assertEquals(6, media.mListView.getAdapter().getCount());
		// The order must match hub rows 0 to 5, because row i is expected to open screens[i].
		Class<?>[] screens = {NewsActivity.class, MyNBAVideoWebActivity.class, AudioGroupActivity.class, PhotoActivity.class,
				SocialActivity.class, VideoActivity.class};
		for (int row = 0; row < screens.length; row++) {
			FanZoneJobsTest.click(media.mListView, row);
			started(media, screens[row]);
		}
		// the video row's page: the league's video site, which the backend serves
		FanZoneJobsTest.click(media.mListView, 1);
		WebView page = (WebView) start(media, MyNBAVideoWebActivity.class).findViewById(R.id.webview_content);
		// The expected address goes through HttpUtil.resolveUrl before the comparison, so it is
		// checked in the same form the screen loaded rather than as the literal address.
		assertEquals(HttpUtil.resolveUrl("http://www.team.example/video/"), shadowOf(page).getLastLoadedUrl());
		// Fetching the loaded address proves the backend serves a page there with the expected
		// heading.
		assertTrue(HttpUtil.get(shadowOf(page).getLastLoadedUrl()).contains("<h1>video</h1>"));
	}

	@Test
	public void newsListedAndAnArticleOpened() throws Exception {
		NewsActivity news = (NewsActivity) mediaScreen(0, NewsActivity.class);
		ListView list = feed(news, R.id.list_news);
		// The feed arrives asynchronously, so the check polls until at least one data row exists.
		waitFor(() -> rows(list) > 0);
		JSONObject newest = first("https://api.team.example/app/newsfeed/news?c=10");
		// startsWith leaves room for the row text to carry more after the title.
		assertTrue(text(list, 1, R.id.tag_video_text).startsWith(newest.getString("title")));
		// Position 1 is the first data row, after the pull-to-refresh header.
		list.performItemClick(null, 1, 1);
		// The article opens in WebViewActivity, and the item's url is passed as the "url" extra.
		assertEquals(newest.getString("url"), started(news, WebViewActivity.class).getStringExtra("url"));
	}

	@Test
	public void videosFromTheBundledPageThenTheBackendAndOnePlayed() throws Exception {
		VideoActivity videos = (VideoActivity) mediaScreen(5, VideoActivity.class);
		ListView list = feed(videos, R.id.list_video);
		// Before any refresh, the list holds exactly one row from the page bundled with the app.
		waitFor(() -> rows(list) == 1); // the bundled first page, with its date
		// A date built from a zero timestamp shows the epoch year 1970, so its absence means the
		// bundled item's own date was read.
		assertFalse(text(list, 1, R.id.tag_video_text).contains("1970"));
		// Pulling down with a null view starts the backend load that replaces the bundled row.
		videos.onPullDownToRefresh(null);
		JSONObject newest = first("https://app.team.example/team/videosfeed/videos?c=10");
		// This waits on the title rather than the row count, because replacing one row with the
		// backend's items need not change a count check that has already passed.
		waitFor(() -> text(list, 1, R.id.tag_video_text).startsWith(newest.getString("title")));
		list.performItemClick(null, 1, 1);
		assertEquals(newest.getString("url"), started(videos, WebViewActivity.class).getStringExtra("url"));
	}

	@Test
	public void photosListedOneShownAndShared() throws Exception {
		PhotoActivity photos = (PhotoActivity) mediaScreen(3, PhotoActivity.class);
		// PhotoActivity reuses the R.id.list_video id for its list.
		ListView list = feed(photos, R.id.list_video);
		waitFor(() -> rows(list) > 0);
		JSONObject newest = first("https://app.team.example/team/feeds/photos?c=10");
		// the row opens the photo's page, its thumbnail the photo itself
		list.performItemClick(null, 1, 1);
		assertEquals(newest.getString("url"), started(photos, WebViewActivity.class).getStringExtra("url"));
		// The thumbnail has its own click handler inside the row, so a freshly built row view's
		// icon is clicked directly instead of the row.
		list.getAdapter().getView(1, null, list).findViewById(R.id.icon_video).performClick();
		PhotoBrowserActivity photo = start(photos, PhotoBrowserActivity.class);
		ImageView view = (ImageView) photo.findViewById(R.id.photo_view);
		// The photo loads asynchronously, so share is tapped only once the view has a drawable.
		waitFor(() -> view.getDrawable() != null);
		photo.findViewById(R.id.share_view).performClick();
		// Share starts a chooser; the actual send intent is wrapped in its EXTRA_INTENT and
		// carries the item's image address as text.
		Intent chooser = shadowOf(photo).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(newest.getString("image"), send.getStringExtra(Intent.EXTRA_TEXT));
	}

	/** The audio groups, then the tracks of the second one. */
	static AudioActivity audioTracks() {
		// Hub row 2 opens the audio groups.
		AudioGroupActivity groups = (AudioGroupActivity) mediaScreen(2, AudioGroupActivity.class);
		ListView list = feed(groups, R.id.list_news);
		waitFor(() -> rows(list) == 2);
		// Position 2 is the second group, after the header at position 0; its id must be "a2", the
		// group whose feed the audio tests fetch.
		list.performItemClick(null, 2, 2);
		Intent i = started(groups, AudioActivity.class);
		assertEquals("a2", i.getStringExtra("groupId"));
		// The tracks screen is built from the requested intent and taken through setup, so it
		// receives the groupId extra the tapped row set.
		AudioActivity audio = org.robolectric.Robolectric.buildActivity(AudioActivity.class, i).setup().get();
		waitFor(() -> rows(feed(audio, R.id.list_audio)) == 2);
		return audio;
	}

	@Test
	public void audioGroupsThenPlayAndPause() throws Exception {
		AudioActivity audio = audioTracks();
		ListView tracks = feed(audio, R.id.list_audio);
		String url = first("https://app.team.example/team/feeds/audios?g=a2").getString("url");
		// ShadowMediaPlayer can only prepare a data source that has registered media info: here, a
		// 60000 ms track with no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));

		tracks.performItemClick(null, 1, 1);
		// Playing is checked only after frames(), since preparing and starting the track follow
		// the tap rather than happening inside it.
		frames();
		// The player is the screen's private mMediaPlayer field, read by reflection, so renaming
		// that field breaks this test.
		MediaPlayer player = ReflectionHelpers.getField(audio, "mMediaPlayer");
		assertTrue(player.isPlaying());
		assertEquals(DataSource.toDataSource(url), ((ShadowMediaPlayer) Shadow.extract(player)).getDataSource());
		// scrolled off screen and back, the playing row's progress ring goes on
		tracks.getLayoutParams().height = tracks.getChildAt(1).getHeight();
		tracks.requestLayout();
		tracks.setSelection(2);
		// Advancing the main looper two seconds lets the playing track's progress move on while
		// its row is off screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		tracks.setSelection(1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// getChildAt counts only laid-out rows, so the child index is the position minus the first
		// visible position; for example, position 1 with first visible 1 gives child 0.
		View ring = tracks.getChildAt(1 - tracks.getFirstVisiblePosition()).findViewById(R.id.audio_progress_bar);
		// The ring's mProgress is read by reflection, and a value above zero means the rebuilt row
		// picked up the playing track's progress.
		assertTrue((Integer) ReflectionHelpers.getField(ring, "mProgress") > 0);
		// A second tap on the playing row pauses it.
		tracks.performItemClick(null, 1, 1);
		assertFalse(player.isPlaying());
	}

	/** A track the player can't open: each tap, on the row or its button, tries it again. */
	@Test
	public void aTrackThatCannotBeOpenedIsTriedAgain() throws Exception {
		AudioActivity audio = audioTracks();
		ListView tracks = feed(audio, R.id.list_audio);
		String url = first("https://app.team.example/team/feeds/audios?g=a2").getString("url");
		// Registering an IOException for this data source makes setting it on the player throw.
		ShadowMediaPlayer.addException(DataSource.toDataSource(url), new IOException("unreachable"));
		MediaPlayer player = ReflectionHelpers.getField(audio, "mMediaPlayer");
		// a call that the player's state doesn't allow (start before a track is loaded) fails the test
		((ShadowMediaPlayer) Shadow.extract(player)).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);

		// The row is tapped twice, and each tap tries to open the track again; with ASSERT set,
		// any player call the current state forbids fails the test.
		tracks.performItemClick(null, 1, 1);
		tracks.performItemClick(null, 1, 1);
		frames();
		// Child 1 is the first data row, because the list is unscrolled and the header is child 0.
		View control = tracks.getChildAt(1).findViewById(R.id.audio_control_view);
		control.performClick();
		// After the failed open, the control shows the play icon; the comparison uses constant
		// states because each getDrawable call returns a new drawable object.
		assertEquals(audio.getResources().getDrawable(R.drawable.ic_play).getConstantState(),
				control.getBackground().getConstantState());
		control.performClick();
		assertFalse(player.isPlaying());
	}

	@Test
	public void socialFeedThenFollowAndLikeThroughTheSignInStandIn() throws Exception {
		SocialActivity social = (SocialActivity) mediaScreen(4, SocialActivity.class);
		ListView list = feed(social, R.id.list_social_feed);
		// Before any refresh, the list holds the two rows of the bundled first page.
		waitFor(() -> rows(list) == 2); // the bundled first page
		social.onPullDownToRefresh(null);
		JSONObject newest = first("https://app.team.example/team/feeds/social?c=10");
		// The check waits until the first data row shows the backend's newest content.
		waitFor(() -> newest.getString("content").equals(text(list, 1, R.id.feed_content)));

		// the sign-in goes through, but the follow's call to the network's own API can't be made
		View follow = social.findViewById(R.id.follow_button);
		follow.performClick();
		// Follow is disabled while its request is under way.
		assertFalse(follow.isEnabled());
		// The button comes back enabled only once the attempt has ended and the follow flag has
		// been written to the default shared preferences.
		waitFor(() -> follow.isEnabled() && PreferenceManager.getDefaultSharedPreferences(social).contains("social_twitter_is_follow"));
		// The default of true only applies when the key is absent, and the key is present by now,
		// so this reads the stored false.
		assertFalse(PreferencesUtil.getBooleanPreference("social_twitter_is_follow", true, social));
		// No toast is shown when the follow call cannot be made.
		assertNull(ShadowToast.getLatestToast());
		// the like button's sign-in page goes to the sign-in stand-in, then the like button comes back
		WebView like = (WebView) social.findViewById(R.id.webview_facebook_like);
		like.loadUrl("http://m.facebook.com/login.php?next=like");
		// The WebViewClient returns true for the sign-in address, so it handles that address
		// instead of letting the WebView load it.
		assertTrue(shadowOf(like).getWebViewClient().shouldOverrideUrlLoading(like, "http://m.facebook.com/login.php?next=like"));
		// The like WebView then reloads the address held in the screen's facebook_like_button_url
		// field.
		waitFor(() -> social.facebook_like_button_url.equals(shadowOf(like).getLastLoadedUrl()));
	}

	@Test
	public void eventsListedAndOneOpened() throws Exception {
		MainActivity main = AppStart.launch();
		// Menu row 16 opens the events list directly in the main activity.
		EventActivity events = (EventActivity) open(main, 16);
		assertEquals("Events", ArenaStart.text(main, R.id.tag_actionbar_title));
		ListView list = feed(events, R.id.list_event);
		String url = "https://app.club.example/club/feeds/aggregatedfeeds/events/events?page=1&per_page=10";
		int count = new JSONObject(HttpUtil.get(url)).getJSONArray("values").length();
		assertTrue(count > 1); // an empty list shows one placeholder row
		// The row count must equal the feed length, so no placeholder row is shown and no item is
		// dropped.
		waitFor(() -> rows(list) == count);
		JSONObject soonest = first(url);
		list.performItemClick(null, 1, 1);
		// Opening an event passes the item's sourceUrl, not a url field, as the "url" extra.
		assertEquals(soonest.getString("sourceUrl"), started(events, WebViewActivity.class).getStringExtra("url"));
	}
}
