/*
 * Forwards location setup, start, stop and request calls to the one SDK named in the platform's
 * base info. Each call goes through ThirdSdkReflect.invoke, which resolves that SDK's class and
 * no-argument singleton again on every call.
 */
package com.lannoria.plugin.sdk;

import android.app.Application;
import android.content.Context;

import com.lannoria.platform.ZGPlatform;

public class ThirdSdkLocation implements ILocation, IApplication {
    //定位插件使用的sdk标识
    String mSdkName;

    public ThirdSdkLocation() {
        try {
            // A failure here is swallowed without printing, and the resulting null name makes
            // every call below a no-op.
            mSdkName = ZGPlatform.getInstance().getApp().getBaseInfo().getLocation();
        } catch (Exception e) {
        }
    }

    @Override
    public void initApp(Application app) {
        Class<?>[] params = {Application.class};
        Object[] ps = {app};
        ThirdSdkReflect.invoke(mSdkName, "initApp", params, ps);
    }

    /**
     * Left empty, so the location plugin never receives attachBaseContext.
     */
    @Override
    public void attachBaseContext(Application app) {
    }

    @Override
    public void init(Context context) {
        Class<?>[] params = {Context.class};
        Object[] ps = {context};
        ThirdSdkReflect.invoke(mSdkName, "init", params, ps);
    }

    @Override
    public void start() {
        // The two-argument invoke passes null arrays, so the plugin's no-argument start is called,
        // and stop below works the same way.
        ThirdSdkReflect.invoke(mSdkName, "start");
    }

    @Override
    public void stop() {
        ThirdSdkReflect.invoke(mSdkName, "stop");
    }

    @Override
    public void requestLocation(Context context, LocationListener callback) {
        Class<?>[] params = {Context.class, LocationListener.class};
        Object[] ps = {context, callback};
        // The reflective result is discarded, so any location outcome can only reach the caller
        // through callback.
        ThirdSdkReflect.invoke(mSdkName, "requestLocation", params, ps);
    }

    public Object invoke(String methodName, Class<?>[] params, Object[] ps) {
        return ThirdSdkReflect.invoke(mSdkName, methodName, params, ps);
    }
}
