package com.lannoria.basic;

import com.lannoria.platform.LannoRiaPlatformJNI;
import com.lannoria.platform.ZGApp;
import com.lannoria.plus.providers.DownloadServicePlayer;
import com.lannoria.stub.PlatformServer;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.GameRecorder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Plays the host's part of a start, as Android and the native game would: the platform server
 * stand-in runs, the native game stand-in sits in the APK's native library directory, GameActivity
 * is launched (GameApp comes from the manifest) and the game logs in as it does first.
 */
public class GameStart {
    /**
     * Static because idle() is static; start() replaces it for each start.
     */
    private static DownloadServicePlayer sDownloads = new DownloadServicePlayer();
    public final PlatformServer server;
    public final ActivityController<GameActivity> controller;

    private GameStart(PlatformServer server, ActivityController<GameActivity> controller) {
        this.server = server;
        this.controller = controller;
    }

    public static GameStart start() throws Exception {
        ZGApp app = (ZGApp) RuntimeEnvironment.getApplication();
        // The server listens at the host named in the app's base info, so the app's requests reach
        // it.
        PlatformServer server = PlatformServer.start(app.getBaseInfo().getHost());
        // One copy of the library for each start: the JVM loads a file into one class loader only.
        // A module build also loads the engine library from beside the game library.
        File libDir = Files.createTempDirectory("lib").toFile();
        for (String lib : new String[] {"libgame.so", "lib2dxengine.so"}) {
            Files.copy(new File("target/native", lib).toPath(), new File(libDir, lib).toPath());
        }
        app.getApplicationInfo().nativeLibraryDir = libDir.getPath();
        // AsyncTasks run at once on the calling thread, so their results are there without waiting
        // on a pool.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        GameRecorder.sCalls.clear();
        sDownloads = new DownloadServicePlayer();
        // setup() takes the activity through create, start and resume, as a launch would.
        GameStart start = new GameStart(server, Robolectric.buildActivity(GameActivity.class).setup());
        // Runs the looper once so the work posted during create is done before any test step.
        idle();
        return start;
    }

    public GameActivity activity() {
        return controller.get();
    }

    /**
     * What the game does first: the auto login. The user signs in on the 360 screen.
     */
    public void login() throws Exception {
        Matrix.answer(257, "{\"data\":{\"access_token\":\"start-user\"}}");
        LannoRiaPlatformJNI.login(true);
        await("onLoginBack");
    }

    /**
     * Runs the main looper until the game has received a call starting with prefix, and returns it.
     */
    public static String await(String prefix) throws Exception {
        // A 10 s limit; past it the error lists every call that did arrive.
        long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(10);
        while (true) {
            idle();
            // Iterate a snapshot, so calls added while it is read do not disturb the loop.
            for (String call : GameRecorder.sCalls.toArray(new String[0])) {
                if (call.startsWith(prefix)) {
                    return call;
                }
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the game did not receive " + prefix + ": " + GameRecorder.sCalls);
            }
            Thread.sleep(20);
        }
    }

    /** Runs the main looper, and the download service when the app has started it. */
    public static void idle() {
        sDownloads.play();
    }

    public void stop() {
        server.stop();
    }
}
