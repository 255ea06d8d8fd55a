/*
 * Models the apk update check reply, which Gson fills through the keys in the FIELD_ constants.
 * There are no setters, so the values stay as parsed. A key missing from the reply leaves 0 or
 * null; for example, with no ret the value is 0, which means no update.
 */
package com.lannoria.platform.model.update;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the apk update check. ret: 1 = update, 2 = forced update, other = none; auto: 1 =
 * download silently.
 */
public class UpdateApk {

    /**
     * These keys must match the reply's JSON names exactly. A misspelt key leaves its field at 0
     * or null without any error.
     */
    private static final String FIELD_RET = "ret";
    private static final String FIELD_AUTO = "auto";
    /**
     * Unlike the game check, the newest version is a String here, so it is kept as the server
     * sends it.
     */
    private static final String FIELD_NEWEST_VER = "newestVer";
    private static final String FIELD_ANNOUNCE = "announce";
    private static final String FIELD_NEW_URL = "newUrl";
    private static final String FIELD_URL = "url";
    private static final String FIELD_ICON_URL = "iconUrl";

    /**
     * A value of 2 also means an update, but a forced one, so callers must not treat ret as a
     * plain yes or no.
     */
    @SerializedName(FIELD_RET)
    private int mRet;
    @SerializedName(FIELD_AUTO)
    private int mAuto;
    @SerializedName(FIELD_NEWEST_VER)
    private String mNewestVer;
    @SerializedName(FIELD_ANNOUNCE)
    private String mAnnounce;
    @SerializedName(FIELD_NEW_URL)
    private String mNewUrl;// download folder, the apk file name is appended
    @SerializedName(FIELD_URL)
    private String mUrl;// full download url
    @SerializedName(FIELD_ICON_URL)
    private String mIconUrl;

    public int getRet() {
        return mRet;
    }

    public int getAuto() {
        return mAuto;
    }

    public String getNewestVer() {
        return mNewestVer;
    }

    public String getAnnounce() {
        return mAnnounce;
    }

    public String getNewUrl() {
        return mNewUrl;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getIconUrl() {
        return mIconUrl;
    }
}
