package com.lannoria.platform.model.init;

import com.google.gson.annotations.SerializedName;

/**
 * Operator codes (MCC+MNC, comma separated, e.g. "46000,46002") per carrier, "carrier" of the
 * init reply; read by CarrierType.updateCarrier.
 */
public class CarrierInfo {

    private static final String FIELD_MOBILE = "mobile";
    private static final String FIELD_UNICOM = "unicom";
    private static final String FIELD_TELECOM = "telecom";

    /**
     * Each field is a comma list of operator codes for one carrier. It is null when the reply has
     * no key for that carrier.
     */
    @SerializedName(FIELD_MOBILE)
    private String mMobile;
    @SerializedName(FIELD_UNICOM)
    private String mUnicom;
    @SerializedName(FIELD_TELECOM)
    private String mTelecom;

    public String getMobile() {
        return mMobile;
    }

    public String getUnicom() {
        return mUnicom;
    }

    public String getTelecom() {
        return mTelecom;
    }
}
