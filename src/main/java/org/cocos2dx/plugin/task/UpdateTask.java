/*
 * Applies a downloaded update zip for a game module in the background, either as a full package or
 * as binary deltas against the version in use, and reports the result as a CheckGameStatus. Both
 * paths unzip into a patch directory and check that the expected assets and lib were extracted.
 * They then leave new assets in the update location and a new lib at the load path for the update
 * version. Only on SUCCEED does onPostExecute record the previous and update versions, which
 * LaunchTask later reads when choosing what to start.
 */
package org.cocos2dx.plugin.task;

import android.os.AsyncTask;

import com.umeng.common.util.DeltaUpdate;
import com.lannoria.common.FileUtils;

import java.io.File;

import org.cocos2dx.plugin.common.CheckGameStatus;
import org.cocos2dx.plugin.common.FileManager;
import org.cocos2dx.plugin.common.VersionUtils;
import org.cocos2dx.plugin.model.GameModule;

public class UpdateTask extends AsyncTask<Void, Void, CheckGameStatus> {

    /**
     * Taken from the module: true runs patchDelta, false runs patchComplete.
     */
    private boolean deltaPatch;
    private int gameId;
    private int updateVersion;
    /**
     * The version in use. Deltas apply against it, and it is saved as the previous version on
     * success. updateVersion is the target.
     */
    private int moduleVersion;
    private String moduleName;
    private File zipFile;
    /**
     * Optional lib to patch in place of the lib loaded for moduleVersion. It stays null with the
     * two-argument constructor.
     */
    private File defaultLib;

    public UpdateTask(GameModule updateModule, int moduleVersion) {
        this.moduleVersion = moduleVersion;
        this.gameId = updateModule.getGameId();
        this.updateVersion = updateModule.getModuleVersion();
        this.zipFile = updateModule.getModuleZip();
        this.deltaPatch = updateModule.isDeltaPatch();
        this.moduleName = updateModule.getModuleName();
    }

    public UpdateTask(GameModule updateModule, int moduleVersion, File defaultLib) {
        this(updateModule, moduleVersion);
        this.defaultLib = defaultLib;
    }

    @Override
    protected CheckGameStatus doInBackground(Void... params) {
        // 根据更新方法更新lib
        return deltaPatch ? patchDelta() : patchComplete();
    }

    @Override
    protected void onPostExecute(CheckGameStatus status) {
        super.onPostExecute(status);
        // Runs on the main thread after doInBackground. Any status other than SUCCEED leaves both
        // saved versions untouched, so LaunchTask never sees a half-built update recorded.
        if (status == CheckGameStatus.SUCCEED) {
            VersionUtils.savePreviousVersion(gameId, moduleName, moduleVersion);
            VersionUtils.saveUpdateVersion(gameId, moduleName, updateVersion);
        }
    }

    /**
     * 处理完整版更新
     */
    private CheckGameStatus patchComplete() {
        // Steps run in order: zip, unzip, extracted files, asset rename, lib copy. The first
        // failure picks its own status and skips the rest.
        CheckGameStatus result;
        if (zipFile != null && zipFile.exists()) {
            // 1.解压压缩包
            FileManager filesManger = FileManager.getInstance();
            boolean unzipSuccess = FileUtils.unzipFolder(zipFile, filesManger.getPatchCompleteDir(gameId, moduleName, updateVersion));
            if (unzipSuccess) {
                // 2.检查补丁文件
                File patchCompleteAssets = filesManger.getPatchCompleteAssets(gameId, moduleName, updateVersion);
                File patchCompleteLib = filesManger.getPatchCompleteLib(gameId, moduleName, updateVersion);
                if (patchCompleteAssets.exists() && patchCompleteLib.exists()) {
                    // 3.移动assets目录到更新目录
                    boolean renameAssets = patchCompleteAssets.renameTo(filesManger.getUpdateAssets(gameId, moduleName, updateVersion));
                    if (renameAssets) {
                        // 4.拷贝更新后的libgame.so
                        File dstFile = filesManger.getLoadLib(gameId, moduleName, updateVersion);
                        // The lib is copied to the load path for updateVersion, so the lib of the
                        // version in use stays in place.
                        boolean copySuccess = FileUtils.copyFile(patchCompleteLib, dstFile);
                        if (copySuccess) {
                            result = CheckGameStatus.SUCCEED;
                        } else {
                            result = CheckGameStatus.COPY_LIB_FAILED;
                        }
                    } else {
                        result = CheckGameStatus.RENAME_ASSETS_FAILED;
                    }
                } else {
                    result = CheckGameStatus.PATCH_FILE_MISS;
                }
            } else {
                result = CheckGameStatus.UNZIP_FAILED;
            }
        } else {
            result = CheckGameStatus.ZIP_FILE_MISS;
        }
        return result;
    }

