package com.tibco.gse.sports.util;

import android.media.MediaPlayer;

import com.tibco.gse.sports.base.AppApplication;

/**
 * Plays short raw sounds such as the navigation click, each in its own player that is released
 * when the sound ends.
 */
public class SoundManager {

	private static final SoundManager instance = new SoundManager();

	public static SoundManager getInstance() {
		return instance;
	}

	public void play(int rawResId) {
		// create returns null when the sound cannot be opened; then nothing is played.
		MediaPlayer player = MediaPlayer.create(AppApplication.getInstance(), rawResId);
		if (player == null) {
			return;
		}
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		player.start();
	}
}
