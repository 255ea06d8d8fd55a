/*
 * Builds the on-device paths for each game's resource zip, patch files and native library,
 * creating any missing folders along the way. Resource and patch files live under the app's
 * external files area, split by game ID and, in overloads that take one, a module name. Libraries
 * live under the app's private lib folder, split further by version. Every path method reads the
 * context held by the shared instance, so setContext must be called first. Paths build on one
 * another: a patch file path calls the delta folder method, which calls the patch folder method.
 */
package org.cocos2dx.plugin.common;

import android.content.Context;

import java.io.File;

public class FileManager {

    public static FileManager sInstance;
    public static final String TYPE_GAMES = "Games";
    public static final String TYPE_DOWNLOAD = "Download";
    public static final String TYPE_PATCHES = "Patches";
    public static final String TYPE_LIB = "lib";
    public Context context;

    public static final String LIB_NAME = "game"; // lib库名字
    public static final String FILE_ASSETS = "assets.zip"; // 游戏资源包
    public static final String FILE_ASSETS_PATCH = "assets.patch";
    public static final String FILE_LIB_PATCH = "lib.patch";

    /**
     * Synchronized so that two threads calling at once cannot each create an instance; the first
     * call creates it and later calls return the same one.
     */
    public static synchronized FileManager getInstance() {
        if (sInstance == null)
            sInstance = new FileManager();
        return sInstance;
    }


    public Context getContext() {
        return context;
    }

    /**
     * Must run before any path method, since each calls a method on context directly and a null
     * context throws NullPointerException.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * 游戏资源包及补丁文件放在app目录下 /mnt/sdcard/Android/data/[package]/files/Games
     *
     * @param id 游戏ID
     */
    public File getGameDir(int id, String modulName) {
        // For id 7 and module "main" this gives Games/7/main under the app's external files
        // folder; File.separator puts both levels in one child string.
        File parent = context.getExternalFilesDir(TYPE_GAMES);
        File dataDir = new File(parent, id + File.separator + modulName);
        return mkdirs(dataDir);
    }

    public File getGameDir(int id) {
        File parent = context.getExternalFilesDir(TYPE_GAMES);
        File dataDir = new File(parent, String.valueOf(id));
        return mkdirs(dataDir);
    }

    public File getPatchDir(int id, String modulName) {
        File parent = context.getExternalFilesDir(TYPE_PATCHES);
        File dataDir = new File(parent, id + File.separator + modulName);
        return mkdirs(dataDir);
    }

    public File getPatchDir(int id) {
        File parent = context.getExternalFilesDir(TYPE_PATCHES);
        File dataDir = new File(parent, String.valueOf(id));
        return mkdirs(dataDir);
    }

    /**
     * lib库放在Data分区下/data/data/[package]/app_lib/gameId/moduleName/version/
     *
     * @param id
     * @param modulName
     */
    public File getLibDir(int id, String modulName, int version) {
        // getDir creates and returns a private folder named app_lib, so id 7, module "main" and
        // version 3 yield app_lib/7/main/3.
        File parent = context.getDir(TYPE_LIB, Context.MODE_PRIVATE);
        //app_lib/gameId/moduleName
        File deltaDir = mkdirs(new File(parent, id + File.separator + modulName));
        return mkdirs(new File(deltaDir, String.valueOf(version)));
    }

    public File getLibDir(int gameId, int version) {
        File parent = context.getDir(TYPE_LIB, Context.MODE_PRIVATE);
        File deltaDir = mkdirs(new File(parent, String.valueOf(gameId)));
        return mkdirs(new File(deltaDir, String.valueOf(version)));
    }

    public File getLoadLib(int id, String modulName, int version) {
        // System.mapLibraryName adds the platform prefix and suffix, so module "main" gives
        // libgame_main.so on Android, while the rebuilt patch library below is always named
        // libgame.so.
        return new File(getLibDir(id, modulName, version), System.mapLibraryName(LIB_NAME + "_" + modulName));
    }

