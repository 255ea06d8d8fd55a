/*
 * Holds static, process-wide login and game flags along with a registry of web-view callbacks
 * keyed by int id. The add, get and remove methods each hold the synchronized map's own lock, so
 * each check and the change that follows it happen as one step.
 */
package com.lannoria.platform.define;

import com.lannoria.platform.IPlatformCallback;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class DevDefine {
    public static String WX_APP_ID;

    public static boolean is365youLogin = true;
    public static boolean msdkInitSuccess = false;
    public static String mGameType = "365you";

    private static Map<Integer, IPlatformCallback> mWebViewCallback = Collections.synchronizedMap(new LinkedHashMap<Integer, IPlatformCallback>());

    /**
     * Returns false when the id was not registered.
     */
    public static boolean removeWebViewCallback(int id) {
        synchronized (mWebViewCallback) {
            boolean success = mWebViewCallback.containsKey(id);

            if (success) {
                mWebViewCallback.remove(id);
            }

            return success;
        }
    }

    /**
     * Refuses a null callback or an id that is already taken, instead of overwriting it; true
     * means the callback was stored.
     */
    public static boolean addWebViewCallback(int id, IPlatformCallback webViewCallback) {
        boolean success = false;
        if (webViewCallback != null) {
            synchronized (mWebViewCallback) {
                success = !mWebViewCallback.containsKey(id);

                if (success) {
                    mWebViewCallback.put(id, webViewCallback);
                }
            }
        }

        return success;
    }

    /**
     * Returns null for an unknown id; the callback stays registered after this call.
     */
    public static IPlatformCallback getWebViewCallback(int id) {
        IPlatformCallback webViewCallback = null;

        synchronized (mWebViewCallback) {
            boolean contain = mWebViewCallback.containsKey(id);

            if (contain) {
                webViewCallback = mWebViewCallback.get(id);
            }
        }

        return webViewCallback;
    }
}
