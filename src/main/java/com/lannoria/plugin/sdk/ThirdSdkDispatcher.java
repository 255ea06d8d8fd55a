/*
 * Forwards plugin and application lifecycle calls to the one third-party SDK whose name is passed
 * to the constructor, through ThirdSdkReflect.invokeNamedInstance. Each public method packs its
 * arguments and their exact parameter types, then delegates to invoke; the private helpers build
 * the common (Context, callback) and (Context, callback, JSONObject) shapes. The query methods
 * turn a null result, which means the class or method was not found or threw, into a fixed
 * default.
 */
package com.lannoria.plugin.sdk;

import android.app.Application;
import android.content.Context;

import com.lannoria.platform.config.CarrierType;
import com.lannoria.platform.model.ZenPayInfo;

import org.json.JSONObject;

/**
 * 第三方接口分发器
 */
public class ThirdSdkDispatcher implements IPlugin, IApplication {
    //分发标识
    String mSdkName;

    public ThirdSdkDispatcher(String sdkName) {
        this.mSdkName = sdkName;
    }

    @Override
    public void initApp(Application app) {
        Class<?>[] params = {Application.class};
        Object[] ps = {app};
        invoke("initApp", params, ps);
    }

    @Override
    public void attachBaseContext(Application app) {
        Class<?>[] params = {Application.class};
        Object[] ps = {app};
        invoke("attachBaseContext", params, ps);
    }

    /**
     * 初始化sdk
     */
    @Override
    public void init(Context context, IPluginCallback callback, JSONObject sdkInitInfo) {
        // Only context and callback are forwarded and sdkInitInfo is dropped, so the plugin's init
        // is looked up as init(Context, IPluginCallback).
        invokeWithCallback("init", context, callback);
    }

    /**
     * 获取用户登录信息
     */
    @Override
    public void login(Context context, IPluginCallback callback, JSONObject sdkLoginInfo) {
        invokeWithCallbackAndJson("login", context, callback, sdkLoginInfo);
    }

    /**
     * Deprecated and left empty, so a logout call never reaches the plugin.
     */
    @Override
    @Deprecated
    public void logout(Context context, IPluginCallback callback) {
    }

    /**
     * 切换账号
     */
    @Override
    public void switchAccount(Context context, IPluginCallback callback) {
        invokeWithCallback("switchAccount", context, callback);
    }

    /**
     * 支付接口
     */
    @Override
    public void pay(Context context, IPluginCallback callback, JSONObject sdkPayInfo, String orderId, ZenPayInfo payParams) {
        Class<?>[] params = {Context.class, IPluginCallback.class, JSONObject.class, String.class, ZenPayInfo.class};
        Object[] ps = {context, callback, sdkPayInfo, orderId, payParams};
        invoke("pay", params, ps);
    }

    /**
     * Not declared by IPlugin; it takes the same five arguments as pay but calls the plugin's
     * pay2Cancle method.
     */
    public void pay2Cancle(Context context, IPluginCallback callback, JSONObject sdkPayInfo, String orderId, ZenPayInfo payParams) {
        Class<?>[] params = {Context.class, IPluginCallback.class, JSONObject.class, String.class, ZenPayInfo.class};
        Object[] ps = {context, callback, sdkPayInfo, orderId, payParams};
        invoke("pay2Cancle", params, ps);
    }

    /**
     * sdk退出接口
     */
    @Override
    public boolean exit(Context context, boolean reallyExit) {
        Class<?>[] params = {Context.class, boolean.class};
        Object[] ps = {context, reallyExit};
        Object o = invoke("exit", params, ps);
        // A missing plugin or method gives false. A result that is not a Boolean throws
        // ClassCastException here, because this cast is outside the reflective try block.
        return o == null ? false : (Boolean) o;
    }

    public int getType() {
        Object o = invoke("getType");
        return o == null ? 0 : (Integer) o;
    }

    /**
     * 判断支付接口是否可使用
     */
    public boolean isPayOnline() {
        Object o = invoke("isPayOnline");
        // Unlike the other queries, this one defaults to true, so when no plugin answers, online
        // payment is treated as available.
        return o == null ? true : (Boolean) o;
    }

    public CarrierType getCarrier() {
        Object o = invoke("getCarrier");
        return o == null ? null : (CarrierType) o;
    }

    public int getPaymentIdLength() {
        Object o = invoke("getPaymentIdLength");
        // The same null-to-default rule holds for getPaymentIdLength and getAnalyType, which give
        // 0, and for getCarrier and getTipsType, which give null.
        return o == null ? 0 : (Integer) o;
    }

    public int getAnalyType(String analySdkName) {
        Class<?>[] params = {String.class};
        Object[] ps = {analySdkName};
        Object o = invoke("getAnalyType", params, ps);
        return o == null ? 0 : (Integer) o;
    }

    public String getTipsType() {
        Object o = invoke("getTipsType");
        return o == null ? null : (String) o;
    }

    public Object invoke(String methodName, Class<?>[] params, Object[] ps) {
        // Uses invokeNamedInstance, which obtains the plugin through getInstance(String) with this
        // SDK name rather than a no-argument singleton.
        return ThirdSdkReflect.invokeNamedInstance(mSdkName, methodName, params, ps);
    }

    private Object invoke(String methodName) {
        // Passing both arrays as null makes ThirdSdkReflect take its no-argument branch.
        return invoke(methodName, null, null);
    }

    private Object invokeWithCallback(String methodName, Context context, IPluginCallback callback) {
        Class<?>[] params = {Context.class, IPluginCallback.class};
        Object[] ps = {context, callback};
        return invoke(methodName, params, ps);
    }

    private Object invokeWithCallbackAndJson(String methodName, Context context, IPluginCallback callback, JSONObject sdkLoginInfo) {
        Class<?>[] params = {Context.class, IPluginCallback.class, JSONObject.class};
        Object[] ps = {context, callback, sdkLoginInfo};
        return invoke(methodName, params, ps);
    }

}
