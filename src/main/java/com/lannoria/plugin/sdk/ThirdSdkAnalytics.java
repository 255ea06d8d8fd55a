/*
 * Sends each analytics call to every SDK name in the configured analytics list, in list order. For
 * each name, ThirdSdkReflect looks up that SDK's class, gets its no-argument getInstance()
 * singleton and calls the public method of the same name. Each method builds a Class array and a
 * matching argument array, and the pair must match the plugin's declared signature exactly,
 * because lookup is by exact types. Return values are discarded, and an SDK whose class or method
 * cannot be found yields null and is skipped, so one absent plugin does not stop the calls to the
 * others.
 */
package com.lannoria.plugin.sdk;

import android.content.Context;

import com.lannoria.platform.ZGPlatform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ThirdSdkAnalytics implements IAnalytics, IAnalyticsGame {

    /**
     * Stays empty if reading the config throws, and every method below then calls nothing.
     */
    ArrayList<String> mAnalyticsList = new ArrayList<>();

    /**
     * A config lookup failure is printed here, so construction never fails.
     */
    public ThirdSdkAnalytics() {
        try {
            mAnalyticsList = ZGPlatform.getInstance().getApp().getSDKConfig().getAnalyticsList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void init(Context context, JSONObject sdkInitInfo) {
        Class<?>[] params = {Context.class, JSONObject.class};
        Object[] ps = {context, sdkInitInfo};
        for (int i = 0; i < mAnalyticsList.size(); i++) {
            // Plugins are initialised one after another in list order, and each plugin's init must
            // be declared as init(Context, JSONObject) to be found.
            ThirdSdkReflect.invoke(mAnalyticsList.get(i), "init", params, ps);
        }
    }

    @Override
    public void onEvent(Context context, String eventId) {
        Class<?>[] params = {Context.class, String.class};
        Object[] ps = {context, eventId};
        for (int i = 0; i < mAnalyticsList.size(); i++) {
            ThirdSdkReflect.invoke(mAnalyticsList.get(i), "onEvent", params, ps);
        }
    }

    @Override
    public void onEvent(Context context, String eventId, String label) {
        Class<?>[] params = {Context.class, String.class, String.class};
        Object[] ps = {context, eventId, label};
        for (int i = 0; i < mAnalyticsList.size(); i++) {
            ThirdSdkReflect.invoke(mAnalyticsList.get(i), "onEvent", params, ps);
        }
    }

    @Override
    public void onEvent(Context context, String eventId, HashMap<String, String> map) {
        // HashMap.class is used here rather than Map.class, so the plugin must declare a HashMap
        // parameter; getMethod will not match an overload declared with Map.
        Class<?>[] params = {Context.class, String.class, HashMap.class};
        Object[] ps = {context, eventId, map};
        for (int i = 0; i < mAnalyticsList.size(); i++) {
            ThirdSdkReflect.invoke(mAnalyticsList.get(i), "onEvent", params, ps);
        }
    }

    @Override
    public void onEvent(Context context, String eventId, String label, HashMap<String, String> map) {
        Class<?>[] params = {Context.class, String.class, String.class, HashMap.class};
        Object[] ps = {context, eventId, label, map};
        for (int i = 0; i < mAnalyticsList.size(); i++) {
            ThirdSdkReflect.invoke(mAnalyticsList.get(i), "onEvent", params, ps);
        }
    }

    @Override
    public void onEventValue(Context context, String id, Map<String, String> params, int value) {
        // Unlike the onEvent overloads, the map is typed as Map.class here, and int.class names
        // the primitive: value 5 is boxed to Integer 5 in ps, and Method.invoke unboxes it back to
        // int 5 for the plugin.
        Class<?>[] param = {Context.class, String.class, Map.class, int.class};
        Object[] ps = {context, id, params, value};
        for (int i = 0; i < mAnalyticsList.size(); i++) {
            ThirdSdkReflect.invoke(mAnalyticsList.get(i), "onEventValue", param, ps);
        }
    }

    @Override
    public void pay(double money, double coin, int source) {
        Class<?>[] param = {double.class, double.class, int.class};
        // money and coin are boxed to Double and source to Integer, and they reach a plugin method
        // declared as pay(double, double, int).
        Object[] ps = {money, coin, source};
        for (int i = 0; i < mAnalyticsList.size(); i++) {
            ThirdSdkReflect.invoke(mAnalyticsList.get(i), "pay", param, ps);
        }
    }


    @Override
    public void pay(double money, String item, int number, double price, int source) {
        // The plugin's two pay overloads are told apart only by this type array, so its order must
        // match the plugin's declared parameter order exactly.
        Class<?>[] param = {double.class, String.class, int.class, double.class, int.class};
        Object[] ps = {money, item, number, price, source};
        for (int i = 0; i < mAnalyticsList.size(); i++) {
            ThirdSdkReflect.invoke(mAnalyticsList.get(i), "pay", param, ps);
        }
    }

    @Override
    public void buy(String item, int number, double price) {
        Class<?>[] param = {String.class, int.class, double.class};
        Object[] ps = {item, number, price};
        for (int i = 0; i < mAnalyticsList.size(); i++) {
            ThirdSdkReflect.invoke(mAnalyticsList.get(i), "buy", param, ps);
        }
    }

    @Override
    public void use(String item, int number, double price) {
        Class<?>[] param = {String.class, int.class, double.class};
        Object[] ps = {item, number, price};
        for (int i = 0; i < mAnalyticsList.size(); i++) {
            ThirdSdkReflect.invoke(mAnalyticsList.get(i), "use", param, ps);
        }
    }

    @Override
    public void bonus(double coin, int trigger) {
        Class<?>[] param = {double.class, int.class};
        Object[] ps = {coin, trigger};
        for (int i = 0; i < mAnalyticsList.size(); i++) {
            ThirdSdkReflect.invoke(mAnalyticsList.get(i), "bonus", param, ps);
        }
    }

    @Override
    public void bonus(String item, int num, double price, int trigger) {
        // The same rule applies to the two bonus overloads: the four-type array selects the item
        // form, and the two-type array above selects the coin form.
        Class<?>[] param = {String.class, int.class, double.class, int.class};
        Object[] ps = {item, num, price, trigger};
        for (int i = 0; i < mAnalyticsList.size(); i++) {
            ThirdSdkReflect.invoke(mAnalyticsList.get(i), "bonus", param, ps);
        }
    }

    @Override
    public void startLevel(String level) {
        // startLevel, failLevel and finishLevel share the single-String signature, and a null
        // level is passed to the plugin unchanged.
        Class<?>[] param = {String.class};
        Object[] ps = {level};
        for (int i = 0; i < mAnalyticsList.size(); i++) {
            ThirdSdkReflect.invoke(mAnalyticsList.get(i), "startLevel", param, ps);
        }
    }

    @Override
    public void failLevel(String level) {
        Class<?>[] param = {String.class};
        Object[] ps = {level};
        for (int i = 0; i < mAnalyticsList.size(); i++) {
            ThirdSdkReflect.invoke(mAnalyticsList.get(i), "failLevel", param, ps);
        }
    }

    @Override
    public void finishLevel(String level) {
        Class<?>[] param = {String.class};
        Object[] ps = {level};
        for (int i = 0; i < mAnalyticsList.size(); i++) {
            ThirdSdkReflect.invoke(mAnalyticsList.get(i), "finishLevel", param, ps);
        }
    }

    /**
     * Unlike the broadcast methods, this one targets a single named SDK and returns that plugin's
     * result, or null when the class or method is not found or the reflective call throws.
     */
    public Object invoke(String sdkName, String methodName, Class<?>[] params, Object[] ps) {
        return ThirdSdkReflect.invoke(sdkName, methodName, params, ps);
    }

    @Override
    public void reportError(Context context, String errorInfo) {
        Class<?>[] param = {Context.class, String.class};
        Object[] ps = {context, errorInfo};
        for (int i = 0; i < mAnalyticsList.size(); i++) {
            ThirdSdkReflect.invoke(mAnalyticsList.get(i), "reportError", param, ps);
        }
    }
}
