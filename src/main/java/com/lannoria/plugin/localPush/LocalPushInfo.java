/*
 * Holds one parsed push message: the list of push times, the protocol to open on click, and the
 * shared notification content; LocalPushAgent schedules one alarm per listed time using the single
 * content and protocol. It can also be passed through a Parcel.
 */
package com.lannoria.plugin.localPush;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class LocalPushInfo implements Parcelable {

	public static final Parcelable.Creator<LocalPushInfo> CREATOR = new Parcelable.Creator<LocalPushInfo>() {

		@Override
		public LocalPushInfo createFromParcel(Parcel source) {
			return new LocalPushInfo(source);
		}

		@Override
		public LocalPushInfo[] newArray(int size) {
			return new LocalPushInfo[size];
		}
	};

	private static final String FIELD_PUSH_TIME = "push_time";
	private static final String FIELD_PROTOCOL = "protocol";
	private static final String FIELD_CONTENT = "content";

	/**
	 * JSON key push_time; a missing key leaves the list null.
	 */
	@SerializedName(FIELD_PUSH_TIME)
	private List<LocalPushTimes> mPushTimes;

	@SerializedName(FIELD_PROTOCOL)
	private String mProtocol;

	@SerializedName(FIELD_CONTENT)
	private LocalPushContent mContent;

	public LocalPushInfo() {

	}

	public void setProtocol(String protocol) {
		mProtocol = protocol;
	}

	public String getProtocol() {
		return mProtocol;
	}

	public void setPushTimes(List<LocalPushTimes> mPushTimes) {
		this.mPushTimes = mPushTimes;
	}

	public List<LocalPushTimes> getPushTimes() {
		return mPushTimes;
	}

	public void setContent(LocalPushContent mContent) {
		this.mContent = mContent;
	}

	public LocalPushContent getContent() {
		return mContent;
	}

	public LocalPushInfo(Parcel source) {
		mPushTimes = new ArrayList<LocalPushTimes>();
		// Reads into a fresh list, then the protocol, then content, mirroring writeToParcel's
		// order.
		source.readTypedList(mPushTimes, LocalPushTimes.CREATOR);
		mProtocol = source.readString();
		// Uses LocalPushContent's class loader so the nested Parcelable can be found.
		mContent = source.readParcelable(LocalPushContent.class.getClassLoader());

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(mPushTimes);
		dest.writeString(mProtocol);
		dest.writeParcelable(mContent, flags);

	}
}
