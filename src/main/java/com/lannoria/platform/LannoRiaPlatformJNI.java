/*
 * Bridges native code and the platform layer: static Java methods forward login, payment and
 * numbered actions to PlatJNI, and the native methods carry events and login or payment results
 * back. Every forwarding method hands the static mContext to PlatJNI unchanged, so whatever it
 * holds when the call is made is what PlatJNI receives.
 */
package com.lannoria.platform;

import android.content.Context;

import com.lannoria.common.BaseHelper;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class LannoRiaPlatformJNI {
    public static Context mContext;

    public static void login(boolean autoLogin) {
        PlatJNI.login(mContext, autoLogin);
    }

    /**
     * When string2JSON returns null the payment is dropped without any callback; otherwise
     * positive_scene=true is added and the JSON is reserialized before forwarding.
     */
    public static void pay(String json) {
        JSONObject payJSON = BaseHelper.string2JSON(json);
        if (payJSON != null) {
            try {
                payJSON.putOpt("positive_scene", true);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            PlatJNI.pay(mContext, payJSON.toString());
        }
    }

    /**
     * Returns "" when the intent has no name, the PlatJNI(Context, String) method is missing, the
     * call throws, or the result is not a String.
     */
    public static String action(int intent, String action) {
        String methodName = JNIDefine.getMethodName(intent);

        if (methodName != null) {
            try {
                Class<?>[] args = new Class<?>[]{Context.class, String.class};
                Object[] objects = new Object[]{mContext, action};

                Method method = PlatJNI.class.getMethod(methodName, args);

                Object object = method.invoke(PlatJNI.class, objects);
                if (object instanceof String) {
                    return (String) object;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return "";
    }

    public static native String onEvent(int intent, String event);

    public static native void onLoginBack(int flag, String data);

    public static native void onPayBack(int flag, String data);
}
