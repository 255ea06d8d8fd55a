/*
 * Shared base for update flows that holds one update dialog, the download helper and its callback,
 * and moves the dialog through its offer, progress, resume and finish states as download callbacks
 * arrive. Only mApp is set here. mContext, mInfo, mDownloadHelper, mDownLoadCallback, mForce and
 * mSilent must be set before any dialog method or DownloadCallback runs. A silent update never
 * shows the dialog and starts or resumes the download on its own. The IUpdateCallback methods do
 * nothing here and are left for subclasses to override.
 */
package com.lannoria.plugin.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lannoria.common.view.ZenDialog;
import com.lannoria.platform.IPlatformCallback;
import com.lannoria.platform.R;
import com.lannoria.platform.ZGApp;
import com.lannoria.platform.ZGPlatform;
import com.lannoria.plus.providers.DownloadHelper;
import com.lannoria.plus.providers.DownloadHelperImpl;

abstract class UpdateHelper implements LannoRiaUpdate.IUpdateCallback {

    protected Context mContext;
    protected ZGApp mApp;
    protected AlertDialog mDialog;
    protected Button btnUpdate;
    protected TextView tvUpdate;
    protected TextView tvProgress;
    protected TextView tvAnnouncement;
    protected ProgressBar pbDownload;
    protected ImageView ivUpdate;
    protected ImageView ivFinish;
    /**
     * One callback object is passed to every start and resume call, so all status updates reach
     * the same handler.
     */
    protected DownloadHelper.Callback mDownLoadCallback;
    protected DownloadHelperImpl mDownloadHelper;

    protected IPlatformCallback mCallback;
    protected UpdateInfo mInfo;
    /**
     * For a forced update, the close icon opens an exit prompt instead of closing the dialog.
     */
    protected boolean mForce;
    /**
     * When set, DownloadCallback shows no UI and starts or resumes the download itself.
     */
    protected boolean mSilent;

    public UpdateHelper() {
        this.mApp = ZGPlatform.getInstance().getApp();
    }

