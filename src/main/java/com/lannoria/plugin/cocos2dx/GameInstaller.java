/*
 * Each instance runs once, because AsyncTask allows execute only once. install stores the mode and
 * callback and then starts the work. doInBackground unpacks and checks the archive on a worker
 * thread and returns a status, and onPostExecute turns that status into a callback call. Every
 * step works on paths that PathManager derives from gameId, oldVersion and newVersion. Only
 * SUCCEED, after the version check, records newVersion; any failure leaves the saved update
 * version unchanged.
 */
package com.lannoria.plugin.cocos2dx;

import android.os.AsyncTask;

import com.lannoria.common.FileUtils;
import com.lannoria.common.PathManager;
import com.umeng.common.util.DeltaUpdate;

import java.io.File;

import org.cocos2dx.plugin.common.CheckGameStatus;
import org.cocos2dx.plugin.common.VersionUtils;

/**
 * Unpacks a downloaded game archive, like UpdateTask does for a module: a complete archive holds
 * assets.zip and libgame.so, a delta archive assets.patch and lib.patch against the build of
 * oldVersion. The new build is left as assets_<newVersion>.zip and its lib, and its version is
 * saved as the game's update version, so GameLauncher takes it over on its next check. The
 * archive's assets/Config.txt must name newVersion. The callback runs on the main thread.
 */
public class GameInstaller extends AsyncTask<Void, Void, CheckGameStatus> {

    public interface InstallCallback {
        void onFinish();

        void onError(CheckGameStatus status);
    }

    private int gameId;
    private int oldVersion;
    private int newVersion;
    private File zipFile;
    private boolean deltaPatch;
    private InstallCallback callback;

    /**
     * zipFile may be null; doInBackground then returns ZIP_FILE_MISS rather than throwing.
     */
    public GameInstaller(int gameId, int oldVersion, int newVersion, File zipFile) {
        this.gameId = gameId;
        this.oldVersion = oldVersion;
        this.newVersion = newVersion;
        this.zipFile = zipFile;
    }

    public void install(boolean delta, InstallCallback callback) {
        this.deltaPatch = delta;
        this.callback = callback;
        execute();
    }

    @Override
    protected CheckGameStatus doInBackground(Void... params) {
        if (zipFile == null || !zipFile.exists()) {
            return CheckGameStatus.ZIP_FILE_MISS;
        }
        PathManager pathManager = PathManager.getInstance();
        // Each branch returns the status of its first failing step, so the steps after it never
        // run.
        CheckGameStatus result = deltaPatch ? patchDelta(pathManager) : patchComplete(pathManager);
        if (result == CheckGameStatus.SUCCEED) {
            // The unpack directory is removed only after success; after a failure it is left as it
            // is.
            pathManager.deletePatchDir(gameId);
            // The version is read from the new assets' Config.txt. For example, newVersion 12 with
            // a Config.txt naming 11 turns SUCCEED into VERSION_ILLEGAL, and the built files stay
            // but are not recorded.
            if (VersionUtils.getExternalVersion(pathManager.getGameUpdateAssets(gameId, newVersion)) != newVersion) {
                result = CheckGameStatus.VERSION_ILLEGAL;
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(CheckGameStatus status) {
        if (status == CheckGameStatus.SUCCEED) {
            // This is saved only when every check passed, and it is what lets GameLauncher take
            // this build.
            VersionUtils.saveUpdateVersion(gameId, newVersion);
            callback.onFinish();
        } else {
            callback.onError(status);
        }
    }

    /**
     * 处理完整包
     */
    private CheckGameStatus patchComplete(PathManager pathManager) {
        // 1.解压压缩包
        if (!FileUtils.unzipFolder(zipFile, pathManager.getPatchCompleteDir(gameId, newVersion))) {
            return CheckGameStatus.UNZIP_FAILED;
        }
        // 2.检查文件
        File assets = pathManager.getPatchCompleteAssets(gameId, newVersion);
        File lib = pathManager.getPatchCompleteLib(gameId, newVersion);
        if (!assets.exists() || !lib.exists()) {
            return CheckGameStatus.PATCH_FILE_MISS;
        }
        // 3.移动assets到更新位置
        if (!assets.renameTo(pathManager.getGameUpdateAssets(gameId, newVersion))) {
            return CheckGameStatus.RENAME_ASSETS_FAILED;
        }
        // 4.拷贝libgame.so
        if (!FileUtils.copyFile(lib, pathManager.getGameLib(gameId, newVersion))) {
            return CheckGameStatus.COPY_LIB_FAILED;
        }
        return CheckGameStatus.SUCCEED;
    }

    /**
     * 处理差异包
     */
    private CheckGameStatus patchDelta(PathManager pathManager) {
        // 1.解压压缩包
        if (!FileUtils.unzipFolder(zipFile, pathManager.getPatchDeltaDir(gameId, oldVersion, newVersion))) {
            return CheckGameStatus.UNZIP_FAILED;
        }
        // 2.检查补丁文件
        File assetsPatch = pathManager.getPatchDeltaAssets(gameId, oldVersion, newVersion);
        File libPatch = pathManager.getPatchDeltaLib(gameId, oldVersion, newVersion);
        if (!assetsPatch.exists() || !libPatch.exists()) {
            return CheckGameStatus.PATCH_FILE_MISS;
        }
        // 3.打补丁assets和lib
        if (!bspatch(pathManager.getGameAssets(gameId), pathManager.getGameUpdateAssets(gameId, newVersion), assetsPatch)) {
            return CheckGameStatus.PATCH_ASSETS_FAILED;
        }
        // The old lib is looked up under oldVersion, so it must still exist under that version.
        if (!bspatch(pathManager.getGameLib(gameId, oldVersion), pathManager.getGameLib(gameId, newVersion), libPatch)) {
            return CheckGameStatus.PATCH_LIB_FAILED;
        }
        return CheckGameStatus.SUCCEED;
    }

    private boolean bspatch(File srcFile, File dstFile, File patchFile) {
        // The checks short-circuit: a missing source or patch fails without calling bspatch, and a
        // non-zero return or a missing output also counts as failure.
        return srcFile.exists() && patchFile.exists()
                && DeltaUpdate.bspatch(srcFile.getAbsolutePath(), dstFile.getAbsolutePath(), patchFile.getAbsolutePath()) == 0
                && dstFile.exists();
    }
}
