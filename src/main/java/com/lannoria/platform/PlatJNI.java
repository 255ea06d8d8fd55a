/*
 * Bridges native game calls to the platform SDK for login, account switching, payment, web dialogs
 * and analytics, and reports results back through LannoRiaPlatformJNI callbacks and numbered
 * events. Entry points that touch the UI move to the main thread with
 * AndroidUtils.runOnMainThread, then call mPlatform and receive IPlatformCallback results. All
 * login results flow into onNewLoginBack, whose routing depends on the static
 * newLoginOrSwitchAccount flag. buildUserJson caches the last user JSON in mUserJson for
 * getUserInfo. Payment requests arrive as JSON, are parsed into ZenPayInfo, and may also answer a
 * web page callback that showWebDialog registered in DevDefine.
 */
package com.lannoria.platform;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.lannoria.common.AndroidUtils;
import com.lannoria.common.BaseHelper;
import com.lannoria.common.TimeStatistics;
import com.lannoria.common.view.ZenToast;
import com.lannoria.platform.define.DevDefine;
import com.lannoria.platform.define.ZenErrorCode;
import com.lannoria.platform.model.ZenBaseInfo;
import com.lannoria.platform.model.ZenPayInfo;
import com.lannoria.platform.model.ZenUserInfo;
import com.lannoria.platform.service.RequestApi;
import com.lannoria.plugin.pay.ICustomPayUI;
import com.lannoria.plugin.sdk.ThirdSdkAdPromote;
import com.lannoria.plugin.sdk.ThirdSdkDispatcher;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlatJNI extends PlatEX {

    /**
     * Result codes passed to the game; CANCELED and FAILED are also written as errorCode in
     * replies to web page payments.
     */
    public static final int FAILED = 0;
    public static final int SUCCEED = 1;
    public static final int CANCELED = 2;
    // 切换账号
    public static final int SWITCH_ACCOUNT_CANCELED = 3;
    /**
     * Last user JSON produced by buildUserJson, returned unchanged by getUserInfo; it stays null
     * until a login succeeds.
     */
    public static String mUserJson;
    /**
     * Selects the reporting path in onNewLoginBack. newLogin and newSwitchAccount set it to true
     * and nothing in this class resets it, so after either call all login results go out as event
     * 131.
     */
    public static boolean newLoginOrSwitchAccount = false;

    public static void login(final Context context, final boolean isAutoLogin) {
        AndroidUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Auto login does not call the SDK here: it records the timing mark, posts message
                // 4 and reports roadmap step "200|4". A manual login goes through switchAccount
                // instead.
                if (isAutoLogin) {
                    TimeStatistics.appendTime("gameInitSucc");
                    mSequHandler.sendEmptyMessage(4);
                    reportNewbieRoadmap(context, "200|4", true);
                } else {
                    mPlatform.switchAccount(context, buildCallback());
                }
            }

            private IPlatformCallback buildCallback() {
                return new IPlatformCallback() {
                    @Override
                    public void onFinished(String json) {
                        // The SDK's user JSON is enriched with imei and channelid and cached
                        // before it is reported as a success.
                        onNewLoginBack(SUCCEED, buildUserJson(context, json));
                    }

                    @Override
                    public void onError(ZenErrorCode code, String errMsg) {
                        loginErrorCallback(code, errMsg);
                    }
                };
            }
        });
    }

    /**
     * Maps SDK error codes to result codes and fills in a default message when errMsg is empty;
     * for example, LOGIN_CANCLE with an empty message yields CANCELED with "login cancel".
     */
    public static void loginErrorCallback(ZenErrorCode code, String errMsg) {
        if (code == ZenErrorCode.SWITCH_ACCOUNT_CANCLE) {
            onNewLoginBack(SWITCH_ACCOUNT_CANCELED,
                    TextUtils.isEmpty(errMsg) ? "switch account cancel" : errMsg);
        } else if (code == ZenErrorCode.LOGIN_CANCLE) {
            onNewLoginBack(CANCELED, TextUtils.isEmpty(errMsg) ? "login cancel" : errMsg);
        } else {
            onNewLoginBack(FAILED, TextUtils.isEmpty(errMsg) ? "login failed" : errMsg);
        }
    }

    /**
     * Does the same work as the auto login branch of login, but first sets newLoginOrSwitchAccount
     * so later results are reported as event 131.
     */
    public static void newLogin(final Context context, String action) {
        newLoginOrSwitchAccount = true;
        AndroidUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                TimeStatistics.appendTime("gameInitSucc");
                mSequHandler.sendEmptyMessage(4);
                reportNewbieRoadmap(context, "200|4", true);
            }
        });
    }

    /**
     * Sets the flag before switching, so the switchAccount result is reported as event 131 and not
     * through onLoginBack.
     */
    public static void newSwitchAccount(final Context context, String action) {
        newLoginOrSwitchAccount = true;
        AndroidUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                mPlatform.switchAccount(context, buildCallback());
            }

            private IPlatformCallback buildCallback() {
                return new IPlatformCallback() {
                    @Override
                    public void onFinished(String json) {
                        onNewLoginBack(SUCCEED, buildUserJson(context, json));
                    }

                    @Override
                    public void onError(ZenErrorCode code, String errMsg) {
                        loginErrorCallback(code, errMsg);
                    }
                };
            }
        });

    }

    /**
     * With the flag set, the result goes out as event 131 with {"code":errCode,"msg":msg}, and
     * nothing is sent if that JSON cannot be built. Without the flag it goes through onLoginBack,
     * and a switch-account cancel is dropped, so the game gets no callback for it.
     */
    public static void onNewLoginBack(int errCode, String msg) {
        if (newLoginOrSwitchAccount) {
            JSONObject json = buildJson(errCode, msg);
            if (json != null) {
                LannoRiaPlatformJNI.onEvent(131, json.toString());
            }
        } else {
            if (errCode != SWITCH_ACCOUNT_CANCELED) {
                LannoRiaPlatformJNI.onLoginBack(errCode, msg);
            }
        }
    }

    /**
     * Returns null instead of a partial object when put fails; onNewLoginBack then sends nothing.
     */
    private static JSONObject buildJson(int errCode, String msg) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("code", errCode);
            json.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
            json = null;
        }

        return json;
    }

    /**
     * When userJson parses, adds imei and channelid and serializes it again. When it does not
     * parse, or a put fails, the original string is kept. In every case the result is cached in
     * mUserJson.
     */
    public static String buildUserJson(Context context, String userJson) {
        final JSONObject json = BaseHelper.string2JSON(userJson);
        if (json != null) {
            try {
                json.putOpt("imei", AndroidUtils.getImei(context));
                json.putOpt("channelid", getBaseInfo().getChannel());
                userJson = json.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        mUserJson = userJson;
        return userJson;
    }

    public static String getUserInfo(Context context, String user) {
        return mUserJson;
    }

    /**
     * Runs on the main thread. A productJson that Gson cannot parse leaves payInfo null, and the
     * request is dropped without any callback.
     */
    public static void pay(final Context context, final String productJson) {
        AndroidUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ZenPayInfo payInfo = null;
                try {
                    payInfo = new Gson().fromJson(productJson, ZenPayInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (payInfo != null) {
                    // Replaces the incoming goodsdesc with a display text built from the coin or
                    // count values before the SDK sees it.
                    payInfo.setGoodsdesc(buildProductDescr(payInfo));
                    // needprotect decides whether a failure also fires event 104 and the "broken"
                    // ad trigger.
                    IPlatformCallback callback = buildCallback(payInfo.isNeedprotect());
                    // Personalized payments pass a custom UI whose onShow forwards the dialog data
                    // to the game as event 105.
                    if (payInfo.isPersonalized()) {
                        mPlatform.pay(context, callback, payInfo, buildCustomUI(payInfo));
                    } else {
                        mPlatform.pay(context, callback, payInfo);
                    }
                }
            }

            private ICustomPayUI buildCustomUI(final ZenPayInfo payInfo) {
                return new ICustomPayUI() {
                    @Override
                    public void onShow(String order, JSONObject extraData) {
                        try {
                            JSONObject json = new JSONObject();
                            final String payTypeName = extraData.optString("payTypeName");
                            json.putOpt("order", order);
                            json.putOpt("goodsid", payInfo.getGoodsid());
                            json.putOpt("desc", extraData.optString("descr"));
                            json.putOpt("htmlMsg", extraData.optString("descr1"));
                            json.putOpt("payType", extraData.optInt("payType"));
                            json.putOpt("payTypeName", payTypeName);
                            json.putOpt("payBtn", extraData.optInt("payBtn"));

                            // A payment list is attached only when the shown pay type equals the
                            // channel's default pay type, ignoring case. recommendPay from
                            // extraData wins; otherwise the channel's supported types are joined
                            // with commas. If neither exists, no payList key is written.
                            if (!TextUtils.isEmpty(payTypeName)
                                    && payTypeName.equalsIgnoreCase(getBaseInfo()
                                    .getPayDefault())) {
                                String payList = extraData.optString("recommendPay");
                                if (TextUtils.isEmpty(payList)) {
                                    String[] payTypeList = ZGPlatform.getInstance()
                                            .getChannelSupportPayType();
                                    if (payTypeList != null && payTypeList.length > 0) {
                                        payList = array2String(payTypeList);
                                        json.putOpt("payList", payList);
                                    }
                                } else {
                                    json.putOpt("payList", payList);
                                }
                            }
                            Log.i("customui", "extra:" + json.toString());
                            LannoRiaPlatformJNI.onEvent(105, json.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                };
            }

            // Joins with commas, so {"a","b","c"} gives "a,b,c". An empty array would fail at
            // array[-1], so callers must pass at least one element, which the length check above
            // ensures.
            private String array2String(String[] array) {
                String result = "";
                for (int i = 0; i < array.length - 1; i++) {
                    result += array[i] + ",";
                }
                result += array[array.length - 1];

                return result;
            }

            private IPlatformCallback buildCallback(final boolean broken) {
                return new IPlatformCallback() {
                    @Override
                    public void onFinished(String data) {
                        try {
                            // The success payload is the original request parsed again. optString
                            // returns an empty string for a missing goodsid, so the put makes sure
                            // the key exists; for example, {"price":6} becomes
                            // {"price":6,"goodsid":""}.
                            JSONObject json = new JSONObject(productJson);
                            final String goodsId = json.optString("goodsid");
                            json.putOpt("goodsid", goodsId);
                            LannoRiaPlatformJNI.onPayBack(SUCCEED, json.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // add for webview pay callback.
                        IPlatformCallback webViewPay = DevDefine
                                .getWebViewCallback(JNIDefine.PAY);
                        // A web page payment registered by showWebDialog is answered once and then
                        // removed, so a later native payment does not reach an old page.
                        if (webViewPay != null) {
                            try {
                                JSONObject json = new JSONObject();
                                json.putOpt("errorCode", SUCCEED);
                                json.putOpt("paymentId", data);
                                json.putOpt("data", productJson);
                                webViewPay.onFinished(json.toString());
                                DevDefine.removeWebViewCallback(JNIDefine.PAY);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // buildUserId runs after every payment result, success or error.
                        buildUserId();

                    }

                    @Override
                    public void onError(ZenErrorCode code, String errMsg) {
                        // broken carries payInfo.isNeedprotect() from the request.
                        if (broken) {
                            LannoRiaPlatformJNI.onEvent(104, String.valueOf(true));
                            new ThirdSdkAdPromote().onTrigger(context, "broken");
                        }
                        IPlatformCallback webViewPay = DevDefine
                                .getWebViewCallback(JNIDefine.PAY);
                        if (webViewPay != null) {
                            try {
                                JSONObject json = new JSONObject();

                                // A cancel (LannoRiaPay reports every kind as PAY_CANCEL) maps
                                // to CANCELED; every other error is reported to the web page as
                                // FAILED.
                                if (code == ZenErrorCode.PAY_CANCEL) {
                                    json.putOpt("errorCode", CANCELED);
                                } else {
                                    json.putOpt("errorCode", FAILED);
                                }
                                json.put("data", errMsg);
                                webViewPay.onError(code, json.toString());
                                DevDefine.removeWebViewCallback(JNIDefine.PAY);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        buildUserId();
                    }
                };
            }

            // When the device is online but no user id is known, posts message 4 with obj true to
            // mSequHandler. The toast is skipped when the default SDK is "ZEN_GAME". When offline,
            // or when a user id exists, nothing happens.
            private void buildUserId() {
                final ZenUserInfo userinfo = ZGPlatform.getInstance().getApp().getUserInfo();

                //如果有网络获取角色

                if (AndroidUtils.isConnected(context)
                        && (null == userinfo || TextUtils.isEmpty(userinfo.getUserId()))) {
                    if (!mPlatform.getApp().getBaseInfo().getSdkDefault().equals("ZEN_GAME")) {
                        ZenToast.showToast("网络异常，重新登录中！");
                    }
                    Message msg = new Message();
                    msg.what = 4;
                    msg.obj = true;
                    mSequHandler.sendMessage(msg);

                }

            }

            private String buildProductDescr(ZenPayInfo payInfo) {
                StringBuilder builder = new StringBuilder();
                // Goods type 0 shows the total coin amount with grouping: coin 100 and count 25
                // give 2500, formatted as "2,500" (separator per default locale) plus the coin
                // name string. Other types show "N个" only when count exceeds 1, followed by the
                // original goodsdesc.
                if (payInfo.getGoodtype() == 0) {
                    DecimalFormat decimalFormat = new DecimalFormat(",###");

                    builder.append(decimalFormat.format((payInfo.getCoin() * payInfo
                            .getGoodscount())));
                    builder.append(context.getString(R.string.cy_game_coin));
                } else {
                    if (payInfo.getGoodscount() > 1) {
                        builder.append(payInfo.getGoodscount()).append("个");
                    }
                    builder.append(payInfo.getGoodsdesc());
                }
                return builder.toString();
            }
        });
    }

    /**
     * Reads third_party_type. A value starting with "SMS_" is removed and the rest is paid as is.
     * Otherwise the full value is kept as third_popup_type and the part after the first underscore
     * becomes the new third_party_type, so "ABC_DEF_X" gives "DEF_X". An empty suffix sends
     * nothing. A value with no underscore makes values[1] throw; the catch absorbs it, so no
     * payment starts.
     */
    public static void payByName(Context context, String productJson) {
        JSONObject json = BaseHelper.string2JSON(productJson);
        if (json != null) {
            try {
                final String PAY_KEY = "third_party_type";
                String payType = json.optString(PAY_KEY);
                if (payType.startsWith("SMS_")) {
                    json.remove(PAY_KEY);
                    pay(context, json.toString());
                } else {
                    String[] values = payType.split("_", 2);
                    json.put("third_popup_type", payType);
                    if (values[1].length() > 0) {
                        json.putOpt(PAY_KEY, values[1]);
                        pay(context, json.toString());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds without_ui=true and forwards the request to pay; a productJson that does not parse is
     * dropped.
     */
    public static void payWithoutUi(Context context, String productJson) {
        JSONObject json = BaseHelper.string2JSON(productJson);
        if (json != null) {
            try {
                json.putOpt("without_ui", true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            pay(context, json.toString());
        }
    }

    /**
     * The message what is 4 with the parsed JSON when productJson parses, and 5 with a null object
     * when it does not. A non-empty url is rewritten through RequestApi.append with "&embedded=1"
     * appended.
     */
    public static void showFitXYWeb(Context context, String productJson) {
        JSONObject json = BaseHelper.string2JSON(productJson);
        int what = json != null ? 4 : 5;
        if (json != null) {
            String url = json.optString("url");
            if (!TextUtils.isEmpty(url)) {
                try {
                    url = new RequestApi().append(url) + "&embedded=1";
                    json.putOpt("url", url);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        mFuncHandler.sendMessage(mFuncHandler.obtainMessage(what, json));
    }

    /**
     * productJson is used as the page URL itself. Requests from the page go back to the native
     * side. pay and action store the page's callback in DevDefine under their key, so the matching
     * result (as in pay's callbacks) can reply to the page.
     */
    public static void showWebDialog(final Context context, String productJson) {
        if (!TextUtils.isEmpty(productJson)) {
            final String url = productJson;
            AndroidUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    final String newUrl = new RequestApi().append(url) + "&backFlag=1";

                    Dialog dialog = PlatEX.showWebDialog(context, newUrl, new WebViewCallback() {
                        @Override
                        public void pay(String productJson, IPlatformCallback callback) {
                            DevDefine.addWebViewCallback(JNIDefine.PAY, callback);

                            LannoRiaPlatformJNI.pay(productJson);
                        }

                        @Override
                        public void onEvent(int key, String jsonString,
                                            IPlatformCallback callback) {
                            LannoRiaPlatformJNI.onEvent(key, jsonString);
                        }

                        @Override
                        public void action(int key, String jsonString, IPlatformCallback callback) {
                            DevDefine.addWebViewCallback(key, callback);

                            LannoRiaPlatformJNI.action(key, jsonString);
                        }
                    });
                    // Only pages whose URL contains the activity path fire the "exit_activity" ad
                    // trigger when dismissed.
                    if (newUrl.contains("/activity/mobile/activity")) {
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                ThirdSdkAdPromote promote = new ThirdSdkAdPromote();
                                promote.onTrigger(context, "exit_activity");
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * 得到本程序的版本号
     */
    public static String getApkVersion(Context context, String versionName) {
        // The main game, where gameId equals appId, reports the APK version; any other game
        // reports its own game version.
        ZenBaseInfo info = getBaseInfo();
        boolean isMainGame = (info.getGameId() == info.getAppId());
        int version = isMainGame ? info.getApkVersion()
                : info.getGameVersion();
        return String.valueOf(version);
    }

    /**
     * Parses {"type","key","value"}. Type 1 turns the value array of {"key","value"} objects into
     * a map, so [{"key":"lv","value":"3"}] gives {lv=3}, and logs the event with that map; a
     * duplicate key keeps its last value. Type 0 logs only the key. Other types, or input that
     * does not parse, log nothing.
     */
    public static void onAnalyticsEventWithValues(Context context, String value) {
        JSONObject root = BaseHelper.string2JSON(value);
        if (root != null) {
            int type = root.optInt("type");
            String eventId = root.optString("key");
            if (type == 1) {
                HashMap<String, String> map = new HashMap<String, String>();
                JSONArray array = root.optJSONArray("value");
                JSONObject tmp;
                for (int i = 0; i < array.length(); i++) {
                    tmp = array.optJSONObject(i);
                    map.put(tmp.optString("key"), tmp.optString("value"));
                }
                onAnalyticsEventWithValues(context, eventId, map);
            } else if (type == 0) {
                onAnalyticsEvent(context, eventId);
            }
        }
    }

    /**
     * Results are forwarded to the game as event 106; errors produce no callback.
     */
    public static void getProductAdapter(Context context, String moneys) {
        PlatEX.getProductAdapter(context, moneys, new IPlatformCallback() {
            @Override
            public void onFinished(String msg) {
                LannoRiaPlatformJNI.onEvent(106, msg);
            }

            @Override
            public void onError(ZenErrorCode code, String errMsg) {

            }
        });
    }

    /**
     * Calls getQFCoin on the "QI_FAN" dispatcher with no arguments and returns null when the call
     * yields nothing.
     */
    public static String getQFBalance(Context context, String args) {
        ThirdSdkDispatcher dispatcher = new ThirdSdkDispatcher("QI_FAN");
        Object result = dispatcher.invoke("getQFCoin", null, null);
        String sResult = null;
        if (result != null) {
            sResult = (String) result;
        }
        return sResult;
    }

    /**
     * The parameter types must match the target's Context, String signature for the dispatch to
     * find it.
     */
    public static void exitGameMore(Context context, String args) {
        Class<?>[] clzs = new Class<?>[]{Context.class, String.class};
        Object[] invokeArgs = new Object[]{context, args};
        ThirdSdkDispatcher dispatcher = new ThirdSdkDispatcher("QI_FAN");
        dispatcher.invoke("exitGameMore", clzs, invokeArgs);
    }

    public static void loginBySDK(Context context, String sdk) {

    }

    /**
     * Only fires the "broken_finally" ad trigger, on the main thread.
     */
    public static void onFinallyBroken(final Context context, String args) {
        AndroidUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                new ThirdSdkAdPromote().onTrigger(context, "broken_finally");
            }
        });
    }

    public static void startGame(Context context, String args) {

    }

}
