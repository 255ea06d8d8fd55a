package com.lannoria.platform.model.pay;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Pay by one or more SMS; msg is the text shown to the user before sending.
 */
public class SMSPayType extends BasePayType {

    private static final String FIELD_MSG = "msg";
    private static final String FIELD_PAY_INFOS = "payInfos";

    @SerializedName(FIELD_MSG)
    private String mMsg;
    /**
     * This key's presence decides the type. RequestApi.buildPayTypeCallback parses the reply as
     * SMSPayType whenever "payInfos" exists, even if its value is null or empty.
     */
    @SerializedName(FIELD_PAY_INFOS)
    private List<SMSPayInfo> mPayInfos;

    public String getMsg() {
        return mMsg;
    }

    public void setMsg(String msg) {
        mMsg = msg;
    }

    public List<SMSPayInfo> getPayInfos() {
        return mPayInfos;
    }

    public void setPayInfos(List<SMSPayInfo> payInfos) {
        mPayInfos = payInfos;
    }
}
