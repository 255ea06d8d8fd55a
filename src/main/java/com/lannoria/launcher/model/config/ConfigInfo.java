/*
 * Holds launcher settings that Gson fills from the JSON keys named in the @SerializedName
 * annotations, and carries them between Android components as a Parcelable. The Parcel constructor
 * reads the fields in exactly the order writeToParcel writes them, because a Parcel stores bare
 * values with no field names. The nested Loading and UpdateInfo objects travel as Parcelables and
 * are rebuilt through their own class loaders. Setters and getters only store and return values,
 * so no min/max pair is checked against the other here.
 */
package com.lannoria.launcher.model.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 给启动器提供的设置信息类
 */
public class ConfigInfo implements Parcelable {

    @SerializedName("inOutExplain")
    private String mInOutExplain;
    @SerializedName("minCin")
    private int mMinCin;
    @SerializedName("minOut")
    private int mMinOut;
    @SerializedName("loading")
    private Loading mLoading;
    @SerializedName("moveExplain")
    private String mMoveExplain;
    // 迁移上限
    @SerializedName("maxMove")
    private int mMaxMove;
    // 状态
    @SerializedName("ret")
    private int mRet;
    // 更新信息
    @SerializedName("updateInfo")
    private UpdateInfo mUpdateInfo;
    @SerializedName("maxOut")
    private int mMaxOut;
    @SerializedName("maxCin")
    private int mMaxCin;
    // 迁移下限
    @SerializedName("minMove")
    private int mMinMove;

    private static final String FIELD_IN_OUT_EXPLAIN = "inOutExplain";
    private static final String FIELD_MIN_CIN = "minCin";
    private static final String FIELD_MIN_OUT = "minOut";
    private static final String FIELD_LOADING = "loading";
    private static final String FIELD_MOVE_EXPLAIN = "moveExplain";
    private static final String FIELD_MAX_MOVE = "maxMove";
    private static final String FIELD_RET = "ret";
    private static final String FIELD_UPDATE_INFO = "updateInfo";
    private static final String FIELD_MAX_OUT = "maxOut";
    private static final String FIELD_MAX_CIN = "maxCin";
    private static final String FIELD_MIN_MOVE = "minMove";

    /**
     * Gson can build instances through this no-arg constructor; any key missing from the JSON
     * leaves its field at the Java default (null or 0).
     */
    public ConfigInfo() {
        super();
    }

    public void setInOutExplain(String InOutExplain) {
        this.mInOutExplain = InOutExplain;
    }

    public String getInOutExplain() {
        return mInOutExplain;
    }

    public void setMinCin(int MinCin) {
        this.mMinCin = MinCin;
    }

    public int getMinCin() {
        return mMinCin;
    }

    public void setMinOut(int MinOut) {
        this.mMinOut = MinOut;
    }

    public int getMinOut() {
        return mMinOut;
    }

    public void setLoading(Loading Loading) {
        this.mLoading = Loading;
    }

    public Loading getLoading() {
        return mLoading;
    }

    public void setMoveExplain(String MoveExplain) {
        this.mMoveExplain = MoveExplain;
    }

    public String getMoveExplain() {
        return mMoveExplain;
    }

    public void setMaxMove(int MaxMove) {
        this.mMaxMove = MaxMove;
    }

    public int getMaxMove() {
        return mMaxMove;
    }

    public void setRet(int Ret) {
        this.mRet = Ret;
    }

    public int getRet() {
        return mRet;
    }

    public void setUpdateInfo(UpdateInfo UpdateInfo) {
        this.mUpdateInfo = UpdateInfo;
    }

    public UpdateInfo getUpdateInfo() {
        return mUpdateInfo;
    }

    public void setMaxOut(int MaxOut) {
        this.mMaxOut = MaxOut;
    }

    public int getMaxOut() {
        return mMaxOut;
    }

    public void setMaxCin(int MaxCin) {
        this.mMaxCin = MaxCin;
    }

    public int getMaxCin() {
        return mMaxCin;
    }

    public void setMinMove(int MinMove) {
        this.mMinMove = MinMove;
    }

    public int getMinMove() {
        return mMinMove;
    }

    /**
     * Android finds this static field by the name CREATOR to rebuild ConfigInfo objects from a
     * Parcel; newArray only allocates an empty typed array.
     */
    public static final Creator<ConfigInfo> CREATOR = new Creator<ConfigInfo>() {

        @Override
        public ConfigInfo createFromParcel(Parcel in) {
            return new ConfigInfo(in);
        }

        @Override
        public ConfigInfo[] newArray(int size) {
            return new ConfigInfo[size];
        }

    };

    /**
     * The order here must match writeToParcel one-for-one: swapping, say, the minCin and minOut
     * reads would silently exchange the two values instead of failing.
     */
    public ConfigInfo(Parcel in) {
        this.mInOutExplain = in.readString();
        this.mMinCin = in.readInt();
        this.mMinOut = in.readInt();
        // The loader lets the Parcel resolve the class name written by writeParcelable; a null
        // written for mLoading comes back as null.
        this.mLoading = in.readParcelable(Loading.class.getClassLoader());
        this.mMoveExplain = in.readString();
        this.mMaxMove = in.readInt();
        this.mRet = in.readInt();
        this.mUpdateInfo = in.readParcelable(UpdateInfo.class.getClassLoader());
        this.mMaxOut = in.readInt();
        this.mMaxCin = in.readInt();
        this.mMinMove = in.readInt();
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each writeParcelable records the nested object's class name before its contents, or a null
     * marker when the field is null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mInOutExplain);
        dest.writeInt(mMinCin);
        dest.writeInt(mMinOut);
        dest.writeParcelable(mLoading, flags);
        dest.writeString(mMoveExplain);
        dest.writeInt(mMaxMove);
        dest.writeInt(mRet);
        dest.writeParcelable(mUpdateInfo, flags);
        dest.writeInt(mMaxOut);
        dest.writeInt(mMaxCin);
        dest.writeInt(mMinMove);
    }
}
