/*
 * Wraps one ActivityDetail together with the ret value, as Gson parses them from the keys data and
 * ret. In a Parcel, ret is written before the nested detail, so the constructor reads them in that
 * order too.
 */
package com.lannoria.launcher.model.activity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ActivityDetailData implements Parcelable {
	
	private static final String FIELD_DATA 		= "data";
	private static final String FIELD_RET		= "ret";

	@SerializedName(FIELD_DATA)
	private ActivityDetail 					mDatum;
	@SerializedName(FIELD_RET)
	private int 							mRet;
	
	public ActivityDetailData() {
	}
	
	public void setRet(int ret) {
		this.mRet = ret;
	}
	
	public int getRet() {
		return mRet;
	}

	public void setDatum(ActivityDetail datum) {
		this.mDatum = datum;
	}
	
	public ActivityDetail getDatum() {
		return mDatum;
	}

    public ActivityDetailData(Parcel in) {
    	mRet = in.readInt();
    	// Uses ActivityDetail's class loader so the nested object's class can be found.
    	// writeParcelable records the class name, which also lets a null detail survive the round
    	// trip.
    	mDatum = in.readParcelable(ActivityDetail.class.getClassLoader());
    }
    
    public static final Creator<ActivityDetailData> CREATOR = new Creator<ActivityDetailData>() {
        public ActivityDetailData createFromParcel(Parcel in) {
            return new ActivityDetailData(in);
        }

        public ActivityDetailData[] newArray(int size) {
            return new ActivityDetailData[size];
        }
    };

	@Override
	public int describeContents() {
		return 0;
	}
	
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	dest.writeInt(mRet);
    	dest.writeParcelable(mDatum, flags);
    }
}
