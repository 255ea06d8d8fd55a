/*
 * Pairs a push id with a time for one scheduled alarm; LocalPushAgent adds the time to the current
 * clock as a millisecond delay and uses the id as the alarm request code and push id.
 */
package com.lannoria.plugin.localPush;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LocalPushTimes implements Parcelable {

	public static final Parcelable.Creator<LocalPushTimes> CREATOR = new Parcelable.Creator<LocalPushTimes>() {

		@Override
		public LocalPushTimes createFromParcel(Parcel source) {
			return new LocalPushTimes(source);
		}

		@Override
		public LocalPushTimes[] newArray(int size) {
			return new LocalPushTimes[size];
		}
	};

	private final static String FIELD_ID = "id";
	private final static String FIELD_TIME = "time";

	/**
	 * Two entries with the same id map to the same alarm, so the later one replaces the earlier.
	 */
	@SerializedName(FIELD_ID)
	private int mId;

	@SerializedName(FIELD_TIME)
	private long mTime;

	public LocalPushTimes() {

	}

	public LocalPushTimes(Parcel parcel) {
		// Int then long, the order writeToParcel writes.
		mId = parcel.readInt();
		mTime = parcel.readLong();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public int getId() {
		return mId;
	}

	public long getTime() {
		return mTime;
	}

	public void setId(int id) {
		mId = id;
	}

	public void setTime(long time) {
		mTime = time;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mId);
		dest.writeLong(mTime);
	}
}
