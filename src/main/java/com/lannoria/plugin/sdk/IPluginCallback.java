package com.lannoria.plugin.sdk;

import com.lannoria.platform.define.ZenErrorCode;

/**
 * Result of a call into an SDK plugin.
 */
public interface IPluginCallback {
    /**
     * data may be null; SMS pay reports SUCCEED with null.
     */
    void onFinished(ZenErrorCode code, String data);
}
