/*
 * Static entry points that the game layer uses to reach device facts, platform settings, payments,
 * analytics, reporting, exit handling and embedded game modules. Most public methods take a
 * Context and a String parameter and either return a string result (often "1"/"0" from convertStr)
 * or forward the work to AndroidUtils, the shared ZGPlatform instance, RequestApi/NetworkManager
 * or a ThirdSdk wrapper. Shared static state includes the two Handlers, the exitTime timestamp
 * used by the exit flow, and the "report_game_data" preference that queues unsent report bills
 * between saveGameData and reportGameDataOffline. The Handlers are only assigned from outside this
 * class, so they must be set before any method that posts to them runs.
 */
package com.lannoria.platform;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lannoria.basic.GameActivity;
import com.lannoria.common.AndroidUtils;
import com.lannoria.common.BaseHelper;
import com.lannoria.common.BasePrefsUtils;
import com.lannoria.common.NetworkManager;
import com.lannoria.common.PathManager;
import com.lannoria.common.view.ZenToast;
import com.lannoria.common.view.ZenWebDialog;
import com.lannoria.platform.config.CheckControl;
import com.lannoria.platform.define.ZenErrorCode;
import com.lannoria.platform.model.ZenBaseInfo;
import com.lannoria.platform.model.init.PlatConfig;
import com.lannoria.platform.model.sharenew.ZenShareInfo;
import com.lannoria.platform.service.RequestApi;
import com.lannoria.platform.service.RequestId;
import com.lannoria.plugin.AvatarHelper;
import com.lannoria.plugin.localPush.LocalPushAgent;
import com.lannoria.plugin.sdk.ThirdSdkAdPromote;
import com.lannoria.plugin.sdk.ThirdSdkAnalytics;
import com.lannoria.plugin.sdk.ThirdSdkDispatcher;
import com.lannoria.plugin.sdk.ThirdSdkPush;
import com.lannoria.plugin.sdk.ThirdSdkShare;

import java.io.File;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.plugin.common.FileManager;
import org.cocos2dx.plugin.model.GameModule;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 平台方法调用入口
 */
public class PlatEX {
    /**
     * Platform singleton captured when the class is initialized; payment, exit and module calls go
     * through it, and most methods ask it for a fresh getApp() result rather than relying on mApp.
     */
    public static ZGPlatform mPlatform = ZGPlatform.getInstance();
    /**
     * Holds whatever getApp() returned when the class was first initialized; methods below call
     * mPlatform.getApp() again instead of reading this field.
     */
    public static ZGApp mApp = ZGPlatform.getInstance().getApp();

    /**
     * mFuncHandler receives the drawer, exit and video messages sent here (ids 1, 2, 3, 6 to 10),
     * and mSequHandler receives ids 5 and 9; the same id on the two handlers is handled
     * separately.
     */
    public static Handler mFuncHandler, mSequHandler;
    /**
     * Directory last handed to gotoImageCapture or gotoImagePick; it is written here alongside
     * AvatarHelper's own avatar directory.
     */
    public static String mDirPath;
    /**
     * Only read by isMusicDisabled; nothing in this class changes it from true.
     */
    public static boolean mMusicEnabled = true;

    public static String getImei(Context context, String param) {
        return AndroidUtils.getImei(context);
    }

    public static String getCarrier(Context context, String param) {
        return AndroidUtils.getCarrier(context);
    }

    /**
     * Builds the name from the API level, e.g. SDK_INT 30 gives "android30"; param is ignored.
     */
    public static String getOSVersion(Context context, String param) {
        return "android" + Build.VERSION.SDK_INT;
    }

    public static String getDeviceName(Context context, String param) {
        return android.os.Build.MODEL;
    }

