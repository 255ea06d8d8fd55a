/*
 * Holds a single game id read from the JSON key "gameId". LBSPlayingList parcels lists of these
 * with writeTypedList and readTypedList, which use this class's CREATOR directly. Its whole Parcel
 * form is one int.
 */
package com.lannoria.launcher.model.lbs;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LBSPlayingItem implements Parcelable {

    // 游戏标识
    @SerializedName("gameId")
    private int mGameId;

    private static final String FIELD_GAME_ID = "gameId";

    public LBSPlayingItem() {
        super();
    }

    /**
     * 设置游戏标识
     */
    public void setGameId(int gameId) {
        mGameId = gameId;
    }

    /**
     * 获取游戏标识
     */
    public int getGameId() {
        return mGameId;
    }

    /**
     * LBSPlayingList passes this CREATOR to readTypedList, so no class name is needed to rebuild
     * items.
     */
    public static final Creator<LBSPlayingItem> CREATOR = new Creator<LBSPlayingItem>() {

        @Override
        public LBSPlayingItem createFromParcel(Parcel in) {
            return new LBSPlayingItem(in);
        }

        @Override
        public LBSPlayingItem[] newArray(int size) {
            return new LBSPlayingItem[size];
        }

    };

    /**
     * Reads the single int that writeToParcel writes.
     */
    public LBSPlayingItem(Parcel in) {
        this.mGameId = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mGameId);
    }
}
