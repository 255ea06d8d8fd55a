/*
 * Each public call packs its parameter types and arguments into matching arrays and passes them
 * with the method name to ThirdSdkReflect.invoke for the "promote" SDK. The shorter onTrigger
 * overloads fill in null for args and callback, so all three go out with the same four-type
 * signature. invoke is public, so callers can reach plugin methods that have no wrapper here.
 */
package com.lannoria.plugin.sdk;

import android.app.Activity;
import android.content.Context;

import com.lannoria.platform.IPlatformCallback;

import org.json.JSONObject;

/**
 * Forwards ad promotion calls to the "promote" plugin; without the plugin every call does nothing
 * and invoke gives null (not available).
 */
public class ThirdSdkAdPromote {

    //广告插件使用的sdk标识
    String mSdkName = "promote";

    /**
     * "2" when the plugin says so, else "1".
     */
    public String adVersionCode() {
        // Null type and argument arrays call the no-argument form; any non-null result is turned
        // into its string.
        Object o = invoke("adVersionCode", null, null);
        return o == null ? "1" : String.valueOf(o);
    }

    public void init(Context context) {
        Class<?>[] params = {Context.class};
        Object[] ps = {context};
        invoke("init", params, ps);
    }

    public void onResume(Activity activity) {
        Class<?>[] params = {Activity.class};
        Object[] ps = {activity};
        invoke("onResume", params, ps);
    }

    public void onDestroy(Activity activity) {
        Class<?>[] params = {Activity.class};
        Object[] ps = {activity};
        invoke("onDestroy", params, ps);
    }

    public void onTrigger(Context context, String trigger) {
        onTrigger(context, trigger, null, null);
    }

    public void onTrigger(Context context, String trigger, JSONObject args) {
        onTrigger(context, trigger, args, null);
    }

    public void onTrigger(Context context, String trigger, JSONObject args, IPlatformCallback callback) {
        // The declared class array, not the arguments' runtime types, describes the method, so
        // passing null args or callback still names the same signature.
        Class<?>[] params = {Context.class, String.class, JSONObject.class, IPlatformCallback.class};
        Object[] ps = {context, trigger, args, callback};
        invoke("onTrigger", params, ps);
    }

    public Object invoke(String methodName, Class<?>[] params, Object[] ps) {
        return ThirdSdkReflect.invoke(mSdkName, methodName, params, ps);
    }
}
