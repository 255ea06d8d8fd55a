package com.lannoria.platform.model.init;

import com.google.gson.annotations.SerializedName;

/**
 * Switches the platform sends at init ("sdkSwitch" of the init reply).
 */
public class SDKSwitchInfo {

    private static final String FIELD_START_COLLECT = "startCollect";
    private static final String FIELD_HTTP_COLLECT = "httpCollect";
    private static final String FIELD_NEED_HTTP = "needHttp";

    /**
     * These are ints, not booleans. A missing key reads as 0, which means off.
     */
    @SerializedName(FIELD_START_COLLECT)
    private int mStartCollect;// 1 = report start-up times
    @SerializedName(FIELD_HTTP_COLLECT)
    private int mHttpCollect;// 1 = collect failed requests
    /**
     * False when absent. RequestApi.isHttp also uses http when the whole SDKSwitchInfo is null.
     */
    @SerializedName(FIELD_NEED_HTTP)
    private boolean mNeedHttp;// true = never use the long link

    public int getStartCollect() {
        return mStartCollect;
    }

    public int getHttpCollect() {
        return mHttpCollect;
    }

    public boolean needHttp() {
        return mNeedHttp;
    }
}
