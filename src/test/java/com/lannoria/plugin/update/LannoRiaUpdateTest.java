/*
 * Runs LannoRiaUpdate, UpdateGameHelper, GameInstaller and GameLauncher under Robolectric against
 * a PlatformServer on the app's host. runUntil plays the system: it starts DownloadService for
 * each service intent the code sends and runs the main looper until a condition holds or 10
 * seconds pass. Results arrive through record in mResults as "ok" or "error CODE data", and launch
 * says which installed version GameLauncher would run. The usual flow is to check, wait for the
 * dialog, click update, wait for the button to read play now, and click again.
 */
package com.lannoria.plugin.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lannoria.common.AndroidUtils;
import com.lannoria.common.PathManager;
import com.lannoria.platform.IPlatformCallback;
import com.lannoria.platform.R;
import com.lannoria.platform.ZGPlatform;
import com.lannoria.platform.define.ZenErrorCode;
import com.lannoria.plugin.cocos2dx.GameInstaller;
import com.lannoria.plugin.cocos2dx.GameLauncher;
import com.lannoria.plus.providers.downloads.DownloadService;
import com.lannoria.stub.PlatformServer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipFile;

import org.cocos2dx.plugin.common.CheckGameStatus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Game and APK updates as GameActivity starts them, against the platform server stand-in, whose
 * data file gives game 1001 a notified update to 101, 1002 a forced one to 201, 1003 a silent one
 * to 301, 1004 a silent forced one to 401, and the APK version 2.
 */
@RunWith(RobolectricTestRunner.class)
public class LannoRiaUpdateTest {

    private Application mApp;
    private PlatformServer mServer;
    private String mHost;
    private Activity mActivity;
    /**
     * Created on the first service intent and reused for later ones; null means no download was
     * ever asked for.
     */
    private DownloadService mService;
    /**
     * Start ids passed to onStartCommand, rising from 1 across the whole test.
     */
    private int mStartId;
    private final List<String> mResults = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        mHost = ZGPlatform.getInstance().getApp().getBaseInfo().getHost();
        mServer = PlatformServer.start(mHost);
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void notifiedGameUpdateDownloadsAndTheNextStartRunsIt() {
        // Installed version 100 is below the 101 on offer, so the notified update dialog appears.
        new LannoRiaUpdate().checkGameUpdate(mActivity, 1001, 100, record());
        final AlertDialog dialog = awaitDialog();
        assertEquals("新版本：新增每日任务", text(dialog, R.id.tv_announcement));
        assertEquals(mActivity.getString(R.string.cy_btn_update_now), text(dialog, R.id.tv_update));

        // The first click downloads; the label turns to play now once the download ends, and the
        // second click finishes.
        dialog.findViewById(R.id.btn_update).performClick();
        runUntil(() -> mActivity.getString(R.string.cy_btn_play_now).equals(text(dialog, R.id.tv_update)));
        dialog.findViewById(R.id.btn_update).performClick();
        runUntil(() -> !mResults.isEmpty());

        assertEquals("[ok]", mResults.toString());
        assertFalse(dialog.isShowing());
        // The next start finds 101 installed and loads from game 1001's own asset path.
        assertEquals("finish 101", launch(1001));
        assertEquals(PathManager.getInstance().getGameAssets(1001), PathManager.getInstance().getLoadAssets());
    }

    @Test
    public void forcedGameUpdateAsksBeforeLeavingTheGame() {
        new LannoRiaUpdate().checkGameUpdate(mActivity, 1002, 200, record());
        AlertDialog dialog = awaitDialog();

        // Closing a forced update keeps its dialog shown and opens an exit confirmation on top of
        // it.
        dialog.findViewById(R.id.iv_finish).performClick();
        assertTrue(dialog.isShowing());
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(mActivity.getString(R.string.cy_update_cancel_tips), text(exit, R.id.contentPanel));
        // Clicking button2 in that confirmation finishes the activity.
        exit.findViewById(R.id.button2).performClick();
        assertTrue(mActivity.isFinishing());
    }

