/*
 * Carries a player's profile plus two lists as a Parcelable: the properties and the per-season
 * career stats. Scalar fields go first in a fixed order and the lists go last. Both lists start
 * empty, so the Parcel constructor can fill them in place. pid is the value the player feed sends
 * as playerId.
 */
package com.tibco.gse.sports.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Player implements Parcelable {
	public ArrayList<Property> properties = new ArrayList<Property>();
	public ArrayList<SeasonStats> careerStats = new ArrayList<SeasonStats>();
	public String dob;
	public String pid;
	public String firstName;
	public String lastName;
	public int number;
	public String position;
	public String height;
	public int weight;
	public int age;
	public String college;
	public int years;
	public String backImage;
	public String frontImage;

	public Player() {
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(dob);
		dest.writeString(pid);
		dest.writeString(firstName);
		dest.writeString(lastName);
		dest.writeInt(number);
		dest.writeString(position);
		dest.writeString(height);
		dest.writeInt(weight);
		dest.writeInt(age);
		dest.writeString(college);
		dest.writeInt(years);
		dest.writeString(backImage);
		dest.writeString(frontImage);
		// writeList stores each element generically; Property and SeasonStats entries must
		// themselves be parcelable for this to succeed.
		dest.writeList(properties);
		dest.writeList(careerStats);
	}

	public static final Parcelable.Creator<Player> CREATOR = new Parcelable.Creator<Player>() {
		public Player createFromParcel(Parcel in) {
			return new Player(in);
		}

		public Player[] newArray(int size) {
			return new Player[size];
		}
	};

	/**
	 * Reads back in write order. The lists were created empty by their initializers, so readList
	 * appends into them rather than replacing them.
	 */
	public Player(Parcel in) {
		this();
		dob = in.readString();
		pid = in.readString();
		firstName = in.readString();
		lastName = in.readString();
		number = in.readInt();
		position = in.readString();
		height = in.readString();
		weight = in.readInt();
		age = in.readInt();
		college = in.readString();
		years = in.readInt();
		backImage = in.readString();
		frontImage = in.readString();
		// The class loaders let readList rebuild Property and SeasonStats elements from their
		// stored class names.
		ClassLoader pcl1 = Property.class.getClassLoader();
		in.readList(properties, pcl1);
		ClassLoader pcl2 = SeasonStats.class.getClassLoader();
		in.readList(careerStats, pcl2);
	}
}
