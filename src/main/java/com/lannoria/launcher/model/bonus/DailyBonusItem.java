/*
 * Carries one daily bonus entry, made up of an integer flag, a description, a coin count and a
 * game id. Gson reads it from JSON, and it is written to or read from a Parcel in the order flag,
 * desc, coins, gameid.
 */
package com.lannoria.launcher.model.bonus;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DailyBonusItem implements Parcelable{

    private static final String FIELD_FLAG = "flag";
    private static final String FIELD_DESC = "desc";
    private static final String FIELD_COINS = "coins";
    private static final String FIELD_GAMEID = "gameid";


    @SerializedName(FIELD_FLAG)
    private int mFlag;
    @SerializedName(FIELD_DESC)
    private String mDesc;
    /**
     * The JSON key is coins while the field and accessors use the singular name; both refer to
     * this one integer.
     */
    @SerializedName(FIELD_COINS)
    private int mCoin;
    @SerializedName(FIELD_GAMEID)
    private int mGameid;

    public DailyBonusItem() {
    }

    public void setFlag(int flag) {
        mFlag = flag;
    }

    public int getFlag() {
        return mFlag;
    }

    public void setDesc(String desc) {
        mDesc = desc;
    }

    public String getDesc() {
        return mDesc;
    }

    public void setCoin(int coin) {
        mCoin = coin;
    }

    public int getCoin() {
        return mCoin;
    }

    public void setGameid(int gameid) {
        mGameid = gameid;
    }

    public int getGameid() {
        return mGameid;
    }

    /**
     * Must read the four values in the order writeToParcel emits them; reading desc as an int, for
     * example, would misalign every later field.
     */
    public DailyBonusItem(Parcel in) {

        mFlag = in.readInt();
        mDesc = in.readString();
        mCoin = in.readInt();
        mGameid = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(mFlag);
        dest.writeString(mDesc);
        dest.writeInt(mCoin);
        dest.writeInt(mGameid);
    }

    /**
     * Used by Parcel when rebuilding instances, including when DailyBonusInfo fills its list
     * through readTypedList.
     */
    public static final Creator<DailyBonusItem> CREATOR = new Creator<DailyBonusItem>(){
        @Override
        public DailyBonusItem createFromParcel(Parcel in) {
            return new DailyBonusItem(in);
        }

        @Override
        public DailyBonusItem[] newArray(int size) {
            return new DailyBonusItem[size];
        }
    };
}
