/*
 * Wraps a daily bonus response: a ret code and a list of DailyBonusItem entries under data, mapped
 * by Gson and made Parcelable by writing the list and then the code.
 */
package com.lannoria.launcher.model.bonus;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DailyBonusInfo implements Parcelable {

    private static final String FIELD_DATA = "data";
    private static final String FIELD_RET = "ret";


    @SerializedName(FIELD_DATA)
    private List<DailyBonusItem> mData;
    @SerializedName(FIELD_RET)
    private int mRet;

    public DailyBonusInfo(){
    }

    public void setData(List<DailyBonusItem> data){
        mData = data;
    }
    /**
     * Hands back the stored list, not a copy.
     */
    public List<DailyBonusItem> getData(){
        return mData;
    }

    public void setRet(int ret){
        mRet = ret;
    }
    public int getRet(){
        return mRet;
    }

    /**
     * The list is allocated here for readTypedList to fill using DailyBonusItem.CREATOR; the ret
     * code is read after it because writeToParcel writes it last.
     */
    public DailyBonusInfo(Parcel in){

        mData = new ArrayList<DailyBonusItem>();
        in.readTypedList(mData, DailyBonusItem.CREATOR);
        mRet = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeTypedList(mData);
        dest.writeInt(mRet);
    }

    public static final Creator<DailyBonusInfo> CREATOR = new Creator<DailyBonusInfo>(){
        @Override
        public DailyBonusInfo createFromParcel(Parcel in) {
            return new DailyBonusInfo(in);
        }

        @Override
        public DailyBonusInfo[] newArray(int size) {
            return new DailyBonusInfo[size];
        }
    };
}
