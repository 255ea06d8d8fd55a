package com.lannoria.plugin;

import android.text.TextUtils;

import com.lannoria.common.BasePrefsUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pay attempts and results made without network, kept in the preferences ("offline_pay_log",
 * one JSON record a line).
 */
public class OfflineLogcat {
    private static final String KEY_OFFLINE_PAY = "offline_pay_log";

    /**
     * A pay that did not complete (paid is what was paid of money).
     */
    public static void appendPay(String paymentId, int payType, double money, double paid, String extra) {
        append(buildPay(paymentId, payType, money, paid, extra));
    }

    /**
     * A pay result: ret 1 = paid, 0 = failed; data is what the SDK answered.
     */
    public static void appendPayRet(String paymentId, int payType, double money, double paid, int ret, String data, String extra) {
        // The result is the appendPay record plus ret and data, so both kinds of line share one
        // format.
        JSONObject json = buildPay(paymentId, payType, money, paid, extra);
        try {
            json.put("ret", ret);
            json.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        append(json);
    }

    private static JSONObject buildPay(String paymentId, int payType, double money, double paid, String extra) {
        JSONObject json = new JSONObject();
        try {
            json.put("paymentId", paymentId);
            json.put("payType", payType);
            json.put("money", money);
            json.put("paid", paid);
            // org.json drops a key put with a null value, so a null extra or paymentId is left out
            // of the record.
            json.put("extra", extra);
            // When the record was built, in ms since the epoch.
            json.put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    private static void append(JSONObject json) {
        BasePrefsUtils prefs = BasePrefsUtils.getInstance();
        String logs = prefs.getString(KEY_OFFLINE_PAY, null);
        // The first record is stored alone, and later ones follow a "\n".
        prefs.saveString(KEY_OFFLINE_PAY, TextUtils.isEmpty(logs) ? json.toString() : logs + "\n" + json.toString());
    }
}
