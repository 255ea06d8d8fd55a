/*
 * Declares the analytics calls a plugin implements: init with the SDK's JSON init info, events by
 * id with an optional label or string map, a valued event, and error reports.
 */
package com.lannoria.plugin.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Event analytics calls of a plugin.
 */
public interface IAnalytics {
    void init(Context context, JSONObject sdkInitInfo);

    void onEvent(Context context, String eventId);

    void onEvent(Context context, String eventId, String label);

    void onEvent(Context context, String eventId, HashMap<String, String> map);

    void onEvent(Context context, String eventId, String label, HashMap<String, String> map);

    void onEventValue(Context context, String id, Map<String, String> params, int value);

    void reportError(Context context, String errorInfo);
}
