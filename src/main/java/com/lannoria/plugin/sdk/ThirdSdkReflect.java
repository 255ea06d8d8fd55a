/*
 * Resolves an SDK name to a plugin class and calls a public method on that plugin's singleton by
 * reflection. getSDKClass maps the name to a class name. invoke gets the instance through a static
 * no-argument getInstance(), while invokeNamedInstance passes the SDK name to getInstance(String).
 * Both return the method's result, or null when the class is missing or a step inside the try
 * block throws, so callers treat null as "no plugin answered".
 */
package com.lannoria.plugin.sdk;

import android.text.TextUtils;

import com.lannoria.common.view.ZenToast;
import com.lannoria.platform.ZGPlatform;

import java.lang.reflect.Method;

public class ThirdSdkReflect {

    public static Object invoke(String sdkName, String methodName) {
        return invoke(sdkName, methodName, null, null);
    }

    public static Object invoke(String sdkName, String methodName, Class<?>[] params, Object[] ps) {
        Object result = null;
        Class<?> cls = getSDKClass(sdkName);
        if (cls != null) {
            try {
                // getInstance is static, so the cls passed as the receiver on the next line is
                // ignored, and the singleton is fetched again on every call.
                Method getMethod = cls.getMethod("getInstance");
                Object instance = getMethod.invoke(cls);
                // Both arrays must be set or both null; if only one is null, no method is called
                // and null is returned. getMethod matches exact declared types among public
                // methods, so int.class and Integer.class are not interchangeable, although boxed
                // arguments are unboxed for primitive parameters.
                if (params != null && ps != null) {
                    Method method = cls.getMethod(methodName, params);
                    result = method.invoke(instance, ps);
                } else if (params == null && ps == null) {
                    Method method = cls.getMethod(methodName);
                    result = method.invoke(instance);
                }
            } catch (Exception e) {
            }
        }
        // Exceptions from getInstance, the method lookup or the target method are swallowed,
        // leaving null as the result.
        return result;
    }


    public static Object invokeNamedInstance(String sdkName, String methodName, Class<?>[] params, Object[] ps) {
        Object result = null;
        Class<?> cls = getSDKClass(sdkName);
        if (cls != null) {
            try {
                Method getMethod = cls.getMethod("getInstance", String.class);
                // The caller's original name is passed here, not any name the adapter substituted
                // inside getSDKClass, because that method only rebinds its own parameter.
                Object instance = getMethod.invoke(cls, sdkName);
                if (params != null && ps != null) {
                    Method method = cls.getMethod(methodName, params);
                    result = method.invoke(instance, ps);
                } else if (params == null && ps == null) {
                    Method method = cls.getMethod(methodName);
                    result = method.invoke(instance);
                }
            } catch (Exception e) {
            }
        }
        return result;
    }


    /**
     * Maps an SDK name to a class named com.lannoria.<name>.ThirdPartySdk; null or empty names give
     * null.
     */
    public static Class<?> getSDKClass(String sdkName) {
        Class<?> cls = null;
        if (!TextUtils.isEmpty(sdkName)) {
            String packageName;
            // This is an exact, case-sensitive match, so "zen_game" goes through the adapter path
            // instead.
            if (sdkName.equals("ZEN_GAME")) {
                packageName = "com.lannoria.sdk.ThirdPartySdk";
            } else {
                // The adapter can rename the SDK; a missing or empty mapping keeps the given name.
                String s = ZGPlatform.getInstance().getApp().getSDKNameAdapter().get(sdkName);
                if (!TextUtils.isEmpty(s)) {
                    sdkName = s;
                }

                // This check runs after adaptation, so an adapted name of MM_SMS in any letter
                // case also resolves to com.lannoria.mm.ThirdPartySdk.
                if (sdkName.equalsIgnoreCase("MM_SMS")) {
                    sdkName = "MM";
                }
                // Underscores are dropped and the name is lower-cased, e.g. "WX_SHARE" becomes
                // com.lannoria.wxshare.ThirdPartySdk.
                packageName = String.format("com.lannoria.%s.ThirdPartySdk", sdkName.replace("_", "").toLowerCase());
            }

            try {
                cls = Class.forName(packageName);
            } catch (ClassNotFoundException e) {
                // A missing class is reported only as a toast in debug mode, and null is returned.
                if (ZGPlatform.getInstance().isDebugEnable()) {
                    ZenToast.showToast("error!!! no " + sdkName + " plugin ");
                }
            }
            if (cls != null) {
                if (ZGPlatform.getInstance().isDebugEnable()){
                    // These warnings compare against the adapted name and appear only when debug
                    // is enabled.
                    if (sdkName.equalsIgnoreCase("promote")) {
                        ZenToast.showToast("warn!!! 有带广告插件 ");
                    } else if (sdkName.equalsIgnoreCase("U_MESSAGE")) {
                        ZenToast.showToast("warn!!! 有带推送插件 ");
                    }
                }

            }
        }

        return cls;
    }
}
