package com.lannoria.recorder;

import android.content.Context;

import com.lannoria.platform.IPlatformCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * A plugin for tests: a test names it for any SDK through the app's SDK name adapter
 * (name -> "RECORDER"), and it keeps each call it gets as "method arg...".
 */
public class ThirdPartySdk {
    /**
     * Static and shared by all tests. A double prints in Java's form, so buy("gem", 2, 1.0)
     * records "buy gem 2 1.0".
     */
    public static final List<String> sCalls = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Stays null until a test sets it; getEventId returns it as is.
     */
    public static String sEventId;
    private static final ThirdPartySdk sInstance = new ThirdPartySdk();

    public static ThirdPartySdk getInstance() {
        return sInstance;
    }

    /**
     * The name is ignored: every SDK name gets the same instance.
     */
    public static ThirdPartySdk getInstance(String sdkName) {
        return sInstance;
    }

    public void onEvent(Context context, String eventId) {
        sCalls.add("onEvent " + eventId);
    }

    public void onEvent(Context context, String eventId, HashMap<String, String> map) {
        // The map is recorded by its toString, such as "{k=v}". With several keys, the order is
        // not fixed.
        sCalls.add("onEvent " + eventId + " " + map);
    }

    public void startLevel(String level) {
        sCalls.add("startLevel " + level);
    }

    public void failLevel(String level) {
        sCalls.add("failLevel " + level);
    }

    public void finishLevel(String level) {
        sCalls.add("finishLevel " + level);
    }

    public void buy(String item, int number, double price) {
        sCalls.add("buy " + item + " " + number + " " + price);
    }

    public void use(String item, int number, double price) {
        sCalls.add("use " + item + " " + number + " " + price);
    }

    public void bonus(String item, int number, double price, int trigger) {
        sCalls.add("bonus " + item + " " + number + " " + price + " " + trigger);
    }

    public void onTrigger(Context context, String trigger, JSONObject args, IPlatformCallback callback) {
        // The callback is never called.
        sCalls.add("onTrigger " + trigger + " " + args);
    }

    public void reportGameRound(Context context, String param) {
        sCalls.add("reportGameRound " + param);
    }

    public String getEventId() {
        return sEventId;
    }
}
