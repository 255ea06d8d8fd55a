/*
 * Groups game items under a name and a logo URL, parsed by Gson from the keys count, games, name
 * and logoUrl, and nests inside GameGroup's data list. Parcelling writes count, the games list,
 * name and logoUrl in that order, and the Parcel constructor must read them in the same order.
 */
package com.lannoria.launcher.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GameList implements Parcelable {
	
	private static final String FIELD_COUNT 	= "count";
	private static final String FIELD_GAMES 	= "games";
	private static final String FIELD_NAME 		= "name";
	private static final String FIELD_LOGO_URL 	= "logoUrl";
	
	/**
	 * count is stored as received and is not computed from games, so it can differ from the list
	 * size.
	 */
	@SerializedName(FIELD_COUNT)
	private int 				mCount;
	@SerializedName(FIELD_GAMES)
	private List<GameItem> 		mGames;
	@SerializedName(FIELD_NAME)
	private String       		mName;
	@SerializedName(FIELD_LOGO_URL)
	private String				mLogoUrl;
	
	public GameList() {
	}
	
	public void setCount(int count) {
		this.mCount = count;
	}
	
	public int getCount() {
		return mCount;
	}

	public void setGames(List<GameItem> games) {
		this.mGames = games;
	}
	
	public List<GameItem> getGames() {
		return mGames;
	}

	public void setName(String name) {
		this.mName = name;
	}
	
	public String getName() {
		return mName;
	}
	
	public String getLogoUrl() {
		return mLogoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.mLogoUrl = logoUrl;
	}

	/**
	 * readTypedList fills a fresh list through GameItem.CREATOR, so the unparcelled list is never
	 * null; the three reads around it must keep their positions before and after the list.
	 */
	public GameList(Parcel in) {
		mCount = in.readInt();
		mGames = new ArrayList<GameItem>();
        in.readTypedList(mGames, GameItem.CREATOR);
        mName = in.readString();
        mLogoUrl = in.readString();
    }
    
    public static final Creator<GameList> CREATOR = new Creator<GameList>() {
        public GameList createFromParcel(Parcel in) {
            return new GameList(in);
        }

        public GameList[] newArray(int size) {
            return new GameList[size];
        }
    };

	@Override
	public int describeContents() {
		return 0;
	}
	
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	dest.writeInt(mCount);
    	dest.writeTypedList(mGames);
    	dest.writeString(mName);
    	dest.writeString(mLogoUrl);
    }
}
