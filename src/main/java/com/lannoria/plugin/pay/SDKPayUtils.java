package com.lannoria.plugin.pay;

import android.text.TextUtils;

import com.lannoria.platform.ZGPlatform;
import com.lannoria.platform.model.ZenBaseInfo;
import com.lannoria.platform.model.ZenPayInfo;
import com.lannoria.plugin.sdk.ThirdSdkDispatcher;

public class SDKPayUtils {

    /**
     * Whether a pay that did not go through should be offered to the default pay SDK: the build
     * lets the user pick the pay (pay_select), the order has not fallen back before and the type
     * that ended was not the default's.
     */
    public static boolean isPaySelectNecessary(ZenPayInfo payInfo, int payType) {
        ZenBaseInfo baseInfo = ZGPlatform.getInstance().getApp().getBaseInfo();
        String payDefault = baseInfo.getPayDefault();
        // The dispatcher is built only after the cheaper checks pass and payDefault is known to be
        // non-empty. Its type is compared with the type that ended.
        return baseInfo.isPaySelect() && !payInfo.isAfterFirstPay() && !TextUtils.isEmpty(payDefault)
                && new ThirdSdkDispatcher(payDefault).getType() != payType;
    }
}
