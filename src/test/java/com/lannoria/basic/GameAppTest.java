package com.lannoria.basic;

import static org.junit.Assert.assertSame;

import com.lannoria.platform.ZGPlatform;
import com.lannoria.unipay.UnipayInitier;
import com.secneo.mmb.Helper;
import com.unicom.shield.unipay;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * GameApp, the manifest's application, starts through the shells (ZGPlatformTest checks what the
 * platform's start builds).
 */
@RunWith(RobolectricTestRunner.class)
public class GameAppTest {

    @Test
    public void startInstallsTheShellsAndCompletes() {
        GameApp app = (GameApp) RuntimeEnvironment.getApplication();
        // attachBaseContext: both shells, the packer's in the main process.
        assertSame(app, unipay.sApp);
        assertSame(app, Helper.sApp);
        // onCreate: the platform's start ran through, then the Unicom billing init.
        assertSame(app, ZGPlatform.getInstance().getApp());
        assertSame(app, UnipayInitier.sApp);
    }

    @Test
    public void startGoesOnWhenTheOptionalLibraryCannotBeLinked() throws Exception {
        GameApp app = (GameApp) RuntimeEnvironment.getApplication();
        File libDir = Files.createTempDirectory("lib").toFile();
        // An empty file with the library's mapped name: present, so loading is tried, but it
        // cannot link.
        new File(libDir, System.mapLibraryName("megjb")).createNewFile();
        app.getApplicationInfo().nativeLibraryDir = libDir.getPath();
        // Cleared so the check proves this onCreate still reached the billing init.
        UnipayInitier.sApp = null;
        app.onCreate();
        assertSame(app, UnipayInitier.sApp);
    }
}
