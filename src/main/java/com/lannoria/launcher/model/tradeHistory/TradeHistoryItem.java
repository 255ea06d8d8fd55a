/*
 * Holds one trade history row of six int fields: two game ids, the record id, a user id, a coin
 * amount and a time. Gson fills it from JSON, and it can be passed as a Parcelable. The parcel
 * layout follows the field declaration order, which puts originalgameid before id, not the order
 * of the key constants.
 */
package com.lannoria.launcher.model.tradeHistory;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TradeHistoryItem implements Parcelable{

    private static final String FIELD_ID = "id";//id
    private static final String FIELD_ORIGINALGAMEID = "originalgameid";
    private static final String FIELD_MOVEGAMEID = "movegameid";
    private static final String FIELD_USERID = "userid";//用户id
    private static final String FIELD_COIN = "coin";//金币
    private static final String FIELD_TIME = "time";//时间

    @SerializedName(FIELD_ORIGINALGAMEID)
    private int mOriginalgameid;
    @SerializedName(FIELD_ID)
    private int mId;
    @SerializedName(FIELD_MOVEGAMEID)
    private int mMovegameid;
    @SerializedName(FIELD_USERID)
    private int mUserid;
    @SerializedName(FIELD_COIN)
    private int mCoin;
    /**
     * Time is an int here, so Gson fails to parse a JSON value outside int range. It is parcelled
     * with writeInt.
     */
    @SerializedName(FIELD_TIME)
    private int mTime;

    /**
     * No-arg constructor for Gson. All six fields start at 0.
     */
    public TradeHistoryItem() {

    }

    public void setOriginalgameid(int originalgameid) {
        mOriginalgameid = originalgameid;
    }

    public int getOriginalgameid() {
        return mOriginalgameid;
    }

    public void setId(int id) {
        mId = id;
    }

    public int getId() {
        return mId;
    }

    public void setMovegameid(int movegameid) {
        mMovegameid = movegameid;
    }

    public int getMovegameid() {
        return mMovegameid;
    }

    public void setUserid(int userid) {
        mUserid = userid;
    }

    public int getUserid() {
        return mUserid;
    }

    public void setCoin(int coin) {
        mCoin = coin;
    }

    public int getCoin() {
        return mCoin;
    }

    public void setTime(int time) {
        mTime = time;
    }

    public int getTime() {
        return mTime;
    }

    /**
     * Android finds this under the name CREATOR. TradeHistoryList also passes it to readTypedList
     * to rebuild each element.
     */
    public static final Creator<TradeHistoryItem> CREATOR = new Creator<TradeHistoryItem>() {
        @Override
        public TradeHistoryItem createFromParcel(Parcel parcel) {
            return new TradeHistoryItem(parcel);
        }

        @Override
        public TradeHistoryItem[] newArray(int size) {
            return new TradeHistoryItem[size];
        }
    };

    /**
     * Reads six ints in writeToParcel's order. Because all six share one type, a swapped pair
     * would not fail but would silently exchange values, for example id and originalgameid.
     */
    public TradeHistoryItem(Parcel in) {
        this.mOriginalgameid = in.readInt();
        this.mId = in.readInt();
        this.mMovegameid = in.readInt();
        this.mUserid = in.readInt();
        this.mCoin = in.readInt();
        this.mTime = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This order must mirror the Parcel constructor. The flags argument i is not used.
        parcel.writeInt(mOriginalgameid);
        parcel.writeInt(mId);
        parcel.writeInt(mMovegameid);
        parcel.writeInt(mUserid);
        parcel.writeInt(mCoin);
        parcel.writeInt(mTime);
    }
}
