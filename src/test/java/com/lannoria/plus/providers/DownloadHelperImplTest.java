/*
 * Exercises DownloadHelperImpl from start to end against an HttpServer on loopback that serves one
 * fixed file. The helper enqueues, DownloadServicePlayer runs the download service and the main
 * looper inside runUntil, and Recorder plus a receiver for the completion broadcast capture the
 * outcome. The server logs each Range header in mRanges. When mHold is set, it stalls after the
 * first half so that a pause lands mid-transfer.
 */
package com.lannoria.plus.providers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;

import com.lannoria.common.lib.R;
import com.lannoria.plus.providers.downloads.Downloads;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;

/**
 * Downloads as the launcher and ModuleAgent run them: DownloadHelperImpl enqueues, the service
 * transfers from a loopback server, the loader reports the end and the completion is broadcast.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadHelperImplTest {

    /**
     * 150 KiB, so the file is 2 × 153600 = 307200 bytes.
     */
    private static final int HALF = 150 * 1024;

    private final byte[] mData = new byte[2 * HALF];
    /**
     * Written on server threads and read on the test thread, hence a concurrent list; "null" marks
     * a request without a Range header.
     */
    private final List<String> mRanges = new CopyOnWriteArrayList<String>();
    /**
     * Set only by the pause test; volatile because the server thread reads it.
     */
    private volatile CountDownLatch mHold;
    private HttpServer mServer;
    private Activity mActivity;
    private final DownloadServicePlayer mPlayer = new DownloadServicePlayer();
    private Intent mCompletion;

    @Before
    public void setUp() throws Exception {
        // A fixed seed gives the same bytes on every run, so the byte comparisons are
        // reproducible.
        new Random(8).nextBytes(mData);
        // Port 0 lets the system pick a free port, which url reads back.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", exchange -> {
            if (!exchange.getRequestURI().getPath().equals("/game.zip")) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            String range = exchange.getRequestHeaders().getFirst("Range");
            mRanges.add(String.valueOf(range));
            // Reads "bytes=N-": substring(6, length - 1) strips "bytes=" and the trailing dash, so
            // "bytes=153600-" gives 153600.
            int from = range == null ? 0 : Integer.parseInt(range.substring(6, range.length() - 1));
            // Status 200 for a full body and 206 for a resumed one; the declared length is what
            // remains from the offset.
            exchange.sendResponseHeaders(from == 0 ? 200 : 206, mData.length - from);
            try (OutputStream out = exchange.getResponseBody()) {
                if (mHold != null && from == 0) {
                    // half now, the rest once the test has paused and a progress write is due
                    out.write(mData, 0, HALF);
                    out.flush();
                    mHold.await();
                    Thread.sleep(1600);
                    // The rest is written from HALF onward, so the body is still complete if the
                    // client keeps reading.
                    from = HALF;
                }
                out.write(mData, from, mData.length - from);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        });
        mServer.start();

        Application app = RuntimeEnvironment.getApplication();
        // Sets the provider authority to this package before any download is enqueued.
        Downloads.setAuthority(app.getPackageName());
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        // Keeps only the latest completion broadcast.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mCompletion = intent;
            }
        }, new IntentFilter("android.intent.action.ZG_DOWNLOAD_COMPLETE"));
    }

    @After
    public void tearDown() {
        mServer.stop(0);
    }

    @Test
    public void downloadEndsWithFileAndBroadcast() throws Exception {
        File file = new File(mActivity.getExternalFilesDir("Download"), "game.zip");
        Recorder callback = new Recorder();
        new DownloadHelperImpl(mActivity, url("/game.zip"), file).start(callback);

        // The callback and the broadcast arrive separately, so the wait needs both.
        runUntil(() -> callback.mSuccessful != null && mCompletion != null);

        assertEquals(file.getPath(), callback.mSuccessful);
        assertArrayEquals(mData, Files.readAllBytes(file.toPath()));
        // The broadcast carries the HTTP status and the provider row id of the download for this
        // URL.
        assertEquals(200, mCompletion.getIntExtra("extra_download_status", -1));
        assertEquals(mActivity.getPackageName(), mCompletion.getPackage());
        Cursor row = new DownloadManager(mActivity.getContentResolver(), mActivity.getPackageName())
                .queryByUri(new DownloadManager.Query().setFilterByUri(url("/game.zip")));
        assertTrue(row.moveToFirst());
        assertEquals(row.getLong(row.getColumnIndex("_id")), mCompletion.getLongExtra("extra_download_id", -1));
        row.close();
    }

    @Test
    public void pausedDownloadGoesOnFromItsBytes() throws Exception {
        // Holding the server after the first half means the pause is sure to land mid-transfer.
        mHold = new CountDownLatch(1);
        File file = new File(mActivity.getExternalFilesDir("Download"), "game.zip");
        Recorder callback = new Recorder();
        DownloadHelperImpl helper = new DownloadHelperImpl(mActivity, url("/game.zip"), file);
        helper.start(callback);
        runUntil(() -> callback.mRunning);
        // The pause is requested before the server is released, so the paused state is set when
        // the transfer resumes writing.
        helper.pause();
        mHold.countDown();
        // the transfer stops at its next progress write and keeps the bytes it has
        runUntil(() -> {
            // query delivers the helper's current state to the callback; a paused state with
            // progress above zero means bytes were kept.
            helper.query(callback);
            return callback.mPausedProgress > 0;
        });
        helper.resume(callback);
        runUntil(() -> callback.mSuccessful != null);

        assertArrayEquals(mData, Files.readAllBytes(file.toPath()));
        // Exactly two requests: the first without a Range header and the resume from an offset of
        // at least HALF.
        assertEquals(2, mRanges.size());
        assertEquals("null", mRanges.get(0));
        // Strips every non-digit, turning "bytes=153600-" into 153600.
        assertTrue(mRanges.get(1), Integer.parseInt(mRanges.get(1).replaceAll("\\D", "")) >= HALF);
    }

    @Test
    public void missingFileIsReportedAsFailure() {
        File file = new File(mActivity.getExternalFilesDir("Download"), "none.zip");
        Recorder callback = new Recorder();
        new DownloadHelperImpl(mActivity, url("/none.zip"), file).start(callback);

        runUntil(() -> callback.mFailedMessage != null && mCompletion != null);

        // The server's 404 is passed through both as the failure reason and as the broadcast
        // status.
        assertEquals(404, callback.mFailedReason);
        assertEquals(mActivity.getString(R.string.dialog_failed_body), callback.mFailedMessage);
        assertEquals(404, mCompletion.getIntExtra("extra_download_status", -1));
    }

    private String url(String path) {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + path;
    }

    /** Plays the system: starts the download service as asked and runs the main looper. */
    private void runUntil(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            mPlayer.play();
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Holds the last value each callback delivered; the conditions given to runUntil read these
     * fields.
     */
    private static class Recorder implements DownloadHelper.Callback {
        boolean mRunning;
        int mPausedProgress;
        String mSuccessful;
        int mFailedReason;
        String mFailedMessage;

        @Override
        public void onNotYetStart() {
        }

        @Override
        public void onPending() {
        }

        @Override
        public void onRunning(int progress, String progressText) {
            mRunning = true;
        }

        @Override
        public void onPaused(int progress, String progressText) {
            mPausedProgress = progress;
        }

        @Override
        public void onSuccessful(String filename) {
            mSuccessful = filename;
        }

        @Override
        public void onFailed(int reason, String errorMessage) {
            mFailedReason = reason;
            mFailedMessage = errorMessage;
        }
    }
}
