package com.tibco.gse.sports.util;

import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tibco.gse.sports.adapter.PlayerCoachFeedAdapter.PlayCoachAudioViewHolder;

/**
 * Plays the audio items of the player and coach feeds.
 */
public class PlayerCoachAudioPlayHelper extends FeedAudioPlayer<PlayCoachAudioViewHolder> {

	private static final PlayerCoachAudioPlayHelper instance = new PlayerCoachAudioPlayHelper();

	public static PlayerCoachAudioPlayHelper getInstance() {
		return instance;
	}

	@Override
	protected SeekBar getSeekBar(PlayCoachAudioViewHolder holder) {
		return holder.progressSeekBar;
	}

	@Override
	protected TextView getTimeView(PlayCoachAudioViewHolder holder) {
		return holder.timeTextView;
	}

	@Override
	protected Button getPlayButton(PlayCoachAudioViewHolder holder) {
		return holder.playButton;
	}
}