    public File getLoadLib(int id, int version) {
        return new File(getLibDir(id, version), System.mapLibraryName(LIB_NAME));
    }


    /**
     * 获取游戏资源包文件
     *
     * @param id
     * @param modulName
     */
    public File getLoadAssets(int id, String modulName) {
        return new File(getGameDir(id, modulName), FILE_ASSETS);
    }

    public File getLoadAssets(int id) {
        return new File(getGameDir(id), FILE_ASSETS);
    }

    /**
     * 最新的游戏资源包命名为assets_versionCode.zip
     *
     * @param id
     * @param modulName
     * @param version
     */
    public File getUpdateAssets(int id, String modulName, int version) {
        // Version 5 gives assets_5.zip in the same folder as assets.zip, so the new package sits
        // beside the current one; only the folder is created, not the file.
        return new File(getGameDir(id, modulName), String.format("assets_%s.zip", version));
    }


    public File getPatchDeltaDir(int id, String modulName, int oldVersion, int newVersion) {
        // Old version 3 and new version 5 give the folder 3_5 under Patches/7/main; the underscore
        // keeps it apart from complete folders, which are named by one version.
        File dataDir = new File(getPatchDir(id, modulName), String.format("%s_%s", oldVersion, newVersion));
        return mkdirs(dataDir);
    }

    public File getPatchDeltaDir(int id, int oldVersion, int newVersion) {
        File dataDir = new File(getPatchDir(id), String.format("%s_%s", oldVersion, newVersion));
        return mkdirs(dataDir);
    }

    public File getPatchDeltaLib(int id, String modulName, int oldVersion, int newVersion) {
        return new File(getPatchDeltaDir(id, modulName, oldVersion, newVersion), FILE_LIB_PATCH);
    }

    public File getPatchDeltaLib(int id, int oldVersion, int newVersion) {
        return new File(getPatchDeltaDir(id, oldVersion, newVersion), FILE_LIB_PATCH);
    }


    public File getPatchDeltaAssets(int id, String modulName, int oldVersion, int newVersion) {
        return new File(getPatchDeltaDir(id, modulName, oldVersion, newVersion), FILE_ASSETS_PATCH);
    }

    public File getPatchDeltaAssets(int id, int oldVersion, int newVersion) {
        return new File(getPatchDeltaDir(id, oldVersion, newVersion), FILE_ASSETS_PATCH);
    }


    public File getPatchCompleteDir(int id, String modulName, int version) {
        File dataDir = new File(getPatchDir(id, modulName), String.valueOf(version));
        return mkdirs(dataDir);
    }

    public File getPatchCompleteDir(int id, int version) {
        File dataDir = new File(getPatchDir(id), String.valueOf(version));
        return mkdirs(dataDir);
    }

    /**
     * LIB库都命名为libgame.so, 无论是否有不同的moduleName
     *
     * @param id
     * @param modulName
     * @param version
     */
    public File getPatchCompleteLib(int id, String modulName, int version) {
        return new File(getPatchCompleteDir(id, modulName, version), System.mapLibraryName(LIB_NAME));
    }

    public File getPatchCompleteLib(int id, int version) {
        return new File(getPatchCompleteDir(id, version), System.mapLibraryName(LIB_NAME));
    }

    public File getPatchCompleteAssets(int id, String modulName, int newVersion) {
        return new File(getPatchCompleteDir(id, modulName, newVersion), FILE_ASSETS);
    }

    public File getPatchCompleteAssets(int id, int newVersion) {
        return new File(getPatchCompleteDir(id, newVersion), FILE_ASSETS);
    }


    /**
     * mkdirs also creates any missing parents; the exists check skips the call when the folder is
     * already there, and the same File is returned either way.
     */
    private File mkdirs(File file) {
        if (!file.exists())
            file.mkdirs();
        return file;
    }

}
