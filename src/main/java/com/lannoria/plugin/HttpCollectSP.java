package com.lannoria.plugin;

import android.text.TextUtils;

import com.lannoria.common.BasePrefsUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Failed network requests kept in the preferences ("http_collect", one JSON record a line)
 * when SDKSwitchInfo.getHttpCollect() is 1.
 */
public class HttpCollectSP {
    private static final String KEY_HTTP_COLLECT = "http_collect";

    /**
     * One record: {"url","code","time","error"}; code is the HTTP status (or "socket"), time the
     * request's duration in ms.
     */
    public static String buildReqInfo(String url, String code, String timeMs, String error) {
        JSONObject info = new JSONObject();
        try {
            info.put("url", url);
            info.put("code", code);
            info.put("time", timeMs);
            info.put("error", error);
            // "date" is the wall-clock time the record was built, in ms. It is separate from
            // "time", which is the duration.
            info.put("date", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info.toString();
    }

    public static void append(String info) {
        BasePrefsUtils prefs = BasePrefsUtils.getInstance();
        String infos = prefs.getString(KEY_HTTP_COLLECT, null);
        // Records are only ever appended here. A value's newlines are escaped by
        // JSONObject.toString, so each record stays on one line.
        prefs.saveString(KEY_HTTP_COLLECT, TextUtils.isEmpty(infos) ? info : infos + "\n" + info);
    }
}
