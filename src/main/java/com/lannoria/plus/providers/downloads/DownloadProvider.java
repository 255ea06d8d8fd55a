/*
 * Keeps the downloads in one SQLite table and serves it by table or row URI. Query, update and
 * delete pass the URI through where() and args(), which turn a row URI into an id condition placed
 * before the caller's own selection and arguments. Successful writes end in changed(), which
 * notifies and, for an insert or a write of the control column, starts the service; cursors watch
 * the same table URI.
 */
package com.lannoria.plus.providers.downloads;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The table of downloads, at {@link Downloads#CONTENT_URI} and its rows
 * ({@code CONTENT_URI/<id>}). Every change is notified on CONTENT_URI; a new row, or a change of
 * its control (pause, resume, restart), starts {@link DownloadService}.
 */
public class DownloadProvider extends ContentProvider {

	private static final String DB_NAME = "downloads.db";
	private static final String TABLE = "downloads";

	private SQLiteOpenHelper mOpenHelper;

	@Override
	public boolean onCreate() {
		mOpenHelper = new SQLiteOpenHelper(getContext(), DB_NAME, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// AUTOINCREMENT keeps SQLite from giving a deleted row's id to a new row, so a row
				// URI never comes to mean another download.
				db.execSQL("CREATE TABLE " + TABLE + "(" + Downloads.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ Downloads.COLUMN_URI + " TEXT," + Downloads.COLUMN_DATA + " TEXT,"
						+ Downloads.COLUMN_VISIBILITY + " INTEGER," + Downloads.COLUMN_CONTROL + " INTEGER,"
						+ Downloads.COLUMN_STATUS + " INTEGER," + Downloads.COLUMN_TOTAL_BYTES + " INTEGER,"
						+ Downloads.COLUMN_CURRENT_BYTES + " INTEGER," + Downloads.COLUMN_LAST_MODIFICATION + " INTEGER,"
						+ Downloads.COLUMN_NOTIFICATION_PACKAGE + " TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor = mOpenHelper.getReadableDatabase().query(TABLE, projection, where(uri, selection),
				args(uri, selectionArgs), null, null, sortOrder);
		// The table URI is watched even for a row query, matching the single URI that changed()
		// notifies.
		cursor.setNotificationUri(getContext().getContentResolver(), Downloads.CONTENT_URI);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// The passed URI is ignored: every row goes into the table, and a failed insert (-1)
		// returns null without notifying.
		long id = mOpenHelper.getWritableDatabase().insert(TABLE, null, values);
		if (id == -1) {
			return null;
		}
		changed(true);
		return ContentUris.withAppendedId(Downloads.CONTENT_URI, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = mOpenHelper.getWritableDatabase().update(TABLE, values, where(uri, selection),
				args(uri, selectionArgs));
		if (count > 0) {
			// Only a write that carries the control column starts the service; writes without it,
			// such as progress, just notify.
			changed(values.containsKey(Downloads.COLUMN_CONTROL));
		}
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = mOpenHelper.getWritableDatabase().delete(TABLE, where(uri, selection), args(uri, selectionArgs));
		if (count > 0) {
			changed(false);
		}
		return count;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	private void changed(boolean startService) {
		Context context = getContext();
		context.getContentResolver().notifyChange(Downloads.CONTENT_URI, null);
		if (startService) {
			context.startService(new Intent(context, DownloadService.class));
		}
	}

	/** A row URI narrows the selection to its id, given as the first argument. */
	private static String where(Uri uri, String selection) {
		// The table URI has one path segment and a row URI two (downloads/7); only the latter adds
		// the id condition, and the caller's selection is parenthesised so an OR in it cannot
		// widen the match beyond that id.
		if (uri.getPathSegments().size() < 2) {
			return selection;
		}
		return Downloads.COLUMN_ID + "=?" + (selection == null ? "" : " AND (" + selection + ")");
	}

	private static String[] args(Uri uri, String[] selectionArgs) {
		if (uri.getPathSegments().size() < 2) {
			return selectionArgs;
		}
		// The id goes first to fill the leading _id=?; row 7 with args {"192"} gives {"7","192"},
		// and with null args just {"7"}.
		int n = selectionArgs == null ? 0 : selectionArgs.length;
		String[] args = new String[n + 1];
		args[0] = uri.getLastPathSegment();
		if (n > 0) {
			System.arraycopy(selectionArgs, 0, args, 1, n);
		}
		return args;
	}
}
