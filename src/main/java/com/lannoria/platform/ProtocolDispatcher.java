/*
 * Parses a protocol string into a ProtocolInfo and routes it by platform type. SDK protocols go to
 * a static method of com.lannoria.promote.ZGPromote found by reflection; game protocols go to the
 * callback stored in mCallback. handleProtocolPush routes pushes the same way but then launches
 * the game, unless the SDK handler reports that it consumed the push.
 */
package com.lannoria.platform;

import android.content.Context;

import com.lannoria.common.AndroidUtils;

import java.lang.reflect.Method;

public class ProtocolDispatcher {
    public final static int PLAT_SDK = 1;
    public final static int PLAT_GAME = 2;
    public final static int FUNC_DOWNLOAD = 1;

    /**
     * Must be set before game protocols arrive; while it is null they are dropped.
     */
    public static IPlatformCallback mCallback;

    public static void handleProtocol(Context context, String protocol) {
        ProtocolInfo info = new ProtocolInfo(protocol);
        // Unknown platform types are ignored.
        switch (info.getPlatType()) {
            case PLAT_SDK:
                handleSDK(context, info);
                break;
            case PLAT_GAME:
                handleGame(context, info);
                break;
            default:
                break;
        }
    }

    public static void handleProtocolPush(Context context, String protocol) {
        ProtocolInfo info = new ProtocolInfo(protocol);
        boolean toStart = true;
        if (info.getPlatType() == PLAT_SDK) {
            // Game-type and unknown pushes always launch the game.
            toStart = !handleSDKPush(context, info);
        }
        if (toStart) {
            AndroidUtils.launchGame(context);
        }
    }

    private static void handleSDK(Context context, ProtocolInfo info) {
        final String clzz = "com.lannoria.promote.ZGPromote";
        try {
            Class<?> clz = Class.forName(clzz);
            Class<?>[] types = new Class<?>[]{Context.class, ProtocolInfo.class};
            Method m = clz.getMethod("handleSDK", types);
            // The method is static, so the receiver argument is ignored. A missing class or method
            // is logged and the protocol is dropped.
            m.invoke(clz, context, info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean handleSDKPush(Context context, ProtocolInfo info) {
        boolean ret = false;
        final String clzz = "com.lannoria.promote.ZGPromote";
        try {
            Class<?> clz = Class.forName(clzz);
            Class<?>[] types = new Class<?>[]{Context.class, ProtocolInfo.class};
            Method m = clz.getMethod("handlerSDKPush", types);
            // Any failure, including a missing class, leaves ret false, so handleProtocolPush
            // launches the game.
            ret = (boolean) m.invoke(clz, context, info);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    private static void handleGame(Context context, ProtocolInfo info) {
        if (mCallback != null) {
            // Passes the raw protocol string, not the parsed fields.
            mCallback.onFinished(info.getProtocol());
        }
    }
}
