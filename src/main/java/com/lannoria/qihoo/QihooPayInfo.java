/*
 * Holds one pay order as plain strings, filled in by setters before it is handed on and read back
 * through the getters. No value is checked, parsed or converted here, and any field whose setter
 * never runs reads back as null.
 */
package com.lannoria.qihoo;

/**
 * The order handed to the 360 pay screen. Nothing sets the app ext values; they go out null.
 */
public class QihooPayInfo {

    /**
     * Every field is a String, the money amount and exchange rate included, so numbers are kept
     * exactly as the caller wrote them.
     */
    private String mQihooUserId;
    private String mMoneyAmount;
    private String mExchangeRate;
    private String mProductName;
    private String mProductId;
    private String mNotifyUri;
    private String mAppName;
    private String mAppUserName;
    private String mAppUserId;
    private String mAppOrderId;
    private String mAppExt1;
    private String mAppExt2;

    public void setQihooUserId(String qihooUserId) {
        mQihooUserId = qihooUserId;
    }

    public String getQihooUserId() {
        return mQihooUserId;
    }

    /**
     * Stored as given, with no check of format, sign or range.
     */
    public void setMoneyAmount(String moneyAmount) {
        mMoneyAmount = moneyAmount;
    }

    public String getMoneyAmount() {
        return mMoneyAmount;
    }

    public void setExchangeRate(String exchangeRate) {
        mExchangeRate = exchangeRate;
    }

    public void setProductName(String productName) {
        mProductName = productName;
    }

    public String getProductName() {
        return mProductName;
    }

    public void setProductId(String productId) {
        mProductId = productId;
    }

    public String getProductId() {
        return mProductId;
    }

    /**
     * Kept as text; nothing here parses it as a URI or checks it.
     */
    public void setNotifyUri(String notifyUri) {
        mNotifyUri = notifyUri;
    }

    public String getNotifyUri() {
        return mNotifyUri;
    }

    public void setAppName(String appName) {
        mAppName = appName;
    }

    public String getAppName() {
        return mAppName;
    }

    public void setAppUserName(String appUserName) {
        mAppUserName = appUserName;
    }

    public String getAppUserName() {
        return mAppUserName;
    }

    public void setAppUserId(String appUserId) {
        mAppUserId = appUserId;
    }

    public String getAppUserId() {
        return mAppUserId;
    }

    public void setAppOrderId(String appOrderId) {
        mAppOrderId = appOrderId;
    }

    public String getAppOrderId() {
        return mAppOrderId;
    }

    public String getAppExt1() {
        return mAppExt1;
    }

    public String getAppExt2() {
        return mAppExt2;
    }
}
