/*
 * Exercises the avatar actions that the game calls through LannoRiaPlatformJNI.action, on a
 * GameStart that has logged in. A capture or pick starts an activity for result, and the test
 * answers each started intent itself. A successful answer leads to a crop request and then an
 * upload to PlatformServer, whose URL reaches the game as an onEvent 108 call, with the image also
 * saved in the given folder. A cancelled step must start nothing further and upload nothing. The
 * last test moves an avatar file into a subfolder and then deletes files older than a given limit.
 */
package com.lannoria.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.lannoria.basic.GameStart;
import com.lannoria.common.BaseHelper;
import com.lannoria.platform.JNIDefine;
import com.lannoria.platform.LannoRiaPlatformJNI;
import com.lannoria.platform.ZGPlatform;
import com.lannoria.stub.PlatformServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The game's avatar calls, from the program's start: a photo taken or picked goes through the
 * system crop and is uploaded to the platform server stand-in, and the game gets its URL; the
 * game's avatar files are moved and aged.
 */
@RunWith(RobolectricTestRunner.class)
public class AvatarHelperTest {

    @Rule
    public TemporaryFolder mTmp = new TemporaryFolder();

    private GameStart mStart;

    @Before
    public void setUp() throws Exception {
        // Each test starts from a logged-in session, and tearDown stops the start again.
        mStart = GameStart.start();
        mStart.login();
    }

    @After
    public void tearDown() {
        mStart.stop();
    }

    /** The activity the game's call started, and the request code it waits for. */
    private ShadowActivity.IntentForResult started() {
        // Idling first lets the posted action start its activity before the shadow is queried; the
        // result is null when nothing was started.
        GameStart.idle();
        return shadowOf(mStart.activity()).getNextStartedActivityForResult();
    }

    @Test
    public void captureIsCroppedUploadedAndHandedToTheGame() throws Exception {
        File dir = mTmp.newFolder("avatar");
        // Robolectric has no media provider to scan the camera's output file: the system's scan
        // fails (a printed trace) after the intent has gone out.
        LannoRiaPlatformJNI.action(JNIDefine.GOTO_IMAGE_CAPTURE, dir.getPath());
        ShadowActivity.IntentForResult capture = started();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertEquals(102, capture.requestCode);

        // Answers RESULT_OK with no data; the crop that follows uses the output URI that was put
        // on the capture intent.
        shadowOf(mStart.activity()).receiveResult(capture.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = started();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(103, crop.requestCode);
        // The crop is asked to read the same file the capture was told to write.
        assertEquals(capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.intent.getData());

        // The crop app writes its output where it was asked to.
        byte[] image = {(byte) 0xff, (byte) 0xd8, 1, 2, 3, '\r', '\n', 4, (byte) 0xff, (byte) 0xd9};
        // The test writes the bytes itself at the crop intent's EXTRA_OUTPUT path, which is where
        // the cropped image is read from.
        Files.write(new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), image);
        shadowOf(mStart.activity()).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        // The recorded game call that starts with "onEvent 108" is taken, and stripping that
        // prefix leaves JSON whose data field is the URL.
        JSONObject reply = new JSONObject(GameStart.await("onEvent 108").substring("onEvent 108 ".length()));
        String url = reply.getString("data");
        assertTrue(url, url.startsWith("https://" + ZGPlatform.getInstance().getApp().getBaseInfo().getUploadHost() + "/avatar/"));
        // The image is kept twice in the folder: under the URL's file name and under the lowercase
        // MD5 of the URL. The server's AVATAR_DIR holds the same bytes.
        assertArrayEquals(image, Files.readAllBytes(new File(dir, BaseHelper.getFileNameFromUrl(url)).toPath()));
        assertArrayEquals(image, Files.readAllBytes(new File(dir, BaseHelper.md5(url).toLowerCase()).toPath()));
        assertArrayEquals(image, Files.readAllBytes(new File(PlatformServer.AVATAR_DIR, BaseHelper.getFileNameFromUrl(url)).toPath()));
        GameStart.idle();
        // The success toast appears only after the looper has run once more.
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickGoesToCropAndACancelUploadsNothing() throws Exception {
        File dir = mTmp.newFolder("avatar");
        // Snapshot of the server's avatar folder, compared at the end to show that nothing was
        // uploaded.
        String[] uploaded = PlatformServer.AVATAR_DIR.list();
        String pick = new JSONObject().put("photoType", 1).put("path", dir.getPath()).toString();
        LannoRiaPlatformJNI.action(JNIDefine.GOTO_IMAGE_PICK, pick);
        ShadowActivity.IntentForResult picker = started();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        assertEquals(104, picker.requestCode);
        shadowOf(mStart.activity()).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        // A cancelled pick must not start a crop.
        assertNull(started());

        LannoRiaPlatformJNI.action(JNIDefine.GOTO_IMAGE_PICK, pick);
        picker = started();
        shadowOf(mStart.activity()).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        ShadowActivity.IntentForResult crop = started();
        assertEquals(103, crop.requestCode);
        // The picked content URI is passed straight to the crop as its data.
        assertEquals(Uri.parse("content://media/external/images/media/1"), crop.intent.getData());

        shadowOf(mStart.activity()).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
        // The sleep and idle give any background upload time to reach the server before the
        // folders are compared.
        Thread.sleep(300);
        GameStart.idle();
        assertEquals(Arrays.asList(uploaded), Arrays.asList(PlatformServer.AVATAR_DIR.list()));
        // A cancelled crop leaves the target folder empty.
        assertEquals(0, dir.list().length);
    }

    @Test
    public void avatarsAreMovedAndOldOnesDeleted() throws Exception {
        File root = mTmp.getRoot();
        new File(root, "a.jpg").createNewFile();
        // AVATAR_SEARCH_FILE moves file_name from path into new_folder and returns the new
        // absolute path. It returns an empty string when the file is absent, as the next lines
        // show.
        String search = new JSONObject().put("path", root.getPath()).put("new_folder", "v2").put("file_name", "a.jpg").toString();
        File moved = new File(root, "v2/a.jpg");
        assertEquals(moved.getAbsolutePath(), LannoRiaPlatformJNI.action(JNIDefine.AVATAR_SEARCH_FILE, search));
        assertFalse(new File(root, "a.jpg").exists());
        assertEquals("", LannoRiaPlatformJNI.action(JNIDefine.AVATAR_SEARCH_FILE, search.replace("a.jpg", "none.jpg")));

        File old = new File(root, "v2/old.jpg");
        old.createNewFile();
        // Back-dated three days so that it is older than the limit of 2 given below; the freshly
        // moved a.jpg must survive the same call.
        old.setLastModified(System.currentTimeMillis() - 3 * 24 * 3600 * 1000L);
        LannoRiaPlatformJNI.action(JNIDefine.AVATAR_DELETE_DIR, new JSONObject().put("path", root.getPath()).put("time_stamp", 2).toString());
        assertFalse(old.exists());
        assertTrue(moved.exists());
    }
}
