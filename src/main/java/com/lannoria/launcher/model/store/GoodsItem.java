/*
 * Holds one store item with a price, icon, name, description, prop id, game id and channel, which
 * Gson fills from JSON by the keys below. It can also cross Android components as a Parcelable.
 * writeToParcel and the Parcel constructor move the eight fields in the same fixed order and must
 * be changed together.
 */
package com.lannoria.launcher.model.store;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Only Parcelable methods are overridden, so equality stays object identity and two parcelled
 * copies of one item are not equal.
 */
public class GoodsItem implements Parcelable{

    /**
     * The JSON keys mix styles: propIcon, propName and propDesc are camel-case, while propprice
     * and propid are lower-case. Gson matches each spelling exactly.
     */
    private static final String FIELD_ID = "id";//id
    private static final String FIELD_PROPPRICE = "propprice";//价格
    private static final String FIELD_PROP_ICON = "propIcon";//图标
    private static final String FIELD_CHANNEL = "channel";//渠道
    private static final String FIELD_PROP_NAME = "propName";//名称
    private static final String FIELD_PROP_DESC = "propDesc";//描述
    private static final String FIELD_PROPID = "propid";//道具ID
    private static final String FIELD_GAMEID = "gameid";//游戏ID

    @SerializedName(FIELD_ID)
    private int mId;
    /**
     * The price is a double, so it is parcelled with writeDouble and readDouble rather than as an
     * int.
     */
    @SerializedName(FIELD_PROPPRICE)
    private double mPropprice;
    @SerializedName(FIELD_PROP_ICON)
    private String mPropIcon;
    @SerializedName(FIELD_CHANNEL)
    private String mChannel;
    @SerializedName(FIELD_PROP_NAME)
    private String mPropName;
    @SerializedName(FIELD_PROP_DESC)
    private String mPropDesc;
    @SerializedName(FIELD_PROPID)
    private int mPropid;
    @SerializedName(FIELD_GAMEID)
    private int mGameid;

    /**
     * No-arg constructor for Gson. Numbers start at 0 and strings at null until filled.
     */
    public GoodsItem() {

    }

    public void setId(int id) {
        mId = id;
    }

    public int getId() {
        return mId;
    }

    public void setPropprice(double propprice) {
        mPropprice = propprice;
    }

    public double getPropprice() {
        return mPropprice;
    }

    public void setPropIcon(String propIcon) {
        mPropIcon = propIcon;
    }

    public String getPropIcon() {
        return mPropIcon;
    }

    public void setChannel(String channel) {
        mChannel = channel;
    }

    public String getChannel() {
        return mChannel;
    }

    public void setPropName(String propName) {
        mPropName = propName;
    }

    public String getPropName() {
        return mPropName;
    }

    public void setPropDesc(String propDesc) {
        mPropDesc = propDesc;
    }

    public String getPropDesc() {
        return mPropDesc;
    }

    public void setPropid(int propid) {
        mPropid = propid;
    }

    public int getPropid() {
        return mPropid;
    }

    public void setGameid(int gameid) {
        mGameid = gameid;
    }

    public int getGameid() {
        return mGameid;
    }

    /**
     * Android finds this field by the name CREATOR to turn a Parcel back into a GoodsItem, or to
     * size a typed array.
     */
    public static final Creator<GoodsItem> CREATOR = new Creator<GoodsItem>() {
        @Override
        public GoodsItem createFromParcel(Parcel parcel) {
            return new GoodsItem(parcel);
        }

        @Override
        public GoodsItem[] newArray(int size) {
            return new GoodsItem[size];
        }
    };

    /**
     * Reads in writeToParcel's order. The double in the second slot takes eight bytes, so reading
     * it as an int would misalign every later field.
     */
    public GoodsItem(Parcel in) {
        this.mId = in.readInt();
        this.mPropprice = in.readDouble();
        this.mPropIcon = in.readString();
        this.mChannel = in.readString();
        this.mPropName = in.readString();
        this.mPropDesc = in.readString();
        this.mPropid = in.readInt();
        this.mGameid = in.readInt();
    }

    @Override
    public int describeContents() {
        // 0 means the parcelled data holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes the layout the Parcel constructor reads back. The flags argument i is not used.
        parcel.writeInt(mId);
        parcel.writeDouble(mPropprice);
        parcel.writeString(mPropIcon);
        parcel.writeString(mChannel);
        parcel.writeString(mPropName);
        parcel.writeString(mPropDesc);
        parcel.writeInt(mPropid);
        parcel.writeInt(mGameid);
    }


}
