package com.lannoria.plugin.sdk;

import android.app.Activity;

import com.lannoria.platform.ZGPlatform;

/**
 * Forwards voice chat init to the SDK named by base info "voice".
 */
public class ThirdSdkVoice {
    //语音插件使用的sdk标识
    String mSdkName;

    public ThirdSdkVoice() {
        // A failure reading base info is not reported and leaves mSdkName null.
        try {
            mSdkName = ZGPlatform.getInstance().getApp().getBaseInfo().getVoice();
        } catch (Exception e) {
        }
    }

    public void init(Activity activity) {
        Class<?>[] params = {Activity.class};
        Object[] ps = {activity};
        ThirdSdkReflect.invoke(mSdkName, "init", params, ps);
    }
}
