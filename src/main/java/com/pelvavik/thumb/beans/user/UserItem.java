/*
 * Holds one user's account and login data and moves it through a Parcel. writeToParcel and
 * readFromParcel handle all fifteen fields in one fixed order, which differs from the order of
 * declaration. The two methods must be edited together, because reading one value out of sequence
 * misreads every value after it. CREATOR rebuilds an instance through the private constructor,
 * which delegates to readFromParcel.
 */
package com.pelvavik.thumb.beans.user;

import android.os.Parcel;
import android.os.Parcelable;

public class UserItem implements Parcelable {

    public long uid;

    public String userid;

    public String weibouid;

    public String uname;

    public String scores;

    public String face;

    /**
     * status, errorCode and msg have no matching column in the user table that DBadapter creates.
     */
    public int status;

    public int errorCode;

    public String msg;

    public String accessToken;

    public String channel;

    public String expires;

    public String tokenFrom;

    public String email;
    
    /**
     * Kept as a String here, while the user table declares its timestamp column as LONG.
     */
    public String timeStamp;

    public static final Parcelable.Creator<UserItem> CREATOR = new Parcelable.Creator<UserItem>() {

        @Override
        public UserItem createFromParcel(Parcel source) {
            return new UserItem(source);
        }

        @Override
        public UserItem[] newArray(int size) {
            return new UserItem[size];
        }

    };

    public UserItem() {
    }

    private UserItem(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The types are mixed, with the int status between two strings and the long uid between
        // msg and errorCode. readFromParcel must therefore mirror each step exactly.
        dest.writeString(uname);
        dest.writeString(scores);
        dest.writeString(face);
        dest.writeString(userid);
        dest.writeInt(status);
        dest.writeString(msg);
        dest.writeLong(uid);
        dest.writeInt(errorCode);
        dest.writeString(accessToken);
        dest.writeString(channel);
        dest.writeString(expires);
        dest.writeString(weibouid);
        dest.writeString(tokenFrom);
        dest.writeString(email);
        dest.writeString(timeStamp);
    }

    public void readFromParcel(Parcel in) {
        uname = in.readString();
        scores = in.readString();
        face = in.readString();
        userid = in.readString();
        status = in.readInt();
        msg = in.readString();
        uid = in.readLong();
        errorCode = in.readInt();
        accessToken = in.readString();
        channel = in.readString();
        expires = in.readString();
        weibouid = in.readString();
        tokenFrom = in.readString();
        email = in.readString();
        timeStamp = in.readString();
    }

    @Override
    public String toString() {
        return "UserItem [uid=" + uid + ", userid=" + userid + ", weibouid="
                + weibouid + ", uname=" + uname + ", scores=" + scores
                + ", face=" + face + ", status=" + status + ", errorCode="
                + errorCode + ", msg=" + msg + ", accessToken=" + accessToken
                + ", channel=" + channel + ", expires=" + expires
                + ", tokenFrom=" + tokenFrom + ", email=" + email
                + ", timeStamp=" + timeStamp + "]";
    }

}
