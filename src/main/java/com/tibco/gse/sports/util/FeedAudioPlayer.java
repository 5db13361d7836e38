package com.tibco.gse.sports.util;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tibco.gse.sports.R;
import com.tibco.gse.sports.model.AudioFeed;
import com.tibco.gse.sports.model.AudioPlayState;

/**
 * Plays the audio of one feed item at a time with a MediaPlayer, for a list whose audio rows use
 * holders of type H. The row attached to runnable shows the progress, the elapsed time and the
 * play/pause state. Used on the main thread only.
 */
public abstract class FeedAudioPlayer<H> implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	private static final long PROGRESS_INTERVAL = 1000;

	/** The chosen feed (compared by identity with the rows' items), its url and play state. */
	public AudioPlayState currentState = new AudioPlayState();
	public ProgressRunnable runnable = new ProgressRunnable();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private MediaPlayer player;
	private boolean prepared;

	protected abstract SeekBar getSeekBar(H holder);

	protected abstract TextView getTimeView(H holder);

	protected abstract Button getPlayButton(H holder);

	/**
	 * Prepares the first audio source shown, so that its first tap starts quickly. Later calls do
	 * nothing once a source is loaded.
	 */
	public void initMusicSource(String url) {
		if (currentState.feed == null && currentState.url == null && url != null) {
			load(url);
		}
	}

	/**
	 * Toggles play and pause of feed, or switches to feed (from its start) when another one was
	 * chosen before. position is the caller's row position.
	 */
	public void startPlay(int position, AudioFeed feed) {
		if (feed == currentState.feed && currentState.isPlaying) {
			player.pause();
			currentState.isPlaying = false;
			handler.removeCallbacks(runnable);
			runnable.refresh();
			return;
		}
		boolean switched = feed != currentState.feed;
		if (switched) {
			currentState.feed = feed;
			currentState.position = position;
			currentState.current = 0;
		}
		if (player == null || !TextUtils.equals(feed.content, currentState.url)) {
			load(feed.content);
		} else if (switched && prepared) {
			player.seekTo(0);
		}
		currentState.isPlaying = player != null;
		if (prepared) {
			start();
		}
	}

	/** Stops playing and releases the player; the next startPlay loads its feed again. */
	public void destory() {
		handler.removeCallbacks(runnable);
		release();
		currentState = new AudioPlayState();
		runnable.mHolder = null;
	}

	private void load(String url) {
		release();
		currentState.url = url;
		currentState.duration = 0;
		player = new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setOnPreparedListener(this);
		player.setOnCompletionListener(this);
		player.setOnErrorListener(this);
		try {
			player.setDataSource(url);
			player.prepareAsync();
		} catch (Exception e) {
			// bad or missing url: nothing can play
			release();
		}
	}

	private void release() {
		if (player != null) {
			player.release();
			player = null;
		}
		prepared = false;
		currentState.url = null;
	}

	private void start() {
		player.start();
		handler.removeCallbacks(runnable);
		handler.post(runnable);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		prepared = true;
		currentState.duration = mp.getDuration();
		if (currentState.isPlaying) {
			start();
		} else {
			runnable.refresh();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		currentState.isPlaying = false;
		currentState.current = 0;
		handler.removeCallbacks(runnable);
		runnable.refresh();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		currentState.isPlaying = false;
		handler.removeCallbacks(runnable);
		release();
		runnable.refresh();
		return true;
	}

	/**
	 * While playing, updates the attached row once a second.
	 */
	public class ProgressRunnable implements Runnable {

		/** The row showing the chosen feed, or null when it is not on screen. */
		public H mHolder;

		/** Attaches holder when it shows the chosen feed; a null holder detaches. */
		public void setViewHolder(H holder, AudioFeed feed) {
			mHolder = feed == currentState.feed ? holder : null;
			refresh();
		}

		@Override
		public void run() {
			if (player != null && prepared && currentState.isPlaying) {
				currentState.current = player.getCurrentPosition();
				refresh();
				handler.postDelayed(this, PROGRESS_INTERVAL);
			}
		}

		void refresh() {
			if (mHolder == null) {
				return;
			}
			getSeekBar(mHolder).setMax(currentState.duration);
			getSeekBar(mHolder).setProgress(currentState.current);
			getTimeView(mHolder).setText(currentState.duration <= 0 ? ""
					: CommonUtil.convertSecondsToTimeText(currentState.current / 1000) + " / "
							+ CommonUtil.convertSecondsToTimeText(currentState.duration / 1000));
			getPlayButton(mHolder).setBackgroundResource(
					currentState.isPlaying ? R.drawable.ic_audio_pause : R.drawable.ic_audio_play);
		}
	}
}
