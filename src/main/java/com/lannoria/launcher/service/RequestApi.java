/*
 * Builds and sends the launcher's HTTP requests. Each public request method starts from a
 * RequestId URL, adds its own query parameters, and then passes the builder through append or
 * appendApp, which add user, game, app, channel, version, device and network fields plus whatever
 * the push and location SDK hooks add. The finished URL goes to the shared NetworkManager with a
 * listener from buildListener. That listener checks the JSON "ret" field, converts the body to a
 * model class with Gson when one is given, and reports to the caller's Callback. Coin and package
 * operations also send an expireTime and an MD5 sign built by buildSign from the same values
 * placed in the query.
 */
package com.lannoria.launcher.service;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lannoria.common.AndroidUtils;
import com.lannoria.common.BaseHelper;
import com.lannoria.common.NetworkManager;
import com.lannoria.common.view.ZenToast;
import com.lannoria.launcher.model.GameGroup;
import com.lannoria.launcher.model.GameItem;
import com.lannoria.launcher.model.activity.ActivityDetailData;
import com.lannoria.launcher.model.activity.ActivityList;
import com.lannoria.launcher.model.allcoins.AllCoinsData;
import com.lannoria.launcher.model.bonus.DailyBonusInfo;
import com.lannoria.launcher.model.checkincoins.CheckCoinsData;
import com.lannoria.launcher.model.config.ConfigInfo;
import com.lannoria.launcher.model.dailyactivity.DailyActivity;
import com.lannoria.launcher.model.lbs.LBSPlayingInfo;
import com.lannoria.launcher.model.packages.PackageList;
import com.lannoria.launcher.model.store.GoodsList;
import com.lannoria.launcher.model.tradeHistory.TradeHistoryList;
import com.lannoria.platform.ZGApp;
import com.lannoria.platform.ZGPlatform;
import com.lannoria.platform.model.ZenBaseInfo;
import com.lannoria.platform.model.ZenPayInfo;
import com.lannoria.plugin.sdk.ThirdSdkDispatcher;
import com.lannoria.plugin.sdk.ThirdSdkLocation;
import com.lannoria.plugin.sdk.ThirdSdkPush;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Api请求接口类，统一所有Api访问融合参数.
 */
public class RequestApi {
    /**
     * Added after the joined parameters in buildSign, so changing it changes every sign sent by
     * consumePackageItem, checkInCoin, checkOutCoin and tradeGameCoin.
     */
    private static final String KEY = "YOUR_SIGN_KEY";
    /**
     * Read once when the object is created; it supplies the user info, base info and SDK config
     * that every append variant reads.
     */
    protected ZGApp mApp = ZGPlatform.getInstance().getApp();
    ProgressDialog mDialog;

    /**
     * onError receives one of three things: the network error text, a Gson exception message, or
     * the whole response JSON as text when "ret" is not 1. onFinished receives the parsed model,
     * or null when no class was given, plus the raw JSON.
     */
    public interface Callback {
        void onError(String errInfo);

        <T> void onFinished(T data, JSONObject response);
    }

    /**
     * 获取所有游戏列表
     */
    public void getAllGames(final Callback callback) {
        // The bare URL string goes through append(String), which parses it and adds the common
        // fields before the response is parsed as GameGroup.
        NetworkManager.getInstance().addJsonObjectRequest(
                append(RequestId.GET_ALL_GAMES.getUrl()), buildListener(callback, GameGroup.class), true);
    }

