package com.lannoria.plugin.update;

import android.app.Activity;
import android.content.Context;

import com.lannoria.common.AndroidUtils;
import com.lannoria.common.PathManager;
import com.lannoria.platform.IPlatformCallback;
import com.lannoria.platform.define.ZenErrorCode;
import com.lannoria.plus.providers.DownloadHelper;
import com.lannoria.plus.providers.DownloadHelperImpl;

/**
 * 应用更新: downloads the new APK (named from apkFileName by LannoRiaUpdate) and opens the system
 * installer on it. A silent update downloads with no dialog and only asks to install at the end,
 * since installing an APK always needs the user.
 */
class UpdateApkHelper extends UpdateHelper {


    public UpdateApkHelper(Context context, String apkFileName, IPlatformCallback callback) {
        super();
        this.mContext = context;
        this.mCallback = callback;
        // The download callback is built once and shared by every update call on this helper.
        this.mDownLoadCallback = buildCallback();
    }

    @Override
    public void onSilentUpdate(UpdateInfo info) {
        update(info, false, true);
    }

    @Override
    public void onNotifyUpdate(UpdateInfo info) {
        update(info, false, false);
    }

    @Override
    public void onForceUpdate(UpdateInfo info) {
        update(info, true, false);
    }

    /**
     * Opens the installer; a forced update keeps its dialog up until the new APK replaces the app.
     */
    @Override
    protected void onFinishClick(String filename) {
        // Installing always needs the user, so a forced update keeps its dialog open. A non-forced
        // one closes it and reports done as soon as the installer is opened.
        AndroidUtils.installApk(mContext, filename);
        if (!mForce) {
            mDialog.dismiss();
            if (mCallback != null) {
                // onFinished(null) means only that the installer was opened; whether the user
                // installed is not known here.
                mCallback.onFinished(null);
            }
        }
    }

    private void update(UpdateInfo info, boolean force, boolean silent) {
        mInfo = info;
        mForce = force;
        mSilent = silent;
        // mContext must be an Activity for this cast. The file is info's name inside the download
        // folder.
        mDownloadHelper = new DownloadHelperImpl((Activity) mContext, info.getUrl(),
                PathManager.getInstance().getDownloadFile(info.getName()));
        // The query may answer with an earlier download of the same file that already finished or
        // failed.
        mDownloadHelper.query(mDownLoadCallback);
    }

    private DownloadHelper.Callback buildCallback() {
        return new DownloadCallback() {

            @Override
            public void onSuccessful(String filename) {
                // Even a silent update ends on the finish dialog, because installing needs the
                // user.
                showFinishDialog(filename);
            }

            @Override
            public void onFailed(int reason, String errorMessage) {
                // A failure left from an earlier run starts over; one of this run ends the update.
                if (!mDownloadHelper.isStarted()) {
                    onNotYetStart();
                    return;
                }
                // mDialog may be null, and the check lets an update without a dialog fail quietly
                // here.
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                if (mCallback != null) {
                    mCallback.onError(ZenErrorCode.UPDATE_GAME_FAILED, errorMessage);
                }
            }
        };
    }
}
