package com.lannoria.lifecycleprobe;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * An SDK adapter for GameActivityTest: ThirdSdkReflect finds it under the SDK name LIFECYCLE_PROBE,
 * and it keeps the lifecycle calls that reach it.
 */
public class ThirdPartySdk {
    /**
     * Static, so calls from every instance and every test collect here until they are cleared.
     */
    public static final List<String> sCalls = new ArrayList<String>();
    private static final ThirdPartySdk sInstance = new ThirdPartySdk();

    /**
     * The name is not used: every name gets the same instance.
     */
    public static ThirdPartySdk getInstance(String name) {
        return sInstance;
    }

    public void onResume(Activity activity) {
        sCalls.add("onResume");
    }

    public void onPause(Activity activity) {
        sCalls.add("onPause");
    }

    public void onStop(Activity activity) {
        sCalls.add("onStop");
    }

    public void onDestroy(Activity activity) {
        sCalls.add("onDestroy");
    }
}
