package com.lannoria.plus.providers.downloads;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;

import java.util.HashSet;
import java.util.Set;

/**
 * Runs the downloads: on each start it gives every row that should run (pending, or running
 * without a transfer, e.g. resumed) a {@link DownloadThread}, and stops once none is left.
 */
public class DownloadService extends Service {

	private static final String[] COLUMNS = new String[] { Downloads.COLUMN_ID, Downloads.COLUMN_URI,
			Downloads.COLUMN_DATA, Downloads.COLUMN_CURRENT_BYTES, Downloads.COLUMN_NOTIFICATION_PACKAGE };

	private SystemFacade mSystemFacade;

	/** Ids of the rows that a DownloadThread is working on. */
	private final Set<Long> mActive = new HashSet<Long>();

	private int mLastStartId;

	@Override
	public void onCreate() {
		super.onCreate();
		mSystemFacade = new RealSystemFacade(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		synchronized (this) {
			mLastStartId = startId;
		}
		updateFromProvider();
		return START_STICKY;
	}

	/** Called by a transfer when it ends; its row may have been resumed meanwhile. */
	void downloadFinished(long id) {
		synchronized (this) {
			mActive.remove(id);
		}
		updateFromProvider();
	}

	private synchronized void updateFromProvider() {
		Cursor cursor = getContentResolver().query(Downloads.CONTENT_URI, COLUMNS,
				Downloads.COLUMN_CONTROL + "=? AND (" + Downloads.COLUMN_STATUS + "=? OR " + Downloads.COLUMN_STATUS + "=?)",
				new String[] { String.valueOf(Downloads.CONTROL_RUN), String.valueOf(Downloads.STATUS_PENDING),
						String.valueOf(Downloads.STATUS_RUNNING) }, null);
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					long id = cursor.getLong(0);
					if (mActive.add(id)) {
						mSystemFacade.startThread(new DownloadThread(this, mSystemFacade, id, cursor.getString(1),
								cursor.getString(2), cursor.getLong(3), cursor.getString(4)));
					}
				}
			} finally {
				cursor.close();
			}
		}
		if (mActive.isEmpty()) {
			stopSelfResult(mLastStartId);
		}
	}
}
