/*
 * Holds one roster coach so it can be handed between Android components as a Parcel. writeToParcel
 * and the Coach(Parcel) constructor are a matched pair: the fields go out and come back in one
 * fixed order, so a new field must be added at the same place in both or every later read is
 * shifted.
 */
package com.tibco.gse.sports.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Parcelable coach of the roster. properties starts out empty; property_title, property_college
 * and property_url are the first values of the TITLE, COLLEGE and URL properties.
 */
public class Coach implements Parcelable {
	public String personId;
	public String firstName;
	public String lastName;
	public String frontImage;
	public String backImage;
	/**
	 * Written as plain longs, so an unset time travels as 0, never as null.
	 */
	public long frontImgTime;
	public long backImgTime;
	public String type;
	public String order;
	public String property_title;
	public String property_college;
	public String property_url;
	/**
	 * Created by the field initializer, which runs before the Coach(Parcel) body; readList only
	 * adds into the list it is given, so the list must already exist.
	 */
	public ArrayList<Property> properties = new ArrayList<Property>();

	public Coach() {
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * The write order must match Coach(Parcel); the list goes last.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(personId);
		dest.writeString(firstName);
		dest.writeString(lastName);
		dest.writeString(frontImage);
		dest.writeString(backImage);
		dest.writeLong(frontImgTime);
		dest.writeLong(backImgTime);
		dest.writeString(type);
		dest.writeString(order);
		dest.writeString(property_title);
		dest.writeString(property_college);
		dest.writeString(property_url);
		dest.writeList(properties);
	}

	public static final Parcelable.Creator<Coach> CREATOR = new Parcelable.Creator<Coach>() {
		public Coach createFromParcel(Parcel in) {
			return new Coach(in);
		}

		public Coach[] newArray(int size) {
			return new Coach[size];
		}
	};

	public Coach(Parcel in) {
		personId = in.readString();
		firstName = in.readString();
		lastName = in.readString();
		frontImage = in.readString();
		backImage = in.readString();
		frontImgTime = in.readLong();
		backImgTime = in.readLong();
		type = in.readString();
		order = in.readString();
		property_title = in.readString();
		property_college = in.readString();
		property_url = in.readString();
		// Property's class loader lets readList rebuild each element through Property.CREATOR.
		in.readList(properties, Property.class.getClassLoader());
	}
}
