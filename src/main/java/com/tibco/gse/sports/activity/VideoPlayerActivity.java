/*
 * Plays the intent's video URL full screen with media controls and hides the loading view once the
 * player is prepared. Completion, a playback error or a missing URL each end the screen; the last
 * two also show an error toast.
 */
package com.tibco.gse.sports.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.tibco.gse.sports.R;
import com.tibco.gse.sports.util.HttpUtil;

/**
 * Full-screen playback of the remote video in the "videourl" extra. The screen closes when the
 * video ends or can't be played, and on back.
 */
public class VideoPlayerActivity extends Activity {

	private VideoView mVideoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, or the call throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.video_player);

		String url = getIntent().getStringExtra("videourl");
		// Returning early leaves mVideoView null, which is why onPause checks it.
		if (TextUtils.isEmpty(url)) {
			failed();
			return;
		}
		final View loading = findViewById(R.id.video_loading);
		mVideoView = (VideoView) findViewById(R.id.video_view);
		mVideoView.setMediaController(new MediaController(this));
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				loading.setVisibility(View.GONE);
				mVideoView.start();
			}
		});
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				finish();
			}
		});
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				failed();
				// Returning true marks the error as handled, so the player does not also call the
				// completion listener.
				return true;
			}
		});
		mVideoView.setVideoURI(Uri.parse(HttpUtil.resolveUrl(url)));
	}

	private void failed() {
		Toast.makeText(this, R.string.app_video_error, Toast.LENGTH_SHORT).show();
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Playback is stopped only when the screen is closing; a pause for any other reason keeps
		// the player.
		if (mVideoView != null && isFinishing()) {
			mVideoView.stopPlayback();
		}
	}
}
