/*
 * Builds and hands out the file locations a game host uses. These are an app-wide base folder with
 * a Download folder, per-game folders for assets and downloaded full or delta patches, and private
 * internal folders holding each game's native library per version. init must run before any
 * getter, because every path is built from the context and base folder it stores. Most directory
 * getters create the folder on disk as a side effect, while the build and delete helpers do not,
 * so a delete never first recreates what it removes. loadLib and loadAssets are plain holders that
 * callers set and read.
 */
package com.lannoria.common;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.lannoria.platform.define.DevDefine;

import java.io.File;
import java.io.IOException;

public class PathManager {
	private static PathManager sInstance;
	private static final String ASSETS_PATCH = "assets.patch";
	private static final String LIB_PATCH = "lib.patch";
	public static final String GAME = "game";
	public static final String ASSETS_ZIP = "assets.zip";

	private static final String GAMES = "Games";
	private static final String DOWNLOAD = "Download";
	private static final String PATCH = "Patch";
	private static final String LIB = "lib";
    private static final String LOG_DIR = "ZGLog";
	private File appExternalDir;
	private File appDownloadDir;
	private File loadLib;
	private File loadAssets;

	private Context context;

	public static synchronized PathManager getInstance() {
		if (sInstance == null) {
			sInstance = new PathManager();
		}
		return sInstance;
	}

	public void init(Context context) {
		init(context, null);
	}

	/**
	 * A null baseDir selects external storage when it is mounted and the app's internal files
	 * folder otherwise; either way the Download folder is created here.
	 */
	public void init(Context context, File baseDir) {
		this.context = context;
		this.appExternalDir = baseDir == null ? buildAppExternalFilesDir()
				: baseDir;
		this.appDownloadDir = mkdirs(new File(appExternalDir, DOWNLOAD));
	}

	private File buildAppExternalFilesDir() {
		boolean sdcardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (sdcardExist) {
			StringBuilder sb = new StringBuilder();
			sb.append(Environment.getExternalStorageDirectory()
					.getAbsolutePath()).append(File.separatorChar);
			// For example, mGameType "Zen" with package "a.b" gives <sdcard>/LannoRia/a.b.
			sb.append(DevDefine.mGameType + "Game").append(File.separatorChar);
			// With mGameType Zen and package a.b, the finished path is <sdcard>/ZenGame/a.b.
			sb.append(context.getPackageName());
			String path = sb.toString();
			return mkdirs(path);
		}
		// Without mounted storage everything lives under the private files folder, so the whole
		// per-game tree is then internal too.
		return context.getFilesDir();
	}

	public File getLoadLib() {
		return loadLib;
	}

	public void setLoadLib(File loadLib) {
		this.loadLib = loadLib;
	}

	public File getLoadAssets() {
		return loadAssets;
	}

	public void setLoadAssets(File loadAssets) {
		this.loadAssets = loadAssets;
	}

	
	/** external普通下载目录下的文件 */
	public File getDownloadFile(String fileName) {
		return new File(appDownloadDir, fileName);
	}
	
	public File getExternalFile(String fileName) {
		return new File(appExternalDir, fileName);
	}
	
	public File getGameAssets(int gameId) {
		File gameDir = getGameDir(gameId);
		return new File(gameDir, ASSETS_ZIP);
	}
	
	public File getGameUpdateAssets(int gameId, int gameVersion) {
		File gameDir = getGameDir(gameId);
		// Version 7 gives assets_7.zip inside Games/<gameId>.
		String fileName = String.format("assets_%s.zip", gameVersion);
		return new File(gameDir, fileName);
	}

	/** external游戏根目录 */
	public File getGameRootDir() {
		return mkdirs(new File(appExternalDir, GAMES));
	}

	/** external游戏目录 */
	public File getGameDir(int gameId) {
		// Creates Games and the game's numbered folder if they are absent; every per-game getter
		// below goes through here.
		return mkdirs(new File(getGameRootDir(), String.valueOf(gameId)));
	}

	/** external补丁下载目录 */
	public File getPatchDir(int gameId) {
		return mkdirs(new File(getGameDir(gameId), PATCH));
	}
    /**
     * Builds the path with new File rather than getPatchDir, so the folder is not created just to
     * be deleted; this removes all of a game's full and delta patches.
     */
    public void deletePatchDir(int gameId){
        deleteDir(new File(getGameDir(gameId), PATCH));
    }

	/** external整包下载目录 */
	public File getPatchCompleteDir(int gameId, int gameVersion) {
		return mkdirs(new File(getPatchDir(gameId), String.valueOf(gameVersion)));
	}

