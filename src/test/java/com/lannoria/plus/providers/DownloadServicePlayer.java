package com.lannoria.plus.providers;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lannoria.plus.providers.downloads.DownloadService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays the system's part in downloads: Robolectric only records startService, so this starts
 * the download service for each such call (one service, as Android keeps one) and runs the main
 * looper.
 */
public class DownloadServicePlayer {
    private DownloadService mService;
    private int mStartId;

    public void play() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent() == null || !DownloadService.class.getName().equals(intent.getComponent().getClassName())) {
                continue;
            }
            // The service is created once and reused for every later start.
            if (mService == null) {
                mService = Robolectric.buildService(DownloadService.class, intent).create().get();
            }
            // Start ids count up from 1, one for each start.
            mService.onStartCommand(intent, 0, ++mStartId);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
