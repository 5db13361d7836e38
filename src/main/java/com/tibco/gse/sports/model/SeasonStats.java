package com.tibco.gse.sports.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Parcelable container for one season's named group of attributes. name is written first, then the
 * attrs list, and the Parcel constructor reads them back in that order.
 */
public class SeasonStats implements Parcelable {
	public String name;
	public ArrayList<Attribute> attrs = new ArrayList<Attribute>();

	public SeasonStats() {
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeList(attrs);
	}

	public static final Parcelable.Creator<SeasonStats> CREATOR = new Parcelable.Creator<SeasonStats>() {
		public SeasonStats createFromParcel(Parcel in) {
			return new SeasonStats(in);
		}

		public SeasonStats[] newArray(int size) {
			return new SeasonStats[size];
		}
	};

	public SeasonStats(Parcel in) {
		this();
		name = in.readString();
		ClassLoader pcl = Attribute.class.getClassLoader();
		// The Attribute class loader lets readList rebuild the elements; they are appended to the
		// empty list created by the field initializer.
		in.readList(attrs, pcl);
	}
}