	/** external增量包下载目录 */
	public File getPatchDeltaDir(int gameId, int oldVersion, int newVersion) {
		// Old version 3 and new version 5 give the folder Patch/3_5.
		String fileName = String.format("%s_%s", oldVersion, newVersion);
		return mkdirs(new File(getPatchDir(gameId), fileName));
	}

	/** external增量包Assets文件 */
	public File getPatchDeltaAssets(int gameId, int oldVersion, int newVersion) {
		File patchDeltaDir = getPatchDeltaDir(gameId, oldVersion, newVersion);
		return new File(patchDeltaDir, ASSETS_PATCH);
	}

	/** external增量包Lib文件 */
	public File getPatchDeltaLib(int gameId, int oldVersion, int newVersion) {
		File patchDeltaDir = getPatchDeltaDir(gameId, oldVersion, newVersion);
		return new File(patchDeltaDir, LIB_PATCH);
	}

	/** external整包Assets文件 */
	public File getPatchCompleteAssets(int gameId, int gameVersion) {
		File patchCompleteDir = getPatchCompleteDir(gameId, gameVersion);
		return new File(patchCompleteDir, ASSETS_ZIP);
	}

	/** external整包Lib文件 */
	public File getPatchCompleteLib(int gameId, int gameVersion) {
		File patchCompleteDir = getPatchCompleteDir(gameId, gameVersion);
		// System.mapLibraryName adds the platform's library prefix and suffix, which on Android
		// turns game into libgame.so.
		return new File(patchCompleteDir, System.mapLibraryName(GAME));
	}

	/** internal游戏库目录 */
	public File getGameLibDir(int gameId, int gameVersion) {
		File gameLibDir = buildGameLibDir(gameId, gameVersion);
		return mkdirs(gameLibDir);
	}

	public void deleteGameLibDir(int gameId, int gameVersion) {
		File gameLibDir = buildGameLibDir(gameId, gameVersion);
		deleteDir(gameLibDir);
	}

	/**
	 * Resolves to lib/<gameId>/<gameVersion> under the app-private folder that getDir returns; it
	 * only builds the path and leaves creation to getGameLibDir.
	 */
	private File buildGameLibDir(int gameId, int gameVersion) {
		StringBuilder sb = new StringBuilder();
		sb.append(context.getDir(LIB, Context.MODE_PRIVATE).getAbsolutePath());
		sb.append(File.separator).append(gameId);
		sb.append(File.separator).append(gameVersion);
		return new File(sb.toString());
	}

	/** internal游戏lib */
	public File getGameLib(int gameId, int gameVersion) {
		File gameLibDir = getGameLibDir(gameId, gameVersion);
		return new File(gameLibDir, System.mapLibraryName(GAME));
	}

	public File getDefaultLib() {
		return getDefaultLib(0);
	}

	/** 默认游戏lib */
	@SuppressLint("DefaultLocale")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public File getDefaultLib(int gameId) {
		String defaultLibName;
		// Game id 12 gives the library libgame_12.so, while 0 means the shared default libgame.so.
		if (gameId != 0) {
			defaultLibName = String.format("game_%d", gameId);
		} else {
			defaultLibName = GAME;
		}
		// From Gingerbread onward the installed native libraries are in nativeLibraryDir; earlier
		// versions use the lib folder under the data directory.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			return new File(context.getApplicationInfo().nativeLibraryDir,
					System.mapLibraryName(defaultLibName));
		}
		return new File(context.getApplicationInfo().dataDir
				+ File.separatorChar + LIB, System.mapLibraryName(defaultLibName));
	}

	public String getLogcatDir() {
		StringBuilder sb = new StringBuilder();
		sb.append(Environment.getExternalStorageDirectory().getAbsolutePath())
				.append(File.separatorChar);
		sb.append(LOG_DIR).append(File.separatorChar);
		sb.append(context.getPackageName());

		String path;
		File file = new File(sb.toString());
		// An existing log folder is used without checking the storage state; otherwise it is
		// created only when storage is mounted, with the internal files folder as the fallback.
		if (file.exists()) {
			path = sb.toString();
		} else {
			boolean sdcardExist = Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED);
			if (sdcardExist) {
				mkdirs(sb.toString());
				path = sb.toString();
			} else {
				path = context.getFilesDir().getAbsolutePath();
			}
		}
		return path;
	}
	
	public File getDownloadDir() {
		return appDownloadDir;
	}
	
	public File getExternalDir() {
		return appExternalDir;
	}

	private File mkdirs(String child) {
		return mkdirs(new File(child));
	}

	private File mkdirs(File dir) {
		// The same File is returned whether or not mkdirs succeeded.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	private void deleteDir(File file) {
		// An IOException from the delete is printed and swallowed, so callers get no signal that
		// files remain.
		if (file.exists()) {
			try {
				FileUtils.deleteDirectory(file);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
