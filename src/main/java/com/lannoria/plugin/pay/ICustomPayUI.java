package com.lannoria.plugin.pay;

import org.json.JSONObject;

/**
 * The game's own pay dialog, shown instead of the platform's. extra holds payTypeName (the pay
 * SDK's name), descr, descr1 (HTML), payType and recommendPay; the game answers through
 * ZGPlatform.payCustom, payCustom2 or payCustomCancel.
 */
public interface ICustomPayUI {
    /**
     * order is the pay type's paymentId, or null when the pay has no pay type.
     */
    void onShow(String order, JSONObject extra);
}
