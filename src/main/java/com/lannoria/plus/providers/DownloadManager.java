package com.lannoria.plus.providers;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.net.Uri;

import com.lannoria.plus.providers.downloads.Downloads;

import java.io.File;

/**
 * The app's own download manager over the download provider, in the manner of
 * {@code android.app.DownloadManager}: the same public columns, status and reason codes, with
 * downloads looked up by their URL.
 */
public class DownloadManager {

	/**
	 * These status values are the same as android.app.DownloadManager's.
	 */
	public static final int STATUS_PENDING = 1;
	public static final int STATUS_RUNNING = 2;
	public static final int STATUS_PAUSED = 4;
	public static final int STATUS_SUCCESSFUL = 8;
	public static final int STATUS_FAILED = 16;

	public static final int ERROR_UNKNOWN = 1000;
	public static final int ERROR_FILE_ERROR = 1001;
	public static final int ERROR_UNHANDLED_HTTP_CODE = 1002;
	public static final int ERROR_HTTP_DATA_ERROR = 1004;
	/**
	 * This shares the value 4 with STATUS_PAUSED, but it is a reason, read from the reason column.
	 */
	public static final int PAUSED_UNKNOWN = 4;

	public static final String COLUMN_STATUS = "status";
	public static final String COLUMN_REASON = "reason";
	public static final String COLUMN_LOCAL_URI = "local_uri";
	public static final String COLUMN_LOCAL_FILENAME = "local_filename";

	/** The provider's columns under their public names; status, reason and local_uri are translated by {@link CursorTranslator}. */
	private static final String[] UNDERLYING_COLUMNS = new String[] { Downloads.COLUMN_ID,
			Downloads.COLUMN_DATA + " AS " + COLUMN_LOCAL_FILENAME, Downloads.COLUMN_URI, Downloads.COLUMN_STATUS,
			Downloads.COLUMN_TOTAL_BYTES + " AS total_size", Downloads.COLUMN_CURRENT_BYTES + " AS bytes_so_far",
			Downloads.COLUMN_LAST_MODIFICATION + " AS last_modified_timestamp", "'placeholder' AS " + COLUMN_LOCAL_URI,
			"'placeholder' AS " + COLUMN_REASON };

	private ContentResolver mResolver;
	private String mPackageName;
	/**
	 * Every call on this manager works on this one provider URI.
	 */
	private Uri mBaseUri = Downloads.CONTENT_URI;

	public DownloadManager(ContentResolver resolver, String packageName) {
		mResolver = resolver;
		mPackageName = packageName;
	}

	/**
	 * Queues the download of url; an earlier download of the same url is dropped. The completion
	 * is broadcast to this manager's package.
	 *
	 * @return the download's id
	 */
	public long enqueue(String url, Request request) {
		// The delete comes first so that enqueue leaves a single row for the url, and a lookup by
		// url finds this download.
		mResolver.delete(mBaseUri, Downloads.COLUMN_URI + "=?", new String[] { url });
		Uri downloadUri = mResolver.insert(mBaseUri, request.toContentValues(mPackageName));
		// insert must return the new row's URI, whose last path segment is the id.
		return ContentUris.parseId(downloadUri);
	}

	/** Translated rows (public columns and codes), latest first; null if the provider fails. */
	public Cursor queryByUri(Query query) {
		// A Query with no filter set returns every download row.
		Cursor underlyingCursor = query.runQuery(mResolver, UNDERLYING_COLUMNS, mBaseUri);
		if (underlyingCursor == null) {
			return null;
		}
		return new CursorTranslator(underlyingCursor, mBaseUri);
	}

	/**
	 * A loader of the untranslated rows of url, latest first, delivered again on every change of
	 * the downloads; wrap them in a {@link CursorTranslator}.
	 */
	public Loader<Cursor> queryByUri(Context context, String url) {
		// The rows come straight from the provider, so status, reason and local_uri are translated
		// only once they are wrapped.
		return new CursorLoader(context, mBaseUri, UNDERLYING_COLUMNS, Downloads.COLUMN_URI + "=?",
				new String[] { url }, Downloads.COLUMN_ID + " DESC");
	}

