package com.lannoria.launcher.model.dailyactivity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response wrapper holding the daily activity gifts under "data" and a result code under "ret".
 */
public class DailyActivity {

    private static final String FIELD_DATA = "data";
    private static final String FIELD_RET = "ret";

    @SerializedName(FIELD_DATA)
    private List<DailyActivityItem> mData;
    @SerializedName(FIELD_RET)
    private int mRet;

    /**
     * Null when the response has no "data" key, as Gson leaves the field unset.
     */
    public List<DailyActivityItem> getData() {
        return mData;
    }
}