    protected void showUpdateDialog(final boolean forceUpdate) {
        // A dialog that is still showing is reused, so repeated progress callbacks update one
        // dialog instead of stacking new ones; forceUpdate is captured only when the dialog is
        // built, so later calls cannot change how an open dialog's close icon behaves.
        if (mDialog == null || !mDialog.isShowing()) {
            mDialog = new AlertDialog.Builder(mContext).create();
            // Back and outside taps cannot dismiss it; the close icon is the only way out.
            mDialog.setCancelable(false);
            mDialog.show();

            // The custom layout is set after show() so it replaces the layout AlertDialog installs
            // when shown; the findViewById calls below rely on it being in place.
            mDialog.setContentView(R.layout.cy_dialog_update);
            btnUpdate = (Button) mDialog.findViewById(R.id.btn_update);
            tvUpdate = (TextView) mDialog.findViewById(R.id.tv_update);
            tvProgress = (TextView) mDialog.findViewById(R.id.tv_progress);
            tvAnnouncement = (TextView) mDialog.findViewById(R.id.tv_announcement);
            pbDownload = (ProgressBar) mDialog.findViewById(R.id.pb_update);
            ivFinish = (ImageView) mDialog.findViewById(R.id.iv_finish);

            ivFinish.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Leaving a forced update asks whether to quit; otherwise the dialog closes
                    // and onFinished(null) lets the caller continue without updating.
                    if (forceUpdate) {
                        showExitDialog();
                    } else {
                        mDialog.dismiss();
                        if (mCallback != null) {
                            mCallback.onFinished(null);
                        }
                    }

                }
            });
        }
    }

    /**
     * Offers the update: the button shows, the progress views are hidden, and the announcement
     * text is set from info.
     */
    protected void showDownloadDialog(final UpdateInfo info, final boolean forceUpdate) {
        showUpdateDialog(forceUpdate);
        removeProgress();
        tvUpdate.setText(R.string.cy_btn_update_now);
        tvAnnouncement.setText(info.getAnnouncement());
        btnUpdate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The close icon is hidden once the download begins, so the dialog cannot be left
                // mid-download.
                ivFinish.setVisibility(View.GONE);
                mDownloadHelper.start(mDownLoadCallback);
            }
        });
    }

    /**
     * Shows the saved progress with a tap-to-continue label; tapping the bar calls start, not
     * resume, with the shared callback.
     */
    protected void showResumeDialog(UpdateInfo info, final boolean forceUpdate, int progress) {
        showUpdateDialog(forceUpdate);
        setProgress(progress, "点击继续");
        pbDownload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ivFinish.setVisibility(View.GONE);
                mDownloadHelper.start(mDownLoadCallback);
            }
        });
    }

    protected void showFinishDialog(final String filename) {
        // Passes false, so a dialog newly built here closes plainly; the close icon is hidden
        // anyway, and the button is the only action left.
        showUpdateDialog(false);
        removeProgress();
        ivFinish.setVisibility(View.GONE);
        tvUpdate.setText(R.string.cy_btn_play_now);
        tvAnnouncement.setText(R.string.cy_update_play_tips);
        btnUpdate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onFinishClick(filename);
            }
        });
    }

    /**
     * The quit choice casts mContext to Activity, so this prompt needs an Activity context or it
     * throws ClassCastException.
     */
    protected void showExitDialog() {
        new ZenDialog.Builder(mContext)
                .setMessage(mContext.getText(R.string.cy_update_cancel_tips))
                .setPositiveButton(R.string.cy_dialog_button2, null)
                .setNegativeButton(R.string.cy_dialog_button1, new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ((Activity) mContext).finish();
                    }
                })
                .showGame();
    }

    protected void removeProgress() {
        // -1 and null are ignored when the progress views are hidden.
        refreshUi(false, false, -1, null);
    }

    protected void setProgress(int value, String text) {
        refreshUi(true, false, value, text);
    }

    protected void setIndeterminate(String text) {
        refreshUi(true, true, -1, text);
    }

    /**
     * In progress mode the button becomes INVISIBLE and keeps its space; empty text keeps the
     * previous label, and a progress of -1 keeps the bar's current value, e.g.
     * setIndeterminate(null) changes only the bar mode.
     */
    protected void refreshUi(boolean drawProgress, boolean indeterminate,
                             int progress, String text) {
        if (drawProgress) {
            btnUpdate.setVisibility(View.INVISIBLE);
            tvProgress.setVisibility(View.VISIBLE);
            pbDownload.setVisibility(View.VISIBLE);
            pbDownload.setIndeterminate(indeterminate);
            if (!TextUtils.isEmpty(text)) {
                tvProgress.setText(text);
            }
            if (progress > -1) {
                pbDownload.setProgress(progress);
            }
        } else {
            btnUpdate.setVisibility(View.VISIBLE);
            tvProgress.setVisibility(View.GONE);
            pbDownload.setVisibility(View.GONE);
        }
    }

    /**
     * Receives the downloaded file's local name when the user taps the play button in the finish
     * dialog.
     */
    protected abstract void onFinishClick(String filename);

    /**
     * Shows the download of mInfo in the update dialog; a silent update shows nothing and goes on
     * by itself. What is done with the file or a failure is the subclass's.
     */
    protected abstract class DownloadCallback implements DownloadHelper.Callback {

        @Override
        public void onNotYetStart() {
            // A silent update begins downloading at once; otherwise the user is shown the offer
            // and starts it.
            if (mSilent) {
                mDownloadHelper.start(mDownLoadCallback);
            } else {
                showDownloadDialog(mInfo, mForce);
            }
        }

        @Override
        public void onPending() {
            if (!mSilent) {
                showUpdateDialog(mForce);
                // Null text keeps whatever progress label was already shown.
                setIndeterminate(null);
            }
        }

        @Override
        public void onRunning(int progress, String progressText) {
            if (!mSilent) {
                showUpdateDialog(mForce);
                setProgress(progress, progressText);
            }
        }

        @Override
        public void onPaused(int progress, String progressText) {
            // A silent update resumes on its own; otherwise the user must tap the bar to continue.
            if (mSilent) {
                mDownloadHelper.resume(mDownLoadCallback);
            } else {
                showResumeDialog(mInfo, mForce, progress);
            }
        }
    }

    // ////////////////////////////IUpdateCallback////////////////////////////////
    @Override
    public void onLatestVersion() {
        // 最新版本，不处理
    }

    @Override
    public void onSilentUpdate(UpdateInfo info) {
        // 静默更新，暂不处理
    }

    @Override
    public void onNotifyUpdate(UpdateInfo info) {
        // 提示更新，暂不处理
    }

    @Override
    public void onForceUpdate(UpdateInfo info) {
        // 强制更新，暂不处理
    }

}
