/*
 * Clears what is left of an update once a launch has adopted it. params[0] is the game id as a
 * decimal string and params[1] is the module name. The steps run in order on a background thread.
 */
package org.cocos2dx.plugin.task;

import android.os.AsyncTask;

import com.lannoria.common.FileUtils;

import java.io.IOException;

import org.cocos2dx.plugin.common.FileManager;
import org.cocos2dx.plugin.common.VersionUtils;

public class CleanTask extends AsyncTask<String, Void, Void> {
    @Override
    protected Void doInBackground(String... params) {
        // 1.删除更新记录
        int gameId = Integer.parseInt(params[0]);
        String moduleName = params[1];
        VersionUtils.removeUpdateVersion(gameId, moduleName);

        // 2.删除补丁文件
        try {
            FileManager filesManger = FileManager.getInstance();
            FileUtils.deleteDirectory(filesManger.getPatchDir(gameId, moduleName));

            // 3.删除上个版本lib
            int previousVersion = VersionUtils.getPreviousVersion(gameId, moduleName);
            // A previous version of 0 is skipped, so only the lib directory of a recorded version
            // is deleted.
            if (previousVersion != 0) {
                FileUtils.deleteDirectory(filesManger.getLibDir(gameId, moduleName, previousVersion));
            }

            // 4.删除上个版本记录
            VersionUtils.removePreviousVersion(gameId, moduleName);
        } catch (IOException e) {
            // An IOException stops the remaining steps, so the previous-version record can outlive
            // a failed deletion.
            e.printStackTrace();
        }

        return null;
    }
}
