/*
 * Adapts a carrier billing SDK (GameInterface) to the plugin adapter contract. One process-wide
 * instance comes from getInstance; init or initOffline starts the SDK on the main thread, and pay
 * resolves a pay code and passes the charge to GameInterface.doBilling. Every outcome, thrown
 * exceptions included, goes back through the IPluginCallback as a ZenErrorCode plus a message. Pay
 * codes come from the JSON pay info when it is present, and otherwise from the offline config
 * keyed by goods id.
 */
package com.lannoria.andgame;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import cn.cmgame.billing.api.GameInterface;

import com.lannoria.common.AndroidUtils;
import com.lannoria.platform.config.CarrierType;
import com.lannoria.platform.define.ZenErrorCode;
import com.lannoria.platform.model.ZenPayInfo;
import com.lannoria.plugin.sdk.IPluginCallback;
import com.lannoria.plugin.sdk.ThirdSdkAdapter;

import java.util.Locale;

import org.json.JSONObject;

public class ThirdPartySdk extends ThirdSdkAdapter {

    private static ThirdPartySdk sInstance;

    /**
     * Creates the shared instance on the first call only. Later calls return that instance and
     * ignore the sdkName they pass.
     */
    public static synchronized ThirdPartySdk getInstance(String sdkName) {
        if (sInstance == null) {
            sInstance = new ThirdPartySdk(sdkName);
        }
        return sInstance;
    }

    /**
     * Fills in inherited adapter fields: the pay type looked up by sdkName, no online init, a
     * payment-id length of 16, the mobile carrier and tips type "1".
     */
    public ThirdPartySdk(String sdkName) {
        super(sdkName);
        mType = mApp.getPayTypes().get(sdkName);
        mInitOnline = false;
        mPaymentIdLength = 16;
        mCarrier = CarrierType.MOBILE;
        mTipsType = "1";
    }

    @Override
    public void init(final Context context, final IPluginCallback callback, JSONObject sdkInitInfo) {
        super.init(context, callback, sdkInitInfo);
        // initializeApp runs on the main thread and needs the context to be an Activity. A failed
        // cast happens inside the try, so it is reported as SDK_INIT_ILLEGAL_ARGUMENT.
        AndroidUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    GameInterface.initializeApp((Activity) context);
                    callback.onFinished(ZenErrorCode.SUCCEED, null);
                } catch (Exception e) {
                    callback.onFinished(ZenErrorCode.SDK_INIT_ILLEGAL_ARGUMENT, e.getMessage());
                }
            }
        });
    }

    @Override
    public void initOffline(Context context, final IPluginCallback callback) {
        super.initOffline(context, callback);
        // Reuses the online path with no init info, so super.init also runs after
        // super.initOffline.
        init(context, callback, null);
    }

    @Override
    public void pay(final Context context, final IPluginCallback callback, JSONObject sdkPayInfo, String paymentId, ZenPayInfo payInfo) {
        super.pay(context, callback, sdkPayInfo, paymentId, payInfo);
        String payCode = null;
        int tipsType = 0;
        // Example: with {"payCode":"A1"} the code is "A1" and tipsType falls back to 0 when
        // absent. With null pay info, goods id 5 is looked up under the key "5".
        if (sdkPayInfo != null) {
            payCode = sdkPayInfo.optString("payCode");
            tipsType = sdkPayInfo.optInt("tipsType");
        } else {
            payCode = mOfflineConfig.get(String.valueOf(payInfo.getGoodsid()));
        }
        if (TextUtils.isEmpty(payCode) || TextUtils.isEmpty(paymentId)) {
            callback.onFinished(ZenErrorCode.SDK_PAY_ILLEGAL_ARGUMENT, "payCode or paymentId is null");
            return;
        }
        try {
            GameInterface.doBilling(context, true, true, payCode, paymentId, new GameInterface.IPayCallback() {
                @Override
                public void onResult(int resultCode, String billingIndex, Object obj) {
                    ZenErrorCode code = ZenErrorCode.SDK_PAY_FAILURE;
                    // Result 1 counts as success unless obj's string form equals "10". Result 3
                    // counts as a cancel, and any other result is a failure.
                    switch (resultCode) {
                        case 1:
                            code = (String.valueOf(10).equals(obj.toString())) ? ZenErrorCode.SDK_PAY_FAILURE : ZenErrorCode.SUCCEED;
                            break;
                        case 3:
                            code = ZenErrorCode.SDK_PAY_CANCEL;
                            break;
                        default:
                            code = ZenErrorCode.SDK_PAY_FAILURE;
                            break;
                    }
                    String msg = String.format(Locale.getDefault(), "支付结果：返回码：%d，返回描述：%s", resultCode, billingIndex);
                    callback.onFinished(code, msg);
                }
            });
        } catch (Exception e) {
            callback.onFinished(ZenErrorCode.SDK_PAY_FAILURE, e.getMessage());
        }

        // The toast is shown whether billing started or threw, but not after the early return for
        // missing arguments.
        showToast(context, tipsType, payInfo.getNote());
    }

    @Override
    public void appendQueryParameter(Uri.Builder builder) {
        super.appendQueryParameter(builder);
        builder.appendQueryParameter("andGameSdkVersion", "26.002");
    }
}
