/*
 * Runs one purchase for the game by choosing a payment route and turning each route's result into
 * a single report to the IPlatformCallback. pay() checks the routes in order: offline carrier or
 * SDK payment, platform-coin exchange, a preset third-party SDK, or a pay type fetched from the
 * server. Every route's helper reports back through onPayFinished, which notifies the server and
 * either succeeds, asks the player in a WeChat/Alipay popup, or calls pay() again with
 * afterFirstPay set. The instance fields mPayInfo, startPayTime and mCustomPayUI are shared by
 * these calls, so one instance should serve one purchase.
 */
package com.lannoria.plugin.pay;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannoria.common.AndroidUtils;
import com.lannoria.common.DebugUtils;
import com.lannoria.common.view.ZenToast;
import com.lannoria.platform.IPlatformCallback;
import com.lannoria.platform.R;
import com.lannoria.platform.ZGApp;
import com.lannoria.platform.ZGPlatform;
import com.lannoria.platform.config.CarrierType;
import com.lannoria.platform.config.CheckControl;
import com.lannoria.platform.define.ZenErrorCode;
import com.lannoria.platform.model.ZenPayInfo;
import com.lannoria.platform.model.ZenUserInfo;
import com.lannoria.platform.model.pay.OfflinePayGroup;
import com.lannoria.platform.model.pay.OfflinePayList;
import com.lannoria.platform.model.pay.PayJump;
import com.lannoria.platform.model.pay.SDKPayType;
import com.lannoria.platform.model.pay.SMSPayInfo;
import com.lannoria.platform.model.pay.SMSPayType;
import com.lannoria.platform.service.RequestApi;
import com.lannoria.plugin.OfflineLogcat;
import com.lannoria.plugin.sdk.IPluginCallback;
import com.lannoria.plugin.sdk.ThirdSdkAnalytics;
import com.lannoria.plugin.sdk.ThirdSdkDispatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class LannoRiaPay {
    /**
     * Context used for dialogs, toasts, connectivity checks and every helper this class builds.
     */
    Context mContext;
    /**
     * Order being paid. Retry paths change it in place (third SDK type, afterFirstPay, used pay
     * types) before calling pay() again, so later attempts see the earlier choices.
     */
    ZenPayInfo mPayInfo;
    /**
     * Receives exactly one outcome per purchase: onFinished with the payment id, or onError with a
     * code.
     */
    IPlatformCallback mCallback;
    private ZGApp mApp = ZGPlatform.getInstance().getApp();
    /**
     * Time of the last pay() call in milliseconds, used by the debounce in pay(); it starts at 0,
     * so the first call always passes.
     */
    private static long mPayTime =  0;

    /**
     * Only stores its arguments; nothing runs until pay() or another entry point is called.
     */
    public LannoRiaPay(Context context, ZenPayInfo payInfo, IPlatformCallback callback) {
        mContext = context;
        mPayInfo = payInfo;
        mCallback = callback;
    }

    public void pay() {
        // Debounce. A call within 1000 ms of the last one is dropped, and it also restarts the
        // window, so repeated rapid taps keep being ignored. mPayTime is static, so the window is
        // shared by every instance. The class's own calls again (retry, another pay type) are
        // marked afterFirstPay and pass.
        if(!mPayInfo.isAfterFirstPay() && System.currentTimeMillis() - mPayTime < 1000) {
            mPayTime = System.currentTimeMillis();
            return;
        }
        mPayTime = System.currentTimeMillis();

        String sdkName = mPayInfo.getThirdSdkType();
        ZenUserInfo userInfo = mApp.getUserInfo();
        // The offline route needs all three conditions: no connection, offline mode enabled in the
        // base info, and an order with network type 1.
        if (!AndroidUtils.isConnected(mApp) && mApp.getBaseInfo().isOffline() && mPayInfo.getNetworkType() == 1) {
            payOffline();
        } else if(!mPayInfo.isPlatType() && mPayInfo.isExchangeEnable()
                && userInfo != null && userInfo.getPlatCoin() >= mPayInfo.getPrice() * mPayInfo.getGoodscount() * 100.0) {
            payPlatcoin();
        } else if (!TextUtils.isEmpty(sdkName)) {
            SDKPayType payType = new SDKPayType();
            // A preset SDK name goes straight to paySDK with only its pay type and no payment id.
            payType.setPayType(new ThirdSdkDispatcher(sdkName).getType());

            paySDK(payType);
        } else {
            // Otherwise the server picks the pay type. The string argument is the progress text
            // shown while the request runs.
            new RequestApi().getPayType(mPayInfo, new RequestApi.Callback() {
                @Override
                public <T> void onFinished(T data, JSONObject response) {
                    if (response != null) {
                        if (DebugUtils.showPayType()) {
                            ZenToast.showToast(response.toString());
                        }
                    }

                    // Start time of the server-chosen attempt; onPayFinished compares it with
                    // PayJump's timeout to decide on a fallback.
                    startPayTime = System.currentTimeMillis();

                    if (data instanceof SMSPayType) {
                        if (CheckControl.prohibitSendSms()) {
                            // When sending SMS is not allowed, the order is switched to the
                            // default SDK. afterFirstPay lets the re-entered pay() skip the
                            // debounce, which would otherwise drop this call made right after the
                            // first.
                            mPayInfo.setThirdSdkType(mApp.getBaseInfo().getPayDefault());
                            mPayInfo.setAfterFirstPay(true);

                            pay();
                        } else {
                            paySMS((SMSPayType) data);
                        }
                    } else if (data instanceof SDKPayType) {
                        SDKPayType sdkPayType = (SDKPayType) data;

                        // For pay type 1000 with no payment id, the current time in milliseconds
                        // becomes the id. A result that is neither SMSPayType nor SDKPayType
                        // starts nothing and reports nothing.
                        if (sdkPayType.getPayType() == 1000 && TextUtils.isEmpty(sdkPayType.getPaymentId())) {
                            sdkPayType.setPaymentId(String.valueOf(System.currentTimeMillis()));
                        }

                        paySDK(sdkPayType);
                    }
                }

                @Override
                public void onError(String error) {
                    // A failed pay-type request ends the purchase at once, with no fallback.
                    mCallback.onError(ZenErrorCode.SDK_PAY_FAILURE, error);
                }
            }, mContext, "加载中，请稍候……");
        }
    }

    private void payPlatcoin() {
        // The exchange helper is built and run on the main thread. Its result is reported with pay
        // type -1 and no payment id.
        AndroidUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                new ExchangeHelper(mContext, mPayInfo, new IPluginCallback() {
                    @Override
                    public void onFinished(ZenErrorCode code, String data) {
                        onPayFinished(code, data, -1, null, null);
                    }
                }).pay();
            }
        });
    }

    /**
     * Used when offline, and public so callers can start it directly. It turns the UI back on for
     * this order before trying the carrier's recommended types.
     */
    public void payOffline() {
        mPayInfo.setWithoutUi(false);

        double moneyAmount = mPayInfo.getPrice() * mPayInfo.getGoodscount();
        OfflinePayGroup group = mApp.getOfflinePayGroup();
        CarrierType carrierType = CarrierType.getType(mContext);
        ArrayList<String> offlineSdkList = mApp.getSDKConfig().getOfflineSdkList();

        // The saved group is used only if its carrier matches the device's carrier, ignoring case;
        // otherwise only the fallbacks below apply.
        if (group != null && carrierType.name().equalsIgnoreCase(group.getCarrier())) {
            ArrayList<Integer> recomlist = group.getRecomList();

            // Recommended types are tried in list order, and the first usable one wins. A type
            // with an SMS list is used only if the list has an entry for this amount and SMS
            // sending is allowed. A type with no list is used only if its alias names an SDK that
            // is in the offline SDK list.
            for (int i = 0; i < recomlist.size(); i++) {
                int payType = recomlist.get(i);

                if (group.getPayListArray() != null) {
                    OfflinePayList payList = group.getPayListArray().get(payType);

                    if (payList != null){
                        SMSPayInfo info = OfflinePayUtils.getSMSPayInfo(moneyAmount, payList);

                        if (info != null) {
                            if (!CheckControl.prohibitSendSms()) {
                                payOfflineSMS(payType, info);
                                return;
                            }
                        }
                    } else {
                        String sdkName = mApp.getSDKConfig().getPayTypeAlias().get(payType);

                        if (!TextUtils.isEmpty(sdkName) && offlineSdkList.contains(sdkName)) {
                            payOfflineSDK(sdkName);
                            return;
                        }
                    }
                }
            }
        }

        // Fallbacks: the first offline SDK, then the game-specific personalized dialog, then an
        // error.
        if (offlineSdkList.size() > 0) {
            String sdkName = offlineSdkList.get(0);
            payOfflineSDK(sdkName);
        } else if (mApp.getBaseInfo().getGameId() == 31050 && mPayInfo.isPersonalized()) {
            showGameDialogWithoutPay();
        } else {
            mCallback.onError(ZenErrorCode.SDK_PAY_FAILURE, "没有可用的支付方式");
        }
    }

    private void showGameDialogWithoutPay() {
        IPluginCallback callback = new IPluginCallback() {
            @Override
            public void onFinished(ZenErrorCode code, String data) {
                // NPayHelper's result is reported with pay type 0 and a timestamp as the payment
                // id, so the server notice still has an id.
                onPayFinished(code, data, 0, String.valueOf(System.currentTimeMillis()), null);
            }
        };

        NPayHelper helper = new NPayHelper(mContext, mPayInfo, callback);
        helper.setCustomPayUI(mCustomPayUI);
        helper.pay();
    }

    /**
     * Wraps one offline SMS entry into a confirmed SMSPayType. The entry's so value serves as both
     * its sub-payment id and the overall payment id.
     */
    private void payOfflineSMS(int type, SMSPayInfo info) {
        List<SMSPayInfo> payInfos = new ArrayList<>(1);
        info.setSubpaymentId(info.getSo());
        payInfos.add(info);

        SMSPayType payType = new SMSPayType();
        payType.setMsg(info.getMsg());
        payType.setConfirm(true);
        payType.setPayType(type);
        payType.setPayInfos(payInfos);
        payType.setPaymentId(info.getSo());

        paySMS(payType);
    }

    /**
     * The offline SDK payment gets its id built locally, since the server cannot issue one. It is
     * marked confirmed and carries an empty payInfo JSON.
     */
    private void payOfflineSDK(String sdkName) {
        ThirdSdkDispatcher dispatcher = new ThirdSdkDispatcher(sdkName);

        SDKPayType payType = new SDKPayType();
        payType.setPayType(dispatcher.getType());
        payType.setPaymentId(buildOfflinePaymentId(dispatcher.getPaymentIdLength(), mPayInfo.getGoodsid()));
        payType.setConfirm(true);
        payType.setPayInfo(new JSONObject());

        paySDK(payType);
    }

    /**
     * The id is "sc", then the game id, then three digits of the product id, then the market
     * channel fitted to length. A length of 0 means no fitting. Example: game 123 and product 45
     * give "sc123045". With channel "abc" and length 12, the 4 free chars get "abc" plus one "0",
     * giving "sc123045abc0". With length 10, the last 2 channel chars are kept, giving
     * "sc123045bc".
     */
    private String buildOfflinePaymentId(int length, int productId) {
        StringBuilder builder = new StringBuilder();

        builder.append("sc");
        builder.append(mApp.getBaseInfo().getGameId());

        // Products above 999 keep only their last three digits, so 12345 adds "345". Smaller ids
        // are zero-padded, so 7 adds "007".
        if (productId > 999) {
            String s = String.valueOf(productId);
            builder.append(s.substring(s.length() - 3, s.length()));
        } else {
            builder.append(String.format(Locale.getDefault(), "%03d", productId));
        }

        String marketChannel = mApp.getBaseInfo().getMarketChannel();

        if (length == 0) {
            builder.append(marketChannel);
        } else {
            int appendLength = length - builder.length();
            int fixLength = appendLength - marketChannel.length();

            if (fixLength > 0) {
                builder.append(marketChannel);

                for (int i = 0; i < fixLength; i++) {
                    builder.append("0");
                }
            } else if (fixLength < 0) {
                builder.append(marketChannel.substring(marketChannel.length() - appendLength, marketChannel.length()));
            } else {
                builder.append(marketChannel);
            }
        }

        return builder.toString();
    }

    public void paySDK(final SDKPayType payType) {
        // Pay type 200 first runs authReq on the "mmplus" dispatcher, passing the payInfo JSON and
        // payment id, and shows a cancellable progress dialog meanwhile.
        if (payType.getPayType() == 200) {
            final ProgressDialog progressDialog = ProgressDialog.show(mContext, null,
                    "连接中，请稍候……", false, true);

            Class<?>[] parameterTypes = { Context.class, IPluginCallback.class, JSONObject.class, String.class };
            Object[] args = {mContext, new IPluginCallback() {
                @Override
                public void onFinished(ZenErrorCode code, String data) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    if (code == ZenErrorCode.SUCCEED) {
                        // When authorisation fails, the same SDKPayType object is switched to the
                        // default SDK's type with its payment id cleared. The later cancel/failure
                        // checks in onPayFinished then see the default type, not 200.
                        paySDKWithoutAuth(payType);
                    } else {

                        String sdkName = mApp.getBaseInfo().getPayDefault();
                        payType.setPayType(new ThirdSdkDispatcher(sdkName).getType());
                        payType.setPaymentId(null);
                        paySDKWithoutAuth(payType);
                    }
                }
            },  payType.getPayInfo(), payType.getPaymentId()};

            new ThirdSdkDispatcher("mmplus").invoke("authReq", parameterTypes, args);
        } else {
            paySDKWithoutAuth(payType);
        }
    }

    private void paySDKWithoutAuth(final SDKPayType payType) {
        IPluginCallback callback = new IPluginCallback() {
            @Override
            public void onFinished(ZenErrorCode code, String data) {

                // Offline results are written to OfflineLogcat as success 1 or 0. The order amount
                // is logged as both amounts.
                if (!AndroidUtils.isConnected(mContext) && mApp.getBaseInfo().isOffline()) {
                    double moneyAmount = mPayInfo.getPrice() * mPayInfo.getGoodscount();

                    OfflineLogcat.appendPayRet(payType.getPaymentId(), payType.getPayType(),
                            moneyAmount, moneyAmount, code == ZenErrorCode.SUCCEED ? 1 : 0, data, mPayInfo.getExtra());
                }

                // data是可选的。如果有，它是带参数的请求地址，从参数中取payType和paymentId
                JSONObject paramJson = null;

                if (data != null) {
                    int start = data.indexOf("?");

                    if (start > -1) {
                        paramJson = new JSONObject();
                        try {
                            // Example: data "pay?payType=3&paymentId=abc" gives {payType:"3",
                            // paymentId:"abc"}, and optInt reads "3" as 3. A pair without "="
                            // throws on value[1], which is caught, and the request's own type and
                            // id are used instead. Text after a second "=" in a value is dropped.
                            String params[] = data.substring(start + 1).split("&");
                            for (int i = 0; i < params.length; i++) {
                                String value[] = params[i].split("=");
                                paramJson.putOpt(value[0], value[1]);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            paramJson = null;
                        }
                    }
                }

                if (paramJson != null) {
                    onPayFinished(code, data, paramJson.optInt("payType"),
                            paramJson.optString("paymentId"), payType);
                } else {
                    onPayFinished(code, data, payType.getPayType(), payType.getPaymentId(), payType);
                }
            }
        };

        SDKPayHelper helper = new SDKPayHelper(mContext, mPayInfo, callback, payType);
        helper.setCustomPayUI(mCustomPayUI);
        helper.pay();
    }

    public void paySMS(final SMSPayType payType) {
        IPluginCallback callback = new IPluginCallback() {
            @Override
            public void onFinished(ZenErrorCode code, String data) {
                // SMS results are always reported with the request's pay type and payment id.
                onPayFinished(code, data, payType.getPayType(), payType.getPaymentId(), payType);
            }
        };

        SMSPayHelper helper = new SMSPayHelper(mContext, mPayInfo, callback, payType);
        // The custom UI, if set, is passed at the moment the helper is built, so setCustomPayUI
        // must be called before a pay path starts.
        helper.setCustomPayUI(mCustomPayUI);
        helper.pay();
    }

    /**
     * Central handler for every route's result. payType and paymentId are what gets reported;
     * reqPayType, when it is an SDK or SMS request, supplies the PayJump rules and the popup flag.
     */
    private void onPayFinished(ZenErrorCode code, String data, int payType, String paymentId, Object reqPayType) {
        // 通知服务器支付结果
        ZenToast.dismissCustomToast(mContext);
        if (AndroidUtils.isConnected(mContext)) {
            // The server is told the result only while connected; offline results rely on the
            // OfflineLogcat entries.
            new RequestApi().notifyPayResult(mPayInfo, payType, paymentId, code.getCode(), data);
        }

        SparseArray<String> nameTypeSA = mApp.getSDKConfig().getPayTypeAlias();
        String curPaySdkName = nameTypeSA.get(payType);
        boolean isDefaultPay = false;
        // A result counts as the default payment when its pay type's alias equals the configured
        // default SDK name. The popup and timeout fallbacks below never run for it.
        if (!TextUtils.isEmpty(curPaySdkName) && mApp.getBaseInfo().getPayDefault().equals(curPaySdkName)) {
            isDefaultPay = true;
        }

        PayJump payJump = null;
        boolean payCancelPopUp = false;

        if (reqPayType instanceof SDKPayType) {
            SDKPayType sdkPayType = (SDKPayType) reqPayType;
            payJump = sdkPayType.getPayJump();
            payCancelPopUp = sdkPayType.isPayCancelPopUp();
        } else if (reqPayType instanceof SMSPayType) {
            SMSPayType smsPayType = (SMSPayType) reqPayType;
            payJump = smsPayType.getPayJump();
            payCancelPopUp = smsPayType.isPayCancelPopUp();
        }

        switch (code) {
            case SUCCEED:

                payAnaly(payType);
                // Plat-type orders are confirmed only after the server poll and a user refresh;
                // other orders report success right away.
                if (mPayInfo.isPlatType()) {
                    queryPlatcoin(paymentId);
                } else {
                    mCallback.onFinished(paymentId);
                }
                break;

            case SDK_PAY_CANCEL:
            case DIALOG_PAY_CANCEL:

                // Only a dialog cancel made while offline is logged, with 0 as the second amount.
                if (code == ZenErrorCode.DIALOG_PAY_CANCEL && !AndroidUtils.isConnected(mContext) && mApp.getBaseInfo().isOffline()) {
                    double moneyAmount = mPayInfo.getPrice() * mPayInfo.getGoodscount();
                    OfflineLogcat.appendPay(paymentId, payType, moneyAmount, 0, mPayInfo.getExtra());
                }

                // Both cancel codes reach the caller as PAY_CANCEL.
                code = ZenErrorCode.PAY_CANCEL;

                if (payType == 200) {
                    Class<?>[] parameterTypes = { Context.class };
                    Object[] args = {mContext};
                    new ThirdSdkDispatcher("mmplus").invoke("onPayCancel", parameterTypes, args);
                }

                if (!isDefaultPay && payCancelPopUp) {
                    if (popupConfirmDialog()) {
                        confirmDialog(payJump);
                    }
                }
                break;

            case SDK_PAY_FAILURE:
            case SMS_SENT_FAILURE:
            case SDK_PAY_ILLEGAL_ARGUMENT:
            case SMS_PAY_ILLEGAL_ARGUMENT:

                // Any failure of pay type 200 goes straight to the default SDK without auth and
                // returns, skipping the popup and the final error.
                if (payType == 200) {
                    String sdkName = mApp.getBaseInfo().getPayDefault();
                    SDKPayType sdkPayType = new SDKPayType();
                    sdkPayType.setPayType(new ThirdSdkDispatcher(sdkName).getType());
                    sdkPayType.setPaymentId(null);
                    paySDKWithoutAuth(sdkPayType);
                    return;
                }

                // For a non-default pay type, the popup takes precedence. Without it, the default
                // SDK is retried only while less than the PayJump timeout has passed, in seconds.
                // Timeout 5 allows 4999 ms. If startPayTime was never set it stays 0, so the
                // elapsed time is the whole clock value and no retry happens.
                if (!isDefaultPay) {
                    if (popupConfirmDialog()) {
                        confirmDialog(payJump);
                        break;
                    }

                    long payTime = System.currentTimeMillis() - startPayTime;
                    if (payJump != null && (payJump.getTimeout() * 1000 > payTime)) {
                        if (!TextUtils.isEmpty(payJump.getTips())) {
                            ZenToast.showToast(payJump.getTips());
                        }

                        mPayInfo.setThirdSdkType(mApp.getBaseInfo().getPayDefault());
                        mPayInfo.setAfterFirstPay(true);

                        pay();
                        return;
                    }
                }

                break;

            case INVOKE_SMS_PAY:

                // The pay types used so far build up as a dot-separated string, such as "3" then
                // "3.5", and pay() is called again with this record.
                if (!TextUtils.isEmpty(mPayInfo.getUsedPayType())) {
                    mPayInfo.setUsedPayType(mPayInfo.getUsedPayType() + "." + payType);
                } else {
                    mPayInfo.setUsedPayType(String.valueOf(payType));
                }
                mPayInfo.setAfterFirstPay(true);
                pay();

                return;
        }
        // Any code other than SUCCEED ends here. When pay-after is on and a pay selection is still
        // needed, the default SDK is tried. Otherwise the error goes to the caller. A cancel or
        // failure that opened the WX_/ALI_ popup above still reaches this point; one that started
        // a retry has returned.
        if (code != ZenErrorCode.SUCCEED) {
            if (mApp.getBaseInfo().isPayAfter() && SDKPayUtils.isPaySelectNecessary(mPayInfo, payType)) {
                mPayInfo.setThirdSdkType(mApp.getBaseInfo().getPayDefault());
                mPayInfo.setAfterFirstPay(true);
                pay();
            } else {
                mCallback.onError(code, data);
            }
        }

    }

    private void queryPlatcoin(final String paymentId) {
        // Polls the payment id through QueryPayLooper. Once it has a result, it refreshes the user
        // info, and only the refresh result decides success or error.
        new QueryPayLooper().query(paymentId, new RequestApi.Callback() {
            @Override
            public <T> void onFinished(T data, JSONObject response) {
                IPluginCallback callback = new IPluginCallback() {
                    @Override
                    public void onFinished(ZenErrorCode code, String data) {
                        if (code == ZenErrorCode.SUCCEED) {
                            mCallback.onFinished(paymentId);
                        } else {
                            mCallback.onError(code, data);
                        }
                    }
                };

                mApp.refreshUserInfo(callback);
            }

            @Override
            public void onError(String error) {
                mCallback.onError(ZenErrorCode.SDK_PAY_UNKNOWN_ERROR, error);
            }
        });
    }

    private void payAnaly(int payType) {
        int source = 0;

        // The analytics source comes from the pay type's SDK dispatcher when the type has an
        // alias. Otherwise it comes from the carrier mapping, and it stays 0 when no analytics
        // name is configured.
        String sdkName = mApp.getSDKConfig().getPayTypeAlias().get(payType);
        String analySdkName = mApp.getBaseInfo().getAnalytics();
        if (!TextUtils.isEmpty(sdkName)) {
            source = new ThirdSdkDispatcher(sdkName).getAnalyType(analySdkName);
        } else if (analySdkName != null) {
            source = getAnalyType(analySdkName);
        }

        // The reported revenue is price times count, with 0.0 as the fourth argument.
        new ThirdSdkAnalytics().pay(mPayInfo.getPrice() * mPayInfo.getGoodscount(),
                mPayInfo.getGoodsname(), mPayInfo.getGoodscount(), 0.0, source);
    }

    private int getAnalyType(String analySdkName) {
        int source = 0;

        // Only the "UM_GAME" analytics name maps the three carriers to 5, 6 and 7. Any other name
        // or carrier gives 0.
        if (analySdkName.equalsIgnoreCase("UM_GAME")) {
            switch (CarrierType.getType(mContext)) {
                case MOBILE:
                    source = 5;
                    break;
                case UNICOM:
                    source = 6;
                    break;
                case TELECOM:
                    source = 7;
                    break;
            }
        }

        return source;
    }

    private boolean popupConfirmDialog() {
        // True when the channel lists any pay type. confirmDialog and invokeByNameWithoutUi both
        // rely on this list being non-null.
        String[] thirdPopUpType = ZGPlatform.getInstance().getChannelSupportPayType();
        if (thirdPopUpType != null && thirdPopUpType.length > 0) {
            return true;
        } else {
            return false;
        }
    }

    private void confirmDialog(PayJump payJump) {
        final AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
        // The dialog can be closed only with the close icon or by choosing a payment; back and
        // outside taps are ignored.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        // The custom layout is set after show(), because the window's content view is replaced
        // once the dialog exists.
        window.setContentView(R.layout.cy_confirm_pay);

        ImageView ivCloseIcon = (ImageView) window.findViewById(R.id.ivCloseIcon);
        ivCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        TextView tvPayDesc = (TextView) window.findViewById(R.id.tvPayDesc);
        if (payJump != null) {
            String htmlTip = payJump.getHtmlTip();
            if (!TextUtils.isEmpty(htmlTip)) {
                // The HTML tip arrives Base64-encoded and is decoded before rendering. With no
                // tip, the layout's own text stays.
                tvPayDesc.setText(Html.fromHtml(new String(Base64.decode(htmlTip,Base64.DEFAULT))));
            }
        }

        LinearLayout llWechat = (LinearLayout) window.findViewById(R.id.llWechat);
        llWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // Each choice closes the dialog and starts the channel pay types whose names start
                // with that prefix.
                invokeByNameWithoutUi("WX_");
            }
        });

        LinearLayout llAliPay = (LinearLayout) window.findViewById(R.id.llAliPay);
        llAliPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                invokeByNameWithoutUi("ALI_");
            }
        });
    }

    /**
     * Set only when the server answers getPayType, and read by the failure timeout check in
     * onPayFinished.
     */
    long startPayTime;
    private void invokeByNameWithoutUi(final String type) {
        String[] thirdPopUpType = ZGPlatform.getInstance().getChannelSupportPayType();
        // Every entry with the prefix starts its own paySDK call, so two matching entries mean two
        // payment attempts. The SDK name is the part after the first "_": "WX_abc_d" uses "abc_d".
        for (int i = 0; i < thirdPopUpType.length; i++) {

            if (!thirdPopUpType[i].startsWith(type)) {
                continue;
            }
            // The chosen popup type and afterFirstPay are set on the shared order before each
            // call.
            mPayInfo.setThirdPopUpType(thirdPopUpType[i]);
            mPayInfo.setAfterFirstPay(true);
            SDKPayType payType = new SDKPayType();
            payType.setPayType(new ThirdSdkDispatcher(thirdPopUpType[i].split("_", 2)[1]).getType());
            paySDK(payType);
        }

    }

    /**
     * Optional UI passed to each SMS, SDK and NPay helper; it may be null, and the helpers get it
     * that way.
     */
    ICustomPayUI mCustomPayUI;
    public void setCustomPayUI(ICustomPayUI customPayUI) {
        mCustomPayUI = customPayUI;
    }
}
