/*
 * The caller starts the camera or picker with its own request codes and sends each activity result
 * to onActivityResult, which chains a capture or pick into crop and a crop into upload. The codes
 * are compared capture, pick, crop in that order, so they must differ. sAvatarDirPath is shared
 * state: crop writes into it and the crop branch reads back from it, so setAvatarDirPath must run
 * first. moveAvatar and deleteDir tidy files beside that chain.
 */
package com.lannoria.plugin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.lannoria.common.NetworkManager;
import com.lannoria.common.PathManager;
import com.lannoria.platform.ZGPlatform;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.json.JSONObject;

/**
 * The avatar the game asks for: a captured or picked photo goes through the system crop, the
 * cropped image is uploaded to the platform's upload host, and the reply goes to the callback.
 */
public class AvatarHelper {

    private static final String TAG = "AvatarHelper";
    /** Upload endpoint under base info's upload_host; the reply's "data" is the avatar's URL. */
    private static final String UPLOAD_PATH = "user/mobile/user/uploadAvatar";
    /**
     * The capture branch crops this file in PathManager's external directory, not anything in the
     * result intent, so the camera must have been told to write here.
     */
    private static final String CAPTURE_FILE = "avatar_capture.jpg";
    private static final String CROP_FILE = "avatar_crop.jpg";
    private static final int CROP_SIZE = 200;

    /**
     * Null until setAvatarDirPath runs; crop and the crop result both build their paths from it.
     */
    private static String sAvatarDirPath;

    public interface AvatarCallback {
        void onSubmit(File file, JSONObject data);
    }

    public static void setAvatarDirPath(String path) {
        sAvatarDirPath = path;
    }

    /** Moves the avatar named name from path into dir; returns its new path, or null if none. */
    public static String moveAvatar(File path, File dir, String name) {
        File src = new File(path, name);
        File dst = new File(dir, name);
        if (src.isFile()) {
            src.renameTo(dst);
        }
        // Checks dst instead of the rename's result, so an avatar already in dir with no source
        // still yields its path.
        return dst.isFile() ? dst.getAbsolutePath() : null;
    }

    /** Deletes the files under dir last modified more than days ago. */
    public static void deleteDir(File dir, int days) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        // 24L widens the product to long before it can wrap; for example, 7 days takes 604,800,000
        // ms off the current time.
        long deadline = System.currentTimeMillis() - days * 24L * 60 * 60 * 1000;
        for (File file : files) {
            // Recurses but deletes only files, so emptied directories remain.
            if (file.isDirectory()) {
                deleteDir(file, days);
            } else if (file.lastModified() < deadline) {
                file.delete();
            }
        }
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode,
            Intent data, int captureCode, int cropCode, int pickCode, AvatarCallback callback) {
        // Any cancelled or failed result stops here, whatever its code, so no crop or upload
        // starts.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == captureCode) {
            crop(activity, Uri.fromFile(PathManager.getInstance().getExternalFile(CAPTURE_FILE)),
                    cropCode);
        } else if (requestCode == pickCode) {
            if (data != null && data.getData() != null) {
                crop(activity, data.getData(), cropCode);
            }
        } else if (requestCode == cropCode) {
            // The cropped image is read from the fixed path that crop put in EXTRA_OUTPUT, because
            // return-data is false and the intent carries no image.
            File file = new File(sAvatarDirPath, CROP_FILE);
            if (file.isFile()) {
                upload(activity, file, callback);
            }
        }
    }

    private static void crop(Activity activity, Uri uri, int cropCode) {
        // Creates the directory before the crop activity tries to write CROP_FILE into it.
        new File(sAvatarDirPath).mkdirs();
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", CROP_SIZE);
        intent.putExtra("outputY", CROP_SIZE);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(sAvatarDirPath, CROP_FILE)));
        activity.startActivityForResult(intent, cropCode);
    }

    private static void upload(Activity activity, final File file, final AvatarCallback callback) {
        // The buffer is sized from file.length(), and readFully throws if it cannot fill it.
        byte[] image = new byte[(int) file.length()];
        DataInputStream in = null;
        try {
            in = new DataInputStream(new FileInputStream(file));
            in.readFully(image);
        } catch (IOException e) {
            Log.e(TAG, "read " + file, e);
            return;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
            }
        }
        String url = String.format("https://%s/%s",
                ZGPlatform.getInstance().getApp().getBaseInfo().getUploadHost(), UPLOAD_PATH);
        NetworkManager.getInstance().addImagePostRequest(url, file.getName(), image,
                new NetworkManager.RequestListener() {
                    @Override
                    public void onFinished(JSONObject obj) {
                        callback.onSubmit(file, obj);
                    }

                    @Override
                    public void onError(String msg) {
                        // Upload errors are only logged, and the callback is not called.
                        Log.e(TAG, "upload: " + msg);
                    }
                }, activity, null);
    }
}
