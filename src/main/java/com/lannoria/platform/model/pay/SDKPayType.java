package com.lannoria.platform.model.pay;

import org.json.JSONObject;

/**
 * Pay through an SDK adapter; payInfo is what the adapter reads (e.g. "notifyUrl"). Gson does
 * not fill payInfo: RequestApi sets it from the reply's "payInfo".
 */
public class SDKPayType extends BasePayType {

    /**
     * transient, so Gson leaves this field alone. It stays null until setPayInfo is called.
     */
    private transient JSONObject mPayInfo;

    public JSONObject getPayInfo() {
        return mPayInfo;
    }

    public void setPayInfo(JSONObject payInfo) {
        mPayInfo = payInfo;
    }
}
