/*
 * Friend entry that Android can pass between components through a Parcel. writeToParcel and
 * readFromParcel must handle the three string fields in the same order. CREATOR rebuilds an
 * instance by calling the private Parcel constructor, which delegates to readFromParcel.
 */
package com.pelvavik.thumb.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class WeiboFriendsItem implements Parcelable {
	
	public WeiboFriendsItem(){
		
	}
	
	 private WeiboFriendsItem(Parcel in) {
			readFromParcel(in);
		}
	
	/**
	 * Android looks up this static field by name to unparcel instances. newArray returns an array
	 * of the requested size whose slots are null.
	 */
	public static final Parcelable.Creator<WeiboFriendsItem> CREATOR = new Creator<WeiboFriendsItem>() {

		@Override
		public WeiboFriendsItem createFromParcel(Parcel source) {
			return new WeiboFriendsItem(source);
		}

		@Override
		public WeiboFriendsItem[] newArray(int size) {
			return new WeiboFriendsItem[size];
		}

	};
	
	/**
	 * Returning 0 reports that no file descriptors or other special objects are written.
	 */
	@Override
	public int describeContents() {
		
		return 0;
	}

	/**
	 * The write order uname, face, uid must match readFromParcel. Changing one side alone would
	 * swap values on the receiving end.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(uname);
		dest.writeString(face);
		dest.writeString(uid);
	}
	
	/**
	 * Reads in the same order as writeToParcel. A null string written there is read back as null.
	 */
	public void readFromParcel(Parcel src) {
		this.uname=src.readString();
		this.face=src.readString();
		this.uid=src.readString();
	}

	public String uname;
	public String face;
	public String uid;
	
	@Override
	public String toString() {
		return "WeiboFriendsItem [face=" + face + ", uname=" + uname + ", uid="
				+ uid + "]";
	}
}
