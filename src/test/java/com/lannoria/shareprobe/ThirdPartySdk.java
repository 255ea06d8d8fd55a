package com.lannoria.shareprobe;

import android.content.Context;

import com.lannoria.platform.model.sharenew.ZenShareInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A share plugin for ThirdSdkShareTest: ThirdSdkReflect finds it under the SDK name SHARE_PROBE,
 * and it keeps the shares that reach it.
 */
public class ThirdPartySdk {
    /**
     * Static, so entries stay until cleared. Each entry is "type scene".
     */
    public static final List<String> sShares = new ArrayList<String>();
    private static final ThirdPartySdk sInstance = new ThirdPartySdk();

    public static ThirdPartySdk getInstance() {
        return sInstance;
    }

    public void share(Context context, ZenShareInfo shareInfo) {
        sShares.add(shareInfo.getType() + " " + shareInfo.getScene());
    }
}
