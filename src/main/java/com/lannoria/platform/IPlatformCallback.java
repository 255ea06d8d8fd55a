package com.lannoria.platform;

import com.lannoria.platform.define.ZenErrorCode;

/**
 * Result of a platform call (init, login, pay, update, web action...): one of the two methods
 * is called once.
 */
public interface IPlatformCallback {

    void onFinished(String data);

    /**
     * code may be null; initPlatform's request error passes none.
     */
    void onError(ZenErrorCode code, String data);
}
