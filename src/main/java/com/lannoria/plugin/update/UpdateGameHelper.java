package com.lannoria.plugin.update;

import android.app.Activity;
import android.content.Context;

import com.lannoria.common.PathManager;
import com.lannoria.platform.IPlatformCallback;
import com.lannoria.platform.define.ZenErrorCode;
import com.lannoria.plugin.cocos2dx.GameInstaller;
import com.lannoria.plus.providers.DownloadHelper;
import com.lannoria.plus.providers.DownloadHelperImpl;

import java.io.File;

import org.cocos2dx.plugin.common.CheckGameStatus;

/**
 * 游戏更新: downloads the game's full archive, or its patch when the update is a delta one, and
 * installs it with GameInstaller, so that GameLauncher runs the new version on the next start.
 * A silent update (auto 1, or auto 2 on a notified or forced one) downloads and installs with no
 * dialog; the others show cy_dialog_update and install on the play button.
 */
class UpdateGameHelper extends UpdateHelper {

    private int mGameId;
    private int mGameVersion;

    public UpdateGameHelper(Context context, int gameId, int gameVersion, IPlatformCallback callback) {
        super();
        this.mContext = context;
        this.mCallback = callback;
        this.mGameId = gameId;
        this.mGameVersion = gameVersion;
        this.mDownLoadCallback = buildCallback();
    }

    @Override
    public void onSilentUpdate(UpdateInfo info) {
        update(info, false, true);
    }

    @Override
    public void onNotifyUpdate(UpdateInfo info) {
        // auto turns a notified update into a silent one.
        update(info, false, info.isAuto());
    }

    @Override
    public void onForceUpdate(UpdateInfo info) {
        // A forced update with auto set downloads and installs with no dialog.
        update(info, true, info.isAuto());
    }

    @Override
    protected void onFinishClick(String filename) {
        // GameInstaller gets the current game id and version, the new version from mInfo, and the
        // downloaded file. isDelta tells it the file is a patch.
        new GameInstaller(mGameId, mGameVersion, mInfo.getVersion(), new File(filename))
                .install(mInfo.isDelta(), new GameInstaller.InstallCallback() {

                    @Override
                    public void onFinish() {
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                        if (mCallback != null) {
                            mCallback.onFinished(null);
                        }
                    }

                    @Override
                    public void onError(CheckGameStatus status) {
                        // The install status's name becomes the error message.
                        onUpdateError(status.name());
                    }
                });
    }

    /**
     * Downloads the patch or the full archive into the download folder; the query's answer goes on
     * from what is left of an earlier download of it.
     */
    private void update(UpdateInfo info, boolean force, boolean silent) {
        mInfo = info;
        mForce = force;
        mSilent = silent;
        // The url and file name are picked together from isDelta, so the file is saved under the
        // name that matches what was fetched.
        String url = info.isDelta() ? info.getPatchUrl() : info.getUrl();
        String name = info.isDelta() ? info.getPatchName() : info.getName();
        mDownloadHelper = new DownloadHelperImpl((Activity) mContext, url, PathManager.getInstance().getDownloadFile(name));
        mDownloadHelper.query(mDownLoadCallback);
    }

    /**
     * Ends in the error callback; a forced update shows its dialog again to retry.
     */
    private void onUpdateError(String msg) {
        if (mDialog != null) {
            // The old dialog closes before any retry dialog is shown.
            mDialog.dismiss();
        }
        // Only a forced update with a dialog is offered again. A silent one, forced or not, just
        // reports the error.
        if (mForce && !mSilent) {
            showDownloadDialog(mInfo, true);
        }
        // The error is reported even when the retry dialog is shown.
        if (mCallback != null) {
            mCallback.onError(ZenErrorCode.UPDATE_GAME_FAILED, msg);
        }
    }

    private DownloadHelper.Callback buildCallback() {
        return new DownloadCallback() {

            @Override
            public void onSuccessful(String filename) {
                // A silent update installs as soon as the download succeeds.
                if (mSilent) {
                    onFinishClick(filename);
                } else {
                    showFinishDialog(filename);
                }
            }

            @Override
            public void onFailed(int reason, String errorMessage) {
                // A failure left from an earlier run starts over; one of this run ends the update.
                if (mDownloadHelper.isStarted()) {
                    onUpdateError(errorMessage);
                } else {
                    onNotYetStart();
                }
            }
        };
    }
}
