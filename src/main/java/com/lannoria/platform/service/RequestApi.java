package com.lannoria.platform.service;

import android.content.Context;
import android.net.Uri;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lannoria.common.NetworkManager;
import com.lannoria.platform.model.ZenPayInfo;
import com.lannoria.platform.model.pay.BasePayType;
import com.lannoria.platform.model.pay.SDKPayType;
import com.lannoria.platform.model.pay.SMSPayType;
import com.lannoria.platform.model.update.UpdateApk;
import com.lannoria.platform.model.update.UpdateGame;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Platform server calls. The common query, Callback and listeners come from the launcher's
 * RequestApi; reports go to base info's report_host, the other calls to its host.
 */
public class RequestApi extends com.lannoria.launcher.service.RequestApi {

    /**
     * Platform init; data holds sdkSwitch, platConfig, wpList, carrier, offlinePay.
     */
    public void initPlatform(final Callback callback) {
        NetworkManager.getInstance().addJsonObjectRequest(append(build(RequestId.INIT_PLATFORM)),
                buildListener(callback, null), isHttp(RequestId.INIT_PLATFORM));
    }

    /**
     * User info; data.platCoin is the user's platform coins.
     */
    public void getUserInfo(final Callback callback) {
        NetworkManager.getInstance().addJsonObjectRequest(append(build(RequestId.GET_USER_INFO)),
                buildListener(callback, null), isHttp(RequestId.GET_USER_INFO));
    }

    /**
     * The order's pay type: data is handed on as an SMSPayType (when it has payInfos) or an SDKPayType.
     */
    public void getPayType(ZenPayInfo payInfo, final Callback callback, Context context, String tips) {
        Uri.Builder builder = build(RequestId.GET_PAY_TYPE);
        append(builder, "usedPayType", payInfo.getUsedPayType());
        append(builder, payInfo);
        NetworkManager.getInstance().addJsonObjectRequest(append(builder),
                buildListener(buildPayTypeCallback(callback), null), context, tips, isHttp(RequestId.GET_PAY_TYPE));
    }

    /**
     * The order for a pay type the client chose itself; data as for getPayType.
     */
    public void getPayOrder(ZenPayInfo payInfo, int payType, final Callback callback) {
        // Uses the same GET_PAY_TYPE endpoint as getPayType. The difference is that the chosen
        // payType is sent instead of usedPayType.
        Uri.Builder builder = build(RequestId.GET_PAY_TYPE);
        append(builder, payInfo, payType);
        NetworkManager.getInstance().addJsonObjectRequest(append(builder),
                buildListener(buildPayTypeCallback(callback), null), isHttp(RequestId.GET_PAY_TYPE));
    }

    /**
     * Answers ret 1 once the order is paid, ret 0 (no failure toast) while it is not.
     */
    public void queryPayResult(String paymentId, final Callback callback) {
        Uri.Builder builder = build(RequestId.QUERY_PAY_RESULT);
        append(builder, "paymentId", paymentId);
        NetworkManager.getInstance().addJsonObjectRequest(append(builder),
                buildListener(callback, null, false, false), isHttp(RequestId.QUERY_PAY_RESULT));
    }

    /**
     * Pays the goods with the user's platform coins; data.paymentId is the order.
     */
    public void exchangePlatCoin(ZenPayInfo payInfo, final Callback callback) {
        Uri.Builder builder = build(RequestId.EXCHANGE_PLAT_COIN);
        append(builder, payInfo);
        NetworkManager.getInstance().addJsonObjectRequest(append(builder),
                buildListener(callback, null), isHttp(RequestId.EXCHANGE_PLAT_COIN));
    }

    /**
     * Products for the amounts the game gives.
     */
    public void getProductAdapter(String moneys, final Callback callback) {
        Uri.Builder builder = build(RequestId.GET_PRODUCT_ADAPTER);
        append(builder, "moneys", moneys);
        NetworkManager.getInstance().addJsonObjectRequest(append(builder),
                buildListener(callback, null), isHttp(RequestId.GET_PRODUCT_ADAPTER));
    }

    /**
     * Tells the server a pay result; code is a ZenErrorCode's code.
     */
    public void notifyPayResult(ZenPayInfo payInfo, int payType, String paymentId, int code, String data) {
        // Sent to the report host. The listener is null, so nothing learns whether the report got
        // through.
        Uri.Builder builder = buildReport(RequestId.NOTIFY_PAY_RESULT);
        append(builder, "payType", payType);
        append(builder, "paymentId", paymentId);
        append(builder, "payRet", code);
        append(builder, "data", data);
        append(builder, payInfo);
        NetworkManager.getInstance().addJsonObjectRequest(append(builder), null,
                isHttp(RequestId.NOTIFY_PAY_RESULT));
    }

