/*
 * Unit checks of the common helpers, run under a plain Application so the game's own start does
 * not run. They cover BaseHelper's parsing, hashing and text helpers, and FileUtils' unzip, copy
 * and delete inside a JUnit temporary folder. They also check that the prefs store keeps its data
 * across a second init.
 */
package com.lannoria.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lannoria.drawer.util.PrefsUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Replaces the manifest's application with the bare Android one, so no platform start runs before
 * these helpers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonHelpersTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Version fields read from Config.txt end in a newline; carriers and JSON may be missing. */
    @Test
    public void baseHelperRules() {
        // Surrounding blanks and the trailing newline are dropped: " 102\n" gives 102.
        assertEquals(102, BaseHelper.parseInt(" 102\n"));
        assertEquals(0, BaseHelper.parseInt(null));
        // A value that is not a whole number gives 0, the same as null.
        assertEquals(0, BaseHelper.parseInt("1.0.2"));
        // Cut-off JSON gives null, not an exception.
        assertNull(BaseHelper.string2JSON("{\"a\":"));
        assertEquals(1, BaseHelper.string2JSON("{\"a\":1}").optInt("a"));
        // The query, which contains a slash of its own ("a/b"), is dropped before the last path
        // segment is taken, so the result is g_7.zip.
        assertEquals("g_7.zip", BaseHelper.getFileNameFromUrl("http://h/d/g_7.zip?sig=a/b"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", BaseHelper.md5("abc"));
        // The tag's text is trimmed: " M01 " gives "M01".
        assertEquals("M01", BaseHelper.parseXmlByTag("<data><channel> M01 </channel></data>", "channel"));
        assertEquals("a\nb", BaseHelper.convertStreamToString(new ByteArrayInputStream("a\nb".getBytes())));
    }

    /** A game archive unpacks with its folders; its library is copied into a new lib folder. */
    @Test
    public void unzipCopyAndDelete() throws Exception {
        // The archive has one entry inside a folder and one at its root.
        File zip = tmp.newFile("1001.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        out.putNextEntry(new ZipEntry("assets/Config.txt"));
        out.write("x#1001#1.0.2".getBytes());
        out.putNextEntry(new ZipEntry("libgame.so"));
        out.write(new byte[] {1, 2, 3});
        out.close();

        File gameDir = new File(tmp.getRoot(), "Games/1001");
        // Unzipping must create the assets folder for the nested entry.
        assertTrue(FileUtils.unzipFolder(zip, gameDir));
        assertEquals("x#1001#1.0.2", new String(Files.readAllBytes(new File(gameDir, "assets/Config.txt").toPath())));

        // Neither lib/1001 nor lib/1001/102 exists yet, so copyFile must make the parent folders.
        File lib = new File(tmp.getRoot(), "lib/1001/102/libgame.so");
        assertTrue(FileUtils.copyFile(new File(gameDir, "libgame.so"), lib));
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(lib.toPath()));
        // copyToFile replaces an existing file: the 3 bytes become the single byte 4.
        assertTrue(FileUtils.copyToFile(new ByteArrayInputStream(new byte[] {4}), lib));
        assertArrayEquals(new byte[] {4}, Files.readAllBytes(lib.toPath()));
        // A missing archive returns false rather than throwing.
        assertFalse(FileUtils.unzipFolder(new File(tmp.getRoot(), "missing.zip"), gameDir));

        // The delete is recursive. Removing Games also removes the unpacked Games/1001 with its
        // assets folder.
        FileUtils.deleteDirectory(new File(tmp.getRoot(), "Games"));
        assertFalse(gameDir.exists());
    }

    /** ZGApp inits the store, GameActivity inits it again: what was saved stays. */
    @Test
    public void prefsStoreSurvivesSecondInit() {
        Application app = RuntimeEnvironment.getApplication();
        // The first init, as at the app's start, then two sets, leave the hint off.
        BasePrefsUtils.getInstance().init(app);
        PrefsUtils.setHintCloseDrawer();
        PrefsUtils.setHintCloseDrawer();
        assertFalse(PrefsUtils.isHintCloseDrawer());
        // A second init, as GameActivity does, must not drop what was saved. Otherwise the third
        // set would not bring the hint to true.
        BasePrefsUtils.getInstance().init(app);
        PrefsUtils.setHintCloseDrawer();
        assertTrue(PrefsUtils.isHintCloseDrawer());
    }
}
