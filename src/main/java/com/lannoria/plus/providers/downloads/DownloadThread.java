package com.lannoria.plus.providers.downloads;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.net.http.AndroidHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

/**
 * Transfers one download into its file, going on from the bytes already there. Progress goes to
 * the row; a pause or a removal of the row stops the transfer at the next progress write. At the
 * end the status is written and broadcast to the download's package.
 */
class DownloadThread extends Thread {

	private static final String USER_AGENT = "AndroidDownloadManager";
	private static final int BUFFER_SIZE = 4096;
	/** Progress is written once both this many bytes and this many ms have gone by. */
	private static final int MIN_PROGRESS_STEP = 4096;
	private static final long MIN_PROGRESS_TIME = 1500;
	/** Returned by the transfer when it was paused or removed: nothing more is written. */
	private static final int STOPPED = -1;
	private static final String[] RUN_ARGS = new String[] { String.valueOf(Downloads.CONTROL_RUN) };

	private final DownloadService mService;
	private final SystemFacade mSystemFacade;
	private final long mId;
	private final Uri mRowUri;
	private final String mUrl;
	private final String mFilename;
	private final String mPackage;
	private long mCurrentBytes;
	private long mTotalBytes = -1;

	DownloadThread(DownloadService service, SystemFacade systemFacade, long id, String url, String filename,
			long currentBytes, String packageName) {
		mService = service;
		mSystemFacade = systemFacade;
		mId = id;
		mRowUri = ContentUris.withAppendedId(Downloads.CONTENT_URI, id);
		mUrl = url;
		mFilename = filename;
		mCurrentBytes = currentBytes;
		mPackage = packageName;
	}

	@Override
	public void run() {
		HttpStack stack = new HttpClientStack(AndroidHttpClient.newInstance(USER_AGENT, mService));
		int status;
		try {
			status = transfer(stack);
		} finally {
			try {
				stack.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (status != STOPPED) {
			finish(status);
		}
		mService.downloadFinished(mId);
	}

	private int transfer(HttpStack stack) {
		HttpResponse response;
		try {
			HttpGet request = new HttpGet(mUrl);
			if (mCurrentBytes > 0) {
				request.addHeader("Range", "bytes=" + mCurrentBytes + "-");
			}
			response = stack.performRequest(request);
		} catch (IOException | IllegalArgumentException e) {
			return Downloads.STATUS_HTTP_DATA_ERROR;
		}
		int code = response.getStatusLine().getStatusCode();
		if (code == 200) {
			// the whole file, even when a part was asked for
			mCurrentBytes = 0;
		} else if (code != 206 || mCurrentBytes == 0) {
			return Downloads.isStatusError(code) ? code : Downloads.STATUS_UNHANDLED_HTTP_CODE;
		}
		HttpEntity entity = response.getEntity();
		long length = entity.getContentLength();
		mTotalBytes = length < 0 ? -1 : mCurrentBytes + length;
		if (!writeProgress()) {
			return STOPPED;
		}

		InputStream in = null;
		OutputStream out = null;
		try {
			in = entity.getContent();
			File file = new File(mFilename);
			file.getParentFile().mkdirs();
			try {
				out = new FileOutputStream(file, mCurrentBytes > 0);
			} catch (IOException e) {
				return Downloads.STATUS_FILE_ERROR;
			}
			byte[] buffer = new byte[BUFFER_SIZE];
			long lastBytes = mCurrentBytes;
			long lastTime = mSystemFacade.currentTimeMillis();
			int count;
			while ((count = in.read(buffer)) != -1) {
				try {
					out.write(buffer, 0, count);
				} catch (IOException e) {
					return Downloads.STATUS_FILE_ERROR;
				}
				mCurrentBytes += count;
				long now = mSystemFacade.currentTimeMillis();
				if (mCurrentBytes - lastBytes > MIN_PROGRESS_STEP && now - lastTime > MIN_PROGRESS_TIME) {
					if (!writeProgress()) {
						return STOPPED;
					}
					lastBytes = mCurrentBytes;
					lastTime = now;
				}
			}
			return Downloads.STATUS_SUCCESS;
		} catch (IOException e) {
			return Downloads.STATUS_HTTP_DATA_ERROR;
		} finally {
			// in is left to the client, closed in run(): closing it here would read the rest
			closeQuietly(out);
		}
	}

	/** @return false when the download was paused or removed */
	private boolean writeProgress() {
		ContentValues values = new ContentValues();
		values.put(Downloads.COLUMN_STATUS, Downloads.STATUS_RUNNING);
		values.put(Downloads.COLUMN_CURRENT_BYTES, mCurrentBytes);
		values.put(Downloads.COLUMN_TOTAL_BYTES, mTotalBytes);
		values.put(Downloads.COLUMN_LAST_MODIFICATION, mSystemFacade.currentTimeMillis());
		if (mService.getContentResolver().update(mRowUri, values, Downloads.COLUMN_CONTROL + "=?", RUN_ARGS) > 0) {
			return true;
		}
		// paused (or removed): keep the bytes written so far, a resume goes on from there
		values.remove(Downloads.COLUMN_STATUS);
		mService.getContentResolver().update(mRowUri, values, null, null);
		return false;
	}

	/** A finished file counts even if paused meanwhile; a failure of a paused download is not written. */
	private void finish(int status) {
		boolean success = status == Downloads.STATUS_SUCCESS;
		ContentValues values = new ContentValues();
		values.put(Downloads.COLUMN_STATUS, status);
		values.put(Downloads.COLUMN_CURRENT_BYTES, mCurrentBytes);
		values.put(Downloads.COLUMN_TOTAL_BYTES, success ? mCurrentBytes : mTotalBytes);
		values.put(Downloads.COLUMN_LAST_MODIFICATION, mSystemFacade.currentTimeMillis());
		int count = mService.getContentResolver().update(mRowUri, values,
				success ? null : Downloads.COLUMN_CONTROL + "=?", success ? null : RUN_ARGS);
		if (count > 0 && mPackage != null) {
			Intent intent = new Intent(Downloads.ACTION_DOWNLOAD_COMPLETED);
			intent.setPackage(mPackage);
			intent.putExtra(Downloads.EXTRA_DOWNLOAD_ID, mId);
			intent.putExtra(Downloads.EXTRA_DOWNLOAD_STATUS, status);
			mSystemFacade.sendBroadcast(intent);
		}
	}

	private static void closeQuietly(OutputStream out) {
		if (out != null) {
			try {
				out.close();
			} catch (IOException e) {
				// nothing more to do
			}
		}
	}
}
