/*
 * Sends a text SMS through the platform SmsManager and picks the sending SIM by Android version.
 * On Marshmallow and later it goes through sendSms, which uses the first active subscription;
 * earlier versions use the default SmsManager. The pending intents are passed through unchanged to
 * report sending and delivery.
 */
package com.lannoria.common;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import java.util.List;

public class SendMessage {

    public static void checkVersionAndSendSms(Context context, String destinationAddress,
            String text, PendingIntent sentIntent, PendingIntent deliveryIntent){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The NewApi suppression on sendSms depends on this version check, since that method
            // calls subscription APIs.
            sendSms(context, destinationAddress, text, sentIntent, deliveryIntent);
        } else {
            // A null service-center address makes the platform use its default one.
            SmsManager.getDefault().sendTextMessage(destinationAddress, null, text, sentIntent,
                    deliveryIntent);
        }
    }
    
    @SuppressLint("NewApi")
    public static void sendSms(Context context, String destinationAddress,
            String text, PendingIntent sentIntent, PendingIntent deliveryIntent){
        SubscriptionManager sManager = (SubscriptionManager) context
                .getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        List<SubscriptionInfo> subList = sManager.getActiveSubscriptionInfoList();
        // No active SIM: nothing to send through
        if (subList == null || subList.isEmpty()) {
            return;
        }
        // With several SIMs only the first one in the platform's list is used.
        SubscriptionInfo info = subList.get(0);
        if (info != null) {
            int subId = info.getSubscriptionId();
            SmsManager smsManager = SmsManager.getSmsManagerForSubscriptionId(subId);
            smsManager.sendTextMessage(destinationAddress, null, text, sentIntent,
                    deliveryIntent);
        }
    }
}
