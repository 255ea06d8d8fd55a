package com.lannoria.platform.model.pay;

import com.google.gson.annotations.SerializedName;

/**
 * One SMS to send: its text (msg) to the port number, its order number (so) and, in an offline
 * price list, the money it pays.
 */
public class SMSPayInfo {

    private static final String FIELD_SO = "so";
    private static final String FIELD_MSG = "msg";
    private static final String FIELD_PORT = "port";
    private static final String FIELD_MONEY = "money";
    private static final String FIELD_SUBPAYMENT_ID = "subpaymentId";

    @SerializedName(FIELD_SO)
    private String mSo;
    @SerializedName(FIELD_MSG)
    private String mMsg;
    /**
     * port is a String, so a leading zero or a plus sign in the number is kept.
     */
    @SerializedName(FIELD_PORT)
    private String mPort;
    /**
     * Reads as 0.0 when the reply has no money key.
     */
    @SerializedName(FIELD_MONEY)
    private double mMoney;
    @SerializedName(FIELD_SUBPAYMENT_ID)
    private String mSubpaymentId;

    public String getSo() {
        return mSo;
    }

    public String getMsg() {
        return mMsg;
    }

    public String getPort() {
        return mPort;
    }

    public double getMoney() {
        return mMoney;
    }

    public String getSubpaymentId() {
        return mSubpaymentId;
    }

    public void setSubpaymentId(String subpaymentId) {
        mSubpaymentId = subpaymentId;
    }
}
