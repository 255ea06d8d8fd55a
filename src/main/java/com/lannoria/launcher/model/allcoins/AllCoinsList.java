/*
 * Groups the coin entries for one user id, mapping the JSON keys coins and userId through Gson,
 * and supports Parcelable so it can be nested inside AllCoinsData.
 */
package com.lannoria.launcher.model.allcoins;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AllCoinsList implements Parcelable {

    private static final String FIELD_COINS = "coins";
    private static final String FIELD_USERID = "userId";


    @SerializedName(FIELD_COINS)
    private List<AllCoinsItem> mItem;
    @SerializedName(FIELD_USERID)
    private int mUserId;

    public AllCoinsList() {
    }

    public void setCoins(List<AllCoinsItem> item) {
        mItem = item;
    }

    /**
     * Returns the stored list itself, so changes made by the caller alter this object.
     */
    public List<AllCoinsItem> getCoins() {
        return mItem;
    }

    public void setUserId(int userId) {
        mUserId = userId;
    }

    public int getUserId() {
        return mUserId;
    }

    /**
     * Starts from a fresh ArrayList because readTypedList fills the list it is given, creating
     * each element with AllCoinsItem.CREATOR; the user id follows the list, matching the write
     * order.
     */
    public AllCoinsList(Parcel in) {

        mItem = new ArrayList<AllCoinsItem>();
        in.readTypedList(mItem, AllCoinsItem.CREATOR);
        mUserId = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeTypedList(mItem);
        dest.writeInt(mUserId);
    }

    public static final Creator<AllCoinsList> CREATOR = new Creator<AllCoinsList>() {
        @Override
        public AllCoinsList createFromParcel(Parcel in) {
            return new AllCoinsList(in);
        }

        @Override
        public AllCoinsList[] newArray(int size) {
            return new AllCoinsList[size];
        }
    };
}
