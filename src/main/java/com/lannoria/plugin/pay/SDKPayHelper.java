/*
 * Pays with an SDK pay type. pay() first makes sure the type carries a payment id, asking the
 * server for an order when it has none, and then runs PayHelper's own pay. doPay maps the pay type
 * to an SDK name through the app config's alias map. It then hands the order's pay info, payment
 * id and the original pay parameters to that SDK through ThirdSdkDispatcher, which answers
 * mCallback.
 */
package com.lannoria.plugin.pay;

import android.content.Context;
import android.text.TextUtils;

import com.lannoria.platform.define.ZenErrorCode;
import com.lannoria.platform.model.ZenPayInfo;
import com.lannoria.platform.model.pay.SDKPayType;
import com.lannoria.platform.service.RequestApi;
import com.lannoria.plugin.sdk.IPluginCallback;
import com.lannoria.plugin.sdk.ThirdSdkDispatcher;

import org.json.JSONObject;

/**
 * Pays through the SDK adapter of the pay type; the adapter answers the callback.
 */
public class SDKPayHelper extends PayHelper {
    /**
     * Typed reference to the same pay type given to the base class; pay() writes the server
     * order's payment id and pay info into it, and doPay reads them back.
     */
    private SDKPayType mSDKPayType;

    public SDKPayHelper(Context context, ZenPayInfo payInfo, IPluginCallback callback, SDKPayType payType) {
        super(context, payInfo, callback, payType);
        mSDKPayType = payType;
    }

    /**
     * A type the client chose itself (third_party_type, the default SDK, the WX_/ALI_ popup) has
     * no order yet: the server makes one for that type first.
     */
    @Override
    public void pay() {
        // A non-empty payment id means an order already exists, so the server round trip is
        // skipped.
        if (!TextUtils.isEmpty(mSDKPayType.getPaymentId())) {
            super.pay();
            return;
        }
        new RequestApi().getPayOrder(mPayInfo, mSDKPayType.getPayType(), new RequestApi.Callback() {
            @Override
            public <T> void onFinished(T data, JSONObject response) {
                // The order's id and info are copied into mSDKPayType, not kept separately,
                // because doPay reads them from there; SDKPayHelper.super is needed since plain
                // super here would mean the callback's superclass.
                SDKPayType order = (SDKPayType) data;
                mSDKPayType.setPaymentId(order.getPaymentId());
                mSDKPayType.setPayInfo(order.getPayInfo());
                SDKPayHelper.super.pay();
            }

            @Override
            public void onError(String errInfo) {
                // A failed order request ends the pay here with SDK_PAY_FAILURE and the server's
                // text, and the base pay never runs.
                mCallback.onFinished(ZenErrorCode.SDK_PAY_FAILURE, errInfo);
            }
        });
    }

    @Override
    void doPay() {
        // A pay type missing from the alias map gives null, which isEmpty treats as empty, so it
        // ends with SDK_PAY_ILLEGAL_ARGUMENT instead of dispatching.
        String sdkName = mApp.getSDKConfig().getPayTypeAlias().get(mSDKPayType.getPayType());
        if (TextUtils.isEmpty(sdkName)) {
            mCallback.onFinished(ZenErrorCode.SDK_PAY_ILLEGAL_ARGUMENT, "no sdk for pay type " + mSDKPayType.getPayType());
            return;
        }
        new ThirdSdkDispatcher(sdkName).pay(mContext, mCallback, mSDKPayType.getPayInfo(),
                mSDKPayType.getPaymentId(), mPayInfo);
    }
}
