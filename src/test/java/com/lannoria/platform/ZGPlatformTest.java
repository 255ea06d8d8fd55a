/*
 * Drives ZGPlatform's init, initPlatform and login against a PlatformServer started on the host
 * named in the app's base info, with the test application cast to ZGApp. Each call reports through
 * an IPlatformCallback that record turns into an "ok ..." or "error ..." string in an
 * AtomicReference. await then pumps the main looper until that string appears. After each reply
 * the tests check what it left on the app: SDK switch and carrier, platform config, user info, and
 * the platform coins sent to the game event listener. The login helper runs init and waits for it
 * before logging in.
 */
package com.lannoria.platform;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;
import com.lannoria.platform.config.CarrierType;
import com.lannoria.platform.define.ZenErrorCode;
import com.lannoria.platform.model.init.PlatConfig;
import com.lannoria.plugin.sdk.IPluginCallback;
import com.lannoria.stub.PlatformServer;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The platform jobs through GameApp (the manifest's application), the 360 adapter with its
 * stand-in, and the platform server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ZGPlatformTest {
    private ZGApp mApp;
    private PlatformServer mServer;
    private Activity mActivity;
    private ZGPlatform mPlatform = ZGPlatform.getInstance();

    @Before
    public void setUp() throws Exception {
        mApp = (ZGApp) RuntimeEnvironment.getApplication();
        // Platform requests made during a test reach this server because it listens on the host
        // from the app's base info; tearDown stops it after each test.
        mServer = PlatformServer.start(mApp.getBaseInfo().getHost());
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void appStartBuildsBaseInfoAndSdkConfig() {
        assertEquals("QIHOO", mApp.getBaseInfo().getSdkDefault());
        assertEquals(Integer.valueOf(3), mApp.getPayTypes().get("SMS_ANDGAME"));
        assertTrue(mApp.getSDKConfig().getInitSdkList().contains("QIHOO"));
    }

    @Test
    public void initSetsPlatformDataThenPlatConfig() throws Exception {
        TelephonyManager telephony = (TelephonyManager) mApp.getSystemService(Context.TELEPHONY_SERVICE);
        // Both the SIM and network operators are set before init, so the carrier check below sees
        // the same code from either source.
        shadowOf(telephony).setSimOperator("46004");
        shadowOf(telephony).setNetworkOperator("46004");

        AtomicReference<String> result = new AtomicReference<>();
        mPlatform.init(mActivity, true, record(result));
        // init's success callback gets a null payload, which record renders as "ok null".
        assertEquals("ok null", await(result));
        assertEquals(1, mApp.getSDKSwitch().getStartCollect());
        assertEquals(CarrierType.MOBILE, CarrierType.getType(mApp));

        // Clearing the reference makes await wait for the next reply instead of returning the
        // previous one at once.
        result.set(null);
        mPlatform.initPlatform(mActivity, record(result));
        // substring(3) drops the "ok " prefix that record adds, leaving the platform config JSON.
        String config = await(result).substring(3);
        assertTrue(mApp.getPlatConfig().isDrawerUnlocked());
        assertTrue(new Gson().fromJson(config, PlatConfig.class).isDrawerUnlocked());
    }

    @Test
    public void loginSetsUserInfoAndRefreshSendsPlatCoins() throws Exception {
        String user = login();
        // The reply is passed as the assertion message, so a failure shows the error text record
        // built.
        assertTrue(user, user.startsWith("ok "));
        JSONObject userJson = new JSONObject(user.substring(3));
        assertEquals(userJson.getString("userId"), mApp.getUserInfo().getUserId());

        AtomicReference<String> event = new AtomicReference<>();
        // The listener is registered before refreshUserInfo so that the event carrying the coin
        // balance is recorded.
        mPlatform.setOnGameEvent(record(event));
        final AtomicReference<String> coins = new AtomicReference<>();
        mApp.refreshUserInfo(new IPluginCallback() {
            @Override
            public void onFinished(ZenErrorCode code, String data) {
                coins.set(data);
            }
        });
        // await only needs a non-null reference, so it also works for this plain IPluginCallback;
        // the coins arrive as the string form of a double.
        assertEquals("100.0", await(coins));
        JSONObject json = new JSONObject(event.get().substring(3));
        assertEquals(116, json.getInt("type"));
        assertEquals(100.0, new JSONObject(json.getString("data")).getDouble("platCoin"), 0);
    }

    private String login() throws Exception {
        // Presets the reply that Matrix gives for 257, whose data holds the access token used by
        // login.
        Matrix.answer(257, "{\"data\":{\"access_token\":\"token-1\"}}");
        AtomicReference<String> result = new AtomicReference<>();
        mPlatform.init(mActivity, true, record(result));
        await(result);
        result.set(null);
        mPlatform.login(mActivity, record(result), new JSONObject().put("hideToast", false));
        return await(result);
    }

    private static IPlatformCallback record(final AtomicReference<String> result) {
        return new IPlatformCallback() {
            @Override
            public void onFinished(String data) {
                result.set("ok " + data);
            }

            @Override
            public void onError(ZenErrorCode code, String data) {
                result.set("error " + code + " " + data);
            }
        };
    }

    /**
     * Runs the main looper until the server's answer has come back through volley.
     */
    private static String await(AtomicReference<String> result) throws InterruptedException {
        // Polls up to 500 times, sleeping 10 ms each round, so it waits about five seconds plus
        // looper work. If no answer arrives it returns null, and a timeout shows up as a failed
        // assertion rather than a hang.
        for (int i = 0; i < 500 && result.get() == null; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result.get();
    }
}
