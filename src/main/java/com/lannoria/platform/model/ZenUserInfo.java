/*
 * Holds the logged-in user's fields, filled by Gson from the JSON keys in the FIELD_ constants,
 * and turns them into an Android Parcel and back. writeToParcel and the Parcel constructor must
 * handle the same fields, with the same types, in the same order: four strings, a double, an int,
 * then a string. A field added on one side only, or put in a different place, shifts every later
 * read. Only the user name and the platform coins can be changed after parsing.
 */
package com.lannoria.platform.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The logged-in user, read with Gson from the login reply and passed to a relaunched game
 * activity as the "user_info" extra.
 */
public class ZenUserInfo implements Parcelable {

    /**
     * Each constant is the JSON key Gson maps onto the field of the same name below, so renaming a
     * constant changes which key of the login reply is read.
     */
    private static final String FIELD_USER_ID = "userId";
    private static final String FIELD_USERNAME = "username";
    private static final String FIELD_MOBILE = "mobile";
    private static final String FIELD_E_KEY = "eKey";
    private static final String FIELD_PLAT_COIN = "platCoin";
    private static final String FIELD_PLAT_TYPE = "platType";
    private static final String FIELD_DEVICE_TOKEN = "deviceToken";

    @SerializedName(FIELD_USER_ID)
    private String mUserId;
    @SerializedName(FIELD_USERNAME)
    private String mUsername;
    @SerializedName(FIELD_MOBILE)
    private String mMobile;// bound phone number, "0" = none
    @SerializedName(FIELD_E_KEY)
    private String mEKey;// the AES key, RSA encrypted
    /**
     * A reply without platCoin leaves this at 0.0, and one without platType leaves mPlatType at 0,
     * since Gson assigns only the keys it finds.
     */
    @SerializedName(FIELD_PLAT_COIN)
    private double mPlatCoin;
    @SerializedName(FIELD_PLAT_TYPE)
    private int mPlatType;// login channel type, 60/61 = MSDK
    @SerializedName(FIELD_DEVICE_TOKEN)
    private String mDeviceToken;

    /**
     * The Parcel constructor exists, so this no-argument constructor is what lets Gson build the
     * object by normal construction.
     */
    public ZenUserInfo() {
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUsername(String username) {
        mUsername = username;
    }

    public String getMobile() {
        return mMobile;
    }

    public String getEKey() {
        return mEKey;
    }

    public double getPlatCoin() {
        return mPlatCoin;
    }

    public void setPlatCoin(double platCoin) {
        mPlatCoin = platCoin;
    }

    public int getPlatType() {
        return mPlatType;
    }

    public String getDeviceToken() {
        return mDeviceToken;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public ZenUserInfo(Parcel in) {
        mUserId = in.readString();
        mUsername = in.readString();
        mMobile = in.readString();
        mEKey = in.readString();
        // The double and int reads sit between the fourth and the last string because
        // writeToParcel writes them there.
        mPlatCoin = in.readDouble();
        mPlatType = in.readInt();
        mDeviceToken = in.readString();
    }

    /**
     * Android finds this field by its exact name CREATOR when it rebuilds the object from a
     * Parcel, so it must stay public, static and so named.
     */
    public static final Creator<ZenUserInfo> CREATOR = new Creator<ZenUserInfo>() {

        @Override
        public ZenUserInfo createFromParcel(Parcel source) {
            return new ZenUserInfo(source);
        }

        @Override
        public ZenUserInfo[] newArray(int size) {
            return new ZenUserInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because only strings and numbers are written, never file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel.writeString accepts null and readString gives null back, so a field missing from
        // the reply survives the round trip as null.
        dest.writeString(mUserId);
        dest.writeString(mUsername);
        dest.writeString(mMobile);
        dest.writeString(mEKey);
        dest.writeDouble(mPlatCoin);
        dest.writeInt(mPlatType);
        dest.writeString(mDeviceToken);
    }
}