	public Uri getBaseUri() {
		return mBaseUri;
	}

	/** Pauses a pending or running download; one that has ended stays as it is. */
	public void pauseDownload(long id) {
		ContentValues values = new ContentValues();
		values.put(Downloads.COLUMN_CONTROL, Downloads.CONTROL_PAUSED);
		values.put(Downloads.COLUMN_STATUS, Downloads.STATUS_PAUSED_BY_APP);
		// The selection leaves a download that succeeded, failed or is already paused unchanged.
		// The count of updated rows is not returned.
		mResolver.update(ContentUris.withAppendedId(mBaseUri, id), values, Downloads.COLUMN_STATUS + "=? OR "
				+ Downloads.COLUMN_STATUS + "=?", new String[] { String.valueOf(Downloads.STATUS_PENDING),
				String.valueOf(Downloads.STATUS_RUNNING) });
	}

	/** Goes on with a paused download from the bytes already written. */
	public void resumeDownload(long id) {
		ContentValues values = new ContentValues();
		values.put(Downloads.COLUMN_CONTROL, Downloads.CONTROL_RUN);
		values.put(Downloads.COLUMN_STATUS, Downloads.STATUS_RUNNING);
		// Only a row paused by the app matches. Current bytes are left as they are, so the
		// transfer goes on from them.
		mResolver.update(ContentUris.withAppendedId(mBaseUri, id), values, Downloads.COLUMN_STATUS + "=?",
				new String[] { String.valueOf(Downloads.STATUS_PAUSED_BY_APP) });
	}

	/** Starts the download again from its first byte. */
	public void restartDownload(long id) {
		ContentValues values = new ContentValues();
		// Bytes reset to 0 and the total to -1, as on a new request. There is no status check, so
		// a row in any state restarts.
		values.put(Downloads.COLUMN_CURRENT_BYTES, 0);
		values.put(Downloads.COLUMN_TOTAL_BYTES, -1);
		values.put(Downloads.COLUMN_CONTROL, Downloads.CONTROL_RUN);
		values.put(Downloads.COLUMN_STATUS, Downloads.STATUS_PENDING);
		mResolver.update(ContentUris.withAppendedId(mBaseUri, id), values, null, null);
	}

	/**
	 * Drops the download; a running transfer stops. The file stays: callers remove the row after
	 * a success and go on using the file.
	 */
	public int remove(long id) {
		// This returns the number of rows deleted, which is 0 for an unknown id.
		return mResolver.delete(ContentUris.withAppendedId(mBaseUri, id), null, null);
	}

	public static class Request {

		private Uri mUri;
		private Uri mDestinationUri;
		/**
		 * Rows are marked visible unless the caller turns this off.
		 */
		private boolean mShowRunningNotification = true;

		public Request(Uri uri) {
			mUri = uri;
		}

		/** A file: URI, where the download is written. */
		public Request setDestinationUri(Uri uri) {
			mDestinationUri = uri;
			return this;
		}

		/** This build shows no notification; the flag is only kept on the row. */
		public Request setShowRunningNotification(boolean show) {
			mShowRunningNotification = show;
			return this;
		}

		ContentValues toContentValues(String packageName) {
			ContentValues values = new ContentValues();
			values.put(Downloads.COLUMN_URI, mUri.toString());
			// setDestinationUri must be called before enqueue, since its path is read here.
			values.put(Downloads.COLUMN_DATA, mDestinationUri.getPath());
			values.put(Downloads.COLUMN_VISIBILITY, mShowRunningNotification ? Downloads.VISIBILITY_VISIBLE
					: Downloads.VISIBILITY_HIDDEN);
			values.put(Downloads.COLUMN_CONTROL, Downloads.CONTROL_RUN);
			values.put(Downloads.COLUMN_STATUS, Downloads.STATUS_PENDING);
			// -1 marks the total size as not yet known.
			values.put(Downloads.COLUMN_TOTAL_BYTES, -1);
			values.put(Downloads.COLUMN_CURRENT_BYTES, 0);
			values.put(Downloads.COLUMN_LAST_MODIFICATION, System.currentTimeMillis());
			values.put(Downloads.COLUMN_NOTIFICATION_PACKAGE, packageName);
			return values;
		}
	}

