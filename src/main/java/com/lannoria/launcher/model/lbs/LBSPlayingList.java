/*
 * Describes one nearby player: icon URL, the list of games they play, a range value and a user
 * name taken from the JSON key spelled "usernName". Gson fills the games list from a JSON array of
 * LBSPlayingItem objects. When parceled, the fields go out as a string, a typed list, an int and a
 * string, in that fixed order. The Parcel constructor reads them back in that same order.
 */
package com.lannoria.launcher.model.lbs;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class LBSPlayingList implements Parcelable {

    // 用户头像
    @SerializedName("iconUrl")
    private String mIconUrl;
    // 游戏列表
    @SerializedName("games")
    private List<LBSPlayingItem> mGames;
    // 距离
    @SerializedName("range")
    private int mRange;
    // 用户名
    @SerializedName("usernName")
    private String mUsernName;

    private static final String FIELD_ICON_URL = "iconUrl";
    private static final String FIELD_GAMES = "games";
    private static final String FIELD_RANGE = "range";
    private static final String FIELD_USERN_NAME = "usernName";

    public LBSPlayingList() {
        super();
    }

    /**
     * 设置用户头像
     */
    public void setIconUrl(String iconUrl) {
        mIconUrl = iconUrl;
    }

    /**
     * 获取用户头像
     */
    public String getIconUrl() {
        return mIconUrl;
    }

    /**
     * 设置游戏列表
     */
    public void setGames(List<LBSPlayingItem> games) {
        mGames = games;
    }

    /**
     * 获取游戏列表
     */
    public List<LBSPlayingItem> getGames() {
        return mGames;
    }

    /**
     * 设置距离
     */
    public void setRange(int range) {
        mRange = range;
    }

    /**
     * 获取距离
     */
    public int getRange() {
        return mRange;
    }

    /**
     * 设置用户名
     */
    public void setUsernName(String usernName) {
        mUsernName = usernName;
    }

    /**
     * 获取用户名
     */
    public String getUsernName() {
        return mUsernName;
    }

    public static final Creator<LBSPlayingList> CREATOR = new Creator<LBSPlayingList>() {

        @Override
        public LBSPlayingList createFromParcel(Parcel in) {
            return new LBSPlayingList(in);
        }

        @Override
        public LBSPlayingList[] newArray(int size) {
            return new LBSPlayingList[size];
        }

    };

    /**
     * After reading from a Parcel, mGames is never null: a list that was null when written reads
     * back as an empty list.
     */
    public LBSPlayingList(Parcel in) {
        this.mIconUrl = in.readString();
        // readTypedList fills an existing list rather than returning one, so a fresh list must be
        // in place first.
        this.mGames = new ArrayList<LBSPlayingItem>();
        in.readTypedList(this.mGames, LBSPlayingItem.CREATOR);
        this.mRange = in.readInt();
        this.mUsernName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mIconUrl);
        // writeTypedList writes an element count followed by each item's own contents, with no
        // class names, which is why the reader must supply LBSPlayingItem.CREATOR.
        dest.writeTypedList(mGames);
        dest.writeInt(mRange);
        dest.writeString(mUsernName);
    }
}
