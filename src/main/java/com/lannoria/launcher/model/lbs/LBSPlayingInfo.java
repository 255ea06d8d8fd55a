/*
 * Wraps a status code and the data of one user who is playing a game, as returned under the JSON
 * keys "ret" and "data". Its Parcel form is the int status followed by the nested LBSPlayingList,
 * written with its class name. The accessors store and return the values without checking them.
 */
package com.lannoria.launcher.model.lbs;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 正在玩此游戏的用户信息
 */
public class LBSPlayingInfo implements Parcelable {

    @SerializedName("ret")
    private int mRet;
    @SerializedName("data")
    private LBSPlayingList mDatum;

    private static final String FIELD_RET = "ret";
    private static final String FIELD_DATA = "data";

    public LBSPlayingInfo() {
        super();
    }

    /**
     * 设置状态
     */
    public void setRet(int ret) {
        mRet = ret;
    }

    /**
     * 获取状态
     */
    public int getRet() {
        return mRet;
    }

    /**
     * 设置用户信息
     */
    public void setDatum(LBSPlayingList datum) {
        mDatum = datum;
    }

    /**
     * 获取用户信息
     */
    public LBSPlayingList getDatum() {
        return mDatum;
    }

    public static final Creator<LBSPlayingInfo> CREATOR = new Creator<LBSPlayingInfo>() {

        @Override
        public LBSPlayingInfo createFromParcel(Parcel in) {
            return new LBSPlayingInfo(in);
        }

        @Override
        public LBSPlayingInfo[] newArray(int size) {
            return new LBSPlayingInfo[size];
        }

    };

    /**
     * Reads ret before data, the same order writeToParcel uses; a null mDatum written there is
     * rebuilt as null.
     */
    public LBSPlayingInfo(Parcel in) {
        this.mRet = in.readInt();
        this.mDatum = in.readParcelable(LBSPlayingList.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeParcelable writes a null marker when mDatum is null, which the Parcel constructor reads
     * back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mRet);
        dest.writeParcelable(mDatum, flags);
    }
}
