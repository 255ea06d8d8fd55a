package com.lannoria.plugin.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.lannoria.common.NetworkManager;
import com.lannoria.common.view.ZenToast;
import com.lannoria.platform.ZGApp;
import com.lannoria.platform.ZGPlatform;
import com.lannoria.platform.config.CarrierType;
import com.lannoria.platform.define.ZenErrorCode;
import com.lannoria.platform.model.ZenPayInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Base of the SDK plugins (com.lannoria.&lt;name&gt;.ThirdPartySdk) that ThirdSdkDispatcher reaches
 * by reflection. Every call does nothing here; a plugin overrides what its SDK supports and sets
 * the fields the dispatcher reads in its constructor.
 */
public class ThirdSdkAdapter implements IPlugin, IApplication {

    /**
     * Answer of the platform server to a login check.
     */
    public interface PlatformCallback {
        void onFinished(JSONObject result);

        void onError(String error);
    }

    protected ZGApp mApp;
    //支付类型
    protected int mType;
    //false: 离线可用的支付
    protected boolean mInitOnline = true;
    protected int mPaymentIdLength;
    //只在此运营商下可用, null 不限
    protected CarrierType mCarrier;
    protected String mTipsType;
    //离线支付: goodsid -> 计费码
    protected Map<String, String> mOfflineConfig = new HashMap<String, String>();

    /**
     * mApp is read from the platform when the adapter is built, so the platform's app must exist
     * by then.
     */
    public ThirdSdkAdapter(String sdkName) {
        mApp = ZGPlatform.getInstance().getApp();
    }

    @Override
    public void initApp(Application app) {
    }

    @Override
    public void attachBaseContext(Application app) {
    }

    /**
     * The form the dispatcher calls: hands on to the three-argument init, which plugins override.
     */
    public void init(Context context, IPluginCallback callback) {
        init(context, callback, null);
    }

    @Override
    public void init(Context context, IPluginCallback callback, JSONObject sdkInitInfo) {
    }

    public void initOffline(Context context, IPluginCallback callback) {
    }

    @Override
    public void login(Context context, IPluginCallback callback, JSONObject sdkLoginInfo) {
    }

    @Override
    public void logout(Context context, IPluginCallback callback) {
    }

    @Override
    public void switchAccount(Context context, IPluginCallback callback) {
    }

    @Override
    public void pay(Context context, IPluginCallback callback, JSONObject sdkPayInfo, String orderId, ZenPayInfo payParams) {
    }

    public void pay2Cancle(Context context, IPluginCallback callback, JSONObject sdkPayInfo, String orderId, ZenPayInfo payParams) {
    }

    @Override
    public boolean exit(Context context, boolean reallyExit) {
        // false leaves the exit to the caller.
        return false;
    }

    public void onDestroy(Activity activity) {
    }

    /**
     * Adds the plugin's own parameters to platform requests.
     */
    public void appendQueryParameter(Uri.Builder builder) {
    }

    public int getType() {
        // Each getter reads the field as the plugin's constructor left it. If unset, mType and
        // mPaymentIdLength are 0, and mCarrier and mTipsType are null.
        return mType;
    }

    public boolean isPayOnline() {
        // This is true unless the plugin clears mInitOnline.
        return mInitOnline;
    }

    public CarrierType getCarrier() {
        return mCarrier;
    }

    public int getPaymentIdLength() {
        return mPaymentIdLength;
    }

    public int getAnalyType(String analySdkName) {
        // This returns 0 for every name unless a plugin overrides it.
        return 0;
    }

    public String getTipsType() {
        return mTipsType;
    }

    /**
     * Shows the pay note when the server's tipsType asks for it (1).
     */
    protected void showToast(Context context, int tipsType, String note) {
        // Any other tipsType, or an empty note, shows nothing.
        if (tipsType == 1 && !TextUtils.isEmpty(note)) {
            ZenToast.showToast(note);
        }
    }

    /**
     * Checks an SDK login with the platform server (GET url). The reply's data goes to
     * platformCallback, then to callback as the user json; a refusal or network error is a
     * LOGIN_FAILURE.
     */
    protected void loginAuth(Context context, final IPluginCallback callback, String url, final PlatformCallback platformCallback) {
        NetworkManager.getInstance().addJsonObjectRequest(url, new NetworkManager.RequestListener() {
            @Override
            public void onFinished(JSONObject obj) {
                // Only ret 1 with a data object counts. A missing ret reads as 0 through optInt,
                // so that fails too.
                JSONObject data = obj.optInt("ret") == 1 ? obj.optJSONObject("data") : null;
                if (data == null) {
                    // A refusal goes through onError with the whole reply as the message, so both
                    // callbacks hear of it.
                    onError(obj.toString());
                    return;
                }
                // platformCallback runs first, so the plugin has the user data before the caller
                // hears of the success.
                platformCallback.onFinished(data);
                callback.onFinished(ZenErrorCode.SUCCEED, data.toString());
            }

            @Override
            public void onError(String msg) {
                platformCallback.onError(msg);
                callback.onFinished(ZenErrorCode.LOGIN_FAILURE, msg);
            }
        }, true);
    }
}
