/*
 * Drives the game's calls into the platform through LannoRiaPlatformJNI.action and checks what
 * each one reaches: the stub report and pay servers, the recorder SDK, the prefs, the activity and
 * Android's shadowed services. Before each test the recorder's calls are cleared and the program
 * is started and logged in; after each test it is stopped. Work done off the test thread is
 * awaited by polling: received waits for a server path to reach a count, and bills reads the
 * behaviour reports' bills. awaitDrawer waits for the drawer to unlock. Each of them idles
 * GameStart between 20 ms sleeps, for up to 10 seconds.
 */
package com.lannoria.platform;

import static com.lannoria.platform.JNIDefine.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.widget.DrawerLayout;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;

import com.lannoria.basic.GameStart;
import com.lannoria.common.BasePrefsUtils;
import com.lannoria.platform.config.SDKConfig;
import com.lannoria.platform.model.ZenBaseInfo;
import com.lannoria.plugin.sdk.ThirdSdkAnalytics;
import com.lannoria.promote.ZGPromote;
import com.lannoria.recorder.ThirdPartySdk;
import com.lannoria.ttgdy.qihoo.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.GameRecorder;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The game's calls through LannoRiaPlatformJNI.action, each from the program's start with the game
 * logged in (GameStart). Plugins are the test's recorder, named through the SDK name adapter.
 */
@RunWith(RobolectricTestRunner.class)
public class GameCallsTest {
    /**
     * Replaced by a second start in billsKeptOfflineAreSentAtTheNextStart, so tearDown stops
     * whichever start is current.
     */
    private GameStart mStart;
    /**
     * The running application cast to ZGApp; tests change its base info, SDK config and SDK name
     * adapter directly.
     */
    private ZGApp mApp;

    @Before
    public void setUp() throws Exception {
        // The recorder's call list is static, so it is cleared to hold only this test's calls.
        ThirdPartySdk.sCalls.clear();
        mApp = (ZGApp) RuntimeEnvironment.getApplication();
        mStart = GameStart.start();
        mStart.login();
    }

    @After
    public void tearDown() {
        mStart.stop();
    }

    @Test
    public void reportsReachTheReportServer() throws Exception {
        // At login: the start times (game 1001's switch asks for them) and this first launch's roadmap.
        assertFalse(received("report/mobile/report/startReport", 1).get(0).get("allTime").isEmpty());
        // bills(3) waits for three behaviour reports; all three roadmap entries must be among
        // them, in any order.
        assertTrue(bills(3).containsAll(List.of("plat200|0|1001", "plat200|2|1001", "plat200|4|1001")));

        call(REPORT_GAME_DATA, "https://" + mApp.getBaseInfo().getReportHost() + "/report/game/round?score=30");
        Map<String, String> gameData = received("report/game/round", 1).get(0);
        // The url carries only score, so gameId and userId must have been added; joining the
        // values lets one assertion show them all.
        assertEquals("30 1001 10001", gameData.get("score") + " " + gameData.get("gameId") + " " + gameData.get("userId"));

        call(REPORT_GAME_DATA_NEW, "shop|open");
        assertTrue(bills(4).contains("shop|open"));

        call(REPORT_CLIENT_PAY, "{\"payRet\":1,\"paySceneId\":7,\"paySceneDetail\":\"shop\",\"goodsId\":\"g1\",\"goodsPrice\":6}");
        Map<String, String> pay = received("pay/mobile/pay/notifyPayResult", 1).get(0);
        // gameId is not in the JSON passed, so 1001 must have been added from the logged-in game.
        assertEquals("1 7 shop g1 6 1001", pay.get("payRet") + " " + pay.get("paySceneId") + " " + pay.get("paySceneDetail")
                + " " + pay.get("goodsId") + " " + pay.get("goodsPrice") + " " + pay.get("gameId"));
    }

    @Test
    public void billsKeptOfflineAreSentAtTheNextStart() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, the bills are kept in prefs under report_game_data, joined by #
        // in call order, instead of being sent.
        shadowOf(cm).setActiveNetworkInfo(null);
        call(REPORT_GAME_DATA_NEW, "shop|open");
        call(REPORT_GAME_DATA_NEW, "shop|buy");
        assertEquals("shop|open#shop|buy", BasePrefsUtils.getInstance().getString("report_game_data", null));
        // Restoring the network does not send them here; they are expected at the next start.
        shadowOf(cm).setActiveNetworkInfo(network);

