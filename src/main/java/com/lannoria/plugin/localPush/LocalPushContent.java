/*
 * Carries the notification text and game details that Gson fills from the JSON keys gameName,
 * push_title, repeat, push_descr and gameId, and that can be passed through a Parcel.
 */
package com.lannoria.plugin.localPush;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LocalPushContent implements Parcelable {

	/**
	 * Rebuilds instances from a Parcel through the reading constructor.
	 */
	public static final Parcelable.Creator<LocalPushContent> CREATOR = new Parcelable.Creator<LocalPushContent>() {

		@Override
		public LocalPushContent createFromParcel(Parcel source) {
			return new LocalPushContent(source);
		}

		@Override
		public LocalPushContent[] newArray(int size) {
			return new LocalPushContent[size];
		}
	};

	private static final String FIELD_GAME_NAME = "gameName";
	private static final String FIELD_PUSH_TITLE = "push_title";
	private static final String FIELD_REPEAT = "repeat";
	private static final String FIELD_PUSH_DESCR = "push_descr";
	private static final String FIELD_GAME_ID = "gameId";

	/**
	 * Field names differ from JSON keys; SerializedName maps each key to its field.
	 */
	@SerializedName(FIELD_GAME_NAME)
	private String mGameName;

	@SerializedName(FIELD_PUSH_TITLE)
	private String mPushTitle;

	@SerializedName(FIELD_REPEAT)
	private boolean mRepeat;

	@SerializedName(FIELD_PUSH_DESCR)
	private String mPushDescr;

	@SerializedName(FIELD_GAME_ID)
	private int mGameId;

	/**
	 * Leaves every field at its default: null strings, false and 0.
	 */
	public LocalPushContent() {
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; changing one order without the
	 * other shifts every later field.
	 */
	public LocalPushContent(Parcel source) {
		
		mGameName = source.readString();
		mPushTitle = source.readString();
		// The boolean travels as an int, 1 for true and 0 for false.
		mRepeat = source.readInt() == 1;
		mPushDescr = source.readString();
		mGameId = source.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public int getGameId() {
		return mGameId;
	}

	public String getGameName() {
		return mGameName;
	}

	public String getPushDescr() {
		return mPushDescr;
	}

	public String getPushTitle() {
		return mPushTitle;
	}

	public boolean isRepeat() {
		return mRepeat;
	}

	public void setGameId(int gameId) {
		mGameId = gameId;
	}

	public void setGameName(String gameName) {
		mGameName = gameName;
	}

	public void setPushDescr(String pushDescr) {
		mPushDescr = pushDescr;
	}

	public void setPushTitle(String pushTitle) {
		mPushTitle = pushTitle;
	}

	public void setRepeat(boolean repeat) {
		mRepeat = repeat;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order here must match the Parcel constructor.
		dest.writeString(mGameName);
		dest.writeString(mPushTitle);
		dest.writeInt(mRepeat ? 1 : 0);
		dest.writeString(mPushDescr);
		dest.writeInt(mGameId);
	}

}
