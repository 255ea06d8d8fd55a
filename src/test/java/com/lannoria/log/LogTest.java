/*
 * Checks that a line logged through Log ends up in zglog.txt under PathManager's logcat directory.
 * PathManager is set up before Log, then the test polls first for Log to report it has inited and
 * then for the file to hold the line, both against one shared 10-second deadline.
 */
package com.lannoria.log;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lannoria.common.PathManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Debug builds log to a file: ZGApp inits PathManager, then Log, which loads
 * assets/logback_config.xml on its writer thread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogTest {

    @Test
    public void lineLandsInLogFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PathManager.getInstance().init(app);
        Log.init(app);
        // One deadline covers both waits below, so time spent waiting for init shortens the wait
        // for the file.
        long deadline = System.currentTimeMillis() + 10000;
        while (!Log.hasInited() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        Log.i("LogTest", "written to file");

        File file = new File(PathManager.getInstance().getLogcatDir(), "zglog.txt");
        String text = "";
        while (!text.contains("written to file") && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            // An absent file counts as empty text, and the loop keeps polling.
            text = file.exists() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : "";
        }
        assertTrue(text, text.contains("INFO") && text.contains("LogTest: [LogTest.java:"));
        assertTrue(text, text.contains("written to file"));
    }
}
