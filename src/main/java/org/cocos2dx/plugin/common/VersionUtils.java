/*
 * Reads and stores version numbers for game resources. The default version of each game comes from
 * Config.txt in the app's assets, parsed once into a cached ID-to-version map. The version of a
 * downloaded package comes from assets/Config.txt inside that zip. The update, previous and unzip
 * versions are kept in preferences under keys built from the game ID, the module name where one is
 * given, and a suffix. Every reader returns 0 when nothing is found or reading fails, so 0 stands
 * for unknown.
 */
package org.cocos2dx.plugin.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.lannoria.common.BaseHelper;
import com.lannoria.common.BasePrefsUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.PatternSyntaxException;

public class VersionUtils {
    private static final String UPDATE_VERSION = "_update_version";
    private static final String PREVIOUS_VERSION = "_previous_version";
    private static final String UNZIP_VERSION = "_unzip_version";
    private static final String CONFIG_TXT = "Config.txt";
    /**
     * Cached map from game ID to default version; it stays null until the first successful build.
     */
    private static SparseIntArray array;

    /**
     * 获取初始安装包中资源的默认版本号
     *
     * @param context
     * @param gameId
     */
    public static int getDefaultVersion(Context context, int gameId) {
        int version = 0;

        try {
            if (array == null) {
                // If opening the asset throws, array stays null and 0 is returned, so a later call
                // tries again.
                array = buildVersionArray(context.getAssets().open(CONFIG_TXT));
            }

            // SparseIntArray.get returns 0 for an ID that is not in the map.
            version = array.get(gameId);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return version;
    }

    /**
     * 获取外部下载到本地目录文件的当前版本号
     *
     * @param file
     */
    public static int getExternalVersion(File file) {
        int version = 0;

        if (file != null && file.exists()) {
            try {
                String filename = "assets" + File.separator + CONFIG_TXT;
                // Opens the downloaded file as a zip and reads the config entry from it; a missing
                // file, a missing entry or an IOException all leave the version at 0.
                ZipResourceFile zipFile = APKExpansionSupport.getResourceZipFile(new String[]{file.getAbsolutePath()});
                InputStream inputStream = zipFile.getInputStream(filename);
                if (inputStream != null) {
                    String string = BaseHelper.convertStreamToString(inputStream);
                    version = parseGameVersion(string);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return version;
    }


    /*
     * 游戏当前下载替换版本
     */

    public static int getUpdateVersion(int gameId, String moduleName) {
        // Keys join the ID and module name as strings: game 7 with module "main" gives
        // 7main_update_version, while the module-less overload gives 7_update_version, so the two
        // never share a value.
        return BasePrefsUtils.getInstance().getInt(gameId + moduleName + UPDATE_VERSION, 0);
    }

    public static int getUpdateVersion(int gameId) {
        return BasePrefsUtils.getInstance().getInt(gameId + UPDATE_VERSION, 0);
    }

    public static void saveUpdateVersion(int gameId, String moduleName, int version) {
        BasePrefsUtils.getInstance().saveInt(gameId + moduleName + UPDATE_VERSION, version);
    }

    public static void saveUpdateVersion(int gameId, int version) {
        BasePrefsUtils.getInstance().saveInt(gameId + UPDATE_VERSION, version);
    }

    public static void removeUpdateVersion(int gameId, String modulName) {
        BasePrefsUtils.getInstance().remove(gameId + modulName + UPDATE_VERSION);
    }

    public static void removeUpdateVersion(int gameId) {
        BasePrefsUtils.getInstance().remove(gameId + UPDATE_VERSION);
    }

    /*
     * 游戏上一次更新版本
     */

    public static int getPreviousVersion(int gameId, String moduleName) {
        return BasePrefsUtils.getInstance().getInt(gameId + moduleName + PREVIOUS_VERSION, 0);
    }

    public static int getPreviousVersion(int gameId) {
        return BasePrefsUtils.getInstance().getInt(gameId + PREVIOUS_VERSION, 0);
    }

    public static void savePreviousVersion(int gameId, String moduleName, int previousVersion) {
        BasePrefsUtils.getInstance().saveInt(gameId + moduleName + PREVIOUS_VERSION, previousVersion);
    }

    public static void savePreviousVersion(int gameId, int previousVersion) {
        BasePrefsUtils.getInstance().saveInt(gameId + PREVIOUS_VERSION, previousVersion);
    }

    public static void removePreviousVersion(int gameId, String modulName) {
        BasePrefsUtils.getInstance().remove(gameId + modulName + PREVIOUS_VERSION);
    }

    public static void removePreviousVersion(int gameId) {
        BasePrefsUtils.getInstance().remove(gameId + PREVIOUS_VERSION);
    }

    /*
     * 游戏当前解压版本
     */
    public static int getUnzipVersion(int gameId) {
        // Unzip versions are stored per game only; there is no module overload.
        return BasePrefsUtils.getInstance().getInt(gameId + UNZIP_VERSION, 0);
    }

    public static void saveUnzipVersion(int gameId, int unzipVersion) {
        BasePrefsUtils.getInstance().saveInt(gameId + UNZIP_VERSION, unzipVersion);
    }

    public static void removeUnzipVersion(int gameId) {
        BasePrefsUtils.getInstance().remove(gameId + UNZIP_VERSION);
    }

    /**
     * 从配置文本最后一个#字段解析版本号
     */
    private static int parseGameVersion(String text) {
        try {
            if (!TextUtils.isEmpty(text)) {
                // Only the last "#" field counts, e.g. "x#1001#1.0.2\n" drops the dots and the line
                // end and gives 102; empty text gives 0.
                String[] str = text.split("#");
                // split drops trailing empty strings, so the text "#" yields an empty array and
                // falls through to 0.
                if (str.length > 0) {
                    // The whole text is split at once, so with several lines only the last field
                    // of the last line counts: "a#1#1.0\nb#2#2.0" gives 20.
                    String version = str[str.length - 1].replace(".", "").trim();
                    return BaseHelper.parseInt(version);
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (PatternSyntaxException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * 逐行读取配置，倒数第二个#字段为游戏ID，最后一个为版本号
     */
    private static SparseIntArray buildVersionArray(InputStream inputStream) {
        SparseIntArray array = new SparseIntArray();
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        String line = null;
        int index;
        int gameId;
        int gameVersion;

        try {
            while ((line = reader.readLine()) != null) {
                String[] separater = line.split("#");
                // Lines with fewer than two fields are skipped; for "name#1001#1.2.0" the ID is
                // 1001 and the version is 120.
                if (separater.length >= 2) {
                    index = separater.length - 2;
                    gameId = BaseHelper.parseInt(separater[index]);
                    index = separater.length - 1;
                    gameVersion = BaseHelper.parseInt(separater[index].replace(".", ""));
                    // Entries whose ID or version parses to 0 are dropped, and a later line with
                    // the same ID replaces the earlier one.
                    if (gameId != 0 && gameVersion != 0) {
                        array.put(gameId, gameVersion);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed even when reading fails, and entries read before an
            // IOException are kept.
            try {
                inputStream.close();
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return array;
    }


}
