/*
 * Carries one scheduled or played game for passing between Android components as a Parcelable. It
 * is ordered by start time through compareTo. writeToParcel and the Parcel constructor must stay
 * in lockstep: both handle the same 25 fields in the same order, so adding a field means adding it
 * at the same position in both.
 */
package com.tibco.gse.sports.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Game implements Parcelable,Comparable<Game> {
	public String gameID;
	public String clock;
	public String phase;
	public String quarter;
	public String ticketurl;
	public String week;
	public long time;
	public long countDown;
	public boolean isHome;
	public String score;
	public String opponent;
	public String opponentScore;
	public String radio;
	public String opponentAbbr;
	public String iconUrl;
	public String opponentIconUrl;
	public String statsurl;

	/** 大组名称 **/
	public String group;

	public boolean goLive;

	/** 比赛前预览 **/
	public String previewTitle;
	public String previewContent;

	public String arenaName;
	public String arenaCity;
	public String gameInfoURL;
	public String opponentRosterUrl;

	public Game() {
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Parcel has no positional keys, so the write order here is the only contract with
	 * Game(Parcel). Reordering or skipping one field shifts every later read.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(gameID);
		dest.writeString(clock);
		dest.writeString(phase);
		dest.writeString(quarter);
		dest.writeString(ticketurl);
		dest.writeString(week);
		dest.writeLong(time);
		dest.writeLong(countDown);
		// Booleans travel as a byte, 1 or 0, and are read back as true only when the byte equals
		// 1.
		dest.writeByte((byte) (isHome ? 1 : 0));
		dest.writeString(score);
		dest.writeString(opponent);
		dest.writeString(opponentScore);
		dest.writeString(radio);
		dest.writeString(opponentAbbr);
		dest.writeString(iconUrl);
		dest.writeString(opponentIconUrl);
		dest.writeString(statsurl);
		dest.writeString(group);
		dest.writeByte((byte) (goLive ? 1 : 0));
		dest.writeString(previewTitle);
		dest.writeString(previewContent);
		dest.writeString(arenaName);
		dest.writeString(arenaCity);
		dest.writeString(gameInfoURL);
		dest.writeString(opponentRosterUrl);
	}

	/**
	 * Reads in exactly the order writeToParcel wrote; longs and bytes must be read with the
	 * matching typed call, or the stream goes out of alignment.
	 */
	public Game(Parcel in) {
		gameID = in.readString();
		clock = in.readString();
		phase = in.readString();
		quarter = in.readString();
		ticketurl = in.readString();
		week = in.readString();
		time = in.readLong();
		countDown = in.readLong();
		isHome = in.readByte() == 1;
		score = in.readString();
		opponent = in.readString();
		opponentScore = in.readString();
		radio = in.readString();
		opponentAbbr = in.readString();
		iconUrl = in.readString();
		opponentIconUrl = in.readString();
		statsurl = in.readString();
		group = in.readString();
		goLive = in.readByte() == 1;
		previewTitle = in.readString();
		previewContent = in.readString();
		arenaName = in.readString();
		arenaCity = in.readString();
		gameInfoURL = in.readString();
		opponentRosterUrl = in.readString();
	}

	public static final Parcelable.Creator<Game> CREATOR = new Parcelable.Creator<Game>() {
		public Game createFromParcel(Parcel in) {
			return new Game(in);
		}
		public Game[] newArray(int size) {
			return new Game[size];
		}
	};
	
	@Override
	public int compareTo(Game obj) {
		// Sorts ascending by time. For example, a game with time 100 compares below one with time
		// 200, so sorting puts earlier games first, and equal times compare as 0.
		return Long.valueOf(time).compareTo(obj.time);
	}
}
