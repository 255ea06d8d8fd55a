package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the native game's side of the JNI bridge: the native game stand-in
 * (stubs/native/game.c) hands each call of LannoRiaPlatformJNI.onEvent, onLoginBack and onPayBack
 * here. The calls are kept in order, as "onEvent 1101 {...}", so a run can print what the game
 * received.
 */
public class GameRecorder {

    public static final List<String> sCalls = Collections.synchronizedList(new ArrayList<String>());

    /** The game gives no answer to an event: an empty string. */
    static String onEvent(int intent, String event) {
        sCalls.add("onEvent " + intent + " " + event);
        return "";
    }

    static void onLoginBack(int flag, String data) {
        sCalls.add("onLoginBack " + flag + " " + data);
    }

    static void onPayBack(int flag, String data) {
        sCalls.add("onPayBack " + flag + " " + data);
    }
}
