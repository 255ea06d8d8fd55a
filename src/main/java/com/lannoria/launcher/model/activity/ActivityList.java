package com.lannoria.launcher.model.activity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Response wrapper holding the activities under "data" and a result code under "ret".
 */
public class ActivityList implements Parcelable {

    private static final String FIELD_DATA = "data";
    private static final String FIELD_RET = "ret";

    @SerializedName(FIELD_DATA)
    private List<ActivityItem> mData;
    @SerializedName(FIELD_RET)
    private int mRet;

    public ActivityList() {
    }

    public List<ActivityItem> getData() {
        return mData;
    }

    public static final Creator<ActivityList> CREATOR = new Creator<ActivityList>() {
        @Override
        public ActivityList createFromParcel(Parcel parcel) {
            return new ActivityList(parcel);
        }

        @Override
        public ActivityList[] newArray(int size) {
            return new ActivityList[size];
        }
    };

    public ActivityList(Parcel in) {
        mData = new ArrayList<ActivityItem>();
        in.readTypedList(mData, ActivityItem.CREATOR);
        mRet = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeTypedList(mData);
        parcel.writeInt(mRet);
    }
}
