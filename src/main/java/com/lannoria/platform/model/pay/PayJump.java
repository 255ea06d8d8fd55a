package com.lannoria.platform.model.pay;

import com.google.gson.annotations.SerializedName;

/**
 * What to do when a pay type fails: retry the default pay within timeout seconds, showing tips;
 * htmlTip is Base64 HTML for the confirm popup.
 */
public class PayJump {

    private static final String FIELD_TIMEOUT = "timeout";
    private static final String FIELD_TIPS = "tips";
    private static final String FIELD_HTML_TIP = "htmlTip";

    /**
     * Timeout is in seconds and is 0 when absent. htmlTip is kept Base64-encoded here; the reader
     * decodes it.
     */
    @SerializedName(FIELD_TIMEOUT)
    private int mTimeout;
    @SerializedName(FIELD_TIPS)
    private String mTips;
    @SerializedName(FIELD_HTML_TIP)
    private String mHtmlTip;

    public int getTimeout() {
        return mTimeout;
    }

    public String getTips() {
        return mTips;
    }

    public String getHtmlTip() {
        return mHtmlTip;
    }
}