        // The next start: a new process has no platform switch until the platform answers.
        mStart.stop();
        mApp.setSDKSwitch(null);
        mStart = GameStart.start();
        mStart.login();
        // Both kept bills arrive as one report carrying the joined text, and the prefs key is then
        // removed.
        assertEquals(List.of("shop|open#shop|buy"), bills(1));
        assertNull(BasePrefsUtils.getInstance().getString("report_game_data", null));
        // No longer the first launch: no roadmap.
        Thread.sleep(300);
        // The 300 ms sleep gives any late report time to arrive before the count is checked again.
        assertEquals(List.of("shop|open#shop|buy"), bills(1));
    }

    @Test
    public void analyticsFanOutToEachNamedSdk() {
        // intents and params are paired by index; the with-values intent appears twice, once with
        // a value list (type 1) and once without (type 0).
        int[] intents = {ON_ANALYTICS_EVENT, ON_ANALYTICS_EVENT_WITH_VALUES, ON_ANALYTICS_EVENT_WITH_VALUES,
                ON_ANALYTICS_START_LEVEL, ON_ANALYTICS_FAIL_LEVEL, ON_ANALYTICS_FINISH_LEVEL, ON_ANALYTICS_BUY,
                ON_ANALYTICS_USE, ON_ANALYTICS_BONUS};
        String[] params = {"open_shop", "{\"type\":1,\"key\":\"buy\",\"value\":[{\"key\":\"item\",\"value\":\"sword\"}]}",
                "{\"type\":0,\"key\":\"quit\"}", "3", "4", "5", "{\"item\":\"gem\",\"number\":2,\"price\":1.5}",
                "{\"item\":\"key\",\"number\":1,\"price\":3}", "{\"item\":\"coin\",\"number\":9,\"price\":0.5,\"trigger\":4}"};
        // This build names none: every call answers quietly.
        for (int i = 0; i < intents.length; i++) {
            // No analytics SDK is named yet, so each call answers with an empty string.
            assertEquals("", call(intents[i], params[i]));
        }
        // Nor does a build without its SDK config, as the drawer calls them.
        SDKConfig config = mApp.getSDKConfig();
        mApp.setSDKConfig(null);
        // Must return without throwing while the config is null; the config is put back right
        // after.
        new ThirdSdkAnalytics().onEvent(mApp, "open_shop");
        mApp.setSDKConfig(config);
        mApp.getBaseInfo().setAnalytics("ANA_ONE,ANA_TWO");
        // Both analytics names map to the recorder, so each event reaches it twice.
        mApp.getSDKNameAdapter().put("ANA_ONE", "RECORDER");
        mApp.getSDKNameAdapter().put("ANA_TWO", "RECORDER");
        // The analytics list is rebuilt from the base info, so the two names set above are used.
        mApp.getSDKConfig().buildAnalytics(mApp.getBaseInfo());
        for (int i = 0; i < intents.length; i++) {
            call(intents[i], params[i]);
        }
        List<String> expected = new ArrayList<String>();
        for (String each : List.of("onEvent open_shop", "onEvent buy {item=sword}", "onEvent quit", "startLevel 3",
                "failLevel 4", "finishLevel 5", "buy gem 2 1.5", "use key 1 3.0", "bonus coin 9 0.5 4")) {
            expected.add(each);
            // Each expected entry is added twice, once per named SDK, in call order.
            expected.add(each);
        }
        assertEquals(expected, ThirdPartySdk.sCalls);
    }

    @Test
    public void gameRoundsAreCountedPerDay() {
        // With promote and MATCH_VS mapped to the recorder, the round calls reach it as the
        // onTrigger and reportGameRound entries checked below.
        mApp.getSDKNameAdapter().put("promote", "RECORDER");
        mApp.getSDKNameAdapter().put("MATCH_VS", "RECORDER");
        // A count kept for an earlier date must survive; only today's entry is added.
        BasePrefsUtils.getInstance().saveString("1001_game_round", "{\"Jan 1, 2000\":5}");
        call(ON_GAME_ROUND, "");
        call(ON_GAME_ROUND, "");
        String today = DateFormat.getDateInstance().format(new Date());
        // Two calls give today's count 2; the key is today formatted by the default DateFormat
        // date instance, as here.
        assertEquals("{\"Jan 1, 2000\":5,\"" + today + "\":2}", BasePrefsUtils.getInstance().getString("1001_game_round", null));
        call(GAME_ROUND_NUMBER, "7");

        // onGameStart tells the analytics SDKs the push SDK's event id.
        mApp.getBaseInfo().setPush("PUSH");
        mApp.getBaseInfo().setAnalytics("ANA");
        mApp.getSDKNameAdapter().put("PUSH", "RECORDER");
        mApp.getSDKNameAdapter().put("ANA", "RECORDER");
        mApp.getSDKConfig().buildAnalytics(mApp.getBaseInfo());
        // The recorder hands sEventId back as the push SDK's event id; it is reset right after the
        // call.
        ThirdPartySdk.sEventId = "ev9";
        call(ON_GAME_START, "game_start");
        ThirdPartySdk.sEventId = null;
        // onTrigger carries the running round count: 1, then 2.
        assertEquals(List.of("onTrigger round_game {\"round\":1}", "onTrigger round_game {\"round\":2}",
                "reportGameRound 7", "onEvent game_start {eventId=ev9}"), ThirdPartySdk.sCalls);
    }

    @Test
    public void protocolsAndTheDeviceTokenReachTheGameOnceItLoggedIn() throws Exception {
        Context context = mStart.activity();
        // Arrives before ON_GAME_LOGIN, so the game must not get it yet.
        ProtocolDispatcher.handleProtocol(context, "lannoria://open?platType=2&page=shop");
        // A push SDK hands its device token over the same handler.
        PlatJNI.mSequHandler.sendMessage(PlatJNI.mSequHandler.obtainMessage(7, "device-7"));
        GameStart.idle();
        // Neither the protocol (event 103) nor the device token (event 109) reaches the game
        // before ON_GAME_LOGIN.
        assertFalse(GameRecorder.sCalls.toString().contains("onEvent 103"));
        assertFalse(GameRecorder.sCalls.toString().contains("onEvent 109"));
        call(ON_GAME_LOGIN, "");
        // After login, both held items are delivered.
        assertEquals("onEvent 103 lannoria://open?platType=2&page=shop", GameStart.await("onEvent 103"));
        assertEquals("onEvent 109 device-7", GameStart.await("onEvent 109"));

        // From a push: 3 s later, without the marker.
        ProtocolDispatcher.handleProtocol(context, "lannoria://open?platType=2&page=bag&protocol_source=push");
        GameStart.idle();
        assertFalse(GameRecorder.sCalls.toString().contains("page=bag"));
        // Moving the main looper's clock 3 seconds on runs the delayed delivery.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertEquals("onEvent 103 lannoria://open?platType=2&page=bag", GameStart.await("onEvent 103 lannoria://open?platType=2&page=bag"));

        ZGPromote.sProtocols.clear();
        // A platType=1 protocol is handed to ZGPromote, whose list was cleared just before.
        ProtocolDispatcher.handleProtocol(context, "lannoria://download?platType=1&id=7");
        assertEquals(List.of("lannoria://download?platType=1&id=7"), ZGPromote.sProtocols);
    }

    @Test
    public void exitOpensTheUnlockedDrawerThenFinishes() throws Exception {
        DrawerLayout drawer = awaitDrawer();
        // An earlier test's exit request in this JVM is long past.
        PlatEX.exitTime = 0;
        // HANDLE_EXIT answers 1 and starts opening the drawer instead of finishing the activity.
        assertEquals("1", call(HANDLE_EXIT, ""));
        // The drawer slides open frame by frame; nothing draws here, so the frames are run by hand.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
        // After 50 steps of 20 ms, the left drawer must be open while the activity is still
        // running.
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        assertFalse(mStart.activity().isFinishing());
        // EXIT_GAME with an empty param finishes the activity.
        call(EXIT_GAME, "");
        assertTrue(mStart.activity().isFinishing());

        // The finishing flag and exitTime are reset so the second call starts from the same state;
        // EXIT_GAME with 1 also finishes.
        shadowOf(mStart.activity()).resetIsFinishing();
        PlatEX.exitTime = 0;
        call(EXIT_GAME, "1");
        assertTrue(mStart.activity().isFinishing());
    }

    @Test
    public void queriesAnswerTheDevicesAndTheBuildsValues() throws Exception {
        // The permission is granted so the IMEI query can read the shadowed device id.
        shadowOf((Application) mApp).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) mApp.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("860000000000017");
        shadowOf(tm).setSimOperator("46001");
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4096;
        memory.availMem = 1024;
        shadowOf((ActivityManager) mApp.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, NetworkInfo.State.CONNECTED);
        // mTypeName is set by reflection so GET_NETWORK_TYPE_NAME has WIFI to return.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        DisplayMetrics dm = mApp.getResources().getDisplayMetrics();
        ZenBaseInfo info = mApp.getBaseInfo();

        assertEquals("860000000000017", call(GET_IMEI, ""));
        assertEquals("46001", call(GET_CARRIER, ""));
        assertEquals("android" + Build.VERSION.SDK_INT, call(GET_OS_VERSION, ""));
        // The memory values come back as given, in a JSON object.
        assertEquals("{\"totalMemory\":4096,\"availMemory\":1024}", call(GET_DEVICE_MEMORY, ""));
        assertEquals(dm.widthPixels + "x" + dm.heightPixels, call(GET_DISPLAY_METRICS, ""));
        // Any positive free space in the files directory passes.
        assertTrue(Long.parseLong(call(GET_STORAGE_AVAILABLE_BYTES, mApp.getFilesDir().getPath())) > 0);
        assertTrue(Math.abs(Long.parseLong(call(GET_TIME, "")) - System.currentTimeMillis()) < 1000);
        // Only checks that the answer parses as a time in the default format; parse throws
        // otherwise.
        DateFormat.getTimeInstance().parse(call(GET_FORMAT_TIME, ""));
        assertEquals(Locale.getDefault().getDisplayLanguage(), call(GET_DISPLAY_LANGUAGE, ""));
        // IS_CONNECTED answers connected and IS_WIFI_CONNECTED answers 1.
        assertEquals("connected 1 WIFI", call(IS_CONNECTED, "") + " " + call(IS_WIFI_CONNECTED, "") + " " + call(GET_NETWORK_TYPE_NAME, ""));
        assertEquals("1", call(IS_VIBRATE, ""));
        ((AudioManager) mApp.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // Silent ringer mode turns the vibrate answer from 1 to 0.
        assertEquals("0", call(IS_VIBRATE, ""));

        assertEquals(info.getChannel(), call(GET_CHANNEL, ""));
        assertEquals(info.getApkVersion() + " " + info.getGameVersion() + " " + info.getSdkVersion(),
                call(GET_APK_VERSION, "") + " " + call(GET_GAME_VERSION, "") + " " + call(GET_SDK_VERSION, ""));
        assertEquals(mApp.getPackageManager().getPackageInfo(mApp.getPackageName(), 0).versionName, call(GET_APK_VERSION_NAME, ""));
        // The common params come as a query string, so they are parsed through a dummy url.
        Uri query = Uri.parse("http://host/?" + call(GET_COMMON_URL_PARAMS, ""));
        assertEquals("1001 10001", query.getQueryParameter("gameId") + " " + query.getQueryParameter("userId"));
        assertEquals("0", call(IS_MUSIC_DISABLED, ""));
        // "1": game 1001's drawer is unlocked (the name says otherwise).
        awaitDrawer();
        assertEquals("1", call(IS_DRAWER_LOCKED, ""));
    }

    @Test
    public void actionsAreDone() {
        Activity activity = mStart.activity();
        call(SHOW_TOAST, "欢迎回来");
        // The toast is read only after GameStart.idle has run the pending work.
        GameStart.idle();
        assertEquals("欢迎回来", ShadowToast.getTextOfLatestToast());
        call(VIBRATE, "300");
        assertEquals(300, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        call(SET_PRIMARY_CLIP, "10086");
        GameStart.idle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("10086", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Copying also shows a confirmation toast.
        assertEquals("号码已复制成功", ShadowToast.getTextOfLatestToast());

        call(SET_SCREEN_ON, "1");
        // SET_SCREEN_ON 1 sets the keep-screen-on window flag, and 0 clears it.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        call(SET_SCREEN_ON, "0");
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Activities started earlier are cleared so only the three below are checked.
        shadowOf(activity).clearNextStartedActivities();
        call(GOTO_DIAL, "10086");
        call(GOTO_MMS, "10086");
        call(GOTO_BROWSER, "http://www.example.com/");
        // The latest first.
        for (String started : List.of(Intent.ACTION_VIEW + " http://www.example.com/", Intent.ACTION_SENDTO + " smsto:10086",
                Intent.ACTION_DIAL + " tel:10086")) {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            // Each expected entry is the intent's action and data, joined by a space.
            assertEquals(started, intent.getAction() + " " + intent.getData());
        }
    }

    private static String call(int intent, String param) {
        // Goes through the same JNI entry the game uses; every answer is a string.
        return LannoRiaPlatformJNI.action(intent, param);
    }

    /**
     * The drawer once the platform config (game 1001: unlocked) has come after the login.
     */
    private DrawerLayout awaitDrawer() throws Exception {
        // Polls for up to 10 s; if the drawer stays locked, it is still returned and the caller's
        // checks fail.
        DrawerLayout drawer = (DrawerLayout) mStart.activity().findViewById(R.id.drawer_layout);
        long end = System.currentTimeMillis() + 10000;
        while (drawer.getDrawerLockMode(Gravity.LEFT) != DrawerLayout.LOCK_MODE_UNLOCKED && System.currentTimeMillis() < end) {
            GameStart.idle();
            Thread.sleep(20);
        }
        return drawer;
    }

    private List<String> bills(int count) throws Exception {
        List<String> bills = new ArrayList<String>();
        // Waits for count behaviour reports and returns the bills field of each, in the server's
        // list order.
        for (Map<String, String> report : received("report/mobile/report/reportBehavior", count)) {
            bills.add(report.get("bills"));
        }
        return bills;
    }

    /**
     * What the server got at path once it got count requests there (or after 10 s).
     */
    private List<Map<String, String>> received(String path, int count) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // GameStart.idle runs in each round so pending work can go out before the next count.
        while (mStart.server.received(path).size() < count && System.currentTimeMillis() < end) {
            GameStart.idle();
            Thread.sleep(20);
        }
        return mStart.server.received(path);
    }
}
