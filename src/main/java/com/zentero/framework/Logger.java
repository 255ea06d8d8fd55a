package com.zentero.framework;

import com.lannoria.log.Log;

/**
 * The framework's logger, written through the app's Log.
 */
public class Logger {

    public static void d(String tag, String msg, Throwable t) {
        Log.d(tag, msg, t);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
