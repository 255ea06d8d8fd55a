package com.lannoria.plugin.pay;

import android.content.Context;

import com.lannoria.platform.define.ZenErrorCode;
import com.lannoria.platform.model.ZenPayInfo;
import com.lannoria.plugin.sdk.IPluginCallback;

/**
 * The game's dialog for goods that no pay type can pay (offline, nothing fits): it is shown, but
 * nothing is paid, so confirming it fails like cancelling it ends the pay.
 */
public class NPayHelper extends PayHelper {

    public NPayHelper(Context context, ZenPayInfo payInfo, IPluginCallback callback) {
        super(context, payInfo, callback, null);
    }

    @Override
    public void pay() {
        // Without a game dialog the pay fails at once; the platform's confirm dialog is never
        // shown here.
        if (mCustomPayUI != null) {
            super.pay();
        } else {
            doPay();
        }
    }

    @Override
    void doPay() {
        // This runs even after the user confirms, so every path through this helper ends in a
        // failure or a cancel.
        mCallback.onFinished(ZenErrorCode.SDK_PAY_FAILURE, "没有可用的支付方式");
    }
}
