/*
 * One daily activity gift record that Gson fills from the keys count, gameId, giftdesc and giftid,
 * with plain accessors and Parcelable support so it can travel in an Intent or Bundle. Its Parcel
 * layout is int, int, string, int in the order count, gameId, giftdesc, giftid. The Parcel
 * constructor and writeToParcel both rely on that layout.
 */
package com.lannoria.launcher.model.dailyactivity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 每日活动礼包
 */
public class DailyActivityItem implements Parcelable {

    @SerializedName("count")
    private int mCount;
    @SerializedName("gameId")
    private int mGameId;
    @SerializedName("giftdesc")
    private String mGiftdesc;
    @SerializedName("giftid")
    private int mGiftid;

    private static final String FIELD_COUNT = "count";
    private static final String FIELD_GAME_ID = "gameId";
    private static final String FIELD_GIFTDESC = "giftdesc";
    private static final String FIELD_GIFTID = "giftid";

    /**
     * Gson can create instances through this constructor; keys absent from the JSON leave the ints
     * at 0 and giftdesc at null.
     */
    public DailyActivityItem() {
        super();
    }

    /**
     * 设置数量
     */
    public void setCount(int count) {
        mCount = count;
    }

    /**
     * 获取数量
     */
    public int getCount() {
        return mCount;
    }

    /**
     * 设置游戏id
     */
    public void setGameId(int gameId) {
        mGameId = gameId;
    }

    /**
     * 获取游戏id
     */
    public int getGameId() {
        return mGameId;
    }

    /**
     * 设置礼品说明
     */
    public void setGiftdesc(String giftdesc) {
        mGiftdesc = giftdesc;
    }

    /**
     * 获取礼品说明
     */
    public String getGiftdesc() {
        return mGiftdesc;
    }

    /**
     * 设置礼品id
     */
    public void setGiftid(int giftid) {
        mGiftid = giftid;
    }

    /**
     * 获取礼品id
     */
    public int getGiftid() {
        return mGiftid;
    }

    /**
     * Android locates this field by name when reading a DailyActivityItem from a Parcel or a typed
     * list.
     */
    public static final Creator<DailyActivityItem> CREATOR = new Creator<DailyActivityItem>() {

        @Override
        public DailyActivityItem createFromParcel(Parcel in) {
            return new DailyActivityItem(in);
        }

        @Override
        public DailyActivityItem[] newArray(int size) {
            return new DailyActivityItem[size];
        }

    };

    /**
     * The read order has to stay in step with writeToParcel, since the Parcel holds only raw
     * values.
     */
    public DailyActivityItem(Parcel in) {
        this.mCount = in.readInt();
        this.mGameId = in.readInt();
        this.mGiftdesc = in.readString();
        this.mGiftid = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Adding a field means appending it here and at the same position in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mCount);
        dest.writeInt(mGameId);
        dest.writeString(mGiftdesc);
        dest.writeInt(mGiftid);
    }
}
