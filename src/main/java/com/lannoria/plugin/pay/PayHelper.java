package com.lannoria.plugin.pay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.lannoria.common.AndroidUtils;
import com.lannoria.common.view.ZenDialog;
import com.lannoria.platform.R;
import com.lannoria.platform.ZGApp;
import com.lannoria.platform.ZGPlatform;
import com.lannoria.platform.define.ZenErrorCode;
import com.lannoria.platform.model.ZenPayInfo;
import com.lannoria.platform.model.pay.BasePayType;
import com.lannoria.plugin.sdk.IPluginCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the pay helpers share: a pay is shown to the user before it is made, either in the game's
 * own dialog (ICustomPayUI) or in a ZenDialog when the pay type asks for a confirm, then made by
 * doPay(). A pay without UI is made at once. The helper whose game dialog is open waits for the
 * game's answer (ZGPlatform.payCustom*), one at a time.
 */
public abstract class PayHelper {
    /**
     * Only one helper waits at a time. A newer game dialog replaces the waiting helper, whose
     * answer then goes to the new one.
     */
    private static PayHelper sWaiting;

    protected Context mContext;
    protected ZenPayInfo mPayInfo;
    protected IPluginCallback mCallback;
    protected BasePayType mPayType;// null for the platform-coin exchange and the pay without pay type
    protected ICustomPayUI mCustomPayUI;
    protected ZGApp mApp = ZGPlatform.getInstance().getApp();

    PayHelper(Context context, ZenPayInfo payInfo, IPluginCallback callback, BasePayType payType) {
        mContext = context;
        mPayInfo = payInfo;
        mCallback = callback;
        mPayType = payType;
    }

    public void setCustomPayUI(ICustomPayUI customPayUI) {
        mCustomPayUI = customPayUI;
    }

    public void pay() {
        // The without-UI check comes first, so no dialog is shown even when a game dialog is set.
        if (mPayInfo.isWithoutUi()) {
            doPay();
        } else if (mCustomPayUI != null) {
            // sWaiting is set before onShow, so the game may answer from inside onShow.
            sWaiting = this;
            mCustomPayUI.onShow(mPayType != null ? mPayType.getPaymentId() : null, buildExtra());
        } else if (mPayType == null || mPayType.isConfirm()) {
            showConfirmDialog();
        } else {
            doPay();
        }
    }

    /**
     * The game's answer to its pay dialog: GAME_PAY makes the pay, any other code (another pay
     * type: INVOKE_SMS_PAY, cancel: DIALOG_PAY_CANCEL) ends it with that code.
     */
    public static void onGameAnswer(ZenErrorCode answer) {
        PayHelper helper = sWaiting;
        // sWaiting is cleared before acting, so a repeated answer is ignored even if doPay starts
        // another pay.
        sWaiting = null;
        if (helper == null) {
            return;
        }
        if (answer == ZenErrorCode.GAME_PAY) {
            helper.doPay();
        } else {
            // The game's own code is passed on, with null data.
            helper.mCallback.onFinished(answer, null);
        }
    }

    abstract void doPay();

    /**
     * What the user buys and pays, e.g. "您将购买：12,000金币，需支付6.0元".
     */
    CharSequence buildDescr() {
        return mContext.getString(R.string.cy_pay_desc_start) + mPayInfo.getGoodsdesc()
                + mContext.getString(R.string.cy_pay_desc_end, String.valueOf(mPayInfo.getPrice() * mPayInfo.getGoodscount()));
    }

    /**
     * The HTML line under the description (descr1); none by default.
     */
    String buildHtmlDescr() {
        return null;
    }

    private JSONObject buildExtra() {
        JSONObject extra = new JSONObject();
        try {
            if (mPayType != null) {
                extra.put("payType", mPayType.getPayType());
                // putOpt skips a null, so a pay type without an alias has no payTypeName.
                extra.putOpt("payTypeName", mApp.getSDKConfig().getPayTypeAlias().get(mPayType.getPayType()));
                extra.putOpt("recommendPay", mPayType.getRecommendPay());
            }
            extra.put("descr", buildDescr().toString());
            extra.putOpt("descr1", buildHtmlDescr());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return extra;
    }

    /**
     * Confirm pays, the close button or back cancels (DIALOG_PAY_CANCEL); online, "more pay types"
     * asks the server for another type (INVOKE_SMS_PAY).
     */
    private void showConfirmDialog() {
        // The array lets the listener below reach the dialog, which is only assigned once it is
        // built.
        final AlertDialog[] dialog = new AlertDialog[1];
        CharSequence message = buildDescr();
        String html = buildHtmlDescr();
        if (!TextUtils.isEmpty(html)) {
            message = message + "\n" + Html.fromHtml(html);
        }
        dialog[0] = new ZenDialog.Builder(mContext)
                .setMessage(message)
                .setNeutralButton(R.string.cy_sdk_pay_tips, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doPay();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        mCallback.onFinished(ZenErrorCode.DIALOG_PAY_CANCEL, null);
                    }
                })
                .setMorePayType(mPayType != null && AndroidUtils.isConnected(mContext), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // dismiss, unlike cancel, does not run the cancel listener, so only
                        // INVOKE_SMS_PAY is reported.
                        dialog[0].dismiss();
                        mCallback.onFinished(ZenErrorCode.INVOKE_SMS_PAY, null);
                    }
                })
                .showStyle(mApp.getBaseInfo().getDialogStyle());
    }
}
