/*
 * Runs the pay entry points of LannoRiaPlatformJNI against a PlatformServer and a native library,
 * after an init and a login through ZGPlatform in setUp. setUp gives the telephony shadows a SIM
 * operator and one active subscription, and loads the library once from a temporary copy. Each
 * test starts a pay and then pumps the main looper while waiting for the first call the game
 * records. It also reads, by index, the fields of each pay result report the server received.
 */
package com.lannoria.platform;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.telephony.SmsManager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import cn.cmgame.billing.api.GameInterface;

import com.lannoria.platform.define.DevDefine;
import com.lannoria.platform.define.ZenErrorCode;
import com.lannoria.stub.PlatformServer;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import org.cocos2dx.lib.GameRecorder;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

/**
 * The pay calls as the native game makes them (LannoRiaPlatformJNI, after login), with what the
 * game and a web page's pay receive.
 */
@RunWith(RobolectricTestRunner.class)
public class PayJNITest {
    /**
     * Static, so the library is loaded once for all tests of this class loader.
     */
    private static boolean sGameLoaded;
    private ZGApp mApp;
    private PlatformServer mServer;
    private String mWebResult;

    @Before
    public void setUp() throws Exception {
        mApp = (ZGApp) RuntimeEnvironment.getApplication();
        mServer = PlatformServer.start(mApp.getBaseInfo().getHost());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf((TelephonyManager) mApp.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46000");
        shadowOf((SubscriptionManager) mApp.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE))
                .setActiveSubscriptionInfos(SubscriptionInfoBuilder.newBuilder().setId(1).buildSubscriptionInfo());
        if (!sGameLoaded) {
            // The native game stand-in, a copy of its own for this class loader.
            File game = File.createTempFile("libgame", ".so");
            Files.copy(new File("target/native/libgame.so").toPath(), game.toPath(), StandardCopyOption.REPLACE_EXISTING);
            System.load(game.getAbsolutePath());
            sGameLoaded = true;
        }
        // The JNI entry and PlatEX read these static fields, so they are set before any call.
        LannoRiaPlatformJNI.mContext = activity;
        PlatEX.mApp = mApp;
        GameRecorder.sCalls.clear();
        // One slot serves both init and login, which is why it is reset between them so await
        // waits for the login's own answer.
        final String[] login = new String[1];
        ZGPlatform.getInstance().init(activity, true, new Record(login));
        await(login);
        login[0] = null;
        // Queued before login so the login request finds its answer.
        Matrix.answer(257, "{\"data\":{\"access_token\":\"token-jni\"}}");
        ZGPlatform.getInstance().login(activity, new Record(login), new JSONObject());
        // Record writes "ok ..." on success, so anything else is a failed login.
        assertTrue(await(login).startsWith("ok"));
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void payEndsInOnPayBackOrEvent104AndTellsTheWebPage() throws Exception {
        // Registers the web page's pay callback, so its success or error data lands in mWebResult.
        DevDefine.addWebViewCallback(JNIDefine.PAY, new IPlatformCallback() {
            @Override
            public void onFinished(String data) {
                mWebResult = data;
            }

            @Override
            public void onError(ZenErrorCode code, String data) {
                mWebResult = data;
            }
        });
        // Platform coins (goodsType 1), which the 360 SDK sells.
        String goods = "{\"goodsid\":1,\"goodscount\":1,\"price\":50,\"goodtype\":1,\"goodsdesc\":\"5000平台币\",\"goodsType\":1,\"needprotect\":true}";
        pay(goods);
        // With no answer queued for the order query, the game receives event 104 and the web page
        // gets CANCELED.
        assertEquals("onEvent 104 true", awaitGame());
        assertEquals(PlatJNI.CANCELED, new JSONObject(mWebResult).getInt("errorCode"));
        assertEquals("9 1006", report(0, "payType") + " " + report(0, "payRet"));

        // Paid: the server confirms the order (QueryPayLooper) before the game hears of it.
        Matrix.answer(1025, "{\"error_code\":0}");
        pay(goods);
        assertTrue(awaitGame().startsWith("onPayBack 1 {"));
        assertEquals("1", report(1, "payRet"));
        // After the confirmed order, the user's platform coin balance reads 5100.
        assertEquals(5100.0, mApp.getUserInfo().getPlatCoin(), 0);
    }

    @Test
    public void personalizedGoodsWaitForTheGamesDialog() throws Exception {
        pay("{\"goodsid\":3,\"goodscount\":1,\"price\":20,\"coin\":2000,\"personalized\":true}");
        String event = awaitGame();
        assertTrue(event, event.startsWith("onEvent 105 "));
        // "onEvent 105 " is 12 characters, so the rest is the event's JSON.
        JSONObject json = new JSONObject(event.substring(12));
        assertEquals("360_QIHOO", json.getString("payList"));
        assertTrue(json.getString("desc"), json.getString("desc").contains("2,000金币"));

        GameInterface.answer(1);
        // The game's answer is queued first, then the order from event 105 is paid by PAY_CUSTOM
        // and must come back as that report's paymentId.
        LannoRiaPlatformJNI.action(JNIDefine.PAY_CUSTOM, json.getString("order"));
        assertTrue(awaitGame().startsWith("onPayBack 1 "));
        assertEquals(json.getString("order"), report(0, "paymentId"));
    }

    @Test
    public void theGamesOtherPayCalls() throws Exception {
        // By name: 360 for goods the server would pay by SMS.
        Thread.sleep(1000);
        // Each pay call below waits a second first, to stay past the debounce.
        LannoRiaPlatformJNI.action(JNIDefine.PAY_BY_NAME, "{\"goodsid\":1,\"goodscount\":1,\"price\":5,\"third_party_type\":\"360_QIHOO\"}");
        assertEquals("9", report(0, "payType"));

        // Without UI: the SMS goes out with no dialog.
        Thread.sleep(1000);
        LannoRiaPlatformJNI.action(JNIDefine.PAY_WITHOUT_UI, "{\"goodsid\":2,\"goodscount\":1,\"price\":6}");
        // Runs about three seconds of looper time so the SMS has been sent before it is checked.
        idle();
        assertEquals("1065800810", shadowOf(SmsManager.getSmsManagerForSubscriptionId(1)).getLastSentTextMessageParams().getDestinationAddress());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());

        LannoRiaPlatformJNI.action(JNIDefine.GET_PRODUCT_ADAPTER, "6,30");
        String products = awaitGame();
        assertTrue(products, products.startsWith("onEvent 106 ") && products.contains("300金币"));

        assertEquals("SMS_ANDGAME,", LannoRiaPlatformJNI.action(JNIDefine.SUPPORT_PAY_LIST, ""));
        assertEquals("QIHOO", LannoRiaPlatformJNI.action(JNIDefine.GET_PAY_SUPPORT, ""));
        assertEquals("", LannoRiaPlatformJNI.action(JNIDefine.GET_PAY_RECOM, ""));

        LannoRiaPlatformJNI.action(JNIDefine.REPORT_CLIENT_PAY, "{\"payRet\":1,\"paySceneId\":\"shop\",\"goodsId\":2}");
        // Index 1 is the second report the server received in this test.
        assertEquals("shop", report(1, "paySceneId"));
    }

