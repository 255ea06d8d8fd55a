/*
 * Runs one URL-to-file download through this package's DownloadManager and watches it with a
 * LoaderManager cursor loader on the host Activity. start and resume queue or resume the download
 * and start the loader, and each cursor update becomes one Callback call through handleStatus.
 * Loading stops once the download pauses or succeeds. query reads the current row once without a
 * loader so the caller can decide how to begin. A row that reports bytes but whose file is gone is
 * restarted if started, or reported as not yet started.
 */
package com.lannoria.plus.providers;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.lannoria.common.lib.R;
import com.lannoria.plus.providers.downloads.DownloadService;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadHelperImpl extends DownloadHelper implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Shared by all instances, so each helper gets its own loader id, starting at 1, and two
     * helpers in one Activity do not share a loader.
     */
    private static AtomicInteger sLoaderId = new AtomicInteger(0);

    private Context mContext;

    private String mDownloadUrl;

    private File mDownloadFile;

    /**
     * Set by start and resume and used by the loader callbacks; query uses the callback passed to
     * it instead.
     */
    private DownloadHelper.Callback mCallback;

    private int mLoaderId;

    private Loader<Cursor> mLoader;

    private DownloadManager mDownloadManager;

    /**
     * Filled by start from enqueue or by query from the row; resume and pause use it, so one of
     * those must run first.
     */
    private long mDownloadId;

    /**
     * Decides whether a missing file triggers a restart (started) or onNotYetStart (not started).
     */
    private boolean mStarted;

    public DownloadHelperImpl(Activity context, String url, File file) {
        this.mContext = context;
        this.mDownloadUrl = url;
        this.mDownloadFile = file;
        this.mLoaderId = sLoaderId.incrementAndGet();
        mDownloadManager = new DownloadManager(context.getContentResolver(),
                context.getPackageName());
    }

    // ///////////////接口方法///////////////

    @Override
    public void start(Callback callback) {
        // Only a SecurityException is caught, and it is printed, not rethrown.
        try {
            Context context = this.mContext;
            Intent intent = new Intent(context, DownloadService.class);
            context.startService(intent);

            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(mDownloadUrl));
            request.setDestinationUri(Uri.fromFile(mDownloadFile));
            request.setShowRunningNotification(false);

            // The flag and callback are set before enqueue and initLoader, because loader results
            // read them as soon as they arrive.
            mStarted = true;
            mCallback = callback;
            mDownloadId = mDownloadManager.enqueue(mDownloadUrl, request);
            initLoader();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void query(Callback callback) {
        // Rows are looked up by URL, and only the first row is used.
        Cursor cursor = mDownloadManager.queryByUri(new DownloadManager.Query().setFilterByUri(mDownloadUrl));
        try {
            // No row means the download was never queued, so the caller is told to start it.
            if (cursor == null || !cursor.moveToFirst()) {
                callback.onNotYetStart();
                return;
            }
            CursorHelper ch = new CursorHelper(mContext, cursor);
            // Saved so a later resume or pause acts on this download.
            mDownloadId = ch.getDownloadId();
            // The file check runs before the status dispatch; if it returns true, no status
            // callback is made.
            if (handleFileMissing(ch, callback)) {
                return;
            }
            int status = ch.getStatus();
            handleStatus(status, ch, callback);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void resume(Callback callback) {
        // Resume reuses mDownloadId, so query or start must have set it before.
        mStarted = true;
        mCallback = callback;
        mDownloadManager.resumeDownload(mDownloadId);
        initLoader();
    }

    @Override
    public void pause() {
        // Clearing the flag means a file found missing later is reported as not started instead of
        // restarted.
        mStarted = false;
        mDownloadManager.pauseDownload(mDownloadId);
    }

    // ///////////////公共方法///////////////

    public boolean isStarted() {
        return this.mStarted;
    }

    /**
     * Returns 0 when there is no row or the read fails; 0 matches none of the handled status
     * constants.
     */
    public int getStatus() {
        int status = 0;
        Cursor cursor = mDownloadManager.queryByUri(new DownloadManager.Query().setFilterByUri(mDownloadUrl));
        if (cursor == null || cursor.isClosed() || cursor == null) {
            return status;
        }

        try {
            if (cursor.moveToFirst()) {
                CursorHelper ch = new CursorHelper(mContext, cursor);
                status = ch.getStatus();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }

        return status;
    }

    // ///////////////Loader实现///////////////

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The loader watches the row or rows for this helper's URL.
        return mDownloadManager.queryByUri(mContext, mDownloadUrl);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Results for other loader ids and empty cursors are ignored.
        if (loader.getId() != mLoaderId || !cursor.moveToFirst()) {
            return;
        }

        // Status and byte columns are read through a CursorTranslator over the raw loader cursor
        // and the manager's base URI.
        CursorHelper ch = new CursorHelper(mContext,
                new DownloadManager.CursorTranslator(cursor, mDownloadManager.getBaseUri()));
        boolean missing = handleFileMissing(ch, mCallback);
        if (missing) {
            return;
        }

        int status = ch.getStatus();
        handleStatus(status, ch, mCallback);

        // 暂停(4)或成功(8)时停止加载
        boolean finished = (status == DownloadManager.STATUS_PAUSED || status == DownloadManager.STATUS_SUCCESSFUL);
        // A failed download leaves the loader running; a later resume restarts a stopped loader
        // through initLoader.
        if (finished && mLoader != null && mLoader.isStarted()) {
            mLoader.stopLoading();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    // ///////////////私有方法///////////////

    private void initLoader() {
        // The first call creates the loader with this object as its callbacks; later calls only
        // restart a loader that was stopped.
        if (mLoader == null) {
            mLoader = ((Activity) mContext).getLoaderManager().initLoader(mLoaderId, null, this);
        } else if (!mLoader.isStarted()) {
            mLoader.startLoading();
        }
    }

    private void handleStatus(int status, CursorHelper ch, Callback callback) {
        // Each status maps to one callback; any other status value is ignored.
        switch (status) {
            case DownloadManager.STATUS_PENDING: // 等待中
                callback.onPending();
                break;
            case DownloadManager.STATUS_RUNNING: // 下载中
            case DownloadManager.STATUS_PAUSED: // 已暂停
                long currentBytes = ch.getCurrentBytes();
                long totalBytes = ch.getTotalBytes();
                // Running and paused share the byte reading, e.g. 500,000 of 2,000,000 bytes gives
                // progress 25.
                int progress = ch.getProgressValue(totalBytes, currentBytes);
                String progressText = ch.getProgressText(totalBytes, currentBytes);
                if (status == DownloadManager.STATUS_RUNNING) {
                    callback.onRunning(progress, progressText);
                } else {
                    callback.onPaused(progress, progressText);
                }
                break;
            case DownloadManager.STATUS_SUCCESSFUL: // 成功
                callback.onSuccessful(ch.getLocalFilename());
                break;
            case DownloadManager.STATUS_FAILED: // 失败
                callback.onFailed(ch.getReason(), ch.getErrorMessage());
                break;
            default:
                break;
        }
    }

    /**
     * A file counts as missing only if bytes were written and the path is empty or absent; a row
     * with 0 bytes never counts, even with no file.
     */
    private boolean handleFileMissing(CursorHelper ch, Callback callback) {
        boolean missing = false;
        String filename = ch.getLocalFilename();
        if (ch.getCurrentBytes() > 0
                && (TextUtils.isEmpty(filename) || !new File(filename).exists())) {
            missing = true;
            if (mStarted) {
                mDownloadManager.restartDownload(ch.getDownloadId());
            } else {
                callback.onNotYetStart();
            }
        }
        return missing;
    }

    class CursorHelper {

        private Context mContext;
        private Cursor mCursor;

        private int mIdColumnId;
        private int mStatusColumnId;
        private int mReasonColumnId;
        private int mTotalBytesColumnId;
        private int mCurrentBytesColumnId;
        private int mLocalUriColumnId;
        private int mLocalFilenameColumnId;
        private int mLastModifiedTimestampId;

        public CursorHelper(Context context, Cursor cursor) {
            mContext = context;
            mCursor = cursor;
            // getColumnIndexOrThrow throws IllegalArgumentException if a column is absent, so the
            // cursor must carry all eight columns.
            mIdColumnId = cursor.getColumnIndexOrThrow("_id");
            mStatusColumnId = cursor.getColumnIndexOrThrow("status");
            mReasonColumnId = cursor.getColumnIndexOrThrow("reason");
            mTotalBytesColumnId = cursor.getColumnIndexOrThrow("total_size");
            mCurrentBytesColumnId = cursor.getColumnIndexOrThrow("bytes_so_far");
            mLocalUriColumnId = cursor.getColumnIndexOrThrow("local_uri");
            mLocalFilenameColumnId = cursor.getColumnIndexOrThrow("local_filename");
            mLastModifiedTimestampId = cursor
                    .getColumnIndexOrThrow("last_modified_timestamp");
        }

        private long getDownloadId() {
            return mCursor.getLong(mIdColumnId);
        }

        private int getStatus() {
            return mCursor.getInt(mStatusColumnId);
        }

        private String getLocalFilename() {
            return mCursor.getString(mLocalFilenameColumnId);
        }

        public long getLastModifiedTimestamp() {
            return mCursor.getLong(mLastModifiedTimestampId);
        }

        private int getReason() {
            return mCursor.getInt(mReasonColumnId);
        }

        /**
         * Reasons 1006 to 1009 get specific messages; any other reason gets the generic failure
         * text.
         */
        private String getErrorMessage() {
            String message;
            switch (getReason()) {
                case 1006: // 空间不足
                    if (isOnExternalStorage(mCursor)) {
                        message = mContext
                                .getString(R.string.dialog_insufficient_space_on_external);
                    } else {
                        message = mContext.getString(R.string.dialog_insufficient_space_on_cache);
                    }
                    break;

                case 1007: // 存储设备不可用
                    message = mContext.getString(R.string.dialog_media_not_found);
                    break;

                case 1008: // 无法继续下载
                    message = mContext.getString(R.string.dialog_cannot_resume);
                    break;

                case 1009: // 文件已存在
                    // A file-exists reason gets its own message only on external storage;
                    // elsewhere it gets the generic text.
                    if (isOnExternalStorage(mCursor)) {
                        message = mContext.getString(R.string.dialog_file_already_exists);
                    } else {
                        message = getUnknownErrorMessage();
                    }
                    break;

                default:
                    message = getUnknownErrorMessage();
                    break;
            }
            return message;
        }

        private long getTotalBytes() {
            return mCursor.getLong(mTotalBytesColumnId);
        }

        private long getCurrentBytes() {
            return mCursor.getLong(mCurrentBytesColumnId);
        }

        private int getProgressValue(long totalBytes, long currentBytes) {
            // A total of -1 means the size is unknown and gives 0; the multiply is done in long
            // before narrowing, e.g. 3,500,000 of 7,000,000 bytes gives 50.
            return totalBytes == -1 ? 0 : (int) ((currentBytes * 100) / totalBytes);
        }

        private String getProgressText(long totalBytes, long currentBytes) {
            // An unknown total gives an empty right side, because getSizeText returns "" for
            // negative sizes.
            return getSizeText(currentBytes) + "/" + getSizeText(totalBytes);
        }

        /**
         * True only for a file: URI whose path starts with the external storage root; a null local
         * URI gives false.
         */
        private boolean isOnExternalStorage(Cursor cursor) {
            boolean onExternal = false;
            String localUriString = cursor.getString(mLocalUriColumnId);
            if (localUriString != null) {
                Uri localUri = Uri.parse(localUriString);
                if (localUri.getScheme().equals("file")) {
                    String path = localUri.getPath();
                    String externalRoot = Environment.getExternalStorageDirectory().getPath();
                    onExternal = path.startsWith(externalRoot);
                }
            }
            return onExternal;
        }

        private String getUnknownErrorMessage() {
            return mContext.getString(R.string.dialog_failed_body);
        }

        private String getSizeText(long totalBytes) {
            String sizeText = "";
            // Negative sizes, such as the unknown total of -1, give an empty string instead of a
            // formatted size.
            if (totalBytes >= 0) {
                sizeText = Formatter.formatFileSize(mContext, totalBytes);
            }
            return sizeText;
        }
    }
}
