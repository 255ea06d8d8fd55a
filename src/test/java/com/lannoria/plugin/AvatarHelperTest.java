package com.lannoria.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.lannoria.common.NetworkManager;
import com.lannoria.common.PathManager;
import com.lannoria.platform.ZGApp;
import com.lannoria.platform.ZGPlatform;
import com.lannoria.platform.model.ZenBaseInfo;
import com.lannoria.stub.AvatarUploadHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * The avatar chain: a captured photo goes to the system crop, the crop is uploaded to the
 * upload host, and the reply reaches the callback; the game's avatar files are moved and aged.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AvatarHelperTest {

    @Rule
    public TemporaryFolder mTmp = new TemporaryFolder();

    private HttpServer mServer;

    @After
    public void stopServer() {
        if (mServer != null) {
            mServer.stop(0);
        }
    }

    @Test
    public void captureIsCroppedAndUploaded() throws Exception {
        File stored = mTmp.newFolder("server");
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        AvatarUploadHandler.register(mServer, stored);
        mServer.start();
        ZenBaseInfo info = new ZenBaseInfo();
        info.setUploadHost("127.0.0.1:" + mServer.getAddress().getPort());
        ZGApp app = new ZGApp();
        app.setBaseInfo(info);
        ZGPlatform.getInstance().setApp(app);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NetworkManager.getInstance().initHttp(activity);
        PathManager.getInstance().init(activity, mTmp.newFolder("ext"));
        File avatarDir = new File(mTmp.getRoot(), "avatar");
        AvatarHelper.setAvatarDirPath(avatarDir.getPath());
        final Object[] result = new Object[2];
        AvatarHelper.AvatarCallback callback = new AvatarHelper.AvatarCallback() {
            @Override
            public void onSubmit(File file, JSONObject data) {
                result[0] = file;
                result[1] = data;
            }
        };

        AvatarHelper.onActivityResult(activity, 102, Activity.RESULT_OK, null, 102, 103, 104, callback);
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(103, crop.requestCode);
        assertEquals(Uri.fromFile(PathManager.getInstance().getExternalFile("avatar_capture.jpg")),
                crop.intent.getData());

        // The crop app writes its output where it was asked to.
        byte[] image = {(byte) 0xff, (byte) 0xd8, 1, 2, 3, '\r', '\n', 4, (byte) 0xff, (byte) 0xd9};
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        OutputStream out = new FileOutputStream(output.getPath());
        out.write(image);
        out.close();

        AvatarHelper.onActivityResult(activity, 103, Activity.RESULT_OK, new Intent(), 102, 103, 104, callback);
        for (int i = 0; i < 500 && result[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertEquals(new File(output.getPath()), result[0]);
        String url = ((JSONObject) result[1]).getString("data");
        File[] files = stored.listFiles();
        assertEquals(1, files.length);
        assertTrue(url, url.endsWith("/avatar/" + files[0].getName()));
        assertArrayEquals(image, Files.readAllBytes(files[0].toPath()));
    }

    @Test
    public void pickGoesToCropUnlessCancelled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AvatarHelper.setAvatarDirPath(mTmp.getRoot().getPath());
        AvatarHelper.onActivityResult(activity, 104, Activity.RESULT_CANCELED, new Intent(), 102, 103, 104, null);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        AvatarHelper.onActivityResult(activity, 104, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/1")), 102, 103, 104, null);
        assertEquals(Uri.parse("content://media/1"), shadowOf(activity).getNextStartedActivityForResult().intent.getData());
    }

    @Test
    public void avatarsAreMovedAndOldOnesDeleted() throws Exception {
        File root = mTmp.getRoot();
        File dir = mTmp.newFolder("v2");
        new File(root, "a.jpg").createNewFile();
        assertEquals(new File(dir, "a.jpg").getAbsolutePath(), AvatarHelper.moveAvatar(root, dir, "a.jpg"));
        assertTrue(new File(dir, "a.jpg").isFile());
        assertFalse(new File(root, "a.jpg").exists());
        assertNull(AvatarHelper.moveAvatar(root, dir, "none.jpg"));

        File old = new File(dir, "old.jpg");
        old.createNewFile();
        old.setLastModified(System.currentTimeMillis() - 3 * 24 * 3600 * 1000L);
        AvatarHelper.deleteDir(root, 2);
        assertFalse(old.exists());
        assertTrue(new File(dir, "a.jpg").exists());
    }
}
