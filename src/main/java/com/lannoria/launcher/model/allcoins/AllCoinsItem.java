/*
 * Describes one entry of the coin list inside AllCoinsList: a coin value and a Bankcoin value,
 * both kept as strings, plus an integer gameid, decoded from JSON by Gson and passed between
 * components as a Parcelable.
 */
package com.lannoria.launcher.model.allcoins;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AllCoinsItem implements Parcelable{

    private static final String FIELD_COIN = "coin";
    private static final String FIELD_GAMEID = "gameid";
    /**
     * Unlike the other keys, this JSON key starts with a capital B, and it must match the payload
     * exactly because Gson compares names case-sensitively.
     */
    private static final String FIELD_BANKCOIN = "Bankcoin";


    @SerializedName(FIELD_COIN)
    private String mCoin;
    @SerializedName(FIELD_GAMEID)
    private int mGameid;
    @SerializedName(FIELD_BANKCOIN)
    private String mBankcoin;

    public AllCoinsItem(){
    }

    public void setCoin(String coin){
        mCoin = coin;
    }
    public String getCoin(){
        return mCoin;
    }

    public void setGameid(int gameid){
        mGameid = gameid;
    }
    public int getGameid(){
        return mGameid;
    }

    public void setBankcoin(String bankcoin){
        mBankcoin = bankcoin;
    }
    public String getBankcoin(){
        return mBankcoin;
    }

    /**
     * Restores fields in the order writeToParcel writes them: string, int, string.
     */
    public AllCoinsItem(Parcel in){
        mCoin = in.readString();
        mGameid = in.readInt();
        mBankcoin = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mCoin);
        dest.writeInt(mGameid);
        dest.writeString(mBankcoin);
    }

    public static final Creator<AllCoinsItem> CREATOR = new Creator<AllCoinsItem>(){
        @Override
        public AllCoinsItem createFromParcel(Parcel in) {
            return new AllCoinsItem(in);
        }

        @Override
        public AllCoinsItem[] newArray(int size) {
            return new AllCoinsItem[size];
        }
    };
}
