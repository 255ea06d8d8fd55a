/*
 * Holds an icon URL and a date string that Gson fills from the keys "iconUrl" and "date", and
 * ConfigInfo parcels it as its nested loading entry. Its Parcel form is two strings, iconUrl then
 * date.
 */
package com.lannoria.launcher.model.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Loading implements Parcelable {

    @SerializedName("iconUrl")
    private String mIconUrl;
    // 日期
    @SerializedName("date")
    private String mDate;

    private static final String FIELD_ICON_URL = "iconUrl";
    private static final String FIELD_DATE = "date";

    public Loading() {
        super();
    }

    public void setIconUrl(String IconUrl) {
        this.mIconUrl = IconUrl;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public void setDate(String Date) {
        this.mDate = Date;
    }

    public String getDate() {
        return mDate;
    }

    public static final Creator<Loading> CREATOR = new Creator<Loading>() {

        @Override
        public Loading createFromParcel(Parcel in) {
            return new Loading(in);
        }

        @Override
        public Loading[] newArray(int size) {
            return new Loading[size];
        }

    };

    /**
     * Reads iconUrl first and date second, mirroring writeToParcel; a null string written there is
     * read back as null.
     */
    public Loading(Parcel in) {
        this.mIconUrl = in.readString();
        this.mDate = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mIconUrl);
        dest.writeString(mDate);
    }
}
