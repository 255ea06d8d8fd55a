/*
 * Runs GameLauncher.check and GameInstaller.install synchronously. AsyncTask work runs on the
 * calling thread and the main looper is idled, so each helper can return the callback's result
 * from the one-slot answer array. The first test launches the APK's own build from a copied native
 * library and sends an event through it. The second installs a zipped build and launches it twice,
 * then has an archive with a mismatched version refused. PathManager reports which library and
 * assets each launch chose.
 */
package com.lannoria.plugin.cocos2dx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lannoria.common.BasePrefsUtils;
import com.lannoria.common.PathManager;
import com.lannoria.platform.LannoRiaPlatformJNI;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.cocos2dx.lib.GameRecorder;
import org.cocos2dx.plugin.common.CheckGameStatus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * GameLauncher picks the build that GameActivity loads: the APK's own (assets/Config.txt names
 * game 1001 at 1.0.0), an archive that GameInstaller unpacked, or none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GameLauncherTest {

    private Application app;
    /**
     * Neither helper resets this slot, so a callback that never fires leaves the previous test
     * step's value in place.
     */
    private final String[] answer = new String[1];

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Both singletons are bound to the application before any launch or install uses them.
        PathManager.getInstance().init(app);
        BasePrefsUtils.getInstance().init(app);
        // Runnable::run makes AsyncTask bodies execute on the caller's thread, so their results
        // are queued before the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void apkBuildLoadsTheNativeGame() throws Exception {
        // The APK's native library directory holds the native game stand-in built by Maven.
        File libDir = Files.createTempDirectory("nativeLibraryDir").toFile();
        // The path is relative to the working directory, so the build's native output must exist
        // before the test runs.
        Files.copy(new File("target/native/libgame.so").toPath(), new File(libDir, "libgame.so").toPath());
        app.getApplicationInfo().nativeLibraryDir = libDir.getPath();

        // The version 1.0.0 from Config.txt is reported as 100, and the library is taken from
        // nativeLibraryDir.
        assertEquals("finish 1001 100", launch(1001));
        assertEquals(new File(libDir, "libgame.so"), PathManager.getInstance().getLoadLib());
        // For the APK's own build, the assets location is the APK file itself.
        assertEquals(app.getApplicationInfo().sourceDir, PathManager.getInstance().getLoadAssets().getPath());

        // What GameActivity.initCocos2dx does, then an event to the game.
        System.load(PathManager.getInstance().getLoadLib().getAbsolutePath());
        LannoRiaPlatformJNI.onEvent(1101, "{\"moduleName\":\"hall\"}");
        assertTrue(GameRecorder.sCalls.contains("onEvent 1101 {\"moduleName\":\"hall\"}"));
    }

    @Test
    public void installedArchiveRunsAtItsVersion() throws Exception {
        // Before any install there is no build for 2002, so the launcher reports an error.
        assertEquals("error 2002", launch(2002));

        byte[] lib = "lib of 2.0.0".getBytes();
        File archive = new File(app.getCacheDir(), "2002.zip");
        // The archive holds a nested assets.zip with Config.txt naming 2002 at 2.0.0, next to the
        // library bytes.
        writeZip(archive, "assets.zip", zip("assets/Config.txt", "game#2002#2.0.0\n".getBytes()), "libgame.so", lib);
        assertEquals("installed", install(new GameInstaller(2002, 0, 200, archive)));

        // The first check takes the new build over, the next one runs it where it now lies.
        for (int i = 0; i < 2; i++) {
            assertEquals("finish 2002 200", launch(2002));
            assertArrayEquals(lib, Files.readAllBytes(PathManager.getInstance().getLoadLib().toPath()));
            assertEquals(PathManager.getInstance().getGameAssets(2002), PathManager.getInstance().getLoadAssets());
        }
        // Once the takeover is done, the update folder for version 200 no longer exists.
        assertFalse(PathManager.getInstance().getGameUpdateAssets(2002, 200).exists());

        // An archive whose Config.txt names another version is refused.
        writeZip(archive, "assets.zip", zip("assets/Config.txt", "game#2002#2.0.2".getBytes()), "libgame.so", lib);
        // Refused because Config.txt's 2.0.2 does not match the 201 passed to the installer.
        assertEquals(CheckGameStatus.VERSION_ILLEGAL.name(), install(new GameInstaller(2002, 200, 201, archive)));
    }

    private String launch(int gameId) {
        new GameLauncher(app, 1001, gameId, new GameLauncher.LaunchCallback() {
            @Override
            public void onFinish(int gameId, int gameVersion) {
                answer[0] = "finish " + gameId + " " + gameVersion;
            }

            @Override
            public void onError(int gameId, String msg) {
                answer[0] = "error " + gameId;
            }
        }).check();
        // Idling runs what was posted to the main looper, so the callback has fired before answer
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        return answer[0];
    }

    private String install(GameInstaller installer) {
        installer.install(false, new GameInstaller.InstallCallback() {
            @Override
            public void onFinish() {
                answer[0] = "installed";
            }

            @Override
            public void onError(CheckGameStatus status) {
                answer[0] = status.name();
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return answer[0];
    }

    /** Zips name/bytes pairs into a file. */
    public static void writeZip(File file, Object... entries) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // FileOutputStream replaces any earlier file, so the same archive path can be
            // rewritten with new contents.
            out.write(zip(entries));
        }
    }

    /** Zips name/bytes pairs. */
    public static byte[] zip(Object... entries) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // Entries alternate between a name and its bytes; an odd count fails when entries[i +
            // 1] is read.
            for (int i = 0; i < entries.length; i += 2) {
                zip.putNextEntry(new ZipEntry((String) entries[i]));
                zip.write((byte[]) entries[i + 1]);
            }
        }
        return bytes.toByteArray();
    }
}