    private void pay(String json) throws InterruptedException {
        // Past LannoRiaPay's debounce of the game's taps (wall-clock time).
        Thread.sleep(1000);
        // Cleared so awaitGame returns this pay's first call.
        GameRecorder.sCalls.clear();
        LannoRiaPlatformJNI.pay(json);
    }

    private String report(int index, String key) throws InterruptedException {
        // Polls up to 300 rounds of 100 ms looper time; if the report still has not arrived, get
        // throws and fails the test.
        for (int i = 0; i < 300 && mServer.received("pay/mobile/pay/notifyPayResult").size() <= index; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        return mServer.received("pay/mobile/pay/notifyPayResult").get(index).get(key);
    }

    /**
     * The first call the game received.
     */
    private String awaitGame() throws InterruptedException {
        // Returns null when nothing arrives within 300 rounds, and clears every call, so later
        // calls from the same pay are dropped.
        for (int i = 0; i < 300 && GameRecorder.sCalls.isEmpty(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        String call = GameRecorder.sCalls.isEmpty() ? null : GameRecorder.sCalls.get(0);
        GameRecorder.sCalls.clear();
        return call;
    }

    private static String await(String[] result) throws InterruptedException {
        // Same polling as awaitGame, but on the slot a Record fills.
        for (int i = 0; i < 300 && result[0] == null; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        return result[0];
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /**
     * Puts "ok <data>" or "error <code> <data>" into slot 0 of the shared array, which the waiting
     * test reads.
     */
    private static class Record implements IPlatformCallback {
        private final String[] mResult;

        Record(String[] result) {
            mResult = result;
        }

        @Override
        public void onFinished(String data) {
            mResult[0] = "ok " + data;
        }

        @Override
        public void onError(ZenErrorCode code, String data) {
            mResult[0] = "error " + code + " " + data;
        }
    }
}