    /** A silent update from a build this server gave out comes as a patch, with no dialog. */
    @Test
    public void silentGameUpdatePatchesTheInstalledBuild() throws Exception {
        // Fetches build 300 from the server's files and installs it first, so that the later check
        // starts from a build the server gave out.
        File old = new File(mApp.getCacheDir(), "1003_300.zip");
        try (InputStream in = new URL("https://" + mHost + "/update/files/1003_300.zip").openStream()) {
            Files.copy(in, old.toPath());
        }
        new GameInstaller(1003, 0, 300, old).install(false, new GameInstaller.InstallCallback() {
            @Override
            public void onFinish() {
                mResults.add("installed");
            }

            @Override
            public void onError(CheckGameStatus status) {
                mResults.add(status.name());
            }
        });
        runUntil(() -> !mResults.isEmpty());
        assertEquals("finish 300", launch(1003));
        mResults.clear();

        // At 300 the server answers silent, so the patch 1003_300_301.zip downloads with no dialog
        // and the launch then finds 301.
        new LannoRiaUpdate().checkGameUpdate(mActivity, 1003, 300, record());
        runUntil(() -> !mResults.isEmpty());

        assertEquals("[ok]", mResults.toString());
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(PathManager.getInstance().getDownloadFile("1003_300_301.zip").exists());
        assertEquals("finish 301", launch(1003));
    }

    @Test
    public void noNewerVersionShowsNothing() {
        // 101 is already the newest for 1001: after half a second nothing has been shown,
        // downloaded or reported.
        new LannoRiaUpdate().checkGameUpdate(mActivity, 1001, 101, record());
        runFor(500);

        assertNull(ShadowDialog.getLatestDialog());
        assertNull(mService);
        assertTrue(mResults.isEmpty());
    }

    @Test
    public void apkUpdateEndsInTheInstallIntent() throws Exception {
        // %s is filled with the server's APK version; with version 2 the expected name ends in
        // "_2.apk".
        String apkFileName = AndroidUtils.getAppName(mActivity) + "_LannoRia_"
                + ZGPlatform.getInstance().getApp().getBaseInfo().getUpdateChannel() + "_%s.apk";
        // With a null callback, the test follows the dialog and the started activity instead.
        new LannoRiaUpdate().checkApkUpdate(mActivity, apkFileName, null);
        final AlertDialog dialog = awaitDialog();
        assertEquals("新版本客户端", text(dialog, R.id.tv_announcement));

        dialog.findViewById(R.id.btn_update).performClick();
        runUntil(() -> mActivity.getString(R.string.cy_btn_play_now).equals(text(dialog, R.id.tv_update)));
        dialog.findViewById(R.id.btn_update).performClick();

        // The second click starts a view intent of the APK MIME type on the downloaded file.
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        File apk = new File(intent.getData().getPath());
        assertEquals(String.format(apkFileName, "2"), apk.getName());
        // The file must open as a zip that has a manifest entry, which shows that a whole APK
        // arrived.
        try (ZipFile zip = new ZipFile(apk)) {
            assertNotNull(zip.getEntry("AndroidManifest.xml"));
        }
    }

    @Test
    public void failedDownloadOrCheckIsUpdateGameFailed() {
        // Points the silent path at a file the server lacks, so the download fails with
        // UPDATE_GAME_FAILED.
        UpdateInfo info = new UpdateInfo();
        info.setUrl("https://" + mHost + "/update/files/none.zip");
        info.setName("none.zip");
        new UpdateGameHelper(mActivity, 1001, 100, record()).onSilentUpdate(info);
        runUntil(() -> !mResults.isEmpty());
        assertTrue(mResults.get(0), mResults.get(0).startsWith("error UPDATE_GAME_FAILED"));

        mResults.clear();
        // With the server stopped, the check itself fails, and both the game check and the APK
        // check report the same code.
        mServer.stop();
        new LannoRiaUpdate().checkGameUpdate(mActivity, 1001, 100, record());
        runUntil(() -> !mResults.isEmpty());
        assertTrue(mResults.get(0), mResults.get(0).startsWith("error UPDATE_GAME_FAILED"));

        mResults.clear();
        new LannoRiaUpdate().checkApkUpdate(mActivity, "app_%s.apk", record());
        runUntil(() -> !mResults.isEmpty());
        assertTrue(mResults.get(0), mResults.get(0).startsWith("error UPDATE_GAME_FAILED"));
    }

