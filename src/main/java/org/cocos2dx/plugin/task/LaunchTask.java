/*
 * Chooses which version of a game module to start, prepares its files, and returns that version
 * number or 0 if nothing can start. It compares three versions: the update recorded by UpdateTask,
 * the version whose assets sit in the load location, and the default version embedded in the app.
 * A newer staged update wins if it can be moved into place. Otherwise the loaded version runs if
 * it is at least the default and its lib exists. Otherwise the module zip is unpacked, after first
 * being copied from the APK if none is set.
 */
package org.cocos2dx.plugin.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.lannoria.common.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.cocos2dx.plugin.common.FileManager;
import org.cocos2dx.plugin.common.VersionUtils;
import org.cocos2dx.plugin.model.GameModule;

public class LaunchTask extends AsyncTask<Void, Integer, Integer> {

    private Context context;
    private GameModule module;

    /**
     * @param context 应用环境
     * @param module  游戏模块
     */
    public LaunchTask(Context context, GameModule module) {
        this.context = context;
        this.module = module;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return launch();
    }

    /**
     * 选择启动版本
     */
    private int launch() {
        FileManager fileManager = FileManager.getInstance();
        int gameId = module.getGameId();

        // 获取版本号
        int externalVersion = VersionUtils.getExternalVersion(fileManager.getLoadAssets(gameId, module.getModuleName()));
        int updateVersion = VersionUtils.getUpdateVersion(gameId, module.getModuleName());
        int defaultVersion = VersionUtils.getDefaultVersion(context, gameId);

        // Example: loaded 3, update 4 and default 2 give 4 if the build succeeds. If the build
        // fails, the result is 3, because 3 >= 2, provided lib 3 exists.
        if (updateVersion > externalVersion) {
            // 1.EXTERNAL版本小于更新版本，移动资源文件到EXTERNAL目录
            if (buildNewVersion(gameId, module.getModuleName(), updateVersion)) {
                // The update is taken over: clear its record, the patches and the previous lib.
                new CleanTask().execute(String.valueOf(gameId), module.getModuleName());
                return updateVersion;
            }
        }
        // This is also reached after a failed build, so a broken update falls back to the loaded
        // version.
        if (externalVersion >= defaultVersion) {
            // 2.EXTERNAL版本不小于内嵌版本，启动EXTERNAL版本
            File libFile = fileManager.getLoadLib(gameId, module.getModuleName(), externalVersion);
            if (libFile.exists()) {
                return externalVersion;
            }
        }

        // 3.EXTERNAL更新失败或EXTERNAL版本小于内嵌版本，启动内嵌版本
        if (module.getModuleZip() == null && defaultVersion != 0) {
            copyModuleZip(defaultVersion);
        }

        if (module.getModuleZip() != null && module.getModuleZip().exists()) {
            if (restore()) {
                return module.getModuleVersion();
            }
        }

        // 4.启动失败
        return 0;
    }

    /**
     * Both the lib and the update assets for the version must exist before the assets are renamed
     * onto the load location. && stops at the first false, so nothing moves when either is
     * missing.
     */
    private boolean buildNewVersion(int gameId, String moduleName, int version) {
        FileManager fileManager = FileManager.getInstance();
        File srcLibFile = fileManager.getLoadLib(gameId, moduleName, version);
        File srcPatchAssetsDir = fileManager.getUpdateAssets(gameId, moduleName, version);
        return srcLibFile.exists() && srcPatchAssetsDir.exists()
                && srcPatchAssetsDir.renameTo(fileManager.getLoadAssets(gameId, moduleName));
    }

    /**
     * 从zip包恢复lib
     */
    private boolean restore() {
        try {
            FileManager fileManager = FileManager.getInstance();
            int gameId = module.getGameId();
            // System.mapLibraryName gives the platform file name of the library called game. The
            // zip must unpack that file straight into the game directory.
            File libZipPath = new File(fileManager.getGameDir(gameId, module.getModuleName()), System.mapLibraryName("game"));

            boolean unzipSuccess = FileUtils.unzipFolder(module.getModuleZip(), fileManager.getGameDir(gameId, module.getModuleName()));
            boolean copySuccess = unzipSuccess && FileUtils.copyFile(libZipPath, fileManager.getLoadLib(gameId, module.getModuleName(), module.getModuleVersion()));
            // The zip and the unpacked lib are deleted only after both steps succeed. On failure
            // they stay, and false is returned.
            if (unzipSuccess && copySuccess) {
                module.getModuleZip().delete();
                libZipPath.delete();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 从Package复制模块的zip包到应用私有目录
     */
    @SuppressLint("DefaultLocale")
    private void copyModuleZip(int defaultVersion) {
        int gameId = module.getGameId();
        // Example: game 7, module main and version 3 give the entry assets/7_main_3.zip inside the
        // APK, which is opened as a zip from sourceDir.
        String zipFileName = String.format("%d_%s_%d.zip", gameId, module.getModuleName(), defaultVersion);
        String zipFilePath = "assets" + File.separator + zipFileName;
        try {
            InputStream inputStream = APKExpansionSupport.getResourceZipFile(new String[]{context.getApplicationInfo().sourceDir}).getInputStream(zipFilePath);
            File moduleZip = new File(context.getDir(android.os.Environment.DIRECTORY_DOWNLOADS, Context.MODE_PRIVATE), zipFileName);
            // The module's zip and version change only on a successful copy, so restore then
            // unpacks the default version.
            if (inputStream != null && FileUtils.copyToFile(inputStream, moduleZip)) {
                module.setModuleZip(moduleZip);
                module.setModuleVersion(defaultVersion);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
