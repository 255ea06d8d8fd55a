/*
 * Drives a single update dialog: showUpdateDialog builds or reuses the AlertDialog and binds its
 * views into fields. The download, resume and finish variants then fill those views and rewire the
 * main button or the progress bar. Download clicks start mDownloadHelper with mDownLoadCallback,
 * and a subclass must set both before any click. refreshUi switches the dialog between its button
 * state and its progress state, while the update callbacks are empty here and subclasses supply
 * onFinishClick.
 */
package com.lannoria.launcher.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lannoria.common.view.ZenDialog;
import com.lannoria.launcher.lib.R;
import com.lannoria.platform.ZGApp;
import com.lannoria.platform.ZGPlatform;
import com.lannoria.plugin.update.UpdateInfo;
import com.lannoria.plugin.update.LannoRiaUpdate;
import com.lannoria.plus.providers.DownloadHelper;
import com.lannoria.plus.providers.DownloadHelperImpl;

abstract class UpdateHelper implements LannoRiaUpdate.IUpdateCallback {
    protected Context mContext;
    protected AlertDialog mDialog;

    protected Button btnUpdate;
    protected TextView tvUpdate;
    protected TextView tvAnnouncement;
    protected TextView tvProgress;
    protected ImageView ivUpdate;
    protected ImageView ivFinish;
    protected ProgressBar pbDownload;
    protected DownloadHelper.Callback mDownLoadCallback;

    protected DownloadHelperImpl mDownloadHelper;
    protected ZGApp mApp = ZGPlatform.getInstance().getApp();

    /**
     * Each of the four update callbacks does nothing by default, so a subclass overrides only the
     * outcomes it reacts to.
     */
    @Override
    public void onLatestVersion() {
        // do nothing
    }

    @Override
    public void onSilentUpdate(UpdateInfo info) {
        // do nothing
    }

    @Override
    public void onNotifyUpdate(UpdateInfo info) {
        // do nothing
    }

    @Override
    public void onForceUpdate(UpdateInfo info) {
        // do nothing
    }

    /**
     * 显示更新提示对话框, 子类可重写
     */
    protected void showUpdateDialog(final boolean forceUpdate) {
        // A dialog that is already showing is reused, so the view fields keep pointing at its
        // views and the close listener keeps the forceUpdate value of the call that built it.
        if (mDialog == null || !mDialog.isShowing()) {
            mDialog = new AlertDialog.Builder(mContext).create();
            // Not cancelable, so back or an outside touch does not close it; the close image below
            // is the way out.
            mDialog.setCancelable(false);
            mDialog.show();
            // Set after show(), when the dialog's window exists; the findViewById calls below look
            // up views in this layout.
            mDialog.setContentView(R.layout.cydt_dialog_update_notice);

            btnUpdate = (Button) mDialog.findViewById(R.id.btn_update);
            tvUpdate = (TextView) mDialog.findViewById(R.id.tv_update);
            tvProgress = (TextView) mDialog.findViewById(R.id.tv_progress);
            tvAnnouncement = (TextView) mDialog.findViewById(R.id.tv_announcement);
            ivUpdate = (ImageView) mDialog.findViewById(R.id.iv_update);
            pbDownload = (ProgressBar) mDialog.findViewById(R.id.pb_update);
            ivFinish = (ImageView) mDialog.findViewById(R.id.iv_finish);

            ivFinish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For a forced update the close image opens the exit confirmation instead of
                    // dismissing the dialog.
                    if (forceUpdate) {
                        showExitDialog();
                    } else {
                        mDialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * 显示下载提示对话框, 可重写
     */
    protected void showDownloadDialog(UpdateInfo info, boolean forceUpdate) {
        showUpdateDialog(forceUpdate);

        removeProgress();

        tvUpdate.setText(R.string.cy_btn_update_now);
        tvAnnouncement.setText(info.getAnnouncement());
        ImageLoader.getInstance().displayImage(info.getPosterUrl(), ivUpdate);

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the close image when the download starts leaves no way to close the
                // dialog mid-download.
                UpdateHelper.this.ivFinish.setVisibility(View.GONE);
                UpdateHelper.this.mDownloadHelper.start(UpdateHelper.this.mDownLoadCallback);
            }
        });
    }

    /**
     * 显示下载中提示对话框, 可重写
     */
    protected void showResumeDialog(UpdateInfo info, boolean forceUpdate, int progress) {
        showUpdateDialog(forceUpdate);

        // Shows the stored progress with a tap-to-continue label, and the progress bar itself
        // becomes the click target that restarts the download.
        setProgress(progress, "点击继续");

        pbDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateHelper.this.ivFinish.setVisibility(View.GONE);
                UpdateHelper.this.mDownloadHelper.start(UpdateHelper.this.mDownLoadCallback);
            }
        });
    }

    /**
     * 显示下载完成对话框
     */
    protected void showFinishDialog(final String filename) {
        // A dialog built here passes false, but one already showing keeps its earlier close
        // listener; the close image is hidden below either way.
        showUpdateDialog(false);

        removeProgress();

        ivFinish.setVisibility(View.GONE);
        tvUpdate.setText(R.string.cy_btn_play_now);
        tvAnnouncement.setText(R.string.cy_update_play_tips);

        // The main button now hands the downloaded file name to the subclass instead of starting a
        // download.
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFinishClick(filename);
            }
        });
    }

    protected abstract void onFinishClick(String filename);

    protected void showExitDialog() {
        // The negative button dismisses the update dialog and finishes the host; mContext must be
        // an Activity or the cast throws ClassCastException.
        new ZenDialog.Builder(mContext)
                .setMessage(mContext.getText(R.string.cy_update_cancel_tips))
                .setPositiveButton(R.string.cy_dialog_button2, null)
                .setNegativeButton(R.string.cy_dialog_button1, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                        ((Activity) mContext).finish();
                    }
                })
                .showGame();
    }

    /**
     * A progress of -1 leaves the bar's value unchanged, and null text leaves the label unchanged.
     */
    protected void removeProgress() {
        refreshUi(false, false, -1, null);
    }

    protected void setProgress(int progress, final String progressText) {
        refreshUi(true, false, progress, progressText);
    }

    protected void setIndeterminate(final String indeterminateText) {
        refreshUi(true, true, -1, indeterminateText);
    }

    /**
     * Example: setProgress(40, "40%") makes the update button INVISIBLE, keeping its layout space,
     * shows the bar at 40 and sets the label; setIndeterminate passes -1, so only the mode and
     * label change.
     */
    protected void refreshUi(final boolean showProgress, final boolean indeterminate, final int progress,
                             final String text) {
        if (showProgress) {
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
}
