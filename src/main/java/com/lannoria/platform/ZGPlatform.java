/*
 * Process-wide singleton between the game and the channel SDKs, reaching them through the ZGApp
 * given to setApp. init fetches start data through RequestApi and loads switches, proxy list,
 * offline pay and carrier into ZGApp. It then starts SDKs through ZGInit whether or not the fetch
 * worked. initPlatform only stores the plat config. Login, switch account and exit go to the
 * default SDK named in the base info, and pay goes to a new LannoRiaPay. Each Activity lifecycle
 * call goes by method name to every SDK in the config's init list.
 */
package com.lannoria.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lannoria.common.NetworkManager;
import com.lannoria.network.NetworkSocket;
import com.lannoria.platform.config.CarrierType;
import com.lannoria.platform.config.SDKConfig;
import com.lannoria.platform.define.ZenErrorCode;
import com.lannoria.platform.model.ZenPayInfo;
import com.lannoria.platform.model.ZenUserInfo;
import com.lannoria.platform.model.init.CarrierInfo;
import com.lannoria.platform.model.init.PlatConfig;
import com.lannoria.platform.model.init.SDKSwitchInfo;
import com.lannoria.platform.model.init.WProxyAddress;
import com.lannoria.platform.model.pay.OfflinePayGroup;
import com.lannoria.platform.service.RequestApi;
import com.lannoria.plugin.localPush.LocalPushAgent;
import com.lannoria.plugin.pay.ICustomPayUI;
import com.lannoria.plugin.pay.LannoRiaPay;
import com.lannoria.plugin.pay.PayHelper;
import com.lannoria.plugin.sdk.IPluginCallback;
import com.lannoria.plugin.sdk.ThirdSdkDispatcher;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

/**
 * 平台入口：初始化、登录、切换账号、支付、退出，并把Activity生命周期转给各SDK
 */
public class ZGPlatform {
    private static ZGPlatform sInstance;
    private ZGApp mApp;
    private IPlatformCallback mOnGameEvent;

    public static synchronized ZGPlatform getInstance() {
        if (sInstance == null) {
            sInstance = new ZGPlatform();
        }
        return sInstance;
    }

    /**
     * Must run before init, login, pay, exit and the lifecycle calls, which read mApp without a
     * null check.
     */
    public void setApp(ZGApp app) {
        mApp = app;
    }

    public ZGApp getApp() {
        return mApp;
    }

    public void setOnGameEvent(IPlatformCallback onGameEvent) {
        mOnGameEvent = onGameEvent;
    }

    public IPlatformCallback getOnGameEvent() {
        return mOnGameEvent;
    }

    /**
     * Returns false before setApp instead of failing.
     */
    public boolean isDebugEnable() {
        return mApp != null && mApp.isDebugEnable();
    }

    /**
     * The channel SDK's WeChat/Alipay pay names ("WX_QIHOO"...), the pay names that
     * build_sdk_name.properties maps to the default SDK.
     */
    public String[] getChannelSupportPayType() {
        ArrayList<String> payTypes = new ArrayList<String>();
        String sdkDefault = mApp.getBaseInfo().getSdkDefault();
        for (Map.Entry<String, String> entry : mApp.getSDKNameAdapter().entrySet()) {
            // Keeps keys that map to the default SDK and start with "WX_" or "ALI_". With default
            // "sdkA" and {WX_A: sdkA, ALI_A: sdkA, WX_B: sdkB}, the result holds WX_A and ALI_A,
            // in the map's iteration order.
            if (entry.getValue().equals(sdkDefault) && (entry.getKey().startsWith("WX_") || entry.getKey().startsWith("ALI_"))) {
                payTypes.add(entry.getKey());
            }
        }
        return payTypes.toArray(new String[payTypes.size()]);
    }

    /**
     * The channel's own pay name besides those above; this build has none.
     */
    public String getChannelOwnPayType() {
        return null;
    }

    public void init(Activity activity, IPlatformCallback callback) {
        // Passes isDefault false, so initThirdSdk takes the update path: ZGInit.updateThirdSdk,
        // then onFinished(null) at once.
        init(activity, false, callback);
    }

