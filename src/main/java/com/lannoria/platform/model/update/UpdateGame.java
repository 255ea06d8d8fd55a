/*
 * Models the game update check reply, which Gson fills through the keys in the FIELD_ constants.
 * There are no setters, so the values stay as parsed. A missing key leaves 0 or null; for example,
 * a reply without isPatch gives 0, which means no patch is offered.
 */
package com.lannoria.platform.model.update;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the game update check. ret: 1 = update, 2 = forced update, other = none; auto: 1 =
 * download silently, 2 = silent forced update.
 */
public class UpdateGame {

    /**
     * Each key must match the JSON name exactly. A wrong key leaves its field at 0 or null without
     * any error.
     */
    private static final String FIELD_RET = "ret";
    private static final String FIELD_AUTO = "auto";
    private static final String FIELD_NEWEST_VER = "newestVer";
    private static final String FIELD_ANNOUNCE = "announce";
    private static final String FIELD_IS_PATCH = "isPatch";
    private static final String FIELD_PATCH_URL = "patchUrl";
    private static final String FIELD_ALL_URL = "allUrl";

    @SerializedName(FIELD_RET)
    private int mRet;
    @SerializedName(FIELD_AUTO)
    private int mAuto;
    /**
     * Parsed as an int, unlike the String of UpdateApk, so a reply whose newestVer is not a number
     * fails the Gson parse.
     */
    @SerializedName(FIELD_NEWEST_VER)
    private int mNewestVer;
    @SerializedName(FIELD_ANNOUNCE)
    private String mAnnounce;
    /**
     * With any value other than 1 no patch is offered, and patchUrl may be absent while allUrl is
     * set.
     */
    @SerializedName(FIELD_IS_PATCH)
    private int mIsPatch;// 1 = a patch is offered
    @SerializedName(FIELD_PATCH_URL)
    private String mPatchUrl;
    @SerializedName(FIELD_ALL_URL)
    private String mAllUrl;

    public int getRet() {
        return mRet;
    }

    public int getAuto() {
        return mAuto;
    }

    public int getNewestVer() {
        return mNewestVer;
    }

    public String getAnnounce() {
        return mAnnounce;
    }

    public int getIsPatch() {
        return mIsPatch;
    }

    public String getPatchUrl() {
        return mPatchUrl;
    }

    public String getAllUrl() {
        return mAllUrl;
    }
}
