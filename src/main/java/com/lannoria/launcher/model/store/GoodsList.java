package com.lannoria.launcher.model.store;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Response wrapper holding the store goods under "data" and a result code under "ret".
 */
public class GoodsList implements Parcelable {

    private static final String FIELD_DATA = "data";
    private static final String FIELD_RET = "ret";

    @SerializedName(FIELD_DATA)
    private List<GoodsItem> mData;
    @SerializedName(FIELD_RET)
    private int mRet;

    public GoodsList() {
    }

    public List<GoodsItem> getData() {
        return mData;
    }

    public static final Creator<GoodsList> CREATOR = new Creator<GoodsList>() {
        @Override
        public GoodsList createFromParcel(Parcel parcel) {
            return new GoodsList(parcel);
        }

        @Override
        public GoodsList[] newArray(int size) {
            return new GoodsList[size];
        }
    };

    public GoodsList(Parcel in) {
        mData = new ArrayList<GoodsItem>();
        in.readTypedList(mData, GoodsItem.CREATOR);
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
