/*
 * Drives the module calls through LannoRiaPlatformJNI.action after a GameStart has started and
 * logged in with module mode switched on in the base info. Each test sends a module's JSON (game
 * id, name, version, download URL, optional update type) and waits for a prefixed onEvent line
 * with GameStart.await. It checks that event's JSON against files on disk, download rows, recorded
 * update versions and Cocos2dxHelper's resource path. Tests clear GameRecorder.sCalls before a
 * step whose events they count or scan, because count and the download scan read the whole list.
 */
package com.lannoria.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.lannoria.basic.GameStart;
import com.lannoria.common.PathManager;
import com.lannoria.platform.model.ZenBaseInfo;
import com.lannoria.plus.providers.DownloadManager;
import com.lannoria.stub.PlatformServer;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.GameRecorder;
import org.cocos2dx.plugin.common.FileManager;
import org.cocos2dx.plugin.common.VersionUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The game's module calls in a module build, from the program's start: modules download from the
 * platform server stand-in, and 2002_pet_2.zip comes with the APK's assets.
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleAgentTest {
    /**
     * Started and logged in before each test, stopped after it; tests use its activity for content
     * resolver, package name and private directories.
     */
    private GameStart mStart;
    private ZenBaseInfo mBaseInfo;

    @Before
    public void setUp() throws Exception {
        mBaseInfo = ((ZGApp) RuntimeEnvironment.getApplication()).getBaseInfo();
        // Module mode is set before start and login, so both run with it on.
        mBaseInfo.setModule(true);
        mStart = GameStart.start();
        mStart.login();
    }

    @After
    public void tearDown() {
        mStart.stop();
    }

    @Test
    public void checkTellsWhetherTheModuleIsReady() throws Exception {
        LannoRiaPlatformJNI.action(JNIDefine.CHECK_GAME_MODULE, module(2002, "pet", 2, null).toString());
        // With no launch yet, the check reports status 16.
        assertEquals(16, event("onEvent 1105").getInt("status"));

        launch(module(2002, "pet", 2, null));
        // Cleared so the list holds only the second check's 1105 event.
        GameRecorder.sCalls.clear();
        LannoRiaPlatformJNI.action(JNIDefine.CHECK_GAME_MODULE, module(2002, "pet", 2, null).toString());
        JSONObject ready = event("onEvent 1105");
        assertEquals(8, ready.getInt("status"));
        assertEquals(100, ready.getInt("progress"));
    }

    @Test
    public void launchDownloadsAMissingModuleAndRestoresABundledOne() throws Exception {
        assertEquals(3, launch(module(2001, "fish", 3, null)).getInt("moduleVersion"));
        String downloaded = "";
        // await returns the 1101 call string, and indexOf finds it in the list; the loop keeps the
        // last 1102 before it, which is the final download progress.
        for (String call : GameRecorder.sCalls.subList(0, GameRecorder.sCalls.indexOf(GameStart.await("onEvent 1101")))) {
            downloaded = call.startsWith("onEvent 1102") ? call : downloaded;
        }
        // If no 1102 event was seen, downloaded stays empty and this substring throws, failing the
        // test.
        JSONObject progress = new JSONObject(downloaded.substring("onEvent 1102 ".length()));
        assertEquals(8, progress.getInt("status"));
        assertEquals(100, progress.getInt("progress"));
        assertTrue(FileManager.getInstance().getLoadLib(2001, "fish", 3).isFile());

        GameRecorder.sCalls.clear();
        assertEquals(2, launch(module(2002, "pet", 2, null)).getInt("moduleVersion"));
        // Launching pet version 2 must produce no download progress event at all.
        assertEquals(0, count("onEvent 1102"));
    }

    @Test
    public void forceUpdateInstallsAndLaunchesTheUpdate() throws Exception {
        launch(module(2002, "pet", 2, null));
        GameRecorder.sCalls.clear();
        JSONObject update = module(2002, "pet", 3, "force");
        // The update request pairs the running module with updateModule; "force" makes the launch
        // that follows use version 3.
        LannoRiaPlatformJNI.action(JNIDefine.UPDATE_GAME_MODULE,
                new JSONObject().put("module", module(2002, "pet", 2, null)).put("updateModule", update).toString());

        assertEquals(3, event("onEvent 1101").getInt("moduleVersion"));
        FileManager files = FileManager.getInstance();
        assertEquals(3, VersionUtils.getExternalVersion(files.getLoadAssets(2002, "pet")));
        // the update's download row is gone, and CleanTask dropped the update record and the old lib
        Cursor row = new DownloadManager(mStart.activity().getContentResolver(), mStart.activity().getPackageName())
                .queryByUri(new DownloadManager.Query().setFilterByUri(update.getString("downloadUrl")));
        assertEquals(0, row.getCount());
        row.close();
        assertEquals(0, VersionUtils.getUpdateVersion(2002, "pet"));
        assertFalse(new File(mStart.activity().getDir("lib", 0), "2002/pet/2").exists());
    }

    @Test
    public void silentUpdateStartsTheCurrentModuleAndTheUpdateOnTheNextLaunch() throws Exception {
        JSONObject current = module(2002, "pet", 2, null);
        launch(current);
        GameRecorder.sCalls.clear();
        LannoRiaPlatformJNI.action(JNIDefine.UPDATE_GAME_MODULE,
                new JSONObject().put("module", current).put("updateModule", module(2002, "pet", 3, "silent")).toString());

        JSONObject started = event("onEvent 1104");
        FileManager files = FileManager.getInstance();
        assertEquals(files.getLoadAssets(2002, "pet").getPath(), started.getString("assetsPath"));
        assertEquals(files.getLoadLib(2002, "pet", 2).getPath(), started.getString("libPath"));
        // a second start within two seconds is not passed on
        LannoRiaPlatformJNI.action(JNIDefine.UPDATE_GAME_MODULE, new JSONObject().put("module", current).toString());
        // Lets pending work run before counting, so a late second 1104 would be seen.
        GameStart.idle();
        assertEquals(1, count("onEvent 1104"));

        // Waits, up to ten seconds, until the silent update has been recorded as version 3.
        until(() -> VersionUtils.getUpdateVersion(2002, "pet") == 3);
        GameRecorder.sCalls.clear();
        // The same version-2 JSON now launches version 3.
        assertEquals(3, launch(current).getInt("moduleVersion"));
    }

    @Test
    public void preloadDownloadsAndRestoresWithoutLaunching() throws Exception {
        JSONObject module = module(2001, "fish", 3, null);
        LannoRiaPlatformJNI.action(JNIDefine.PRELOAD_GAME_MODULE, module.toString());

        FileManager files = FileManager.getInstance();
        until(() -> files.getLoadLib(2001, "fish", 3).isFile());
        assertEquals(3, VersionUtils.getExternalVersion(files.getLoadAssets(2001, "fish")));
        // Preloading must not launch, so no 1101 event is recorded.
        assertEquals(0, count("onEvent 1101"));
        // the zip, with the module's native code, came down into the app's private storage
        Cursor row = new DownloadManager(mStart.activity().getContentResolver(), mStart.activity().getPackageName())
                .queryByUri(new DownloadManager.Query().setFilterByUri(module.getString("downloadUrl")));
        assertTrue(row.moveToFirst());
        assertTrue(row.getString(row.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME)).startsWith(mStart.activity().getDataDir().getPath()));
        row.close();
    }

    @Test
    public void startAndExitSwitchTheEngineResources() throws Exception {
        LannoRiaPlatformJNI.action(JNIDefine.START_GAME_MODULE, module(2002, "pet", 2, null).toString());
        // Starting points the engine's resource path at the module's assets, sets the activity as
        // listener and switches the game id to 2002.
        assertEquals(FileManager.getInstance().getLoadAssets(2002, "pet").getPath(), Cocos2dxHelper.sResPath);
        assertSame(mStart.activity(), Cocos2dxHelper.sListener);
        assertEquals(2002, mBaseInfo.getGameId());

        LannoRiaPlatformJNI.action(JNIDefine.EXIT_GAME_MODULE, "");
        // Exiting restores the app's own assets path and sets the game id back to the app id.
        assertEquals(PathManager.getInstance().getLoadAssets().getPath(), Cocos2dxHelper.sResPath);
        assertEquals(mBaseInfo.getAppId(), mBaseInfo.getGameId());
    }

    /** A module as the game describes it, at "&lt;gameId&gt;_&lt;name&gt;_&lt;version&gt;.zip" of the server. */
    private JSONObject module(int gameId, String name, int version, String updateType) throws JSONException {
        // For example, module(2002, "pet", 2, null) gives a URL ending in 2002_pet_2.zip;
        // org.json's put with a null value leaves updateType out of the JSON.
        return new JSONObject().put("gameId", gameId).put("moduleName", name).put("moduleVersion", version)
                .put("downloadUrl", "https://" + mBaseInfo.getHost() + PlatformServer.MODULE_FILES + gameId + "_" + name + "_" + version + ".zip")
                .put("updateType", updateType);
    }

    /** The game launches the module; returns the launched module (1101). */
    private JSONObject launch(JSONObject module) throws Exception {
        LannoRiaPlatformJNI.action(JNIDefine.LAUNCH_GAME_MODULE, module.toString());
        return event("onEvent 1101");
    }

    /** Waits for the game to receive the event and returns its JSON. */
    private static JSONObject event(String prefix) throws Exception {
        // Skips the prefix and the single space after it, so "onEvent 1101 {...}" yields the JSON
        // object.
        return new JSONObject(GameStart.await(prefix).substring(prefix.length() + 1));
    }

    private static int count(String prefix) {
        int count = 0;
        // Iterates a copied array, so calls appended while counting do not disturb the loop.
        for (String call : GameRecorder.sCalls.toArray(new String[0])) {
            count += call.startsWith(prefix) ? 1 : 0;
        }
        return count;
    }

    private static void until(BooleanSupplier done) throws InterruptedException {
        // The condition is tested before each wait, so one already true returns at once; otherwise
        // the test fails with "timed out" after ten seconds.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            GameStart.idle();
            Thread.sleep(20);
        }
    }
}
