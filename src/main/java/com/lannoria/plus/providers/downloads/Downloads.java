package com.lannoria.plus.providers.downloads;

import android.net.Uri;

/**
 * Columns, status codes and URIs of the download provider. The provider's authority is the
 * application's package name, known only once {@link #setAuthority(String)} is called, so the URIs
 * are built there.
 */
public final class Downloads {

	/** The table of all downloads; a row's URI appends its id. */
	public static Uri CONTENT_URI;

	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_URI = "uri";
	/** Path of the local file. */
	public static final String COLUMN_DATA = "_data";
	public static final String COLUMN_VISIBILITY = "visibility";
	public static final String COLUMN_CONTROL = "control";
	public static final String COLUMN_STATUS = "status";
	public static final String COLUMN_TOTAL_BYTES = "total_bytes";
	public static final String COLUMN_CURRENT_BYTES = "current_bytes";
	public static final String COLUMN_LAST_MODIFICATION = "lastmod";
	/** Package that receives the completion broadcast. */
	public static final String COLUMN_NOTIFICATION_PACKAGE = "notificationpackage";

	public static final int CONTROL_RUN = 0;
	public static final int CONTROL_PAUSED = 1;

	public static final int VISIBILITY_VISIBLE = 0;
	public static final int VISIBILITY_HIDDEN = 2;

	public static final int STATUS_PENDING = 190;
	public static final int STATUS_RUNNING = 192;
	public static final int STATUS_PAUSED_BY_APP = 193;
	/** HTTP-style: 200 is success, 400-599 are failures (the HTTP code itself when the server sent one). */
	public static final int STATUS_SUCCESS = 200;
	public static final int STATUS_FILE_ERROR = 492;
	public static final int STATUS_UNHANDLED_HTTP_CODE = 494;
	public static final int STATUS_HTTP_DATA_ERROR = 495;

	/** Sent to the download's package when it ends, with the two extras below. */
	public static final String ACTION_DOWNLOAD_COMPLETED = "android.intent.action.ZG_DOWNLOAD_COMPLETE";
	public static final String EXTRA_DOWNLOAD_ID = "extra_download_id";
	public static final String EXTRA_DOWNLOAD_STATUS = "extra_download_status";

	private Downloads() {
	}

	public static void setAuthority(String packageName) {
		CONTENT_URI = Uri.parse("content://" + packageName + "/downloads");
	}

	public static boolean isStatusError(int status) {
		return status >= 400 && status < 600;
	}
}
