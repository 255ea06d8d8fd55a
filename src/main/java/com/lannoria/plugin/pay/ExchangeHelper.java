/*
 * It fills in two of PayHelper's hooks. buildDescr prices the goods in coins for the confirm text,
 * and doPay asks RequestApi to spend those coins, refreshes the user info and then reports
 * success.
 */
package com.lannoria.plugin.pay;

import android.content.Context;

import com.lannoria.platform.R;
import com.lannoria.platform.define.ZenErrorCode;
import com.lannoria.platform.model.ZenPayInfo;
import com.lannoria.platform.service.RequestApi;
import com.lannoria.plugin.sdk.IPluginCallback;

import org.json.JSONObject;

/**
 * Pays with the user's platform coins (100 a yuan) after the user confirms; the server takes the
 * coins, then the user info (and the game, event 116) learns the new balance.
 */
public class ExchangeHelper extends PayHelper {

    public ExchangeHelper(Context context, ZenPayInfo payInfo, IPluginCallback callback) {
        super(context, payInfo, callback, null);
    }

    @Override
    CharSequence buildDescr() {
        // Coins are price times count times 100, rounded; for example, price 6.0 and count 2 give
        // 1200 coins.
        long coins = Math.round(mPayInfo.getPrice() * mPayInfo.getGoodscount() * 100.0);
        return mContext.getString(R.string.cy_exchange_tips, coins, mPayInfo.getGoodsdesc());
    }

    @Override
    void doPay() {
        new RequestApi().exchangePlatCoin(mPayInfo, new RequestApi.Callback() {
            @Override
            public <T> void onFinished(T data, JSONObject response) {
                final String paymentId = response.optJSONObject("data").optString("paymentId");
                // Success is reported only after the refresh returns, and the pay counts as made
                // whatever code the refresh gives.
                mApp.refreshUserInfo(new IPluginCallback() {
                    @Override
                    public void onFinished(ZenErrorCode code, String coins) {
                        mCallback.onFinished(ZenErrorCode.SUCCEED, paymentId);
                    }
                });
            }

            @Override
            public void onError(String errInfo) {
                // On a server failure the caller gets PLATCOIN_PAY_FAILURE along with the server's
                // message.
                mCallback.onFinished(ZenErrorCode.PLATCOIN_PAY_FAILURE, errInfo);
            }
        });
    }
}
