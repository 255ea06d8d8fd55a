/*
 * Wraps a check-in coins response: a ret code and the CheckCoinRecord list under data, decoded by
 * Gson and parceled as the typed list followed by the code.
 */
package com.lannoria.launcher.model.checkincoins;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CheckCoinsData implements Parcelable {

    private static final String FIELD_DATA = "data";
    private static final String FIELD_RET = "ret";

    @SerializedName(FIELD_DATA)
    private List<CheckCoinRecord> mData;
    @SerializedName(FIELD_RET)
    private int mRet;

    public CheckCoinsData() {
    }

    public void setData(List<CheckCoinRecord> data) {
        mData = data;
    }

    public List<CheckCoinRecord> getData() {
        return mData;
    }

    public void setRet(int ret) {
        mRet = ret;
    }

    public int getRet() {
        return mRet;
    }

    /**
     * readTypedList fills the new ArrayList using CheckCoinRecord.CREATOR, and the ret int is read
     * afterwards to match the order in writeToParcel.
     */
    public CheckCoinsData(Parcel in) {
        mData = new ArrayList<CheckCoinRecord>();
        in.readTypedList(mData, CheckCoinRecord.CREATOR);
        mRet = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // writeTypedList writes each record through that record's own writeToParcel, so the field
        // order of CheckCoinRecord stays inside that class.
        dest.writeTypedList(mData);
        dest.writeInt(mRet);
    }

    public static final Creator<CheckCoinsData> CREATOR = new Creator<CheckCoinsData>() {
        @Override
        public CheckCoinsData createFromParcel(Parcel in) {
            return new CheckCoinsData(in);
        }

        @Override
        public CheckCoinsData[] newArray(int size) {
            return new CheckCoinsData[size];
        }
    };
}
