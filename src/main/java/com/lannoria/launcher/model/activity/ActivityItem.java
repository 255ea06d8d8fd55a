/*
 * Describes one activity entry that Gson parses from JSON keys such as id, starttime, endtime and
 * gameid, and passes between Android components as a Parcelable. equals and hashCode use only mId.
 * The Parcel constructor reads the eight fields in the order writeToParcel writes them.
 */
package com.lannoria.launcher.model.activity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ActivityItem implements Parcelable {
	
	public static final int TAG_NULL 	= 0;
	public static final int TAG_HOT 	= 1;
	public static final int TAG_NEW 	= 2;	
	
	private static final String FIELD_ID 			= "id";
	private static final String FIELD_ENDTIME		= "endtime";
	private static final String FIELD_ICON 			= "icon";
	private static final String FIELD_STATUS 		= "status";
	private static final String FIELD_STARTTIME     = "starttime";
	private static final String FIELD_DESCRI 		= "descri";
	private static final String FIELD_GAMEID 		= "gameid";
	private static final String FIELD_ACTIVEID 		= "activeid";
	
	@SerializedName(FIELD_ID)
	private int 		mId;
	/**
	 * Start and end times are longs, so the Parcel code must use writeLong and readLong for them.
	 * An int read would take only four of the eight bytes and shift every field after it.
	 */
	@SerializedName(FIELD_ENDTIME)
	private long        mEndtime;
	@SerializedName(FIELD_ICON)
	private String 		mIcon;
	@SerializedName(FIELD_STATUS)
	private int         mStatus;
	@SerializedName(FIELD_STARTTIME)
	private long   	         mStarttime;
	@SerializedName(FIELD_DESCRI)
	private String 		mDescri;
	@SerializedName(FIELD_GAMEID)
	private int   		mGameid;
	@SerializedName(FIELD_ACTIVEID)
	private int 		mActiveid;	
	
	/**
	 * No-arg constructor for Gson and for building items by hand; numbers default to 0 and strings
	 * to null.
	 */
	public ActivityItem() {
	}
	
	public void setId(int id) {
		this.mId = id;
	}
	
	public int getId() {
		return mId;
	}
	
	public void setEndtime(long endtime) {
		this.mEndtime = endtime;
	}
	
	public long getEndtime() {
		return mEndtime;
	}

	public void setIcon(String icon) {
		this.mIcon = icon;
	}
	
	public String getIcon() {
		return mIcon;
	}

	public void setStatus(int status) {
		this.mStatus = status;
	}
	
	public int getStatus() {
		return mStatus;
	}

	public void setStarttime(long starttime) {
		this.mStarttime = starttime;
	}
	
	public long getStarttime() {
		return mStarttime;
	}

	public void setDescri(String descri) {
		this.mDescri = descri;
	}
	
	public String getDescri() {
		return mDescri;
	}

	public void setGameid(int gameid) {
		this.mGameid = gameid;
	}
	
	public int getGameid() {
		return mGameid;
	}

	public void setActiveid(int activeid) {
		this.mActiveid = activeid;
	}
	
	public int getActiveid() {
		return mActiveid;
	}
	
	/**
	 * Items match on id alone, so two items with id 12 but a different status or icon are equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if(obj instanceof ActivityItem) {
			ActivityItem item = (ActivityItem)obj;
			return (item.getId() == this.mId);
		}
		return false;
	}
	
	/**
	 * Returns mId, which keeps hash codes consistent with equals; id 12 hashes to 12.
	 */
	@Override
	public int hashCode() {
		return mId;
	}
	
	/**
	 * Reads id, endtime, icon, status, starttime, descri, gameid and activeid, mirrored exactly in
	 * writeToParcel.
	 */
	public ActivityItem(Parcel in) {
		mId = in.readInt();
		mEndtime = in.readLong();
		mIcon = in.readString();
		mStatus = in.readInt();
		mStarttime = in.readLong();
        mDescri = in.readString();
        mGameid = in.readInt();
        mActiveid = in.readInt();
    }
    
    public static final Creator<ActivityItem> CREATOR = new Creator<ActivityItem>() {
        public ActivityItem createFromParcel(Parcel in) {
            return new ActivityItem(in);
        }

        public ActivityItem[] newArray(int size) {
            return new ActivityItem[size];
        }
    };
    
	/**
	 * Returns 0 because only ints, longs and strings are written.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	dest.writeInt(mId);
    	dest.writeLong(mEndtime);
    	dest.writeString(mIcon);
    	dest.writeInt(mStatus);
    	dest.writeLong(mStarttime);
    	dest.writeString(mDescri);
    	dest.writeInt(mGameid);
    	dest.writeInt(mActiveid);
    }
}
