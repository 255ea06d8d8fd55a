/*
 * Carries the detail of an activity as four strings, read by Gson from the keys icon, giftIcon,
 * activerule and halldescri, and wrapped by ActivityDetailData. It is a Parcelable whose
 * constructor reads the strings in the same order writeToParcel writes them.
 */
package com.lannoria.launcher.model.activity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ActivityDetail implements Parcelable {
	
	/**
	 * The key spellings must match the JSON exactly, including the lowercase activerule and
	 * halldescri.
	 */
	private static final String FIELD_ICON 			= "icon";
	private static final String FIELD_GIFT_ICON		= "giftIcon";
	private static final String FIELD_ACTIVERULE	= "activerule";
	private static final String FIELD_HALLDESCRI 	= "halldescri";

	@SerializedName(FIELD_ICON)
	private String mIcon;
	@SerializedName(FIELD_GIFT_ICON)
	private String mGiftIcon;
	@SerializedName(FIELD_ACTIVERULE)
	private String mActiverule;
	@SerializedName(FIELD_HALLDESCRI)
	private String mHalldescri;
	
	public ActivityDetail() {
	}
	
	public void setIcon(String icon) {
		this.mIcon = icon;
	}
	
	public String getIcon() {
		return mIcon;
	}

	public void setGiftIcon(String giftIcon) {
		this.mGiftIcon = giftIcon;
	}
	
	public String getGiftIcon() {
		return mGiftIcon;
	}

	public void setActiverule(String activerule) {
		this.mActiverule = activerule;
	}
	
	public String getActiverule() {
		return mActiverule;
	}

	public void setHalldescri(String halldescri) {
		this.mHalldescri = halldescri;
	}
	
	public String getHalldescri() {
		return mHalldescri;
	}

    /**
     * Any value may come back null, because Parcel keeps null strings. Swapping two reads would
     * silently swap their values, since all four are strings and no type mismatch would show it.
     */
    public ActivityDetail(Parcel in) {
    	mIcon = in.readString();
    	mGiftIcon = in.readString();
    	mActiverule = in.readString();
        mHalldescri = in.readString();
    }
    
    public static final Creator<ActivityDetail> CREATOR = new Creator<ActivityDetail>() {
        public ActivityDetail createFromParcel(Parcel in) {
            return new ActivityDetail(in);
        }

        public ActivityDetail[] newArray(int size) {
            return new ActivityDetail[size];
        }
    };

	/**
	 * Nothing here holds a file descriptor, hence 0.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	dest.writeString(mIcon);
    	dest.writeString(mGiftIcon);
    	dest.writeString(mActiverule);
    	dest.writeString(mHalldescri);
    }
}