    /**
     * 获取游戏下载及时长送金币数据，允许批量请求
     *
     * @param items 游戏项
     */
    public void getDailyBonusInfo(List<GameItem> items, final Callback callback) {
        // Joins the ids with '|', so ids 3, 7 and 12 give "3|7|12". An empty list gives "", which
        // append drops, so the app's default gameId is sent instead.
        StringBuilder gameIds = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            if (i > 0) {
                gameIds.append('|');
            }
            gameIds.append(items.get(i).getGameId());
        }
        // The request's own gameId is placed before the common append so that the "gameId=" check
        // there finds it and does not add the default one.
        Uri.Builder builder = build(RequestId.GET_DAILY_BONUS_INFO);
        append(builder, "gameId", gameIds.toString());
        NetworkManager.getInstance().addJsonObjectRequest(
                append(builder), buildListener(callback, DailyBonusInfo.class), true);
    }

    /**
     * 领取游戏下载领取奖励角
     */
    public void getGameCoinBonus(int gameId, int coins, final Callback callback) {
        // The listener ignores "ret", so onFinished is called with null data even when the server
        // reports failure; callers must read "ret" from the raw JSON themselves.
        Uri.Builder builder = build(RequestId.GET_GAME_COINS_BONUS);
        append(builder, "type", 1);
        append(builder, "coins", coins);
        append(builder, "gameId", gameId);
        NetworkManager.getInstance().addJsonObjectRequest(
                append(builder), buildListener(callback, null, true), true);
    }

    /**
     * 获取辑就近大厅玩游戏数据
     */
    public void getLBSPlayingInfo(final Callback callback) {
        Uri.Builder builder = build(RequestId.GET_LBS_PLAYING);
        append(builder, "type", -1);
        NetworkManager.getInstance().addJsonObjectRequest(
                append(builder), buildListener(callback, LBSPlayingInfo.class), true);
    }

    /**
     * 获取零币商城列表
     */
    public void getStoreList(final Callback callback) {
        NetworkManager.getInstance().addJsonObjectRequest(
                append(RequestId.GET_STORE_LIST.getUrl()), buildListener(callback, GoodsList.class), true);
    }

    /**
     * 获取零币兑换历史信息
     */
    public void getTradeHistoryList(final Callback callback) {
        // Hits the same endpoint and parses the same model as getTradeHistory; both end up with
        // the same common fields.
        Uri.Builder builder = build(RequestId.GET_TRADE_HISTORY);
        NetworkManager.getInstance().addJsonObjectRequest(
                append(builder), buildListener(callback, TradeHistoryList.class), true);
    }

    /**
     * 获取礼包列表
     */
    public void getPackageList(final Callback callback) {
        NetworkManager.getInstance().addJsonObjectRequest(
                append(RequestId.GET_PACKAGE_LIST.getUrl()), buildListener(callback, PackageList.class), true);
    }

    /**
     * 消耗掉已领取的礼包物品
     */
    public void consumePackageItem(int activityId, int giftId, long time, final Callback callback) {
        // Expiry is the current epoch seconds plus 500; for example 1700000000 becomes
        // "1700000500". The sign is md5 of "userId|1700000500|" followed by KEY, so the userId and
        // expireTime sent below must be exactly these array values.
        String[] params = {mApp.getUserInfo().getUserId(), String.valueOf(System.currentTimeMillis() / 1000 + 500)};
        String sign = BaseHelper.md5(buildSign(params, '|', KEY));
        Uri.Builder builder = build(RequestId.CONSUME_PACKAGE_ITEM);
        append(builder, "userId", params[0]);
        append(builder, "expireTime", params[1]);
        append(builder, "sign", sign);
        append(builder, "activeid", activityId);
        append(builder, "giftid", giftId);
        append(builder, "time", time);
        // With no model class, a "ret" of 1 gives onFinished(null, json); any other value shows a
        // toast and calls onError.
        NetworkManager.getInstance().addJsonObjectRequest(
                append(builder), buildListener(callback, null), true);
    }

    /**
     * 获取活动列表数据
     */
    public void getActivityList(final Callback callback, int type) {
        Uri.Builder builder = build(RequestId.GET_ACTIVITY_LIST);
        append(builder, "type", type);
        NetworkManager.getInstance().addJsonObjectRequest(
                append(builder), buildListener(callback, ActivityList.class), true);
    }

    /**
     * 获取活动详情数据
     */
    public void getActivityDetail(int activityId, final Callback callback) {
        Uri.Builder builder = build(RequestId.GET_ACTIVITY_DETAIL);
        append(builder, "id", activityId);
        NetworkManager.getInstance().addJsonObjectRequest(
                append(builder), buildListener(callback, ActivityDetailData.class), true);
    }

    /**
     * 零币签入
     */
    public void checkInCoin(int gameId, int coins, final Callback callback, Context context, String tips) {
        Uri.Builder builder = build(RequestId.CHECKIN_COIN);
        // The four values are joined with '.' and hashed twice, e.g. {"42","5","100","1700000500"}
        // becomes md5(md5("42.5.100.1700000500." + KEY)). The query carries the same four values,
        // so their order and formatting must match what is signed.
        String[] params = {mApp.getUserInfo().getUserId(), String.valueOf(gameId), String.valueOf(coins),
                String.valueOf(System.currentTimeMillis() / 1000 + 500)};
        append(builder, "userId", params[0]);
        append(builder, "checkGameId", params[1]);
        append(builder, "checkCoins", params[2]);
        append(builder, "expireTime", params[3]);
        String sign = BaseHelper.md5(BaseHelper.md5(buildSign(params, '.', KEY)));
        append(builder, "sign", sign);
        // appendApp puts the app id in as gameId, so the common step skips the default gameId; the
        // game being credited travels separately as checkGameId.
        NetworkManager.getInstance().addJsonObjectRequest(
                appendApp(builder), buildListener(callback, null, true), context, tips, true);
    }

    /**
     * 零币签出
     */
    public void checkOutCoin(int gameId, int coins, final Callback callback, Context context, String tips) {
        Uri.Builder builder = build(RequestId.CHECKOUT_COIN);
        // Same shape and signing as checkInCoin; only the endpoint differs, so changes to one
        // usually belong in both.
        String[] params = {mApp.getUserInfo().getUserId(), String.valueOf(gameId), String.valueOf(coins),
                String.valueOf(System.currentTimeMillis() / 1000 + 500)};
        append(builder, "userId", params[0]);
        append(builder, "checkGameId", params[1]);
        append(builder, "checkCoins", params[2]);
        append(builder, "expireTime", params[3]);
        String sign = BaseHelper.md5(BaseHelper.md5(buildSign(params, '.', KEY)));
        append(builder, "sign", sign);
        NetworkManager.getInstance().addJsonObjectRequest(
                appendApp(builder), buildListener(callback, null, true), context, tips, true);
    }

    /**
     * 获取用户零币签入签出历史记录
     */
    public void getUserCheckInOutCoinInfo(final Callback callback) {
        Uri.Builder builder = build(RequestId.GET_USER_INOUT_COIN_INFO);
        // Uses appendApp, so gameId carries the app id rather than the base game id.
        NetworkManager.getInstance().addJsonObjectRequest(
                appendApp(builder), buildListener(callback, CheckCoinsData.class), true);
    }

    /**
     * 获取该用户在所有游戏中的所有有零币
     */
    public void getAllGameCoin(int[] gameids, final Callback callback) {
        // Joins with '.', so {1, 2, 3} gives "1.2.3". An empty array gives an empty value, which
        // append drops.
        StringBuilder buffer = new StringBuilder();
        if (gameids.length > 0) {
            for (int i = 0; i < gameids.length; i++) {
                if (buffer.toString().length() > 0) {
                    buffer.append('.');
                }
                buffer.append(gameids[i]);
            }
        }
        Uri.Builder builder = build(RequestId.GET_ALL_GAMECOINS);
        // The key "gameids" does not contain "gameid=", so the common step still adds the default
        // gameId.
        append(builder, "gameids", buffer);
        NetworkManager.getInstance().addJsonObjectRequest(
                append(builder), buildListener(callback, AllCoinsData.class), true);
    }

    /**
     * 零币兑换
     */
    public void tradeGameCoin(int src, int dst, int coins, final Callback callback, Context context, String tips) {
        String[] params = {mApp.getUserInfo().getUserId(), String.valueOf(src), String.valueOf(dst),
                String.valueOf(coins), String.valueOf(System.currentTimeMillis() / 1000 + 500)};
        // Five values are signed in query order (user, source game, target game, coins, expiry),
        // joined with '.' and hashed twice.
        String sign = BaseHelper.md5(BaseHelper.md5(buildSign(params, '.', KEY)));
        Uri.Builder builder = build(RequestId.TRADE_GAMECOIN);
        // Because "originalgameid=" and "movegameid=" both contain "gameid=", the common append
        // skips the default gameId for this request.
        append(builder, "userId", params[0]);
        append(builder, "originalgameid", params[1]);
        append(builder, "movegameid", params[2]);
        append(builder, "coins", params[3]);
        append(builder, "expireTime", params[4]);
        append(builder, "sign", sign);
        NetworkManager.getInstance().addJsonObjectRequest(
                append(builder), buildListener(callback, null), context, tips, true);
    }

    /**
     * 零币兑换历史信息
     */
    public void getTradeHistory(final Callback callback) {
        NetworkManager.getInstance().addJsonObjectRequest(
                append(RequestId.GET_TRADE_HISTORY.getUrl()), buildListener(callback, TradeHistoryList.class), true);
    }

    /**
     * 获取每日活动状态
     */
    public void getDailyActivity(int type, final Callback callback) {
        Uri.Builder builder = build(RequestId.GET_DAILY_ACTIVITY);
        append(builder, "type", type);
        // Parsed as DailyActivity even when "ret" is not 1, because the listener ignores "ret".
        NetworkManager.getInstance().addJsonObjectRequest(
                append(builder), buildListener(callback, DailyActivity.class, true), true);
    }

    /**
     * 获取每日活动领取奖励
     */
    public void getDailyActivityPrize(final Callback callback) {
        Uri.Builder builder = build(RequestId.GET_DAILY_ACTIVITY_PRIZE);
        NetworkManager.getInstance().addJsonObjectRequest(
                append(builder), buildListener(callback, null), true);
    }

    /**
     * 获取动态加载信息
     */
    public void getDynamicLoading(final Callback callback) {
        Uri.Builder builder = build(RequestId.GET_DYNAMIC_LOADING);
        NetworkManager.getInstance().addJsonObjectRequest(
                append(builder), buildListener(callback, null), true);
    }

    /**
     * 获取大厅一些配置信息
     */
    public void getLauncherConfig(final Callback callback) {
        Uri.Builder builder = build(RequestId.GET_LAUNCHER_CONFIG);
        NetworkManager.getInstance().addJsonObjectRequest(
                append(builder), buildListener(callback, ConfigInfo.class), true);
    }

    /**
     * Parses the URL, adds the common fields and returns the full URL text.
     */
    public String append(String uri) {
        Uri.Builder builder = Uri.parse(uri).buildUpon();
        append(builder);
        return builder.toString();
    }

    public String appendApp(String uri) {
        Uri.Builder builder = Uri.parse(uri).buildUpon();
        appendApp(builder);
        return builder.toString();
    }

    /**
     * Adding gameId first means append's duplicate check finds it; chargeGameId still carries the
     * base game id.
     */
    public String appendApp(Uri.Builder builder) {
        append(builder, "gameId", mApp.getBaseInfo().getAppId());
        return append(builder);
    }

    /**
     * Conditional fields come first: userId only when user info exists, gameId only if the URL has
     * none yet, and supportType only when an SDK config exists. The remaining fields are always
     * attempted, but empty values are dropped by the String overload.
     */
    public String append(Uri.Builder builder) {
        ZenBaseInfo baseInfo = mApp.getBaseInfo();
        /** 请求中增加UserId的信息 */
        if (mApp.getUserInfo() != null) {
            append(builder, "userId", mApp.getUserInfo().getUserId());
        }
        /** 已带gameId参数时不重复增加 **/
        if (!builder.toString().contains("gameId=") && !builder.toString().contains("gameid=")) {
            append(builder, "gameId", baseInfo.getGameId());
        }
        if (mApp.getSDKConfig() != null) {
            append(builder, "supportType", mApp.getSDKConfig().getPayTypeSupport());
        }
        append(builder, "chargeGameId", baseInfo.getGameId());
        append(builder, "appId", baseInfo.getAppId());
        append(builder, "channel", baseInfo.getChannel());
        append(builder, "apkVersion", baseInfo.getApkVersion());
        append(builder, "sdkVersion", baseInfo.getSdkVersion());
        append(builder, "gameVersion", baseInfo.getGameVersion());
        append(builder, "imei", AndroidUtils.getImei(mApp));
        append(builder, "imsi", AndroidUtils.getImsi(mApp));
        append(builder, "iccid", AndroidUtils.getIccid(mApp));
        append(builder, "carrier", AndroidUtils.getCarrier(mApp));
        append(builder, "device", Build.MODEL);
        append(builder, "osInfo", Build.VERSION.RELEASE);
        append(builder, "network", AndroidUtils.getNetworkTypeName(mApp));
        append(builder, "networkSubtype", AndroidUtils.getNetworkSubtypeName(mApp));
        // 追加三方sdk接入参数（推送及地理位置）
        append3rdSDK(builder);
        return builder.toString();
    }

    /**
     * 追加三方推送及地理位置sdk参数
     */
    private void append3rdSDK(Uri.Builder builder) {
        new ThirdSdkPush().invoke("appendQueryParameter", new Class[]{Uri.Builder.class}, new Object[]{builder});
        new ThirdSdkLocation().invoke("appendQueryParameter", new Class[]{Uri.Builder.class}, new Object[]{builder});
    }

    /**
     * 追加各充值SDK接入信息
     */
    public void append3rdPaySDK(Uri.Builder builder) {
        // Each SDK name from the init list gets its own dispatcher, which is asked to add its
        // parameters to the builder; a null list adds nothing.
        ArrayList<String> support = mApp.getSDKConfig().getInitSdkList();
        if (support != null) {
            for (int i = 0; i < support.size(); i++) {
                new ThirdSdkDispatcher(support.get(i)).invoke("appendQueryParameter",
                        new Class[]{Uri.Builder.class}, new Object[]{builder});
            }
        }
    }

    // 组装参数
    public HashMap<String, Object> append(HashMap<String, Object> params) {
        // Map form of append(Uri.Builder) that fills and returns the same map it receives. Unlike
        // the URL form, it matches gameId by exact key, keeps null or empty values, and calls no
        // third-party SDK hooks.
        ZenBaseInfo baseInfo = mApp.getBaseInfo();
        /** 请求中增加UserId的信息 */
        if (mApp.getUserInfo() != null) {
            params.put("userId", mApp.getUserInfo().getUserId());
        }
        /** 已带gameId参数时不重复增加 **/
        if (params.get("gameId") == null && params.get("gameid") == null) {
            params.put("gameId", baseInfo.getGameId());
        }
        if (mApp.getSDKConfig() != null) {
            params.put("supportType", mApp.getSDKConfig().getPayTypeSupport());
        }
        params.put("chargeGameId", baseInfo.getGameId());
        params.put("appId", baseInfo.getAppId());
        params.put("channel", baseInfo.getChannel());
        params.put("apkVersion", baseInfo.getApkVersion());
        params.put("sdkVersion", baseInfo.getSdkVersion());
        params.put("gameVersion", baseInfo.getGameVersion());
        params.put("imei", AndroidUtils.getImei(mApp));
        params.put("imsi", AndroidUtils.getImsi(mApp));
        params.put("iccid", AndroidUtils.getIccid(mApp));
        params.put("carrier", AndroidUtils.getCarrier(mApp));
        params.put("device", Build.MODEL);
        params.put("osInfo", Build.VERSION.RELEASE);
        params.put("network", AndroidUtils.getNetworkTypeName(mApp));
        params.put("networkSubtype", AndroidUtils.getNetworkSubtypeName(mApp));
        return params;
    }

    /**
     * Adds the order fields and payment scene, then the pay SDK parameters. appExtra falls back to
     * the SDK support array only when the URL does not already carry one.
     */
    public String append(Uri.Builder builder, ZenPayInfo payInfo) {
        append(builder, "itemId", payInfo.getGoodsid());
        append(builder, "itemNum", payInfo.getGoodscount());
        append(builder, "itemName", payInfo.getGoodsname());
        append(builder, "itemDesc", payInfo.getGoodsdesc());
        append(builder, "money", payInfo.getPrice());
        append(builder, "extra", payInfo.getExtra());
        append(builder, "goodsType", payInfo.getPlatType());
        // The three-argument overload writes appExtra first; when buildExtraArray returns null
        // nothing is written there, and the support array is added here instead.
        if (!builder.toString().contains("appExtra=")) {
            append(builder, "appExtra", buildSupportExtraArray());
        }
        // 增加支付场景支持
        append(builder, "paySceneId", payInfo.getPaySceneId());
        append(builder, "paySceneDetail", payInfo.getPaySceneDetail());
        // 追加三方充值SDK参数
        append3rdPaySDK(builder);
        return builder.toString();
    }

    protected String append(Uri.Builder builder, ZenPayInfo payInfo, int appExtraType) {
        // For type 14, payType=14 and a one-element appExtra array are added before the shared pay
        // fields; for any other type only payType is added here.
        append(builder, "payType", appExtraType);
        append(builder, "appExtra", buildExtraArray(appExtraType));
        append(builder, payInfo);
        return builder.toString();
    }

    // 将对象转为键值对，并添加至UriBuilder中
    public void append(Uri.Builder builder, String key, Object value) {
        // Goes through String.valueOf, so numbers become decimal text and a null object becomes
        // the text "null", which the String overload does not drop.
        append(builder, key, String.valueOf(value));
    }

    public void append(Uri.Builder builder, String key, String value) {
        // Empty keys or values are skipped rather than sent blank. appendQueryParameter encodes
        // and appends without replacing, so adding a key twice sends it twice.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        builder.appendQueryParameter(key, value);
    }

    public Uri.Builder build(RequestId key) {
        // Parses the URL again on every call, so each request gets its own builder.
        return Uri.parse(key.getUrl()).buildUpon();
    }

    public <T> NetworkManager.RequestListener buildListener(final Callback callback, final Class<T> classOfT) {
        // Defaults: the "ret" check is enforced and failure toasts are shown.
        return buildListener(callback, classOfT, false);
    }

    public <T> NetworkManager.RequestListener buildListener(final Callback callback, final Class<T> classOfT, boolean isIgnoreApiRet) {
        return buildListener(callback, classOfT, isIgnoreApiRet, true);
    }

    /**
     * The listener does nothing when the response or the callback is null. Success is "ret" equal
     * to 1 (optInt gives 0 when the field is missing) or an ignored "ret". A Gson failure becomes
     * onError with the exception message. On failure the toast joins the "data" and "msg" text,
     * with a missing field giving "", before onError receives the full JSON.
     */
    public <T> NetworkManager.RequestListener buildListener(final Callback callback, final Class<T> classOfT, final boolean isIgnoreApiRet, final boolean isShowFailureTips) {
        return new NetworkManager.RequestListener() {
            @Override
            public void onFinished(JSONObject jsonObject) {
                if (jsonObject != null && callback != null) {
                    if (jsonObject.optInt("ret") == 1 || isIgnoreApiRet) {
                        if (classOfT != null) {
                            try {
                                T data = new Gson().fromJson(jsonObject.toString(), classOfT);
                                callback.onFinished(data, jsonObject);
                            } catch (Exception e) {
                                e.printStackTrace();
                                callback.onError(e.getMessage());
                            }
                        } else {
                            callback.onFinished(null, jsonObject);
                        }
                    } else {
                        if (isShowFailureTips) {
                            ZenToast.showToast(jsonObject.optString("data") + jsonObject.optString("msg"));
                        }
                        callback.onError(jsonObject.toString());
                    }
                }
            }

            @Override
            public void onError(String error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        };
    }

    /**
     * 追加三方充值SDK支持标识
     */
    private String buildSupportExtraArray() {
        // Collects the extra object of each initialised SDK whose type produces one (only type 14
        // does). It returns null when the list is null or no SDK matches, and a JSON array text
        // such as "[{...}]" otherwise.
        JSONArray extras = null;
        ArrayList<String> support = mApp.getSDKConfig().getInitSdkList();
        if (support == null) {
            return null;
        }
        for (int i = 0; i < support.size(); i++) {
            ThirdSdkDispatcher dispatcher = new ThirdSdkDispatcher(support.get(i));
            JSONObject extra = buildSdkExtra(dispatcher.getType());
            if (extra != null) {
                if (extras == null) {
                    extras = new JSONArray();
                }
                extras.put(extra);
            }
        }
        return extras != null ? extras.toString() : null;
    }

    /**
     * 构造充值中使用的额外渠道参数
     */
    private String buildExtraArray(int platType) {
        // Returns a one-element JSON array text for type 14 and null for any other type.
        String extraArray = null;
        JSONObject extra = buildSdkExtra(platType);
        if (extra != null) {
            JSONArray extras = new JSONArray();
            extras.put(extra);
            extraArray = extras.toString();
        }
        return extraArray;
    }

    /**
     * 返回传递给平台服务器的额外信息
     */
    private JSONObject buildSdkExtra(int platType) {
        // Only platType 14 builds an object; every other value returns null. A JSONException
        // partway through still returns the partly filled object.
        JSONObject extra = null;
        switch (platType) {
            case 14:
                try {
                    extra = new JSONObject();
                    String mac = AndroidUtils.getMacAddress(mApp);
                    if (!TextUtils.isEmpty(mac)) {
                        // Strips colons, so "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff"; an empty
                        // or null address is left as it is.
                        mac = mac.replaceAll(":", "");
                    }
                    extra.put("payType", platType);
                    extra.put("appname", AndroidUtils.getAppName(mApp));
                    extra.put("macaddress", mac);
                    extra.put("ipaddress", buildUniIp(AndroidUtils.getIpAddress(mApp)));
                    extra.put("imei", AndroidUtils.getImei(mApp));
                    extra.put("appversion", mApp.getBaseInfo().getApkVersion());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        return extra;
    }

    private String buildUniIp(String ipAddress) {
        String uni = null;
        if (!TextUtils.isEmpty(ipAddress)) {
            String[] ips = ipAddress.replace(".", ",").split(",");
            StringBuilder buffer = new StringBuilder();
            for (int i = 0; i < ips.length; i++) {
                if (ips[i].length() < 3) {
                    for (int j = ips[i].length(); j < 3; j++) {
                        ips[i] = "0" + ips[i];
                    }
                }
                buffer.append(ips[i]);
            }
            uni = buffer.toString();
        }
        return uni;
    }

    /**
     * 获取数据签名
     */
    private String buildSign(String[] params, char cut, String key) {
        // Every value is followed by the separator, including the last, and the key comes after;
        // for example {"a","b"} with '.' gives "a.b." followed by the key. An empty array yields
        // the key alone.
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < params.length; i++) {
            buffer.append(params[i]).append(cut);
        }
        buffer.append(key);
        return buffer.toString();
    }

    /**
     * 生成随机密码
     */
    private String buildPassword() {
        Random r = new SecureRandom();
        int password = r.nextInt(999999);
        while (password < 100000) {
            password = r.nextInt(999999);
        }
        return String.valueOf(password);
    }

    /**
     * 数据请求显示进度条
     */
    private void showProgress(final Context context, final CharSequence message) {
        if (!TextUtils.isEmpty(message)) {
            AndroidUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (context instanceof Activity && !((Activity) context).isFinishing()) {
                        mDialog = ProgressDialog.show(context, null, message, false, true);
                    }
                }
            });
        }
    }

    /**
     * 取消进度条
     */
    private void dismissProgress() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
}
