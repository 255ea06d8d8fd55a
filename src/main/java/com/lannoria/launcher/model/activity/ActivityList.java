package com.lannoria.launcher.model.activity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response wrapper holding the activities under "data" and a result code under "ret".
 */
public class ActivityList {

    private static final String FIELD_DATA = "data";
    private static final String FIELD_RET = "ret";

    @SerializedName(FIELD_DATA)
    private List<ActivityItem> mData;
    @SerializedName(FIELD_RET)
    private int mRet;

    /**
     * Null when the response carries no "data" key; callers check before iterating.
     */
    public List<ActivityItem> getData() {
        return mData;
    }
}
