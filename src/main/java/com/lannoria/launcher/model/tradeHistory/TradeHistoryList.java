/*
 * Wraps a JSON response holding the trade history rows under "data" and an int result code under
 * "ret", with Gson building the list element by element. The parcel form writes the list first,
 * then ret.
 */
package com.lannoria.launcher.model.tradeHistory;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TradeHistoryList implements Parcelable{

    private static final String FIELD_DATA = "data";
    private static final String FIELD_RET = "ret";

    @SerializedName(FIELD_DATA)
    private List<TradeHistoryItem> mData;
    @SerializedName(FIELD_RET)
    private int mRet;

    public TradeHistoryList() {

    }

    public void setData(List<TradeHistoryItem> data) {
        mData = data;
    }

    public List<TradeHistoryItem> getData() {
        return mData;
    }

    public void setRet(int ret) {
        mRet = ret;
    }

    public int getRet() {
        return mRet;
    }

    public static final Creator<TradeHistoryList> CREATOR = new Creator<TradeHistoryList>() {
        @Override
        public TradeHistoryList createFromParcel(Parcel parcel) {
            return new TradeHistoryList(parcel);
        }

        @Override
        public TradeHistoryList[] newArray(int size) {
            return new TradeHistoryList[size];
        }
    };

    public TradeHistoryList(Parcel in) {
        // Starts from an empty ArrayList that readTypedList fills through
        // TradeHistoryItem.CREATOR. A null list, written as -1, comes back as this empty list, not
        // as null.
        mData = new ArrayList<TradeHistoryItem>();
        in.readTypedList(mData, TradeHistoryItem.CREATOR);
        this.mRet = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Each element is written by its own writeToParcel, so its layout must match
        // TradeHistoryItem's Parcel constructor.
        parcel.writeTypedList(mData);
        parcel.writeInt(mRet);
    }
}