    /** ret 1 notifies, 2 forces, auto 1 makes either silent, auto 2 marks it auto; no newer build is none. */
    @Test
    public void statusRules() {
        final List<String> hooks = new ArrayList<String>();
        LannoRiaUpdate.IUpdateCallback recorder = new LannoRiaUpdate.IUpdateCallback() {
            @Override
            public void onLatestVersion() {
                hooks.add("latest");
            }

            @Override
            public void onSilentUpdate(UpdateInfo info) {
                hooks.add("silent " + info.getVersion());
            }

            @Override
            public void onNotifyUpdate(UpdateInfo info) {
                hooks.add("notify " + info.getVersion() + (info.isAuto() ? " auto" : ""));
            }

            @Override
            public void onForceUpdate(UpdateInfo info) {
                hooks.add("force " + info.getVersion() + (info.isAuto() ? " auto" : ""));
            }
        };
        // Each pair is a game id and its installed version; the fifth repeats 1001 at its newest
        // version.
        int[][] checks = {{1001, 100}, {1002, 200}, {1003, 300}, {1004, 400}, {1001, 101}};
        for (final int[] check : checks) {
            // Waits for one new hook per check before starting the next, so the hooks keep the
            // order of the checks.
            final int size = hooks.size();
            new LannoRiaUpdate().checkGameUpdate(mActivity, recorder, record(), check[0], check[1]);
            runUntil(() -> hooks.size() > size);
        }
        assertEquals("[notify 101, force 201, silent 301, force 401 auto, latest]", hooks.toString());
    }

    private IPlatformCallback record() {
        return new IPlatformCallback() {
            @Override
            public void onFinished(String data) {
                mResults.add("ok");
            }

            @Override
            public void onError(ZenErrorCode code, String data) {
                mResults.add("error " + code + " " + data);
            }
        };
    }

    private String launch(int gameId) {
        // A one-slot array lets the anonymous callback set the answer that the lambda below reads.
        final String[] answer = new String[1];
        new GameLauncher(mApp, 1001, gameId, new GameLauncher.LaunchCallback() {
            @Override
            public void onFinish(int gameId, int gameVersion) {
                answer[0] = "finish " + gameVersion;
            }

            @Override
            public void onError(int gameId, String msg) {
                answer[0] = "error";
            }
        }).check();
        runUntil(() -> answer[0] != null);
        return answer[0];
    }

    private AlertDialog awaitDialog() {
        runUntil(() -> ShadowDialog.getLatestDialog() != null);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private void runFor(long millis) {
        // Uses wall-clock time, because idle on the looper runs due tasks without moving its
        // clock.
        long end = System.currentTimeMillis() + millis;
        runUntil(() -> System.currentTimeMillis() > end);
    }

    /** Plays the system: starts the download service as asked and runs the main looper. */
    private void runUntil(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            Intent intent;
            // Drains every service intent sent since the last round: the first one creates the
            // service, and each is passed to onStartCommand as the system would.
            while ((intent = shadowOf(mApp).getNextStartedService()) != null) {
                if (mService == null) {
                    mService = Robolectric.buildService(DownloadService.class, intent).create().get();
                }
                mService.onStartCommand(intent, 0, ++mStartId);
            }
            shadowOf(Looper.getMainLooper()).idle();
            // Fails once 10 seconds of wall-clock time pass without the condition holding.
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
