/*
 * Describes one game entry that Gson fills from JSON keys such as gameName, gameId and
 * packageName, and passes between Android components as a Parcelable. The Parcel constructor reads
 * the fourteen fields in exactly the order writeToParcel writes them. Identity in equals and
 * hashCode rests only on the game id.
 */
package com.lannoria.launcher.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GameItem implements Parcelable {
	
	/**
	 * These are the JSON keys used by the SerializedName annotations below; changing a constant
	 * changes the format Gson reads, while renaming the Java field does not.
	 */
	private static final String FIELD_GAME_NAME 		= "gameName";
	private static final String FIELD_RES_URL 			= "resUrl";
	private static final String FIELD_TIPS 				= "tips";
	private static final String FIELD_ICON_URL 			= "iconUrl";
	private static final String FIELD_GAME_ID 			= "gameId";
	private static final String FIELD_PLAYER 			= "player";
	private static final String FIELD_VERSION 			= "version";
	private static final String FIELD_TAG 				= "tag";
	private static final String FIELD_TAG_URL 			= "tagUrl";
	private static final String FIELD_PROVINCE 			= "province";
	private static final String FIELD_LAUNCHER 			= "launcher";
	private static final String FIELD_PACKAGE_NAME		= "packageName";
	private static final String FIELD_DAILY_RECOM_DESC 	= "dailyRecomDesc";
	private static final String FIELD_CLASS_NAME 		= "className";
	
	@SerializedName(FIELD_GAME_NAME)
	private String 		mGameName;
	@SerializedName(FIELD_RES_URL)
	private String 		mResUrl;
	@SerializedName(FIELD_TIPS)
	private String 		mTip;
	@SerializedName(FIELD_ICON_URL)
	private String      mIconUrl;
	@SerializedName(FIELD_GAME_ID)
	private int   	    mGameId;
	@SerializedName(FIELD_PLAYER)
	private int   		mPlayer;
	@SerializedName(FIELD_VERSION)
	private int 		mVersion;
	@SerializedName(FIELD_TAG)
	private int   		mTag;
	@SerializedName(FIELD_TAG_URL)
	private String      mTagUrl;
	@SerializedName(FIELD_PROVINCE)
	private int         mProvince;
	@SerializedName(FIELD_LAUNCHER)
	private int   		mLauncher;
	@SerializedName(FIELD_PACKAGE_NAME)
	private String		mPackageName;
	@SerializedName(FIELD_DAILY_RECOM_DESC)
	private String		mDailyRecomDesc;
	@SerializedName(FIELD_CLASS_NAME)
	private String		mClassName;
	
	/**
	 * Gson can use this empty constructor; fields stay null or 0 until JSON values or setters fill
	 * them.
	 */
	public GameItem() {
	}
	
	public void setGameName(String gameName) {
		this.mGameName = gameName;
	}
	
	public String getGameName() {
		return mGameName;
	}

	public void setResUrl(String resUrl) {
		this.mResUrl = resUrl;
	}
	
	public String getResUrl() {
		return mResUrl;
	}

	public void setTip(String tip) {
		this.mTip = tip;
	}
	
	public String getTip() {
		return mTip;
	}

	public void setIconUrl(String iconUrl) {
		this.mIconUrl = iconUrl;
	}
	
	public String getIconUrl() {
		return mIconUrl;
	}

	public void setGameId(int gameId) {
		this.mGameId = gameId;
	}
	
	public int getGameId() {
		return mGameId;
	}

	public void setPlayer(int player) {
		this.mPlayer = player;
	}
	
	public int getPlayer() {
		return mPlayer;
	}

	public void setVersion(int version) {
		this.mVersion = version;
	}
	
	public int getVersion() {
		return mVersion;
	}

	public void setTag(int tag) {
		this.mTag = tag;
	}
	
	public int getTag() {
		return mTag;
	}

	public void setTagUrl(String tagUrl) {
		this.mTagUrl = tagUrl;
	}
	
	public String getTagUrl() {
		return mTagUrl;
	}

	public void setProvince(int province) {
		this.mProvince = province;
	}
	
	public int getProvince() {
		return mProvince;
	}

	public void setLauncher(int launcher) {
		this.mLauncher = launcher;
	}
	
	public int getLauncher() {
		return mLauncher;
	}
	
	public void setPackageName(String packageName) {
		this.mPackageName = packageName;
	}
	
	public String getPackageName() {
		return this.mPackageName;
	}
	
	public void setDailyRecomDesc(String dailyRecomDesc) {
		this.mDailyRecomDesc = dailyRecomDesc;
	}
	
	public String getDailyRecomDesc() {
		return this.mDailyRecomDesc;
	}
	
	public String getClassName() {
		return mClassName;
	}

	public void setClassName(String mClassName) {
		this.mClassName = mClassName;
	}
	
    /**
     * Reads fields by position, with strings and ints interleaved. Adding, removing or moving one
     * field here without the same change in writeToParcel shifts every later value, for example an
     * int read where a string was written.
     */
    public GameItem(Parcel in) {
    	mGameName = in.readString();
    	mResUrl = in.readString();
    	mTip = in.readString();
    	mIconUrl = in.readString();
        mGameId = in.readInt();
        mPlayer = in.readInt();
        mVersion = in.readInt();
        mTag = in.readInt();
        mTagUrl = in.readString();
        mProvince = in.readInt();
        mLauncher = in.readInt();
        mPackageName = in.readString();
        mDailyRecomDesc = in.readString();
        mClassName = in.readString();
    }
    
    /**
     * Lets Parcel rebuild items, including inside GameList's typed list.
     */
    public static final Creator<GameItem> CREATOR = new Creator<GameItem>() {
        public GameItem createFromParcel(Parcel in) {
            return new GameItem(in);
        }

        public GameItem[] newArray(int size) {
            return new GameItem[size];
        }
    };

	/**
	 * Returns 0 since only strings and ints are written, no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	
    /**
     * Writes in the order the Parcel constructor reads. Strings may be null, since Parcel writes
     * and reads null strings.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	dest.writeString(mGameName);
    	dest.writeString(mResUrl);
    	dest.writeString(mTip);
    	dest.writeString(mIconUrl);
    	dest.writeInt(mGameId);
    	dest.writeInt(mPlayer);
    	dest.writeInt(mVersion);
    	dest.writeInt(mTag);
    	dest.writeString(mTagUrl);
    	dest.writeInt(mProvince);
    	dest.writeInt(mLauncher);
    	dest.writeString(mPackageName);
    	dest.writeString(mDailyRecomDesc);
    	dest.writeString(mClassName);
    }
    
    /**
     * Two items are equal when their game ids match, whatever their names, URLs or versions. For
     * example, two items with gameId 7 and different names compare equal, so a HashSet or
     * List.contains treats them as the same game.
     */
    @Override
    public boolean equals(Object o) {
    	boolean equal = false;
    	if(o instanceof GameItem) {
    		GameItem newItem = (GameItem)o;
    		if(newItem.getGameId() == getGameId()) {
    			equal = true;
    		}
    	}
    	return equal;
    }
    
    /**
     * Returns the game id so that equal items share a hash code, as HashMap and HashSet require;
     * for gameId 7 the hash is 7.
     */
    @Override
    public int hashCode() {
    	return getGameId();
    }
}
