/*
 * Checks what GameActivity does after a launch through GameStart: it sets up the engine, shows and
 * clears the loading dialog around the login, relaunches itself for another game through
 * BridgeActivity, and forwards its lifecycle to the SDKs. Each test gets a fresh GameStart in
 * setUp, and tearDown stops its server. Results are read from the calls the game recorded in
 * GameRecorder.sCalls and from static fields such as those of Cocos2dxHelper.
 */
package com.lannoria.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.lannoria.common.PathManager;
import com.lannoria.drawer.Drawer;
import com.lannoria.platform.LannoRiaPlatformJNI;
import com.lannoria.platform.PlatJNI;
import com.lannoria.platform.ZGPlatform;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.GameRecorder;
import org.cocos2dx.plugin.common.VersionUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The jobs of GameActivity, from the program's start.
 */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    /**
     * Fresh for each test. It holds the launched activity's controller and the server the app
     * talks to.
     */
    private GameStart mStart;

    @Before
    public void setUp() throws Exception {
        // start() has already built the activity and run the looper once, so the loading dialog is
        // up before any test step.
        mStart = GameStart.start();
    }

    @After
    public void tearDown() {
        // Only the server is stopped here. A test that needs the activity destroyed destroys it
        // through the controller itself.
        mStart.stop();
    }

    @Test
    public void startRunsTheGameAndLogsItIn() throws Exception {
        GameActivity activity = mStart.activity();
        // The dialog is kept in a local before the login because the field is set to null once the
        // login is done, as the check on activity.loadingDialog below expects.
        AlertDialog loading = activity.loadingDialog;
        assertTrue(loading.isShowing());
        // The engine runs the app's own build: its library and the APK as resources.
        assertSame(activity, Cocos2dxHelper.sListener);
        // The resource path is the APK's own sourceDir.
        assertEquals(activity.getApplicationInfo().sourceDir, Cocos2dxHelper.sResPath);
        // GameStart points nativeLibraryDir at a temporary copy, so this is the path of that
        // copy's libgame.so.
        assertEquals(activity.getApplicationInfo().nativeLibraryDir + "/libgame.so", PathManager.getInstance().getLoadLib().getPath());
        // The game version the platform reports must equal what VersionUtils gives as the default
        // for 1001 in this activity.
        assertEquals(VersionUtils.getDefaultVersion(activity, 1001), ZGPlatform.getInstance().getApp().getBaseInfo().getGameVersion());

        // The login starts only after the engine's message 3.
        mStart.login();
        // Result code 1 is followed by the user JSON, which starts with its userId field.
        assertTrue(GameStart.await("onLoginBack").startsWith("onLoginBack 1 {\"userId\":"));
        assertFalse(loading.isShowing());
        assertNull(activity.loadingDialog);
        // Both update checks must have reached the server by the time the login answer arrives.
        assertFalse(mStart.server.received("update/mobile/update/checkUpdateGame").isEmpty());
        assertFalse(mStart.server.received("update/mobile/update/checkUpdateApk").isEmpty());
    }

    @Test
    public void launchGameRelaunchesForTheChosenGame() throws Exception {
        // The drawer is made after the login and not at once, so the loop below polls the private
        // mDrawer field for it.
        mStart.login();
        Field field = GameActivity.class.getDeclaredField("mDrawer");
        field.setAccessible(true);
        // Up to 100 tries of 50 ms plus a looper run each, so about 5 seconds before the cast
        // below would hit null.
        for (int i = 0; i < 100 && field.get(mStart.activity()) == null; i++) {
            Thread.sleep(50);
            GameStart.idle();
        }
        ((Drawer) field.get(mStart.activity())).launchGame(101);

        // Launching another game finishes the running activity, and a BridgeActivity is started in
        // its place.
        assertTrue(mStart.activity().isFinishing());
        // getNextStartedActivity removes the intent from Robolectric's queue, so the later call
        // returns the bridge's own start.
        Intent bridgeIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BridgeActivity.class.getName(), bridgeIntent.getComponent().getClassName());
        assertEquals(101, bridgeIntent.getIntExtra("game_id", 0));
        // The user JSON travels in the intent so the next activity can log the same user in
        // without a new sign-in.
        assertEquals(PlatJNI.mUserJson, bridgeIntent.getStringExtra("user_json"));
        // Destroying the old activity must mark the engine as terminated.
        mStart.controller.destroy();
        assertTrue(Cocos2dxHelper.sTerminated);

        // The bridge waits while the game's process is listed, and goes on once the system ended it.
        ActivityController<BridgeActivity> bridge = Robolectric.buildActivity(BridgeActivity.class, bridgeIntent).setup();
        // After half a second, with the game's process still listed, the bridge must still be
        // waiting.
        Thread.sleep(500);
        assertFalse(bridge.get().isFinishing());
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo bridgeProcess = new ActivityManager.RunningAppProcessInfo();
        // The bridge's process is named after the first listed process plus ":bridge". Listing
        // only it makes the game's process look ended.
        bridgeProcess.processName = am.getRunningAppProcesses().get(0).processName + ":bridge";
        shadowOf(am).setProcesses(Collections.singletonList(bridgeProcess));
        // Polls up to 50 × 100 ms = 5 seconds for the bridge to finish.
        for (int i = 0; i < 50 && !bridge.get().isFinishing(); i++) {
            Thread.sleep(100);
        }
        Intent gameIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), gameIntent.getComponent().getClassName());
        // The bridge passes on every extra it got, so both intents carry the same keys.
        assertEquals(bridgeIntent.getExtras().keySet(), gameIntent.getExtras().keySet());

        // The second GameActivity runs the chosen game and logs the same user in at once.
        GameRecorder.sCalls.clear();
        // This is the relaunched activity, built from the intent the bridge started.
        Robolectric.buildActivity(GameActivity.class, gameIntent).setup();
        // The game's auto login. With user_json present, the answer comes without a sign-in
        // screen.
        LannoRiaPlatformJNI.login(true);
        // The game gets back exactly the user JSON the first activity handed over.
        assertEquals("onLoginBack 1 " + bridgeIntent.getStringExtra("user_json"), GameStart.await("onLoginBack"));
        // The game id comes from the intent's game_id extra.
        assertEquals(101, ZGPlatform.getInstance().getApp().getBaseInfo().getGameId());
    }

    @Test
    public void lifecycleReachesThePlatformAndTheSdks() {
        // Adding the probe's name to the init list makes the platform hand lifecycle calls to the
        // probe SDK.
        ZGPlatform.getInstance().getApp().getSDKConfig().getInitSdkList().add("LIFECYCLE_PROBE");
        com.lannoria.lifecycleprobe.ThirdPartySdk.sCalls.clear();
        // Cleared first, so the assertion at the end shows that this destroy set it.
        Cocos2dxHelper.sTerminated = false;
        // The list must match this exact order, one entry per step, so a dropped or doubled
        // forward fails.
        mStart.controller.pause().resume().pause().stop().destroy();
        assertEquals(Arrays.asList("onPause", "onResume", "onPause", "onStop", "onDestroy"),
                com.lannoria.lifecycleprobe.ThirdPartySdk.sCalls);
        assertTrue(Cocos2dxHelper.sTerminated);
    }
}
