/*
 * Moves one video list entry through a Parcel, made up of eight string fields. writeToParcel and
 * readFromParcel handle the fields in declaration order, and the two must stay in step because a
 * Parcel keeps no field names. aid is a String here, whereas PushMessageItem keeps its aid as a
 * long.
 */
package com.pelvavik.thumb.beans.videobeta;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoBetaListItem implements Parcelable {

    public String shorttitle;

    public String title;

    public String aid;

    public String pubdate;

    public String description;

    public String litpic;

    // 下载的标题
    public String download;

    // 下载的链接
    public String downurl;

    /**
     * Android uses this field to unparcel instances, and it reads through the private constructor
     * and readFromParcel.
     */
    public static final Parcelable.Creator<VideoBetaListItem> CREATOR = new Parcelable.Creator<VideoBetaListItem>() {

        @Override
        public VideoBetaListItem createFromParcel(Parcel source) {
            return new VideoBetaListItem(source);
        }

        @Override
        public VideoBetaListItem[] newArray(int size) {
            return new VideoBetaListItem[size];
        }

    };

    public VideoBetaListItem() {
    }

    private VideoBetaListItem(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(shorttitle);
        dest.writeString(title);
        dest.writeString(aid);
        dest.writeString(pubdate);
        dest.writeString(description);
        dest.writeString(litpic);
        dest.writeString(download);
        dest.writeString(downurl);
    }

    /**
     * Public so that an existing instance can be refilled from a Parcel, and it overwrites all
     * eight fields.
     */
    public void readFromParcel(Parcel in) {
        shorttitle = in.readString();
        title = in.readString();
        aid = in.readString();
        pubdate = in.readString();
        description = in.readString();
        litpic = in.readString();
        download = in.readString();
        downurl = in.readString();
    }
}
