package com.lannoria.plugin.sdk;

import android.content.Context;

import com.lannoria.platform.model.ZenPayInfo;

import org.json.JSONObject;

/**
 * Account and pay calls of an SDK plugin.
 */
public interface IPlugin {
    /**
     * Except exit, every call answers through its callback rather than a return value.
     */
    void init(Context context, IPluginCallback callback, JSONObject sdkInitInfo);

    void login(Context context, IPluginCallback callback, JSONObject sdkLoginInfo);

    void logout(Context context, IPluginCallback callback);

    void switchAccount(Context context, IPluginCallback callback);

    void pay(Context context, IPluginCallback callback, JSONObject sdkPayInfo, String orderId, ZenPayInfo payParams);

    /**
     * @return true when the SDK handles the exit itself
     */
    boolean exit(Context context, boolean reallyExit);
}