	public static class Query {

		private String mUri;

		public Query setFilterByUri(String uri) {
			mUri = uri;
			return this;
		}

		Cursor runQuery(ContentResolver resolver, String[] projection, Uri baseUri) {
			// With no filter, every download row is returned, newest id first.
			String selection = mUri == null ? null : Downloads.COLUMN_URI + "=?";
			String[] selectionArgs = mUri == null ? null : new String[] { mUri };
			return resolver.query(baseUri, projection, selection, selectionArgs, Downloads.COLUMN_ID + " DESC");
		}
	}

	/**
	 * Shows the provider's rows with public status and reason codes, and local_uri as the file's
	 * URI (every download goes to a file, so baseUri is not needed to build it).
	 */
	public static class CursorTranslator extends CursorWrapper {

		public CursorTranslator(Cursor cursor, Uri baseUri) {
			super(cursor);
		}

		@Override
		public int getInt(int columnIndex) {
			// getInt goes through getLong, so status and reason are translated whichever is read.
			// The translated codes fit in an int.
			return (int) getLong(columnIndex);
		}

		@Override
		public long getLong(int columnIndex) {
			String column = getColumnName(columnIndex);
			if (column.equals(COLUMN_REASON)) {
				// The reason is derived from the raw status column; the placeholder's own value is
				// never read.
				return getReason(super.getInt(getColumnIndex(COLUMN_STATUS)));
			} else if (column.equals(COLUMN_STATUS)) {
				return translateStatus(super.getInt(getColumnIndex(COLUMN_STATUS)));
			}
			return super.getLong(columnIndex);
		}

		@Override
		public String getString(int columnIndex) {
			if (getColumnName(columnIndex).equals(COLUMN_LOCAL_URI)) {
				String filename = super.getString(getColumnIndex(COLUMN_LOCAL_FILENAME));
				return filename == null ? null : Uri.fromFile(new File(filename)).toString();
			}
			return super.getString(columnIndex);
		}

		private long getReason(int status) {
			switch (translateStatus(status)) {
				case STATUS_FAILED:
					// Raw statuses 400–487 and 500–599 pass through as the HTTP code, so 404 gives
					// reason 404. Others, 488–499 included, go to the switch below.
					if (status >= 400 && status < 488 || status >= 500 && status < 600) {
						return status; // the HTTP code
					}
					switch (status) {
						case Downloads.STATUS_FILE_ERROR:
							return ERROR_FILE_ERROR;
						case Downloads.STATUS_UNHANDLED_HTTP_CODE:
							return ERROR_UNHANDLED_HTTP_CODE;
						case Downloads.STATUS_HTTP_DATA_ERROR:
							return ERROR_HTTP_DATA_ERROR;
						default:
							return ERROR_UNKNOWN;
					}
				case STATUS_PAUSED:
					// Every pause reads as PAUSED_UNKNOWN, because paused by app is the only
					// paused status translated.
					return PAUSED_UNKNOWN;
				default:
					// Pending, running and successful rows have reason 0.
					return 0;
			}
		}

		private int translateStatus(int status) {
			switch (status) {
				case Downloads.STATUS_PENDING:
					return STATUS_PENDING;
				case Downloads.STATUS_RUNNING:
					return STATUS_RUNNING;
				case Downloads.STATUS_PAUSED_BY_APP:
					return STATUS_PAUSED;
				case Downloads.STATUS_SUCCESS:
					return STATUS_SUCCESSFUL;
				default:
					// Any status not listed above, including the provider's error codes, reads as
					// failed.
					return STATUS_FAILED;
			}
		}
	}
}
