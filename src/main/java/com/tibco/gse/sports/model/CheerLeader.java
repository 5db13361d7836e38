/*
 * Cheerleader profile that can cross Android component boundaries as a Parcel, carrying its list
 * of ordered name and value properties. writeToParcel and the Parcel constructor must handle
 * fields in the same order. The nested property class follows the same scheme, and the outer list
 * relies on it through writeTypedList and readTypedList with its CREATOR.
 */
package com.tibco.gse.sports.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CheerLeader implements Parcelable {

	public String personId;
	public String frontImage;
	public String backImage;
	public long frontImgTime;
	public long backImgTime;	
	public String firstName;
	
	public ArrayList<CheerleaderProperty> cheerleaderProperties;
	
	public CheerLeader() {
		super();
	}

	public static class CheerleaderProperty implements Parcelable {
		public String name;
		public long order;
		public String val;

		public CheerleaderProperty() {
			super();
		}
		
		/**
		 * Reads in the exact order writeToParcel writes: name, order, val.
		 */
		public CheerleaderProperty(Parcel in) {
			this.name = in.readString();
			this.order = in.readLong();
			this.val = in.readString();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(name);
			dest.writeLong(order);
			dest.writeString(val);
		}
		
		public static final Parcelable.Creator<CheerleaderProperty> CREATOR = new Parcelable.Creator<CheerleaderProperty>() {

			@Override
			public CheerleaderProperty createFromParcel(Parcel source) {
				return new CheerleaderProperty(source);
			}

			@Override
			public CheerleaderProperty[] newArray(int size) {
				return new CheerleaderProperty[size];
			}
		};
	}
	
	/**
	 * Field order here mirrors writeToParcel. Inserting or reordering a field on only one side
	 * would shift every later read.
	 */
	public CheerLeader(Parcel in){
		this.personId = in.readString();
		this.frontImage = in.readString();
		this.backImage = in.readString();
		this.frontImgTime = in.readLong();
		this.backImgTime = in.readLong();
		this.firstName = in.readString();
		
		// A new list is filled from the parcel with the nested CREATOR, so the unparcelled object
		// does not share the writer's list.
		cheerleaderProperties  = new ArrayList<CheerleaderProperty>();
		in.readTypedList(cheerleaderProperties, CheerleaderProperty.CREATOR);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.personId);
		dest.writeString(this.frontImage);
		dest.writeString(this.backImage);
		dest.writeLong(this.frontImgTime);
		dest.writeLong(this.backImgTime);
		dest.writeString(this.firstName);
		// The list goes last, matching readTypedList at the end of the Parcel constructor.
		dest.writeTypedList(this.cheerleaderProperties);
	}
	
	public static final Parcelable.Creator<CheerLeader> CREATOR = new Parcelable.Creator<CheerLeader>() {

		@Override
		public CheerLeader createFromParcel(Parcel source) {
			return new CheerLeader(source);
		}

		@Override
		public CheerLeader[] newArray(int size) {
			return new CheerLeader[size];
		}
	};
}
