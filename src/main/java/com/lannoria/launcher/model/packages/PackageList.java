package com.lannoria.launcher.model.packages;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Response wrapper holding the gift packages under "data" and a result code under "ret".
 */
public class PackageList implements Parcelable {

    private static final String FIELD_DATA = "data";
    private static final String FIELD_RET = "ret";

    @SerializedName(FIELD_DATA)
    private List<PackageItem> mData;
    @SerializedName(FIELD_RET)
    private int mRet;

    public PackageList() {
    }

    public List<PackageItem> getData() {
        return mData;
    }

    public static final Creator<PackageList> CREATOR = new Creator<PackageList>() {
        @Override
        public PackageList createFromParcel(Parcel parcel) {
            return new PackageList(parcel);
        }

        @Override
        public PackageList[] newArray(int size) {
            return new PackageList[size];
        }
    };

    public PackageList(Parcel in) {
        mData = new ArrayList<PackageItem>();
        in.readTypedList(mData, PackageItem.CREATOR);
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
