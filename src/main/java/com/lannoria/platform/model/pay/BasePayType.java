package com.lannoria.platform.model.pay;

import com.google.gson.annotations.SerializedName;

/**
 * The pay type the server chose for an order ("data" of the pay type reply), common to
 * SDKPayType and SMSPayType.
 */
public class BasePayType {

    private static final String FIELD_PAY_TYPE = "payType";
    private static final String FIELD_PAYMENT_ID = "paymentId";
    private static final String FIELD_CONFIRM = "confirm";
    private static final String FIELD_PAY_JUMP = "payJump";
    private static final String FIELD_PAY_CANCEL_POP_UP = "payCancelPopUp";
    private static final String FIELD_RECOMMEND_PAY = "recommendPay";

    /**
     * Gson also fills these fields in SMSPayType and SDKPayType, because it reads superclass
     * fields too.
     */
    @SerializedName(FIELD_PAY_TYPE)
    private int mPayType;
    @SerializedName(FIELD_PAYMENT_ID)
    private String mPaymentId;
    @SerializedName(FIELD_CONFIRM)
    private boolean mConfirm;// ask before paying
    /**
     * Null when the reply has no payJump object.
     */
    @SerializedName(FIELD_PAY_JUMP)
    private PayJump mPayJump;
    @SerializedName(FIELD_PAY_CANCEL_POP_UP)
    private boolean mPayCancelPopUp;// offer other pay types after a cancel
    @SerializedName(FIELD_RECOMMEND_PAY)
    private String mRecommendPay;// other pay names the game may offer ("360_QIHOO,SMS_ANDGAME")

    public int getPayType() {
        return mPayType;
    }

    public void setPayType(int payType) {
        mPayType = payType;
    }

    public String getPaymentId() {
        return mPaymentId;
    }

    public void setPaymentId(String paymentId) {
        mPaymentId = paymentId;
    }

    public boolean isConfirm() {
        return mConfirm;
    }

    public void setConfirm(boolean confirm) {
        mConfirm = confirm;
    }

    public PayJump getPayJump() {
        return mPayJump;
    }

    public boolean isPayCancelPopUp() {
        return mPayCancelPopUp;
    }

    public String getRecommendPay() {
        return mRecommendPay;
    }
}
