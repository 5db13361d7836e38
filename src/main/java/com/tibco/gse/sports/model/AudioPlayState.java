/*
 * Mutable snapshot of audio playback: the url and feed being played, whether it is playing, and
 * its position values.
 */
package com.tibco.gse.sports.model;

public class AudioPlayState {
	public String url;
	public AudioFeed feed;
	public boolean isPlaying;
	public int current;
	public int position;
	public int duration;
}
