/*
 * A single shared FeedAudioPlayer for the home feed. It maps each AudioViewHolder to its seek bar,
 * time text and play button, which the base player updates while an item plays.
 */
package com.tibco.gse.sports.util;

import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tibco.gse.sports.adapter.HomeFeedAdapter.AudioViewHolder;

/**
 * Plays the audio items of the home feed.
 */
public class AudioPlayHelper extends FeedAudioPlayer<AudioViewHolder> {

	/**
	 * Created with the class, so every getInstance caller shares one player and one chosen feed.
	 */
	private static final AudioPlayHelper instance = new AudioPlayHelper();

	public static AudioPlayHelper getInstance() {
		return instance;
	}

	@Override
	protected SeekBar getSeekBar(AudioViewHolder holder) {
		return holder.progressSeekBar;
	}

	@Override
	protected TextView getTimeView(AudioViewHolder holder) {
		return holder.timeTextView;
	}

	@Override
	protected Button getPlayButton(AudioViewHolder holder) {
		return holder.playButton;
	}
}
