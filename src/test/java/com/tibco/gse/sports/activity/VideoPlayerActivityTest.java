/*
 * Tests that VideoPlayerActivity plays the URL from its "videourl" extra and that, without one, it
 * shows the video error toast and finishes.
 */
package com.tibco.gse.sports.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;

import com.tibco.gse.sports.R;
import com.tibco.gse.sports.util.HttpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

	private VideoPlayerActivity open(String url) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class);
		intent.putExtra("videourl", url);
		// setup() runs create, start and resume, so the activity has already handled the extra
		// when it is returned.
		return Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
	}

	@Test
	public void playsTheVideoOfItsExtra() {
		VideoPlayerActivity activity = open("http://video.example/clip.mp4");
		VideoView video = (VideoView) activity.findViewById(R.id.video_view);
		// The expected URI is the URL as HttpUtil.resolveUrl gives it, not the raw string passed
		// in.
		assertEquals(HttpUtil.resolveUrl("http://video.example/clip.mp4"), shadowOf(video).getVideoURIString());
	}

	@Test
	public void withoutAVideoItSaysSoAndCloses() {
		// A null extra must not crash the screen; it finishes during setup.
		VideoPlayerActivity activity = open(null);
		assertTrue(activity.isFinishing());
		assertEquals(activity.getString(R.string.app_video_error), ShadowToast.getTextOfLatestToast());
	}
}