    /**
     * 处理差异包更新
     */
    private CheckGameStatus patchDelta() {
        CheckGameStatus result;
        if (zipFile != null && zipFile.exists()) {
            // 1.解压压缩包
            FileManager filesManger = FileManager.getInstance();
            // The delta directory is keyed by both versions, because a delta is built against one
            // specific starting version.
            boolean unzipSuccess = FileUtils.unzipFolder(zipFile, filesManger.getPatchDeltaDir(gameId, moduleName, moduleVersion, updateVersion));
            if (unzipSuccess) {
                // 2.检查补丁文件
                File patchDeltaAssets = filesManger.getPatchDeltaAssets(gameId, moduleName, moduleVersion, updateVersion);
                File patchDeltaLib = filesManger.getPatchDeltaLib(gameId, moduleName, moduleVersion, updateVersion);
                if (patchDeltaAssets.exists() && patchDeltaLib.exists()) {
                    // 3.打补丁assets
                    boolean patchSuccess = bspatch(
                            filesManger.getLoadAssets(gameId, moduleName),
                            filesManger.getUpdateAssets(gameId, moduleName, updateVersion),
                            filesManger.getPatchDeltaAssets(gameId, moduleName, moduleVersion, updateVersion));
                    if (patchSuccess) {
                        File srcFile;
                        // When given, defaultLib replaces the lib loaded for moduleVersion as the
                        // old input to the lib delta.
                        if (defaultLib != null) {
                            // 使用默认libgame.so
                            srcFile = defaultLib;
                        } else {
                            // 使用目前正在使用的libgame.so
                            srcFile = filesManger.getLoadLib(gameId, moduleName, moduleVersion);
                        }
                        File dstFile = filesManger.getLoadLib(gameId, moduleName, updateVersion);
                        // The new lib is written to the load path for updateVersion. It is
                        // produced only if the asset patch already succeeded.
                        if (bspatch(srcFile, dstFile, patchDeltaLib)) {
                            result = CheckGameStatus.SUCCEED;
                        } else {
                            result = CheckGameStatus.PATCH_LIB_FAILED;
                        }
                    } else {
                        result = CheckGameStatus.PATCH_ASSETS_FAILED;
                    }
                } else {
                    result = CheckGameStatus.PATCH_FILE_MISS;
                }
            } else {
                result = CheckGameStatus.UNZIP_FAILED;
            }
        } else {
            result = CheckGameStatus.ZIP_FILE_MISS;
        }
        return result;
    }

    /**
     * 合并差异文件
     */
    private boolean bspatch(File srcFile, File dstFile, File patchFile) {
        // This is true only when both inputs exist, DeltaUpdate.bspatch returns 0, and the output
        // file then exists. A return of 0 with no output still gives false, and a missing input
        // skips the native call.
        boolean success = false;
        if (srcFile.exists() && patchFile.exists()) {
            int result = DeltaUpdate.bspatch(srcFile.getAbsolutePath(), dstFile.getAbsolutePath(), patchFile.getAbsolutePath());
            if (result == 0 && dstFile.exists()) {
                success = true;
            }
        }
        return success;
    }

}
