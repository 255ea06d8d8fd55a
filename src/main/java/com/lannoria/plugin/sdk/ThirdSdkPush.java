/*
 * Forwards push-service startup and init calls to the SDK named in the platform's base info
 * through ThirdSdkReflect.invoke, and offers a generic invoke for any other public plugin method.
 */
package com.lannoria.plugin.sdk;

import android.app.Application;
import android.content.Context;

import com.lannoria.platform.ZGPlatform;

import org.json.JSONObject;

public class ThirdSdkPush implements IApplication {

    //推送插件使用的sdk标识
    String mSdkName;

    public ThirdSdkPush() {
        try {
            // A failed lookup leaves mSdkName null, so every forwarded call finds no class and
            // returns null.
            mSdkName = ZGPlatform.getInstance().getApp().getBaseInfo().getPush();
        } catch (Exception e) {
        }
    }

    public Object invoke(String methodName, Class<?>[] params, Object[] ps) {
        return ThirdSdkReflect.invoke(mSdkName, methodName, params, ps);
    }

    @Override
    public void initApp(Application app) {
        Class<?>[] params = {Application.class};
        Object[] ps = {app};
        ThirdSdkReflect.invoke(mSdkName, "initApp", params, ps);
    }

    /**
     * Left empty, so the push plugin never receives attachBaseContext.
     */
    @Override
    public void attachBaseContext(Application app) {
    }

    public void init(Context context, JSONObject sdkInitInfo) {
        Class<?>[] params = {Context.class, JSONObject.class};
        Object[] ps = {context, sdkInitInfo};
        ThirdSdkReflect.invoke(mSdkName, "init", params, ps);
    }
}
