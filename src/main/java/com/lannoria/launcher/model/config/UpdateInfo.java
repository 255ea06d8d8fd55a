package com.lannoria.launcher.model.config;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The "updateInfo" object of the launcher config. No code reads its keys, so it carries none; it
 * exists so ConfigInfo can be parsed and parcelled.
 */
public class UpdateInfo implements Parcelable {

    public UpdateInfo() {
    }

    public static final Creator<UpdateInfo> CREATOR = new Creator<UpdateInfo>() {
        @Override
        public UpdateInfo createFromParcel(Parcel in) {
            // Nothing is written, so nothing is read; a fresh empty object stands in. Reading and
            // writing must gain fields together, in the same order.
            return new UpdateInfo();
        }

        @Override
        public UpdateInfo[] newArray(int size) {
            return new UpdateInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
