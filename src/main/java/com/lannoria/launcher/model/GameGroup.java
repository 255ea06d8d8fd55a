/*
 * Holds a response of game lists that Gson fills from the JSON keys data and ret, and passes it
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must stay
 * in step: the list goes first, then ret.
 */
package com.lannoria.launcher.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GameGroup implements Parcelable {
	
	private static final String FIELD_DATA = "data";
	private static final String FIELD_RET = "ret";
	
	@SerializedName(FIELD_DATA)
	private List<GameList> 				mData;
	@SerializedName(FIELD_RET)
	private int 		   				mRet;
	
	public GameGroup() {
	}
	
	public void setData(List<GameList> data) {
		this.mData = data;
	}
	
	public List<GameList> getData() {
		return mData;
	}
	
	public void setRet(int ret) {
		this.mRet = ret;
	}
	
	public int getRet() {
		return mRet;
	}
	
    /**
     * Creates the list before reading into it, so an unparcelled group never has a null list;
     * GameList.CREATOR rebuilds each element.
     */
    public GameGroup(Parcel in) {
    	mData = new ArrayList<GameList>();
        in.readTypedList(mData, GameList.CREATOR);
        mRet = in.readInt();
    }
    
    public static final Creator<GameGroup> CREATOR = new Creator<GameGroup>() {
        public GameGroup createFromParcel(Parcel in) {
            return new GameGroup(in);
        }

        public GameGroup[] newArray(int size) {
            return new GameGroup[size];
        }
    };

	@Override
	public int describeContents() {
		return 0;
	}
	
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	dest.writeTypedList(mData);
        dest.writeInt(mRet);
    }
}
