package com.tibco.gse.sports.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One named stat of a season. Readers upper-case name and show value, so an attribute whose key
 * was absent keeps "" and "-".
 */
public class Attribute implements Parcelable {
	public String name = "";
	public String value = "-";

	public Attribute() {
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(value);
	}

	public static final Parcelable.Creator<Attribute> CREATOR = new Parcelable.Creator<Attribute>() {
		public Attribute createFromParcel(Parcel in) {
			return new Attribute(in);
		}

		public Attribute[] newArray(int size) {
			return new Attribute[size];
		}
	};

	public Attribute(Parcel in) {
		name = in.readString();
		value = in.readString();
	}
}
