/*
 * Carries one push message's fields between Android components by flattening them into a Parcel.
 * writeToParcel writes seven values and readFromParcel reads them back in the same order and with
 * the same types. Only that shared order keeps the fields aligned, since a Parcel stores no field
 * names. CREATOR rebuilds instances through the private constructor, which just delegates to
 * readFromParcel.
 */
package com.pelvavik.thumb.beans.push;

import android.os.Parcel;
import android.os.Parcelable;

public class PushMessageItem implements Parcelable {
    public long aid;
    public String title;
    public String type;
    public String litpic;
    public String body;
    public long sendtime;
    public long intervaltime;

    /**
     * Android finds this field by name when it unparcels the class, so it must stay public,
     * static, final and named CREATOR.
     */
    public static final Parcelable.Creator<PushMessageItem> CREATOR = new Parcelable.Creator<PushMessageItem>() {

        @Override
        public PushMessageItem createFromParcel(Parcel source) {
            return new PushMessageItem(source);
        }

        @Override
        public PushMessageItem[] newArray(int size) {
            return new PushMessageItem[size];
        }

    };

    public PushMessageItem() {
    }

    private PushMessageItem(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(aid);
        dest.writeString(title);
        dest.writeString(type);
        dest.writeString(litpic);
        dest.writeString(body);
        dest.writeLong(sendtime);
        dest.writeLong(intervaltime);
    }

    public void readFromParcel(Parcel in) {
        aid = in.readLong();
        title = in.readString();
        type = in.readString();
        litpic = in.readString();
        body = in.readString();
        sendtime = in.readLong();
        intervaltime = in.readLong();
    }

    @Override
    public String toString() {
        return "PushMessageItem [aid=" + aid + ", title=" + title + ", type="
                + type + ", litpic=" + litpic + ", sendtime=" + sendtime
                + ", intervaltime=" + intervaltime + ", body=" + body + "]";
    }

}
