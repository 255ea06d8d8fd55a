/*
 * Holds one downloadable game module: its game ID, module name, download URL, version, update type
 * and two flags. Gson fills the fields from JSON through the @SerializedName keys and the
 * no-argument constructor. Parcelable lets an instance pass between Android components. The local
 * zip file is set separately and is not written to the parcel, so it is null on any copy rebuilt
 * from one.
 */
package org.cocos2dx.plugin.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.File;

public class GameModule implements Parcelable {

    private static final String FIELD_GAME_ID = "gameId";
    private static final String FIELD_DELTA_PATCH = "deltaPatch";
    private static final String FIELD_MODULE_NAME = "moduleName";
    private static final String FIELD_DOWNLOAD_URL = "downloadUrl";
    private static final String FIELD_MODULE_VERSION = "moduleVersion";
    private static final String FIELD_UPDATE_TYPE = "updateType";
    private static final String FIELD_IS_DATA_SHARING = "isDataSharing";

    /**
     * JSON keys drop the m prefix, so the key "moduleVersion" fills mModuleVersion.
     */
    @SerializedName(FIELD_GAME_ID)
    private int mGameId;

    @SerializedName(FIELD_DELTA_PATCH)
    private boolean mDeltaPatch;

    @SerializedName(FIELD_MODULE_NAME)
    private String mModuleName;

    @SerializedName(FIELD_DOWNLOAD_URL)
    private String mDownloadUrl;

    @SerializedName(FIELD_MODULE_VERSION)
    private int mModuleVersion;

    @SerializedName(FIELD_UPDATE_TYPE)
    private String mUpdateType;

    @SerializedName(FIELD_IS_DATA_SHARING)
    private boolean mIsDataSharing;

    /**
     * Set at runtime through setModuleZip; it has no JSON key constant and is left out of the
     * parcel.
     */
    private File mModuleZip;

    public GameModule() {
    }

    public void setGameId(int gameId) {
        this.mGameId = gameId;
    }

    public int getGameId() {
        return this.mGameId;
    }

    public void setDeltaPatch(boolean deltaPatch) {
        this.mDeltaPatch = deltaPatch;
    }

    public boolean isDeltaPatch() {
        return this.mDeltaPatch;
    }

    public void setModuleName(String mModuleName) {
        this.mModuleName = mModuleName;
    }

    public String getModuleName() {
        return this.mModuleName;
    }

    public void setDownloadUrl(String mDownloadUrl) {
        this.mDownloadUrl = mDownloadUrl;
    }

    public String getDownloadUrl() {
        return this.mDownloadUrl;
    }

    public void setModuleVersion(int mModuleVersion) {
        this.mModuleVersion = mModuleVersion;
    }

    public int getModuleVersion() {
        return this.mModuleVersion;
    }

    public void setUpdateType(String mUpdateType) {
        this.mUpdateType = mUpdateType;
    }

    public String getUpdateType() {
        return this.mUpdateType;
    }


    public File getModuleZip() {
        return mModuleZip;
    }

    public void setModuleZip(File mModuleZip) {
        this.mModuleZip = mModuleZip;
    }

    public boolean isIsDataSharing() {
        return mIsDataSharing;
    }

    public void setIsDataSharing(boolean mIsDataSharing) {
        this.mIsDataSharing = mIsDataSharing;
    }

    // 将javabean通过Parcelable方法快速封装序列化传递
    public GameModule(Parcel parcel) {
        // Fields must be read in exactly the order writeToParcel writes them; the int 1 comes back
        // as true and any other value as false.
        this.mGameId = parcel.readInt();
        this.mDeltaPatch = parcel.readInt() == 1;
        this.mModuleName = parcel.readString();
        this.mDownloadUrl = parcel.readString();
        this.mModuleVersion = parcel.readInt();
        this.mUpdateType = parcel.readString();
        this.mIsDataSharing = parcel.readInt() == 1;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.mGameId);
        // Booleans are written as the ints 1 or 0, which the == 1 reads in the parcel constructor
        // turn back into booleans.
        parcel.writeInt(this.mDeltaPatch ? 1 : 0);
        parcel.writeString(this.mModuleName);
        parcel.writeString(this.mDownloadUrl);
        parcel.writeInt(this.mModuleVersion);
        parcel.writeString(this.mUpdateType);
        parcel.writeInt(this.mIsDataSharing ? 1 : 0);
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a parcel; newArray
     * returns an array of the requested size with every slot null.
     */
    public static final Parcelable.Creator<GameModule> CREATOR
            = new Parcelable.Creator<GameModule>() {

        @Override
        public GameModule createFromParcel(Parcel parcel) {
            return new GameModule(parcel);
        }

        @Override
        public GameModule[] newArray(int i) {
            return new GameModule[i];
        }

    };


}