    public static String getDeviceMemory(Context context, String param) {
        // If a put fails, the exception is printed and whatever keys were already added are still
        // returned as JSON text.
        JSONObject json = new JSONObject();
        try {
            json.put("totalMemory", AndroidUtils.getTotalMemory(context));
            json.put("availMemory", AndroidUtils.getAvailMemory(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    /**
     * 获取屏幕分辨率大小
     */
    public static String getDisplayMetrics(Context context, String param) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        // Result is width then height in pixels for the current configuration, e.g. "1080x2340".
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    /**
     * 获取包名
     */
    public static String getPackageName(Context context, String param) {
        // Reads the name from the application context, so the result is the same for any Context
        // passed in.
        Context appContext = context.getApplicationContext();
        return appContext.getPackageName();
    }

    public static String getStorageAvailableBytes(Context context, String param) {
        // The param string is handed straight to getFreeBytes, and the returned count is sent back
        // as decimal text.
        return String.valueOf(AndroidUtils.getFreeBytes(param));
    }

    public static String getTime(Context context, String param) {
        return String.valueOf(System.currentTimeMillis());
    }

    public static String getFormatTime(Context context, String param) {
        // Only the time of day, formatted with the default locale's medium style; getTime gives
        // epoch milliseconds instead.
        return DateFormat.getTimeInstance().format(new Date());
    }

    public static String getDisplayLanguage(Context context, String param) {
        Locale locale = Locale.getDefault();

        // The language name is itself written in the default locale's language.
        return locale.getDisplayLanguage();
    }

    /**
     * 跳转到信息界面
     */
    public static void gotoMMS(Context context, String phoneNum) {
        AndroidUtils.gotoMMS(context, phoneNum);
    }

    /**
     * 跳转到拨号界面
     */
    public static void gotoDial(Context context, String phoneNum) {
        AndroidUtils.gotoDial(context, phoneNum);
    }

    /**
     * 跳转到浏览界面
     */
    public static void gotoBrowser(Context context, String url) {
        AndroidUtils.gotoBrowser(context, url);
    }

    /**
     * 跳转到图像获取界面
     */
    public static void gotoImageCapture(Context context, String param) {
        // The directory is recorded before launching the camera so that the later activity result
        // can find where to store the avatar; context must be an Activity because of the cast
        // below, and 102 is the request code the result will carry.
        mDirPath = param;

        AvatarHelper.setAvatarDirPath(param);

        PathManager pathManager = PathManager.getInstance();
        AndroidUtils.gotoImageCapture((Activity) context, pathManager.getExternalFile("avatar_capture.jpg"), 102);
    }

    /**
     * 跳转到图像选择界面
     */
    public static void gotoImagePick(Context context, String param) {
        try {
            // Expects JSON like {"photoType":1,"path":"/x"}; an empty or missing path does nothing
            // at all, photoType 0 (also the value when the key is missing) opens the camera with
            // request code 102, 1 opens the picker with 104, and any other value records the path
            // but launches nothing.
            JSONObject json = new JSONObject(param);
            int photoType = json.optInt("photoType");
            String path = json.optString("path");
            if (!TextUtils.isEmpty(path)) {
                mDirPath = path;

                AvatarHelper.setAvatarDirPath(path);

                if (photoType == 0) {
                    PathManager pathManager = PathManager.getInstance();
                    AndroidUtils.gotoImageCapture((Activity) context, pathManager.getExternalFile("avatar_capture.jpg"), 102);
                } else if (photoType == 1) {
                    AndroidUtils.gotoImagePick((Activity) context, 104);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否连网络
     */
    public static String isConnected(Context context, String param) {
        // Unlike isWifiConnected this does not use convertStr: it returns "connected" when online
        // and null otherwise.
        boolean enabled = AndroidUtils.isConnected(context);
        return enabled ? "connected" : null;
    }

    /**
     * 是否连接WIFI
     */
    public static String isWifiConnected(Context context, String param) {
        boolean enabled = AndroidUtils.isWifiConnected(context);
        return convertStr(enabled);
    }

    /**
     * 获取网络类型
     */
    public static String getNetworkTypeName(Context context, String param) {
        return AndroidUtils.getNetworkTypeName(context);
    }

    public static void vibrate(Context context, String param) {
        // Defaults to 500 ms; an empty param or one that Long.parseLong rejects keeps that
        // default, e.g. "abc" still vibrates for 500 ms.
        long milliseconds = 500;
        if (!TextUtils.isEmpty(param)) {
            try {
                milliseconds = Long.parseLong(param);
            } catch (Exception e) {
            }
        }

        AndroidUtils.vibrate(context, milliseconds);
    }

    public static String isVibrate(Context context, String param) {
        AudioManager audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        // Both vibrate and normal ringer modes report "1"; silent mode, any other mode, or a
        // missing audio service report "0".
        if (audioManager != null) {
            if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
                return convertStr(true);
            } else if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                return convertStr(true);
            } else if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                return convertStr(false);
            }
        }

        return convertStr(false);
    }

    /**
     * 显示提示
     */
    public static void showToast(Context context, String param) {
        ZenToast.showToast(param);
    }

    public static void setPrimaryClip(Context context, String param) {
        AndroidUtils.setPrimaryClip(context, param);
        // The fixed toast text is shown after every copy, whatever param holds.
        ZenToast.showToast("号码已复制成功");
    }

    /**
     * 显示Web Dialog
     */
    public static ZenWebDialog showWebDialog(Context context, String html, WebViewCallback callback) {
        // The dialog is shown immediately and returned so the caller can dismiss it later;
        // callback is passed through to ZenWebDialog unchanged.
        ZenWebDialog webDialog = new ZenWebDialog(context, html, callback);
        webDialog.show();

        return webDialog;
    }

    public static void setScreenOn(Context context, String param) {
        // "0" releases the keep-bright flag and "1" sets it; an empty param or any other number
        // does nothing, while a non-numeric value makes Integer.parseInt throw
        // NumberFormatException.
        if (!TextUtils.isEmpty(param)) {
            if (Integer.parseInt(param) == 0) {
                AndroidUtils.cleanBright(context);
            } else if (Integer.parseInt(param) == 1) {
                AndroidUtils.keepBright(context);
            }
        }
    }

    public static String getChannel(Context context, String param) {
        // getBaseInfo never returns null, so this and the version getters below read a default
        // ZenBaseInfo when the app has none yet.
        return getBaseInfo().getChannel();
    }

    /**
     * 获取APK版本号
     */
    public static String getApkVersion(Context context, String param) {
        return String.valueOf(getBaseInfo().getApkVersion());
    }

    public static String getGameVersion(Context context, String param) {
        return String.valueOf(getBaseInfo().getGameVersion());
    }

    /**
     * 获取应用的版本名称
     */
    public static String getApkVersionName(Context context, String param) {
        return AndroidUtils.getVersionName(context);
    }

    public static String getSdkVersion(Context context, String param) {
        return String.valueOf(getBaseInfo().getSdkVersion());
    }

    public static String getCommonUrlParams(Context context, String param) {
        Uri.Builder builder = new Uri.Builder();

        // The third-party pay SDK list and cell location are added to the builder first, then
        // RequestApi.append adds its common parameters and returns the query text.
        RequestApi reqApi = new RequestApi();
        reqApi.append3rdPaySDK(builder);
        reqApi.appendGSMCellLocationInfo(builder);
        String urlParams = reqApi.append(builder);
        // The leading "?" of the built query is dropped so the caller gets bare parameters, e.g.
        // "?a=1&b=2" becomes "a=1&b=2".
        if (!TextUtils.isEmpty(urlParams) && urlParams.startsWith("?")) {
            urlParams = urlParams.substring(1, urlParams.length());
        }

        return urlParams;
    }

    /**
     * Returns the sdk name in aliSdkName only when the platform's pay support string contains it,
     * the package in aliPackName is installed, and the reflectively loaded recomAliPay(Context)
     * returns true; every other case, including a reflection failure, returns an empty string.
     */
    public static String getPayRecom(Context context, String param) {
        String paySdkName = "";
        String paySupport = getBaseInfo().getPaySupport();
        if (!TextUtils.isEmpty(paySupport)) {
            String aliSdkName = "ALI_PAY";
            String aliPackName = "com.eg.android.AlipayGphone";
            if (paySupport.contains(aliSdkName)) {
                boolean needRecom = false;
                if (AndroidUtils.isApkInstalled(context, aliPackName)) {
                    try {
                        String className = "com.lannoria.alipay.AliTimeUtils";
                        // The helper class is looked up by name at run time, so when it is absent
                        // from the build Class.forName throws, the exception is printed and
                        // needRecom stays false.
                        Class<?> aliClass = Class.forName(className);
                        Method method = aliClass.getMethod("recomAliPay", Context.class);
                        Object object = method.invoke(null, context);
                        if (object != null) {
                            needRecom = (boolean) object;
                        } else {
                            needRecom = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (needRecom) {
                    paySdkName = aliSdkName;
                }
            }
        }

        return paySdkName;
    }

    public static String getPaySupport(Context context, String param) {
        return getBaseInfo().getPaySupport();
    }

    /**
     * 获取平台支持的支付通道
     */
    public static String supportPayList(Context context, String param) {
        // Joins channel pay types, the channel's own type and the default SMS type, each followed
        // by a comma, e.g. channel {"A","B"}, own "C", default "X" gives "A,B,C,SMS_X,"; with no
        // channel types and no own type the result is "SMS_X,".
        StringBuilder sb = new StringBuilder();

        String[] channelPayTypes = ZGPlatform.getInstance().getChannelSupportPayType();
        if (channelPayTypes != null && channelPayTypes.length > 0) {
            sb.append(array2String(channelPayTypes));
        }

        // Adds the separator after the channel types only when any were appended, so an empty
        // prefix does not start with a comma.
        if (sb.length() > 0) {
            sb.append(",");
        }

        String own = ZGPlatform.getInstance().getChannelOwnPayType();
        if (!TextUtils.isEmpty(own)) {
            sb.append(own);
        }

        if (!TextUtils.isEmpty(own)) {
            sb.append(",");
        }

        // The SMS entry is added on every call, and the string ends with a trailing comma.
        sb.append("SMS_" + getBaseInfo().getPayDefault()).append(",");

        return sb.toString();
    }

    /**
     * Requires at least one element, as the last index is read unconditionally; the caller checks
     * length > 0 first. For {"A","B","C"} the loop builds "A,B," and the last element completes
     * "A,B,C".
     */
    private static String array2String(String[] channelPayTypes) {
        String tmp = "";

        for (int i = 0; i < channelPayTypes.length - 1; i++) {
            tmp += (channelPayTypes[i] + ",");
        }
        return tmp + channelPayTypes[channelPayTypes.length - 1];
    }


    /**
     * Public wrapper for the shared private payCustom with the pay flag set; payCustomCancel uses
     * the same path with it cleared.
     */
    public static void payCustom(Context context, String param) {
        payCustom(context, param, true);
    }

    public static void payCustom2(final Context context,final String param){
        // Unlike payCustom, this forwards even an empty param to the platform on the main thread.
        AndroidUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                mPlatform.payCustom2(param);
            }
        });
    }

    public static void payCustomCancel(Context context, String param) {
        payCustom(context, param, false);
    }

    private static void payCustom(final Context context, final String param, final boolean isPayCustom) {
        // An empty or null param is dropped without calling the platform; otherwise the call is
        // moved to the main thread, and isPayCustom chooses between paying and cancelling.
        if (!TextUtils.isEmpty(param)) {
            AndroidUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (isPayCustom) {
                        mPlatform.payCustom(param);
                    } else {
                        mPlatform.payCustomCancel(param);
                    }
                }
            });
        }
    }

    public static void onAnalyticsEvent(Context context, String param) {
        // A new ThirdSdkAnalytics wrapper is created for each event here and in the other
        // analytics methods.
        ThirdSdkAnalytics anaSdk = new ThirdSdkAnalytics();
        anaSdk.onEvent(context, param);
    }

    public static void onAnalyticsEventWithValues(Context context, String param, HashMap<String, String> map) {
        ThirdSdkAnalytics anaSdk = new ThirdSdkAnalytics();
        anaSdk.onEvent(context, param, map);
    }

    public static void onAnalyticsStartLevel(Context context, String param) {
        ThirdSdkAnalytics anaSdk = new ThirdSdkAnalytics();
        anaSdk.startLevel(param);
    }

    public static void onAnalyticsFailLevel(Context context, String param) {
        ThirdSdkAnalytics anaSdk = new ThirdSdkAnalytics();
        anaSdk.failLevel(param);
    }

    public static void onAnalyticsFinishLevel(Context context, String param) {
        ThirdSdkAnalytics anaSdk = new ThirdSdkAnalytics();
        anaSdk.finishLevel(param);
    }

    public static void onAnalyticsBuy(Context context, String param) {
        // string2JSON result is checked for null, so unparsable param sends nothing; missing
        // fields fall back to org.json defaults of "" for item, 0 for number and NaN for price.
        JSONObject json = BaseHelper.string2JSON(param);
        if (json != null) {
            ThirdSdkAnalytics anaSdk = new ThirdSdkAnalytics();
            anaSdk.buy(json.optString("item"), json.optInt("number"), json.optDouble("price"));
        }
    }

    public static void onAnalyticsUse(Context context, String param) {
        JSONObject json = BaseHelper.string2JSON(param);
        if (json != null) {
            ThirdSdkAnalytics anaSdk = new ThirdSdkAnalytics();
            anaSdk.use(json.optString("item"), json.optInt("number"), json.optDouble("price"));
        }
    }

    public static void onAnalyticsBonus(Context context, String param) {
        JSONObject json = BaseHelper.string2JSON(param);
        if (json != null) {
            ThirdSdkAnalytics anaSdk = new ThirdSdkAnalytics();
            // Same parsing as onAnalyticsBuy, plus a trigger value that defaults to 0 when absent.
            anaSdk.bonus(json.optString("item"), json.optInt("number"),
                    json.optDouble("price"), json.optInt("trigger"));
        }
    }

    public static void reportGameData(final Context context, String param) {
        // Sends a JSON request to param with the common parameters appended and no listener,
        // passing true where reportClientPay passes the http check.
        NetworkManager.getInstance()
                .addJsonObjectRequest(new RequestApi().append(param), null, true);
    }

    public static void reportGameDataNew(final Context context, String param) {
        // When offline, or when the upload reports an error, the bills are queued through
        // saveGameData so reportGameDataOffline can send them later; a successful upload needs no
        // further action.
        if (AndroidUtils.isConnected(context)) {
            reportGameData(context, param, new NetworkManager.RequestListener() {
                @Override
                public void onFinished(JSONObject response) {

                }

                @Override
                public void onError(String e) {
                    saveGameData(param);
                }
            });
        } else {
            saveGameData(param);
        }
    }
    public static void reportGameDataOffline(final Context context) {
        if (AndroidUtils.isConnected(context)) {
            final BasePrefsUtils prefs = BasePrefsUtils.getInstance();
            // The whole queue is read once and sent as a single "bills" field; if nothing is
            // queued, reportGameData sends nothing and neither callback runs.
            final String bills = prefs.getString("report_game_data", null);
            reportGameData(context, bills, new NetworkManager.RequestListener() {
                @Override
                public void onFinished(JSONObject response) {
                    // Data saved while this batch was on its way stays for the next upload.
                    String saved = prefs.getString("report_game_data", "");
                    // Example: "a#b" was sent and "c" was queued meanwhile, so the preference now
                    // holds "a#b#c"; it starts with "a#b#", so only "c" is kept. If it still
                    // equals "a#b", the key is removed.
                    if (saved.startsWith(bills + "#")) {
                        prefs.saveString("report_game_data", saved.substring(bills.length() + 1));
                    } else {
                        prefs.remove("report_game_data");
                    }
                }

                @Override
                public void onError(String e) {

                }
            });
        }
    }

    /**
     * Posts bills as a form field to the behavior report URL on the configured report host with
     * the common parameters appended; it uses http when the request id demands it or needHttp says
     * so.
     */
    public static void reportGameData(final Context context, String bills, NetworkManager.RequestListener listener) {
        // Empty or null bills return without sending, and the listener is never called in that
        // case.
        if (!TextUtils.isEmpty(bills)) {
            String url = new RequestApi().append(RequestId.REPORT_BEHAVIOR
                    .getUrl(ZGPlatform.getInstance().getApp().getBaseInfo().getReportHost()));
            Map<String, String> params = new HashMap<String, String>();
            params.put("bills", bills);

            NetworkManager.getInstance()
                    .addStringPostRequest(url, params, listener,
                            RequestId.REPORT_BEHAVIOR.onlyHttp() ||
                                    needHttp());
        }
    }

    private static void saveGameData(String param) {
        if (!TextUtils.isEmpty(param)) {
            BasePrefsUtils prefs = BasePrefsUtils.getInstance();
            String bills = prefs.getString("report_game_data", null);
            // Entries are joined with "#", e.g. stored "a" plus param "b" becomes "a#b";
            // reportGameDataOffline relies on this separator when it trims the uploaded prefix.
            if (TextUtils.isEmpty(bills))
                bills = param;
            else
                bills += "#" + param;

            prefs.saveString("report_game_data", bills);
        }
    }

    /**
     * This two-argument form reports only when the base info's debug flag is set, and never with
     * downFirst.
     */
    public static void reportNewbieRoadmap(Context context, String param) {
        if (getBaseInfo().isDebug()) {
            reportNewbieRoadmap(context, param, false);
        }
    }

    public static void reportNewbieRoadmap(Context context, String param, boolean downFirst) {
        // Nothing is reported unless the "first_launch" preference is true.
        if (BasePrefsUtils.getInstance().getBoolean("first_launch", false)) {
            if (downFirst) {
                // Example: param "step1" with game id 7 becomes "platstep1|7" before being
                // reported.
                param = "plat" + param + '|' + getBaseInfo().getGameId();
            }
            new RequestApi().reportBehavior(downFirst, param);

            // The analytics event name swaps "|" for "_", so "platstep1|7" is logged as
            // "platstep1_7".
            onAnalyticsEvent(context, param.replace("|", "_"));
        }
    }

    public static void reportClientPay(Context context, String param) {
        // Each of the five fields defaults to "" when missing and is added as a query parameter on
        // the pay-result URL of the report host before the common parameters are appended.
        JSONObject json = BaseHelper.string2JSON(param);
        if (json != null) {
            String payRet = json.optString("payRet");
            String paySceneId = json.optString("paySceneId");
            String paySceneDetail = json.optString("paySceneDetail");
            String goodsId = json.optString("goodsId");
            String goodsPrice = json.optString("goodsPrice");

            Uri uri = Uri.parse(RequestId.NOTIFY_PAY_RESULT
                    .getUrl(ZGPlatform.getInstance().getApp().getBaseInfo().getReportHost()));
            Uri.Builder builder = uri.buildUpon();
            builder.appendQueryParameter("payRet", payRet);
            builder.appendQueryParameter("paySceneId", paySceneId);
            builder.appendQueryParameter("paySceneDetail", paySceneDetail);
            builder.appendQueryParameter("goodsId", goodsId);
            builder.appendQueryParameter("goodsPrice", goodsPrice);
            NetworkManager.getInstance()
                    .addJsonObjectRequest(new RequestApi().append(builder.toString()),
                            null,
                            RequestId.NOTIFY_PAY_RESULT.onlyHttp() ||
                                    needHttp());
        }
    }

    public static void onGameStart(Context context, String param) {
        // The push wrapper's result is cast to String, and the analytics event named by param is
        // sent only when a non-empty event id comes back; otherwise nothing is logged.
        Object object = new ThirdSdkPush().invoke("getEventId", null, null);
        String eventId = null;
        if (object != null) {
            eventId = (String) object;
        }

        if (!TextUtils.isEmpty(eventId)) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("eventId", eventId);
            ThirdSdkAnalytics emSdk = new ThirdSdkAnalytics();
            emSdk.onEvent(context, param, map);
        }
    }

    public static void onGameLogin(Context context, String param) {
        // param is ignored; the call only posts message 5 to mSequHandler, which must already be
        // assigned.
        mSequHandler.sendEmptyMessage(5);
    }

    public static void onGameRound(Context context, String param) {
        // Keeps a per-game JSON object in preferences keyed by the default-locale date string,
        // counting rounds played that day; e.g. stored {"<today>":2} gives round 3, while a
        // missing or unparsable value starts again at 1.
        BasePrefsUtils prefs = BasePrefsUtils.getInstance();
        int gameId = mPlatform.getApp().getBaseInfo().getGameId();
        String defKey = gameId + "_game_round";
        String defValue = prefs.getString(defKey, null);
        JSONObject jsonObj = BaseHelper.string2JSON(defValue);
        int round = 0;
        String curDate = DateFormat.getDateInstance().format(new Date());
        if (jsonObj != null) {
            // optInt returns 0 when today has no entry yet, so the first round of a new day also
            // becomes 1 here while other days' entries stay in the object.
            round = jsonObj.optInt(curDate) + 1;

            try {
                jsonObj.put(curDate, round);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            jsonObj = new JSONObject();

            round = 1;
            try {
                jsonObj.put(curDate, round);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The count is saved before the promote trigger is posted, so the stored value is updated
        // even if the trigger fails.
        prefs.saveString(defKey, jsonObj.toString());

        final int finRound = round;
        // The ad promote trigger runs on the main thread with {"round":n} as its data.
        AndroidUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                JSONObject trigJson = new JSONObject();
                try {
                    trigJson.put("round", finRound);
                    ThirdSdkAdPromote promote = new ThirdSdkAdPromote();
                    promote.onTrigger(context, "round_game", trigJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void gameRoundNumber(Context context, String param) {
        // Forwards context and param by reflection to reportGameRound(Context, String) on the
        // dispatcher registered under "MATCH_VS".
        Class<?>[] types = {Context.class, String.class};
        Object[] args = {context, param};
        new ThirdSdkDispatcher("MATCH_VS").invoke("reportGameRound", types, args);
    }

    public static void exitGame(final Context context, String param) {
        // When the drawer is locked and the platform's exit handles the request, nothing else
        // happens; a param parsing to 1 finishes the activity at once, and otherwise the
        // double-press logic in handleExit decides.
        boolean unlocked = isDrawerUnlocked();
        if (!unlocked && mPlatform.exit(context, true)) {
            return;
        }
        if (BaseHelper.parseInt(param) == 1) {
            ((Activity) context).finish();
            return;
        } else if (!handleExit(context, true)) {
            // Reached when handleExit did nothing, which with handleAgain true means this is the
            // first press within the 2.5 second window; the next press in that window finishes the
            // activity.
            ZenToast.showToast(R.string.exit_key, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Time of the last exit press in milliseconds, shared by both handleExit overloads and reset
     * by the exit ad's cancel callback.
     */
    public static long exitTime = 0;

    public static boolean handleExit(final Context context, boolean handleAgain) {
        boolean closedAd = false;
        // The promote SDK version selects how to ask whether an exit ad is available: version "1"
        // calls isAvailable(Context, String), "2" calls checkContext(String, JSONObject); a null
        // reflective result counts as false, and any other version leaves closedAd false.
        String aver = new ThirdSdkAdPromote().adVersionCode();
        if (aver.equals("1")) {
            Class<?>[] types = {Context.class, String.class};
            Object[] args = {context, "exit_game"};
            Object object = new ThirdSdkAdPromote().invoke("isAvailable", types, args);
            if (object == null) {
                object = false;
            }
            closedAd = (boolean) object;

        } else if (aver.equals("2")) {
            Class<?>[] types = {String.class, JSONObject.class};
            Object[] args = {"exit_game", null};
            Object object = new ThirdSdkAdPromote().invoke("checkContext", types, args);
            if (object == null) {
                object = false;
            }
            closedAd = (boolean) object;
        }

        // Result is true when this call finished the activity, showed the exit ad, or asked
        // mFuncHandler to open the drawer; false only when nothing was done.
        boolean drawerHandled = false;
        // A second exit request within 2.5 seconds closes the activity
        if ((closedAd || isDrawerUnlocked() || handleAgain) && System.currentTimeMillis() - exitTime < 2500) {
            ((Activity) context).finish();
            drawerHandled = true;

        } else {

            // Example: a press at t=10000 records 10000; a second qualifying press before t=12500
            // finishes the activity, a later one records a new time.
            exitTime = System.currentTimeMillis();

            // The exit ad runs on the main thread; if the user cancels it, the toast is shown and
            // exitTime is refreshed so one more press within 2.5 seconds exits.
            if (closedAd) {
                AndroidUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        new ThirdSdkAdPromote()
                                .onTrigger(context, "exit_game",
                                        new JSONObject(), new IPlatformCallback() {
                                            @Override
                                            public void onFinished(String param) {

                                            }

                                            @Override
                                            public void onError(ZenErrorCode code, String param) {
                                                if (code == ZenErrorCode.PROMOTE_CANCEL) {
                                                    ZenToast.showToast(R.string.exit_key, Toast.LENGTH_SHORT);
                                                    exitTime = System.currentTimeMillis();
                                                }
                                            }
                                        });
                    }
                });

                drawerHandled = true;
            } else if (isDrawerUnlocked()) {
                // Message 1 on mFuncHandler is the drawer action taken when no exit ad is shown.
                mFuncHandler.sendEmptyMessage(1);
                drawerHandled = true;
            }
        }
        return drawerHandled;
    }

    /**
     * Returns "1" when the platform's exit or handleExit took the request and "0" otherwise, so
     * the caller can fall back to its own exit handling.
     */
    public static String handleExit(Context context, String param) {
        boolean unlocked = isDrawerUnlocked();
        boolean drawerHandled = false;

        if (!unlocked && mPlatform.exit(context, true)) {
            drawerHandled = true;
        } else {
            // handleAgain is false here, so without an exit ad or an unlocked drawer this never
            // finishes the activity and only records the press time.
            drawerHandled = handleExit(context, false);
        }

        return convertStr(drawerHandled);
    }

    /**
     * 侧边栏是否解锁
     */
    public static String isDrawerLocked(Context context, String param) {
        // Returns "1" when the drawer is unlocked and "0" when locked or when config is not
        // loaded.
        return convertStr(isDrawerUnlocked());
    }

    public static String isMusicDisabled(Context context, String param) {
        // "1" means music is disabled, the inverse of mMusicEnabled.
        return convertStr(!mMusicEnabled);
    }

    public static void getProductAdapter(Context context, String param, final IPlatformCallback callback) {
        // On success the raw response JSON is passed on as text; on error the callback receives a
        // null error code and the message.
        new RequestApi().getProductAdapter(param, new RequestApi.Callback() {
            @Override
            public <T> void onFinished(T t, JSONObject jsonObject) {
                callback.onFinished(jsonObject.toString());
            }

            @Override
            public void onError(String e) {
                callback.onError(null, e);
            }
        });
    }

    public static void setDrawerLockMode(Context context, String param) {
        // Any param other than exactly "0" posts message 2, and "0" posts message 3; see
        // convertBool for the test.
        int mode = convertBool(param) ? 2 : 3;

        mFuncHandler.sendEmptyMessage(mode);
    }

    public static void onGameCheckUpdateCallback(Context context, String param) {
        // The param string travels as the message object of id 9 on mSequHandler.
        mSequHandler.sendMessage(mSequHandler.obtainMessage(9, param));
    }

    public static void onGamePush(Context context, String param) {
        LocalPushAgent.getInstance().pushMsg(context, param);
    }

    public static void launchGameCenter(final Context context, final String param) {
        // Work runs on the main thread; only one launchType value is acted on, and if its
        // game-center package is missing a toast is shown and nothing else happens.
        AndroidUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(param);
                    String type = json.optString("launchType");
                    if ("OPPO".equals(type)) {
                        if (!AndroidUtils.isApkInstalled(context, "com.nearme.gamecenter")) {
                            ZenToast.showToast("您未安装OPPO游戏中心，请安装先");
                            return;
                        } else {
                            Class<?>[] types = {Activity.class};
                            Object[] args = {(Activity) context};
                            // After the dispatcher launches the external game center, the current
                            // activity is finished, so the game closes once control passes over.
                            new ThirdSdkDispatcher("OPPO").invoke("launchGameCenter", types, args);
                            ((Activity) context).finish();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static String avatarSearchFile(Context context, String param) {
        // Falls back to returning the raw param when it is not valid JSON.
        String localAvatarPath = param;
        try {
            JSONObject json = new JSONObject(param);
            String path = json.optString("path");
            String folder = json.optString("new_folder");

            String fileName = json.optString("file_name");

            // Builds the target folder as path/new_folder, e.g. path "/x" and folder "y" give
            // "/x/y", creating it and its parents when missing.
            File dir = new File(path + File.separator + folder);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The result is whatever moveAvatar returns for moving file_name from path into the
            // new folder.
            localAvatarPath = AvatarHelper.moveAvatar(new File(path), dir, fileName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return localAvatarPath;
    }

    public static void avatarDeleteDir(Context context, String param) {
        try {
            JSONObject json = new JSONObject(param);
            String path = json.optString("path");
            // time_stamp is passed to deleteDir as the days argument and is 0 when absent.
            int days = json.optInt("time_stamp");

            AvatarHelper.deleteDir(new File(path), days);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void sendGameShare(Context context, String param) {
        // Gson returns null for an empty or null param, in which case no share happens; malformed
        // JSON throws from Gson and is not caught here.
        ZenShareInfo shareInfo = new Gson().fromJson(param, ZenShareInfo.class);
        if (shareInfo != null) {
            new ThirdSdkShare().share(context, shareInfo);
        }
    }

    public static void queryGameFriendsInfo(Context context, String param) {
        ZGApp app = mPlatform.getApp();
        if (app.getUserInfo() != null) {
            // Friend info is queried only when a user is logged in and its platform type is 60 or
            // 61, and the call passes a null parameter.
            if (app.getUserInfo().getPlatType() == 60 || app.getUserInfo().getPlatType() == 61) {
                invokeMSDKMethod("queryGameFriendsInfo", null);
            }
        }
    }

    public static void sendToQQGameFriend(Context context, String param) {
        // This and the following send methods forward param unchanged by name through
        // invokeMSDKMethod.
        invokeMSDKMethod("sendToQQGameFriend", param);
    }

    public static void sendToWXGameFriend(Context context, String param) {
        invokeMSDKMethod("sendToWXGameFriend", param);
    }

    public static void sendToQQ(Context context, String param) {
        invokeMSDKMethod("sendToQQ", param);
    }

    public static void sendToWX(Context context, String param) {
        invokeMSDKMethod("sendToWX", param);
    }

    public static void sendToQQWithPhoto(Context context, String param) {
        invokeMSDKMethod("sendToQQWithPhoto", param);
    }

    public static void sendToWXWithPhoto(Context context, String param) {
        invokeMSDKMethod("sendToWXWithPhoto", param);
    }

    private static void invokeMSDKMethod(String methodName, String param) {
        // Every forwarded method is looked up with a single String parameter on the dispatcher
        // registered under "MSDK".
        Class<?>[] types = {String.class};
        Object[] args = {param};
        new ThirdSdkDispatcher("MSDK").invoke(methodName, types, args);
    }

    public static void videoLogin(Context context, String param) {
        // The video methods post their param as the message object with ids 6 to 10 on
        // mFuncHandler, which must already be set.
        sendMessage(6, param);
    }

    public static void videoLogout(Context context, String param) {
        sendMessage(10, param);
    }

    public static void videoSetState(Context context, String param) {
        sendMessage(8, param);
    }

    public static void videoSetCameraState(Context context, String param) {
        sendMessage(7, param);
    }

    public static void videoQueryUserList(Context context, String param) {
        sendMessage(9, param);
    }

    public static void checkGameModule(Context context, String param) {
        // Runs only in module mode; when embedding is prohibited a toast is shown, and any
        // exception, including a Gson parse error, is printed and swallowed.
        if (mPlatform.getApp().getBaseInfo().isModule()) {
            if (!CheckControl.prohibitEmbed()) {
                try {
                    final GameModule module = new Gson().fromJson(param, GameModule.class);

                    // The check result is reported back to native code: status 8 with progress 100
                    // on success, status 16 with progress 0 on error.
                    ModuleAgent.getInstance().check(context, module, new IPlatformCallback() {
                        @Override
                        public void onFinished(String data) {
                            onEventCheckCallback(module, 8, 100);

                        }

                        @Override
                        public void onError(ZenErrorCode code, String data) {
                            onEventCheckCallback(module, 16, 0);
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ZenToast.showToast("暂不支持该功能");
            }
        }
    }

    /**
     * Sends nothing unless the app is in module mode at the time of the callback.
     */
    private static void onEventCheckCallback(final GameModule module, final int code, final int progress) {
        if (mPlatform.getApp().getBaseInfo().isModule()) {
            // The event is queued on the GL thread rather than sent from the callback's thread, so
            // the native side receives it alongside other engine work.
            Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                @Override
                public void run() {
                    JSONObject jo = new JSONObject();
                    try {
                        // The module is embedded as a JSON string inside the outer object, then
                        // sent with status and progress under event id 1105.
                        jo.put("module", new Gson().toJson(module));
                        jo.put("status", code);
                        jo.put("progress", progress);
                        LannoRiaPlatformJNI.onEvent(1105, jo.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Same gating as checkGameModule, but the launch is started without a callback, so no status
     * event reaches native code.
     */
    public static void launchGameModule(Context context, String param) {
        if (mPlatform.getApp().getBaseInfo().isModule()) {
            if (!CheckControl.prohibitEmbed()) {
                try {
                    GameModule module = new Gson().fromJson(param, GameModule.class);
                    ModuleAgent.getInstance().launch(context, module, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ZenToast.showToast("暂不支持该功能");
            }

        }
    }

    public static void updateGameModule(Context context, String param) {
        if (mPlatform.getApp().getBaseInfo().isModule() && !CheckControl.prohibitEmbed()) {

            try {
                JSONObject json = new JSONObject(param);
                GameModule currentModule = null;
                GameModule updateModule = null;

                // Either key may be absent, in which case the corresponding module is passed to
                // update as null.
                if (json.opt("module") != null) {
                    currentModule = new Gson().fromJson(json.opt("module").toString(), GameModule.class);
                }

                if (json.opt("updateModule") != null) {
                    updateModule = new Gson().fromJson(json.opt("updateModule").toString(), GameModule.class);
                }

                ModuleAgent.getInstance().update(context, currentModule, updateModule, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    public static void preloadGameModule(Context context, String param) {
        // Unlike check and launch, a prohibited embed is silently ignored here, with no toast.
        if (mPlatform.getApp().getBaseInfo().isModule() && !CheckControl.prohibitEmbed()) {
            try {
                GameModule module = new Gson().fromJson(param, GameModule.class);
                ModuleAgent.getInstance().preload(context, module);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Intentionally does nothing with its arguments.
     */
    public static void closeModuleDialog(Context context, String param) {
    }


    public static void exitGameModule(Context context, String param) {
        if (mPlatform.getApp().getBaseInfo().isModule() && !CheckControl.prohibitEmbed()) {
            try {
                // Restores platform identity by clearing the embedded game id and setting the game
                // id back to the app id before the engine is reinitialized.
                ZenBaseInfo baseInfo = mPlatform.getApp().getBaseInfo();
                baseInfo.setEmbedGameId(0);
                baseInfo.setGameId(baseInfo.getAppId());
                mPlatform.getApp().setBaseInfo(baseInfo);
                // Music is stopped before resources are switched back to the platform's loaded
                // assets.
                Cocos2dxHelper.stopBackgroundMusic();

                //回到平台的
                String loadPath = PathManager.getInstance().getLoadAssets().getAbsolutePath();

                ((GameActivity) context).initRes(loadPath);

                // The resource path is applied to the activity first and then to Cocos2dxHelper,
                // both with the same platform load path; context must be a GameActivity because of
                // the cast.
                Cocos2dxHelper.init(context, GameActivity.pCocos2dxHelperListener, loadPath);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public static void startGameModule(Context context, String param) {
        // When embedding is prohibited nothing happens, and any exception during the switch is
        // swallowed without logging.
        if (mPlatform.getApp().getBaseInfo().isModule()) {
            boolean prohibit = CheckControl.prohibitEmbed();

            try {
                if (!prohibit) {
                    GameModule module = new Gson().fromJson(param, GameModule.class);
                    ZenBaseInfo baseInfo = mPlatform.getApp().getBaseInfo();
                    // A data-sharing module keeps the host's app id as both embedded and game id;
                    // otherwise both take the module's own game id.
                    if (module.isIsDataSharing()) {
                        baseInfo.setEmbedGameId(baseInfo.getAppId());
                        baseInfo.setGameId(baseInfo.getAppId());
                    } else {
                        baseInfo.setEmbedGameId(module.getGameId());
                        baseInfo.setGameId(module.getGameId());
                    }
                    mPlatform.getApp().setBaseInfo(baseInfo);
                    Cocos2dxHelper.stopBackgroundMusic();
                    //模块加载
                    String loadPath = FileManager.getInstance().getLoadAssets(module.getGameId(),
                            module.getModuleName()).getAbsolutePath();
                    ((GameActivity) context).initRes(loadPath);
                    // Assets are loaded from the module's folder, keyed by its game id and module
                    // name, with the same initRes-then-init order as exitGameModule.
                    Cocos2dxHelper.init(context, GameActivity.pCocos2dxHelperListener, loadPath);
                }
            } catch (Exception e) {
            }

        }
    }

    /**
     * 游戏配置参数信息
     */
    public static ZenBaseInfo getBaseInfo() {
        // Never returns null: when the app or its base info is missing a fresh default ZenBaseInfo
        // is created each call, so changes made to it are not kept.
        ZenBaseInfo baseInfo = null;

        ZGApp app = mPlatform.getApp();
        if (app != null) {
            baseInfo = app.getBaseInfo();
        }

        return baseInfo != null ? baseInfo : new ZenBaseInfo();
    }

    /**
     * 平台参数
     */
    public static boolean isDrawerUnlocked() {
        // Returns false whenever the app or its platform config has not been loaded.
        ZGApp app = mPlatform.getApp();
        if (app != null) {
            PlatConfig platConfig = app.getPlatConfig();
            return platConfig != null ? platConfig.isDrawerUnlocked() : false;
        }

        return false;
    }

    /**
     * Http unless the platform's switch lets the long link carry it; the switch is unset until the
     * platform init answers, and reportGameDataOffline runs before that.
     */
    private static boolean needHttp() {
        return mPlatform.getApp().getSDKSwitch() == null || mPlatform.getApp().getSDKSwitch().needHttp();
    }

    /**
     * 消息处理
     */
    private static void sendMessage(int messageId, String param) {
        // The param string becomes the message object, so the handler receives the id and the raw
        // string together.
        mFuncHandler.sendMessage(mFuncHandler.obtainMessage(messageId, param));
    }

    /**
     * 返回的结果 0 false, 1 true
     */
    private static String convertStr(boolean result) {
        // The same "1"/"0" encoding is used by every boolean query in this class.
        return result ? "1" : "0";
    }

    /**
     * "0" 为 false，其他为 true
     */
    private static boolean convertBool(String param) {
        // Only the exact string "0" is false, so "false" or "" both give true.
        return !param.equals("0");
    }


}
