package com.lannoria.platform.model.pay;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The SMS price list of one pay type, for paying without network.
 */
public class OfflinePayList {

    private static final String FIELD_PAY_TYPE = "payType";
    private static final String FIELD_PAY_INFOS = "payInfos";

    /**
     * This is the key the list is stored under in OfflinePayGroup.getPayListArray.
     */
    @SerializedName(FIELD_PAY_TYPE)
    private int mPayType;
    @SerializedName(FIELD_PAY_INFOS)
    private List<SMSPayInfo> mPayInfos;

    public int getPayType() {
        return mPayType;
    }

    public List<SMSPayInfo> getPayInfos() {
        return mPayInfos;
    }
}
