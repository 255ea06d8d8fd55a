package org.cocos2dx.plugin.task;

import static com.lannoria.plugin.cocos2dx.GameLauncherTest.zip;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lannoria.common.BasePrefsUtils;

import io.sigpipe.jbsdiff.Diff;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.cocos2dx.plugin.common.FileManager;
import org.cocos2dx.plugin.common.VersionUtils;
import org.cocos2dx.plugin.model.GameModule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * A module's delta update: UpdateTask patches the running build with bsdiff patches, LaunchTask
 * then starts the patched build and has CleanTask remove the patches and the old lib.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdateTaskTest {

    @Test
    public void deltaUpdateIsLaunchedThenCleaned() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FileManager files = FileManager.getInstance();
        files.setContext(app);
        BasePrefsUtils.getInstance().init(app);
        // AsyncTask work runs on the calling thread, so execute() returns after the background
        // step. idle() then delivers onPostExecute.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        // The running build 1.0.0 of module "hall" of game 3003.
        byte[] oldAssets = zip("assets/Config.txt", "hall#3003#1.0.0".getBytes());
        // The new assets add a 64-byte entry, so the patch must also grow the zip.
        byte[] newAssets = zip("assets/Config.txt", "hall#3003#1.0.1".getBytes(), "assets/a.png", new byte[64]);
        byte[] oldLib = "lib 1.0.0".getBytes();
        byte[] newLib = "lib 1.0.1, patched".getBytes();
        Files.write(files.getLoadAssets(3003, "hall").toPath(), oldAssets);
        // The old lib sits under version 100, the version UpdateTask is handed.
        Files.write(files.getLoadLib(3003, "hall", 100).toPath(), oldLib);

        GameModule update = module(101);
        update.setDeltaPatch(true);
        update.setModuleZip(new File(app.getCacheDir(), "delta.zip"));
        Files.write(update.getModuleZip().toPath(),
                zip("assets.patch", bsdiff(oldAssets, newAssets), "lib.patch", bsdiff(oldLib, newLib)));
        new UpdateTask(update, 100).execute();
        shadowOf(Looper.getMainLooper()).idle();
        // The update version is recorded as 101 before anything is launched.
        assertEquals(101, VersionUtils.getUpdateVersion(3003, "hall"));

        // The path is taken before the launch, because the launch should remove the directory.
        File patches = files.getPatchDir(3003, "hall");
        // An array, so the anonymous subclass can write the result.
        final int[] result = new int[1];
        new LaunchTask(app, module(0)) {
            @Override
            protected void onPostExecute(Integer version) {
                result[0] = version;
            }
        }.execute();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(101, result[0]);
        assertArrayEquals(newAssets, Files.readAllBytes(files.getLoadAssets(3003, "hall").toPath()));
        assertArrayEquals(newLib, Files.readAllBytes(files.getLoadLib(3003, "hall", 101).toPath()));
        assertFalse(patches.exists());
        // The lib directory of the old version 100 is removed by the cleanup.
        assertFalse(new File(app.getDir("lib", 0), "3003/hall/100").exists());
    }

    private static GameModule module(int version) {
        GameModule module = new GameModule();
        module.setGameId(3003);
        module.setModuleName("hall");
        module.setModuleVersion(version);
        return module;
    }

    /**
     * jbsdiff writes a bsdiff patch that turns from into to.
     */
    private static byte[] bsdiff(byte[] from, byte[] to) throws Exception {
        ByteArrayOutputStream patch = new ByteArrayOutputStream();
        Diff.diff(from, to, patch);
        return patch.toByteArray();
    }
}
