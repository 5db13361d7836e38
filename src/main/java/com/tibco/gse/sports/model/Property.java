package com.tibco.gse.sports.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One roster property ("TITLE", "COLLEGE", ...) of a player or coach. values stays null when the
 * property came without a "values" array.
 */
public class Property implements Parcelable {
	public String id;
	public String name;
	public String order;
	public String rosterId;
	public String[] values;

	public Property() {
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(order);
		dest.writeString(rosterId);
		dest.writeStringArray(values);
	}

	public static final Parcelable.Creator<Property> CREATOR = new Parcelable.Creator<Property>() {
		public Property createFromParcel(Parcel in) {
			return new Property(in);
		}

		public Property[] newArray(int size) {
			return new Property[size];
		}
	};

	public Property(Parcel in) {
		id = in.readString();
		name = in.readString();
		order = in.readString();
		rosterId = in.readString();
		values = in.createStringArray();
	}
}