    /**
     * Fetches the platform's start data, then starts the SDKs: the default init (before login)
     * starts every SDK and answers when the default SDK is ready; the later one only restarts the
     * SDKs of this SIM's carrier, whose codes the data may have added.
     */
    public void init(final Activity activity, final boolean isDefault, final IPlatformCallback callback) {
        new RequestApi().initPlatform(new RequestApi.Callback() {
            @Override
            public <T> void onFinished(T data, JSONObject response) {
                // setInitInfo returns at once when the reply has no "data" object.
                setInitInfo(response.optJSONObject("data"));
                initThirdSdk(activity, isDefault, callback);
            }

            @Override
            public void onError(String errInfo) {
                // A failed fetch still starts the SDKs with the config mApp already holds, and the
                // game still gets an answer.
                initThirdSdk(activity, isDefault, callback);
            }
        });
    }

    private void setInitInfo(JSONObject data) {
        if (data == null) {
            return;
        }
        Gson gson = new Gson();
        try {
            // String.valueOf turns a missing key into "null", which Gson parses to null. The SDK
            // switch and proxy list are set even then, while offline pay and carrier are only set
            // when present.
            mApp.setSDKSwitch(gson.fromJson(String.valueOf(data.optJSONObject("sdkSwitch")), SDKSwitchInfo.class));
            ArrayList<WProxyAddress> wpList = gson.fromJson(String.valueOf(data.optJSONArray("wpList")),
                    new TypeToken<ArrayList<WProxyAddress>>() {}.getType());
            mApp.setWPList(wpList);
            // The long link goes to the first proxy that the platform names, once.
            if (wpList != null && !wpList.isEmpty() && !NetworkSocket.getInstance().socketConnect()) {
                NetworkManager.getInstance().initSocket(wpList.get(0).getIp(), wpList.get(0).getPort());
            }
            OfflinePayGroup payGroup = gson.fromJson(String.valueOf(data.optJSONObject("offlinePay")), OfflinePayGroup.class);
            if (payGroup != null) {
                mApp.setOfflinePayGroup(payGroup);
            }
            CarrierInfo carrierInfo = gson.fromJson(String.valueOf(data.optJSONObject("carrier")), CarrierInfo.class);
            if (carrierInfo != null) {
                // SDKConfig is rebuilt after updateCarrier, so the init list that initThirdSdk
                // reads next is built with the new carrier data.
                CarrierType.updateCarrier(carrierInfo);
                mApp.setSDKConfig(new SDKConfig(mApp, mApp.getBaseInfo()));
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    private void initThirdSdk(Activity activity, boolean isDefault, IPlatformCallback callback) {
        // Read after setInitInfo, which may have swapped in a new SDKConfig.
        ArrayList<String> initSdkList = mApp.getSDKConfig().getInitSdkList();
        if (!isDefault) {
            ZGInit.updateThirdSdk(activity, initSdkList);
            callback.onFinished(null);
            return;
        }
        String sdkDefault = mApp.getBaseInfo().getSdkDefault();
        // buildCallback turns the default SDK's code into onFinished for SUCCEED and onError
        // otherwise.
        ZGInit.initThirdSdk(activity, initSdkList, sdkDefault, buildCallback(callback));
        // Nothing else answers when the default SDK is not among those started.
        if (!initSdkList.contains(sdkDefault)) {
            callback.onFinished(null);
        }
    }

    /**
     * Fetches the platform config (drawer switch...) and sets it before answering with its JSON.
     */
    public void initPlatform(Context context, final IPlatformCallback callback) {
        new RequestApi().initPlatform(new RequestApi.Callback() {
            @Override
            public <T> void onFinished(T data, JSONObject response) {
                // A missing "platConfig" makes this the string "null": Gson then stores a null
                // PlatConfig and the game receives "null".
                String config = String.valueOf(response.optJSONObject("data").optJSONObject("platConfig"));
                mApp.setPlatConfig(new Gson().fromJson(config, PlatConfig.class));
                callback.onFinished(config);
            }

            @Override
            public void onError(String errInfo) {
                // The error code is null here; only the text says what failed.
                callback.onError(null, errInfo);
            }
        });
    }

    /**
     * Logs in through the default SDK; the user JSON it answers with becomes the app's user info.
     */
    public void login(Context context, IPlatformCallback callback, JSONObject loginInfo) {
        // login and switchAccount share buildLoginCallback, so both replace the app's user info on
        // success.
        new ThirdSdkDispatcher(mApp.getBaseInfo().getSdkDefault()).login(context, buildLoginCallback(callback), loginInfo);
    }

    public void switchAccount(Context context, IPlatformCallback callback) {
        new ThirdSdkDispatcher(mApp.getBaseInfo().getSdkDefault()).switchAccount(context, buildLoginCallback(callback));
    }

    private IPluginCallback buildLoginCallback(final IPlatformCallback callback) {
        return new IPluginCallback() {
            @Override
            public void onFinished(ZenErrorCode code, String data) {
                // A non-success code and its data are passed through unchanged.
                if (code != ZenErrorCode.SUCCEED) {
                    callback.onError(code, data);
                    return;
                }
                ZenUserInfo userInfo = null;
                try {
                    userInfo = new Gson().fromJson(data, ZenUserInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // Gson gives null for empty or "null" data and throws on malformed JSON; both end
                // as LOGIN_FAILURE with the raw data.
                if (userInfo == null) {
                    callback.onError(ZenErrorCode.LOGIN_FAILURE, data);
                    return;
                }
                // Stored before the game hears success, so code run from onFinished can already
                // read it.
                mApp.setUserInfo(userInfo);
                callback.onFinished(data);
            }
        };
    }

    private IPluginCallback buildCallback(final IPlatformCallback callback) {
        return new IPluginCallback() {
            @Override
            public void onFinished(ZenErrorCode code, String data) {
                if (code == ZenErrorCode.SUCCEED) {
                    callback.onFinished(data);
                } else {
                    callback.onError(code, data);
                }
            }
        };
    }

    public void pay(Context context, IPlatformCallback callback, ZenPayInfo payInfo) {
        pay(context, callback, payInfo, null);
    }

    public void pay(Context context, IPlatformCallback callback, ZenPayInfo payInfo, ICustomPayUI customPayUI) {
        // A new LannoRiaPay per call; the three-argument overload passes a null custom UI.
        LannoRiaPay pay = new LannoRiaPay(context, payInfo, callback);
        pay.setCustomPayUI(customPayUI);
        pay.pay();
    }

    /**
     * The game's answers to its pay dialog (event 105) go to the pay helper waiting for them (one
     * pay at a time, so param, the order, is not needed to find it): pay with the type shown,
     * ask for another pay type, or cancel.
     */
    public void payCustom(String param) {
        PayHelper.onGameAnswer(ZenErrorCode.GAME_PAY);
    }

    public void payCustom2(String param) {
        PayHelper.onGameAnswer(ZenErrorCode.INVOKE_SMS_PAY);
    }

    public void payCustomCancel(String param) {
        PayHelper.onGameAnswer(ZenErrorCode.DIALOG_PAY_CANCEL);
    }

    /**
     * @return true when the channel SDK shows its own exit
     */
    public boolean exit(Context context, boolean reallyExit) {
        // Only the default SDK is asked, not every started one.
        return new ThirdSdkDispatcher(mApp.getBaseInfo().getSdkDefault()).exit(context, reallyExit);
    }

    public void onResume(Activity activity) {
        dispatch("onResume", new Class<?>[]{Activity.class}, activity);
        // LocalPushAgent receives onResume only, after the SDKs.
        LocalPushAgent.getInstance().onResume(activity);
    }

    public void onRestart(Activity activity) {
        dispatch("onRestart", new Class<?>[]{Activity.class}, activity);
    }

    public void onPause(Activity activity) {
        dispatch("onPause", new Class<?>[]{Activity.class}, activity);
    }

    public void onStop(Activity activity) {
        dispatch("onStop", new Class<?>[]{Activity.class}, activity);
    }

    public void onDestroy(Activity activity) {
        dispatch("onDestroy", new Class<?>[]{Activity.class}, activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The types are given apart from the arguments, since the boxed Integer and Boolean values
        // could not show that the parameters are primitive int and boolean.
        dispatch("onActivityResult", new Class<?>[]{Activity.class, int.class, int.class, Intent.class},
                activity, requestCode, resultCode, data);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        dispatch("onNewIntent", new Class<?>[]{Activity.class, Intent.class}, activity, intent);
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        dispatch("onWindowFocusChanged", new Class<?>[]{Activity.class, boolean.class}, activity, hasFocus);
    }

    /**
     * Calls the lifecycle method on every started SDK that has it.
     */
    private void dispatch(String methodName, Class<?>[] params, Object... ps) {
        // Reads the current SDK config each time, so after init rebuilds it, later lifecycle calls
        // reach the new list in its order, with a new dispatcher per SDK per call.
        ArrayList<String> initSdkList = mApp.getSDKConfig().getInitSdkList();
        for (int i = 0; i < initSdkList.size(); i++) {
            new ThirdSdkDispatcher(initSdkList.get(i)).invoke(methodName, params, ps);
        }
    }
}
