package org.cocos2dx.lib;

import android.content.Context;

/**
 * Stand-in for the Cocos2d-x engine's helper: it records what the engine was started with and
 * that the process was asked to end, and plays no music.
 */
public class Cocos2dxHelper {

    public static Context sContext;
    public static Cocos2dxHelperListener sListener;
    public static String sResPath;
    /** Set by terminateProcess, which the engine answers by killing the process. */
    public static boolean sTerminated;

    public interface Cocos2dxHelperListener {
    }

    public static void init(Context context, Cocos2dxHelperListener listener, String resPath) {
        sContext = context;
        sListener = listener;
        sResPath = resPath;
    }

    public static void stopBackgroundMusic() {
    }

    public static void terminateProcess() {
        sTerminated = true;
    }
}
