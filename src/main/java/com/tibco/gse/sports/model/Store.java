/*
 * Carries a store location and its messages between Android components as a Parcelable. It holds
 * position and radius as doubles, an Integer-to-String map, and a list of nested StoreMessage
 * entries. writeToParcel and Store(Parcel) must list fields in the same order, with the map before
 * the list. StoreMessage follows the same pairing rule for its own twelve fields.
 */
package com.tibco.gse.sports.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Store implements Parcelable {
	public String address;
	public String category;
	public double latitude;
	public double longitude;
	public String locationId;
	public String name;
	public double radius;
	/**
	 * Written with writeMap and restored with readMap into this same initialized instance.
	 */
	public Map<Integer, String> msgMap = new HashMap<Integer, String>();
	public ArrayList<StoreMessage> msgs = new ArrayList<StoreMessage>();

	public Store() {
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(address);
		dest.writeString(category);
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
		dest.writeString(locationId);
		dest.writeString(name);
		dest.writeDouble(radius);
		dest.writeMap(msgMap);
		// writeTypedList writes each element's fields without its class name, so reading back
		// needs StoreMessage.CREATOR, as the Parcel constructor does.
		dest.writeTypedList(msgs);
	}

	public static final Parcelable.Creator<Store> CREATOR = new Parcelable.Creator<Store>() {
		public Store createFromParcel(Parcel in) {
			return new Store(in);
		}

		public Store[] newArray(int size) {
			return new Store[size];
		}
	};

	public Store(Parcel in) {
		address = in.readString();
		category = in.readString();
		latitude = in.readDouble();
		longitude = in.readDouble();
		locationId = in.readString();
		name = in.readString();
		radius = in.readDouble();
		// The loader passed to readMap is used to rebuild the map's values; the Integer keys and
		// String values are types Parcel handles itself.
		ClassLoader classLoader = String.class.getClassLoader();
		in.readMap(msgMap, classLoader);
		// Fills the initialized msgs list using the nested CREATOR, matching the typed write.
		in.readTypedList(msgs, StoreMessage.CREATOR);
	}

	/**
	 * One message attached to a store, with its availability dates, times and week day, plus an
	 * optional link and dial number. It is parcelled field by field in declaration order.
	 */
	public static class StoreMessage implements Parcelable {
		public int storeId;
		public String available_end_date;
		public String available_start_date;
		public String available_date;
		public int available_week_day;
		public String end_time;
		public String message;
		public String start_time;
		public String url;
		public String url_title;
		public String dial_num;
		public String dial_title;

		public StoreMessage() {
		}

		public int describeContents() {
			return 0;
		}

		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(storeId);
			dest.writeString(available_end_date);
			dest.writeString(available_start_date);
			dest.writeString(available_date);
			dest.writeInt(available_week_day);
			dest.writeString(end_time);
			dest.writeString(message);
			dest.writeString(start_time);
			dest.writeString(url);
			dest.writeString(url_title);
			dest.writeString(dial_num);
			dest.writeString(dial_title);
		}

		/**
		 * Reads the ints and strings in the same order writeToParcel emits them.
		 */
		public StoreMessage(Parcel in) {
			storeId = in.readInt();
			available_end_date = in.readString();
			available_start_date = in.readString();
			available_date = in.readString();
			available_week_day = in.readInt();
			end_time = in.readString();
			message = in.readString();
			start_time = in.readString();
			url = in.readString();
			url_title = in.readString();
			dial_num = in.readString();
			dial_title = in.readString();
		}

		public static final Parcelable.Creator<StoreMessage> CREATOR = new Parcelable.Creator<StoreMessage>() {
			public StoreMessage createFromParcel(Parcel in) {
				return new StoreMessage(in);
			}

			public StoreMessage[] newArray(int size) {
				return new StoreMessage[size];
			}
		};
	}
}
