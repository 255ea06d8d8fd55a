/*
 * Checks the shared query string RequestApi adds to platform requests. It is tested both as
 * returned to the game by LannoRiaPlatformJNI.action with GET_COMMON_URL_PARAMS and as appended to
 * a URL. Each parameter is compared with the app's base info or the device's Build fields.
 */
package com.lannoria.platform.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.net.Uri;
import android.os.Build;

import com.lannoria.platform.JNIDefine;
import com.lannoria.platform.LannoRiaPlatformJNI;
import com.lannoria.platform.ZGPlatform;
import com.lannoria.platform.model.ZenBaseInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Every platform request carries the common query built from the app's base info; the game gets
 * the same query from getCommonUrlParams.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestApiTest {

    @Test
    public void gameGetsTheCommonQuery() {
        ZenBaseInfo info = ZGPlatform.getInstance().getApp().getBaseInfo();
        // action needs the static context set, so the test gives it the running application.
        LannoRiaPlatformJNI.mContext = RuntimeEnvironment.getApplication();

        String params = LannoRiaPlatformJNI.action(JNIDefine.GET_COMMON_URL_PARAMS, "");
        // The query comes without a leading '?', so the caller supplies its own separator.
        assertFalse(params.startsWith("?"));
        Uri uri = Uri.parse("http://127.0.0.1/p?" + params);
        assertEquals(String.valueOf(info.getGameId()), uri.getQueryParameter("gameId"));
        // chargeGameId carries the same value as gameId.
        assertEquals(String.valueOf(info.getGameId()), uri.getQueryParameter("chargeGameId"));
        assertEquals(String.valueOf(info.getAppId()), uri.getQueryParameter("appId"));
        assertEquals(info.getChannel(), uri.getQueryParameter("channel"));
        assertEquals(String.valueOf(info.getApkVersion()), uri.getQueryParameter("apkVersion"));
        assertEquals(String.valueOf(info.getSdkVersion()), uri.getQueryParameter("sdkVersion"));
        assertEquals(Build.MODEL, uri.getQueryParameter("device"));
        assertEquals(Build.VERSION.RELEASE, uri.getQueryParameter("osInfo"));
    }

    @Test
    public void aGivenGameIdIsKept() {
        // append must not add a second gameId to a URL that already has one. A count of 1 with
        // value 7 shows the given id was kept rather than replaced or duplicated.
        Uri uri = Uri.parse(new RequestApi().append("http://127.0.0.1/p?gameId=7"));
        assertEquals(1, uri.getQueryParameters("gameId").size());
        assertEquals("7", uri.getQueryParameter("gameId"));
    }
}
