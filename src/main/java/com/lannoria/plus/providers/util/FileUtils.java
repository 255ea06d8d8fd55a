package com.lannoria.plus.providers.util;

import android.os.AsyncTask;

import java.io.File;
import java.io.FilenameFilter;

public class FileUtils {

	public interface FileCheckCallback {
		public void check(File file);
	}

	/**
	 * The files are candidates, not directories to scan. Hashing runs off the main thread, and
	 * the callback receives the first file matching both length and MD5 (case-insensitive), or
	 * null.
	 */
	public static void checkFile(final long length, final String md5, final FileCheckCallback callback,
			File... files) {
		AsyncTask<File, Void, File> checkTask = new AsyncTask<File, Void, File>() {

			@Override
			protected File doInBackground(File... params) {
				File found = null;
				for (int i = 0; i < params.length; i++) {
					File file = params[i];
					if (file.exists()) {
						if (file.length() == length && MD5Utils.getFileMD5String(file).equalsIgnoreCase(md5)) {
							found = file;
							break;
						}
					}
				}
				return found;
			}

			@Override
			protected void onPostExecute(File result) {
				super.onPostExecute(result);
				callback.check(result);
			}
		};
		checkTask.execute(files);
	}

	public static File[] searchFile(final File dirPath, final String filename) {
		if (!dirPath.exists()) {
			return null;
		}

		// Keeps names containing filename plus every subdirectory, without descending into them.
		// Returns null when dirPath is missing.
		return dirPath.listFiles(new FilenameFilter() {

			@Override
			public boolean accept(File dir, String name) {

				return (name.contains(filename) || new File(dir, name).isDirectory());
			}
		});
	}
}
