package com.lannoria.launcher.model.dailyactivity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Response wrapper holding the daily activity gifts under "data" and a result code under "ret".
 */
public class DailyActivity implements Parcelable {

    private static final String FIELD_DATA = "data";
    private static final String FIELD_RET = "ret";

    @SerializedName(FIELD_DATA)
    private List<DailyActivityItem> mData;
    @SerializedName(FIELD_RET)
    private int mRet;

    public DailyActivity() {
    }

    public List<DailyActivityItem> getData() {
        return mData;
    }

    public static final Creator<DailyActivity> CREATOR = new Creator<DailyActivity>() {
        @Override
        public DailyActivity createFromParcel(Parcel parcel) {
            return new DailyActivity(parcel);
        }

        @Override
        public DailyActivity[] newArray(int size) {
            return new DailyActivity[size];
        }
    };

    public DailyActivity(Parcel in) {
        mData = new ArrayList<DailyActivityItem>();
        in.readTypedList(mData, DailyActivityItem.CREATOR);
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
