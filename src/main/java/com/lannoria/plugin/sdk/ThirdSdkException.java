/*
 * Forwards crash-reporting calls (startup, user id, exception upload, breadcrumbs) to the single
 * SDK named in the platform's base info. Each call goes through ThirdSdkReflect.invoke and that
 * plugin's no-argument getInstance().
 */
package com.lannoria.plugin.sdk;

import android.content.Context;

import com.lannoria.platform.ZGPlatform;

public class ThirdSdkException implements IException {
    //异常标识
    String mSdkName;

    public ThirdSdkException() {
        try {
            // If this lookup throws, mSdkName stays null, getSDKClass then finds no class, and
            // every method below does nothing.
            mSdkName = ZGPlatform.getInstance().getApp().getBaseInfo().getException();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initApp(Context context) {
        Class<?>[] params = {Context.class};
        Object[] ps = {context};
        ThirdSdkReflect.invoke(mSdkName, "initApp", params, ps);
    }

    @Override
    public void setUserId(String userId) {
        Class<?>[] params = {String.class};
        Object[] ps = {userId};
        ThirdSdkReflect.invoke(mSdkName, "setUserId", params, ps);
    }

    @Override
    public void uploadException(Context context, String stack, Throwable throwable) {
        Class<?>[] params = {Context.class, String.class, Throwable.class};
        Object[] ps = {context, stack, throwable};
        // Both the stack text and the Throwable are passed, so the plugin's method must declare
        // (Context, String, Throwable).
        ThirdSdkReflect.invoke(mSdkName, "uploadException", params, ps);
    }

    @Override
    public void leaveBreadcrumb(String bug) {
        Class<?>[] params = {String.class};
        Object[] ps = {bug};
        ThirdSdkReflect.invoke(mSdkName, "leaveBreadcrumb", params, ps);
    }
}
