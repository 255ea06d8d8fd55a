/*
 * Holds one gift package record that Gson fills from JSON through the @SerializedName keys below,
 * and that Android can pass between components as a Parcelable. writeToParcel and the Parcel
 * constructor move all twelve fields in one fixed order, so a field that is added or moved must
 * change in both together. Equality and hashing look at the id alone.
 */
package com.lannoria.launcher.model.packages;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PackageItem implements Parcelable{

    /**
     * Each constant is the exact JSON key for the field that uses it. Keys are case-sensitive, so
     * editing one changes what Gson reads and writes.
     */
    private static final String FIELD_ID = "id";//id
    private static final String FIELD_STATUS = "status";//状态
    private static final String FIELD_GIFTSOURCE = "giftsource";//礼包来源
    private static final String FIELD_CHANNEL = "channel";//渠道
    private static final String FIELD_GIFTICON = "gifticon";//礼包图标
    private static final String FIELD_USERID = "userid";//用户id
    private static final String FIELD_GIFTNUM = "giftnum";
    private static final String FIELD_GIFTDESC = "giftdesc";//礼包描述
    private static final String FIELD_GAMEID = "gameid";//游戏ID
    private static final String FIELD_TIME = "time";//时间
    private static final String FIELD_GIFTID = "giftid";//礼品ID
    private static final String FIELD_ACTIVEID = "activeid";//活动ID

    @SerializedName(FIELD_ID)
    private int mId;
    @SerializedName(FIELD_STATUS)
    private int mStatus;
    @SerializedName(FIELD_GIFTSOURCE)
    private String mGiftsource;
    @SerializedName(FIELD_CHANNEL)
    private String mChannel;
    @SerializedName(FIELD_GIFTICON)
    private String mGifticon;
    @SerializedName(FIELD_USERID)
    private int mUserid;
    /**
     * Kept as text rather than a number, unlike the ids. Gson reads a JSON number here as its
     * string form.
     */
    @SerializedName(FIELD_GIFTNUM)
    private String mGiftnum;
    @SerializedName(FIELD_GIFTDESC)
    private String mGiftdesc;
    @SerializedName(FIELD_GAMEID)
    private int mGameid;
    /**
     * A long, unlike the int fields, so values beyond int range fit. It is parcelled with
     * writeLong and readLong.
     */
    @SerializedName(FIELD_TIME)
    private long mTime;
    @SerializedName(FIELD_GIFTID)
    private int mGiftid;
    @SerializedName(FIELD_ACTIVEID)
    private int mActiveid;

    /**
     * No-arg constructor that Gson can call when building the object from JSON. Every field starts
     * at 0 or null.
     */
    public PackageItem() {

    }

    public void setId(int id) {
        mId = id;
    }

    public int getId() {
        return mId;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setGiftsource(String giftsource) {
        mGiftsource = giftsource;
    }

    public String getGiftsource() {
        return mGiftsource;
    }

    public void setChannel(String channel) {
        mChannel = channel;
    }

    public String getChannel() {
        return mChannel;
    }

    public void setGifticon(String gifticon) {
        mGifticon = gifticon;
    }

    public String getGifticon() {
        return mGifticon;
    }

    public void setUserid(int userid) {
        mUserid = userid;
    }

    public int getUserid() {
        return mUserid;
    }

    public void setGiftnum(String giftnum) {
        mGiftnum = giftnum;
    }

    public String getGiftnum() {
        return mGiftnum;
    }

    public void setGiftdesc(String giftdesc) {
        mGiftdesc = giftdesc;
    }

    public String getGiftdesc() {
        return mGiftdesc;
    }

    public void setGameid(int gameid) {
        mGameid = gameid;
    }

    public int getGameid() {
        return mGameid;
    }

    public void setTime(long time) {
        mTime = time;
    }

    public long getTime() {
        return mTime;
    }

    public void setGiftid(int giftid) {
        mGiftid = giftid;
    }

    public int getGiftid() {
        return mGiftid;
    }

    public void setActiveid(int activeid) {
        mActiveid = activeid;
    }

    public int getActiveid() {
        return mActiveid;
    }

    @Override
    public boolean equals(Object o) {

        // Two items are equal when their ids match, even if every other field differs. A null or
        // non-PackageItem argument fails the instanceof test and gives false.
        return o instanceof PackageItem && ((PackageItem) o).getId() == mId;
    }

    @Override
    public int hashCode() {
        // Returns the id itself, so items that are equal also have equal hashes, as HashMap and
        // HashSet require. For example, id 42 hashes to 42.
        return mId;
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild items from a
     * Parcel. newArray creates typed arrays of the requested size.
     */
    public static final Creator<PackageItem> CREATOR = new Creator<PackageItem>() {
        @Override
        public PackageItem createFromParcel(Parcel parcel) {
            return new PackageItem(parcel);
        }

        @Override
        public PackageItem[] newArray(int size) {
            return new PackageItem[size];
        }
    };

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Reading the long time as an
     * int, or swapping two strings, would shift every later value.
     */
    public PackageItem(Parcel in) {
        this.mId = in.readInt();
        this.mStatus = in.readInt();
        this.mGiftsource = in.readString();
        this.mChannel = in.readString();
        this.mGifticon = in.readString();
        this.mUserid = in.readInt();
        this.mGiftnum = in.readString();
        this.mGiftdesc = in.readString();
        this.mGameid = in.readInt();
        this.mTime = in.readLong();
        this.mGiftid = in.readInt();
        this.mActiveid = in.readInt();
    }

    @Override
    public int describeContents() {
        // 0 means the flattened item holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This order is the layout the Parcel constructor expects. Null strings go in as a null
        // marker and read back as null, and the flags argument i is not used.
        parcel.writeInt(mId);
        parcel.writeInt(mStatus);
        parcel.writeString(mGiftsource);
        parcel.writeString(mChannel);
        parcel.writeString(mGifticon);
        parcel.writeInt(mUserid);
        parcel.writeString(mGiftnum);
        parcel.writeString(mGiftdesc);
        parcel.writeInt(mGameid);
        parcel.writeLong(mTime);
        parcel.writeInt(mGiftid);
        parcel.writeInt(mActiveid);
    }
}
