/*
 * Models one record from the checkincoins data list: a check game id, a status, a coin count keyed
 * Coins and a time value stored as a long. Gson fills the fields from JSON, and the Parcelable
 * support writes three ints then a long and reads them back in the same order.
 */
package com.lannoria.launcher.model.checkincoins;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CheckCoinRecord implements Parcelable {

    private static final String FIELD_CHECK_GAME_ID = "checkGameId";
    private static final String FIELD_STATUS = "status";
    /**
     * The JSON key begins with a capital C, so a payload using coins in lower case would leave
     * mCoin at 0.
     */
    private static final String FIELD_COINS = "Coins";
    private static final String FIELD_TIME = "time";

    @SerializedName(FIELD_CHECK_GAME_ID)
    private int mCheckGameId;
    @SerializedName(FIELD_STATUS)
    private int mStatus;
    @SerializedName(FIELD_COINS)
    private int mCoin;
    /**
     * Held as a long so values beyond the int range survive both Gson decoding and parceling,
     * which uses writeLong and readLong.
     */
    @SerializedName(FIELD_TIME)
    private long mTime;

    public CheckCoinRecord() {
    }

    public void setCheckGameId(int checkGameId) {
        mCheckGameId = checkGameId;
    }

    public int getCheckGameId() {
        return mCheckGameId;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setCoin(int coin) {
        mCoin = coin;
    }

    public int getCoin() {
        return mCoin;
    }

    public void setTime(long time) {
        mTime = time;
    }

    public long getTime() {
        return mTime;
    }

    public CheckCoinRecord(Parcel in) {
        mCheckGameId = in.readInt();
        mStatus = in.readInt();
        mCoin = in.readInt();
        mTime = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(mCheckGameId);
        dest.writeInt(mStatus);
        dest.writeInt(mCoin);
        dest.writeLong(mTime);
    }

    public static final Creator<CheckCoinRecord> CREATOR = new Creator<CheckCoinRecord>() {
        @Override
        public CheckCoinRecord createFromParcel(Parcel in) {
            return new CheckCoinRecord(in);
        }

        @Override
        public CheckCoinRecord[] newArray(int size) {
            return new CheckCoinRecord[size];
        }
    };
}
