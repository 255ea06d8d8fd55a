package com.lannoria.plugin.cocos2dx;

import android.content.Context;
import android.os.AsyncTask;

import com.lannoria.common.PathManager;

import java.io.File;

import org.cocos2dx.plugin.common.VersionUtils;

/**
 * Picks the build of a game to run, like LaunchTask does for a module: a finished update
 * (assets_<v>.zip and its lib), else the unpacked build (assets.zip and the lib of its Config.txt
 * version), else the APK's own build (assets/Config.txt, the APK's native library directory and
 * the APK itself as assets). The chosen files become PathManager's load lib and load assets
 * before the callback, which runs on the main thread.
 */
public class GameLauncher extends AsyncTask<Void, Void, Integer> {

    public interface LaunchCallback {
        void onFinish(int gameId, int gameVersion);

        void onError(int gameId, String msg);
    }

    private Context context;
    private int appId;
    private int gameId;
    private LaunchCallback callback;
    private File loadLib;
    private File loadAssets;

    public GameLauncher(Context context, int appId, int gameId, LaunchCallback callback) {
        this.context = context;
        this.appId = appId;
        this.gameId = gameId;
        this.callback = callback;
    }

    public void check() {
        execute();
    }

    @Override
    protected Integer doInBackground(Void... params) {
        PathManager pathManager = PathManager.getInstance();
        File assets = pathManager.getGameAssets(gameId);

        // 获取版本号
        int externalVersion = VersionUtils.getExternalVersion(assets);
        int updateVersion = VersionUtils.getUpdateVersion(gameId);
        int defaultVersion = VersionUtils.getDefaultVersion(context, gameId);

        // A finished update is used only when it is newer than the unpacked build. The rename
        // replaces assets.zip with it.
        if (updateVersion > externalVersion) {
            // 1.更新版本大于EXTERNAL版本，更新资源替换EXTERNAL资源
            File lib = pathManager.getGameLib(gameId, updateVersion);
            File updateAssets = pathManager.getGameUpdateAssets(gameId, updateVersion);
            // If any part fails, the code falls through to step 2 with the externalVersion read
            // before the rename.
            if (lib.exists() && updateAssets.exists() && updateAssets.renameTo(assets)) {
                return choose(lib, assets, updateVersion);
            }
        }
        // On a tie the unpacked build wins over the APK's build.
        if (externalVersion >= defaultVersion) {
            // 2.EXTERNAL版本不小于内嵌版本，启动EXTERNAL版本
            File lib = pathManager.getGameLib(gameId, externalVersion);
            if (lib.exists()) {
                return choose(lib, assets, externalVersion);
            }
        }

        // 3.启动内嵌版本: the app's own game is libgame.so, another bundled game libgame_<id>.so
        File lib = gameId == appId ? pathManager.getDefaultLib() : pathManager.getDefaultLib(gameId);
        // A defaultVersion of 0 means the APK has no build of this game.
        if (defaultVersion != 0 && lib.exists()) {
            // The APK file itself serves as the assets source.
            return choose(lib, new File(context.getApplicationInfo().sourceDir), defaultVersion);
        }

        // 4.启动失败
        return 0;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (result != 0) {
            // The load paths are set on the main thread before the callback, so the callback can
            // load them.
            PathManager.getInstance().setLoadLib(loadLib);
            PathManager.getInstance().setLoadAssets(loadAssets);
            callback.onFinish(gameId, result);
        } else {
            callback.onError(gameId, "no build of game " + gameId + " to run");
        }
    }

    private int choose(File lib, File assets, int version) {
        loadLib = lib;
        loadAssets = assets;
        return version;
    }
}
