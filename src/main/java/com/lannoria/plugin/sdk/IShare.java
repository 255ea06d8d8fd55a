/*
 * Declares a share plugin's calls: init with the SDK's JSON init info, then share a ZenShareInfo.
 */
package com.lannoria.plugin.sdk;

import android.content.Context;

import com.lannoria.platform.model.sharenew.ZenShareInfo;

import org.json.JSONObject;

/**
 * Share calls of a plugin.
 */
public interface IShare {
    void init(Context context, JSONObject sdkInitInfo);

    void share(Context context, ZenShareInfo shareInfo);
}
