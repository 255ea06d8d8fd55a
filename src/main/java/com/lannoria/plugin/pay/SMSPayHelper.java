/*
 * doPay registers one receiver for an action made unique by the payment id, then sends every
 * message with a PendingIntent that broadcasts that action once the send completes. The receiver
 * counts OK results against the list size and unregisters itself on the first failure or the last
 * success, so at most one result reaches mCallback. buildDescr adds an SMS tip to the base text,
 * and buildHtmlDescr returns the pay type's msg.
 */
package com.lannoria.plugin.pay;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.lannoria.common.SendMessage;
import com.lannoria.platform.R;
import com.lannoria.platform.define.ZenErrorCode;
import com.lannoria.platform.model.ZenPayInfo;
import com.lannoria.platform.model.pay.SMSPayInfo;
import com.lannoria.platform.model.pay.SMSPayType;
import com.lannoria.plugin.sdk.IPluginCallback;

import java.util.List;

/**
 * Pays by sending the pay type's messages (through the first active SIM): paid when every
 * message went out, SMS_SENT_FAILURE at the first that did not.
 */
public class SMSPayHelper extends PayHelper {
    /**
     * The payment id is appended, for example "A1" gives "...SMS_SENT.A1", so results of two pays
     * do not reach each other's receiver.
     */
    private static final String ACTION_SENT = "com.lannoria.plugin.pay.SMS_SENT.";
    private SMSPayType mSMSPayType;

    public SMSPayHelper(Context context, ZenPayInfo payInfo, IPluginCallback callback, SMSPayType payType) {
        super(context, payInfo, callback, payType);
        mSMSPayType = payType;
    }

    @Override
    CharSequence buildDescr() {
        return super.buildDescr() + mContext.getString(R.string.cy_sms_pay_tips);
    }

    @Override
    String buildHtmlDescr() {
        return mSMSPayType.getMsg();
    }

    @Override
    void doPay() {
        final List<SMSPayInfo> infos = mSMSPayType.getPayInfos();
        // Only the first entry's port is checked; other entries are sent as they are.
        if (infos == null || infos.isEmpty() || TextUtils.isEmpty(infos.get(0).getPort())) {
            mCallback.onFinished(ZenErrorCode.SMS_PAY_ILLEGAL_ARGUMENT, mContext.getString(R.string.sms_gateway_null));
            return;
        }
        // Registering and unregistering both use this application context, which outlives the
        // activity while results are awaited.
        final Context appContext = mContext.getApplicationContext();
        String action = ACTION_SENT + mSMSPayType.getPaymentId();
        appContext.registerReceiver(new BroadcastReceiver() {
            private int mSent;

            @Override
            public void onReceive(Context context, Intent intent) {
                // After a failure the receiver is gone, so later results of the same pay are not
                // seen; for 3 messages, SUCCEED comes on the third OK result.
                if (getResultCode() != Activity.RESULT_OK) {
                    appContext.unregisterReceiver(this);
                    mCallback.onFinished(ZenErrorCode.SMS_SENT_FAILURE, intent.getStringExtra("so"));
                } else if (++mSent == infos.size()) {
                    appContext.unregisterReceiver(this);
                    mCallback.onFinished(ZenErrorCode.SUCCEED, null);
                }
            }
        }, new IntentFilter(action));

        for (int i = 0; i < infos.size(); i++) {
            SMSPayInfo info = infos.get(i);
            // setPackage keeps the broadcast inside this app; the "so" extra is what the receiver
            // reports if this message fails.
            Intent sent = new Intent(action).setPackage(appContext.getPackageName()).putExtra("so", info.getSo());
            // Request code i keeps each PendingIntent distinct, because intents differing only in
            // extras count as equal and FLAG_UPDATE_CURRENT would otherwise overwrite the earlier
            // message's "so".
            SendMessage.checkVersionAndSendSms(mContext, info.getPort(), info.getMsg(),
                    PendingIntent.getBroadcast(appContext, i, sent, PendingIntent.FLAG_UPDATE_CURRENT), null);
        }
    }
}