    /**
     * Posts bills as PlatEX.reportGameData does; a downFirst report (at login, before the long link
     * is up) goes over http.
     */
    public void reportBehavior(boolean downFirst, String bills) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("bills", bills);
        // bills goes in the POST form body, not the query. downFirst forces http whatever the
        // switches say.
        NetworkManager.getInstance().addStringPostRequest(append(buildReport(RequestId.REPORT_BEHAVIOR)),
                params, null, downFirst || isHttp(RequestId.REPORT_BEHAVIOR));
    }

    /**
     * Start-up times.
     */
    public void startReport(String sdkTime, String gameTime, String allTime, NetworkManager.RequestListener listener) {
        Uri.Builder builder = buildReport(RequestId.START_REPORT);
        append(builder, "sdkTime", sdkTime);
        append(builder, "gameTime", gameTime);
        append(builder, "allTime", allTime);
        // The caller's listener is passed as is, without buildListener around it.
        NetworkManager.getInstance().addJsonObjectRequest(append(builder), listener, isHttp(RequestId.START_REPORT));
    }

    /**
     * Result of setting the AES key.
     */
    public void reportAESDecryptRet(final Callback callback, int ret) {
        Uri.Builder builder = buildReport(RequestId.REPORT_AES_DECRYPT);
        append(builder, "decryptRet", ret);
        NetworkManager.getInstance().addJsonObjectRequest(append(builder),
                buildListener(callback, null, false, false), isHttp(RequestId.REPORT_AES_DECRYPT));
    }

    /**
     * A failed request, info from HttpCollectSP.buildReqInfo.
     */
    public void httpCollectReport(String info, final Callback callback) {
        Uri.Builder builder = buildReport(RequestId.REPORT_HTTP_COLLECT);
        append(builder, "info", info);
        NetworkManager.getInstance().addJsonObjectRequest(append(builder),
                buildListener(callback, null, false, false), isHttp(RequestId.REPORT_HTTP_COLLECT));
    }

    /**
     * Apk update check; ret is the update kind, not the call's result.
     */
    public void checkUpdateApk(final Callback callback) {
        NetworkManager.getInstance().addJsonObjectRequest(append(build(RequestId.CHECK_UPDATE_APK)),
                buildListener(callback, UpdateApk.class, true), isHttp(RequestId.CHECK_UPDATE_APK));
    }

    /**
     * Game update check; ret is the update kind, not the call's result.
     */
    public void checkUpdateGame(int gameId, int gameVersion, final Callback callback) {
        Uri.Builder builder = build(RequestId.CHECK_UPDATE_GAME);
        append(builder, "gameId", gameId);
        append(builder, "version", gameVersion);
        NetworkManager.getInstance().addJsonObjectRequest(append(builder),
                buildListener(callback, UpdateGame.class, true), isHttp(RequestId.CHECK_UPDATE_GAME));
    }

    /**
     * Adds the GSM cell (lac, cid); nothing without the location permission.
     */
    public void appendGSMCellLocationInfo(Uri.Builder builder) {
        try {
            // getCellLocation throws SecurityException without the location permission. The catch
            // below then adds nothing, and the request still goes out.
            TelephonyManager tm = (TelephonyManager) mApp.getSystemService(Context.TELEPHONY_SERVICE);
            CellLocation location = tm.getCellLocation();
            // Also false when location is null or is not a GSM cell, and then no lac or cid is
            // added.
            if (location instanceof GsmCellLocation) {
                // Android returns -1 for an unknown lac or cid, and that -1 is appended as it is.
                append(builder, "lac", ((GsmCellLocation) location).getLac());
                append(builder, "cid", ((GsmCellLocation) location).getCid());
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    public Uri.Builder build(RequestId key) {
        // The host is read from base info on every call, so a changed host applies from the next
        // request on.
        return Uri.parse(key.getUrl(mApp.getBaseInfo().getHost())).buildUpon();
    }

    private Uri.Builder buildReport(RequestId key) {
        return Uri.parse(key.getUrl(mApp.getBaseInfo().getReportHost())).buildUpon();
    }

    /**
     * Http unless the long link may carry this call and the platform allows it.
     */
    private boolean isHttp(RequestId key) {
        // Checks run in this order. First, a call marked onlyHttp always uses http. Then, while
        // getSDKSwitch is null, every call uses http. Otherwise the needHttp switch decides.
        return key.onlyHttp() || mApp.getSDKSwitch() == null || mApp.getSDKSwitch().needHttp();
    }

    /**
     * Hands the reply's data on as an SMSPayType or an SDKPayType (with its payInfo JSON).
     */
    private Callback buildPayTypeCallback(final Callback callback) {
        return new Callback() {
            @Override
            public void onError(String errInfo) {
                // Errors are passed on unchanged.
                callback.onError(errInfo);
            }

            @Override
            public <T> void onFinished(T data, JSONObject response) {
                // optJSONObject gives null when data is missing, null or not an object. That case
                // goes to onError with the whole reply as its text.
                JSONObject json = response.optJSONObject("data");
                if (json == null) {
                    callback.onError(response.toString());
                    return;
                }
                BasePayType payType;
                try {
                    // has() is true even for "payInfos":null or "payInfos":[], so such a reply is
                    // still parsed as SMSPayType.
                    if (json.has("payInfos")) {
                        payType = new Gson().fromJson(json.toString(), SMSPayType.class);
                    } else {
                        SDKPayType sdkPayType = new Gson().fromJson(json.toString(), SDKPayType.class);
                        // Read with org.json because the field is transient. It is null when
                        // payInfo is missing or is not an object.
                        sdkPayType.setPayInfo(json.optJSONObject("payInfo"));
                        payType = sdkPayType;
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    callback.onError(e.getMessage());
                    return;
                }
                // The parsed pay type replaces the data argument. The original response is passed
                // with it.
                callback.onFinished(payType, response);
            }
        };
    }
}
