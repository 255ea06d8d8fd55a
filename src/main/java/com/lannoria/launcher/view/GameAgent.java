/*
 * Ties one GameItem to its group of views and a download task, keeping a GameStatus that every
 * click is dispatched on. The constructor wires the view listeners, builds the download helper for
 * the item's resource URL and queries it; the download callback then moves the status as the task
 * reports state. Launcher types 1 and 2 are APKs installed and launched as packages, while other
 * types are resource packages unpacked by GameInstaller, their version recorded with VersionUtils.
 * Dialogs built here route their positive button back into the button handler, so what they do
 * depends on the status at click time.
 */
package com.lannoria.launcher.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.lannoria.common.AndroidUtils;
import com.lannoria.common.BaseHelper;
import com.lannoria.common.PathManager;
import com.lannoria.common.view.ZenDialog;
import com.lannoria.common.view.ZenToast;
import com.lannoria.launcher.Launcher;
import com.lannoria.launcher.lib.R;
import com.lannoria.launcher.model.GameItem;
import com.lannoria.platform.ZGPlatform;
import com.lannoria.platform.model.ZenBaseInfo;
import org.cocos2dx.plugin.common.CheckGameStatus;
import com.lannoria.plugin.cocos2dx.GameInstaller;
import com.lannoria.plugin.cocos2dx.GameLauncher;
import org.cocos2dx.plugin.common.VersionUtils;
import com.lannoria.plus.providers.DownloadHelper;
import com.lannoria.plus.providers.DownloadHelperImpl;

import java.io.File;
import java.util.Random;

public class GameAgent {

    public enum GameStatus {
        /**
         * 待下载
         */
        STATUS_TO_BE_DOWNLOAD,
        /**
         * 等待中
         */
        STATUS_PENDING,
        /**
         * 下载中
         */
        STATUS_RUNNING,
        /**
         * 已暂停
         */
        STATUS_PAUSED,
        /**
         * 已下载，等待安装
         */
        STATUS_DOWNLOADED,
        /**
         * 已安装
         */
        STATUS_INSTALLED
    }

    private GameItem mGameItem;
    private Context mContext;
    private Launcher mLauncher;

    private GameViewGroup mGameViewGroup;
    private GameStatus mStatus;
    // 是否已经弹出过“下载成功对话框”
    private boolean isDialogShowed = false;

    private DownloadHelperImpl mDownloadHelper;
    private DownloadHelper.Callback mCallback;
    private File mDownloadFile;
    /**
     * Install retries in the current chain; reset to 0 on success and after giving up.
     */
    private int mRetryCount;

    public GameAgent(Context context, Launcher launcher, GameItem item, GameViewGroup groupView) {
        mContext = context;
        mLauncher = launcher;
        mGameItem = item;

        // The displayed player count is scaled once, when the agent is built, by a random factor
        // between 0.8 and 1.2.
        mGameItem.setPlayer(randomPlayers(item.getPlayer()));
        mGameViewGroup = groupView;
        groupView.init(item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleOnBtnClick();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleOnItemClick();
            }
        }, new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                handleOnItemLongClick();
                return true;
            }
        });

        String url = item.getResUrl();
        String filename = BaseHelper.getFileNameFromUrl(url);
        // The cast requires the context to be an Activity; the file goes to the download directory
        // under the name taken from the URL.
        mDownloadHelper = new DownloadHelperImpl((Activity) mContext, url,
                PathManager.getInstance().getDownloadFile(filename));
        // The query reports the task's current state through this same callback, which sets the
        // first status; both click handlers switch on mStatus, so they rely on that report having
        // arrived.
        mCallback = buildCallback();
        // 查询状态
        mDownloadHelper.query(mCallback);
    }

    /**
     * 构造下载任务的回调
     */
    private DownloadHelper.Callback buildCallback() {
        return new DownloadHelper.Callback() {
            @Override
            public void onSuccessful(String filename) {
                mDownloadFile = new File(filename);
                // A download whose version is already installed, as an exact APK version or a
                // matching saved unzip version, leaves nothing to do.
                if (isVersionInstalled()) {
                    mGameViewGroup.removeProgress();
                    setStatus(GameStatus.STATUS_INSTALLED);
                } else {
                    if (mGameItem.getLauncher() == 1 || mGameItem.getLauncher() == 2) {
                        // apk 不需要解压，直接提示安装
                        mGameViewGroup.removeProgress();
                        // The play dialog appears only when the download was started through this
                        // helper, not when the query merely found a finished file, and at most
                        // once per agent.
                        setStatus(GameStatus.STATUS_DOWNLOADED);
                        // 启动下载任务的时候才弹框
                        if (mDownloadHelper.isStarted()) {
                            if (!isDialogShowed) {
                                showPlayDialog();
                                isDialogShowed = true;
                            }
                        }
                    } else {
                        // Resource packages are unpacked right away; the play dialog follows only
                        // for a download started here.
                        installGame(mDownloadHelper.isStarted());
                    }
                }
            }

            @Override
            public void onRunning(int progress, String message) {
                // setStatus ignores repeats, so only the first report changes the status view
                // while every report updates the progress.
                setStatus(GameStatus.STATUS_RUNNING);
                mGameViewGroup.setProgress(progress, message);
            }

            @Override
            public void onPending() {
                setStatus(GameStatus.STATUS_PENDING);
            }

            @Override
            public void onPaused(int progress, String message) {
                setStatus(GameStatus.STATUS_PAUSED);
                // The paused label replaces the helper's message.
                mGameViewGroup.setProgress(progress, mContext.getString(R.string.cydt_status_paused));
            }

            @Override
            public void onNotYetStart() {
                // 游戏到游戏，或者未安装
                int appId = ZGPlatform.getInstance().getApp().getBaseInfo().getAppId();
                // An item whose game id equals this app's own id counts as installed, as does any
                // installed version of it.
                if (appId == mGameItem.getGameId() || isInstalled()) {
                    setStatus(GameStatus.STATUS_INSTALLED);
                } else {
                    setStatus(GameStatus.STATUS_TO_BE_DOWNLOAD);
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                // A failure returns the item to the download state; the toast appears only for a
                // download started here.
                setStatus(GameStatus.STATUS_TO_BE_DOWNLOAD);
                mGameViewGroup.removeProgress();
                // 启动下载任务的时候才弹框
                if (mDownloadHelper.isStarted()) {
                    Toast.makeText(mContext, R.string.cy_download_failed, Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    /**
     * 检测是否已安装
     *
     * @return true / false
     */
    private boolean isInstalled() {
        boolean isInstalled;
        // Any installed version counts here. Example: saved unzip version 5 with item version 6
        // makes this true but isVersionInstalled false.
        if (mGameItem.getLauncher() == 1 || mGameItem.getLauncher() == 2) {
            isInstalled = AndroidUtils.isApkInstalled(mContext, mGameItem.getPackageName());
        } else {
            isInstalled = VersionUtils.getUnzipVersion(mGameItem.getGameId()) > 0;
        }

        return isInstalled;
    }

    /**
     * 检测是否已安装当前版本
     *
     * @return true / false
     */
    private boolean isVersionInstalled() {
        boolean isInstalled;
        if (mGameItem.getLauncher() == 1 || mGameItem.getLauncher() == 2) {
            isInstalled = AndroidUtils.isApkInstalled(mContext, mGameItem.getPackageName(), mGameItem.getVersion());
        } else {
            int lastVersion = VersionUtils.getUnzipVersion(mGameItem.getGameId());
            // A saved version of 0 means none is recorded, so it never matches.
            isInstalled = lastVersion != 0 && lastVersion == mGameItem.getVersion();
        }

        return isInstalled;
    }

    private void handleOnItemClick() {
        // The download dialog's positive button calls handleOnBtnClick, which starts the download
        // in STATUS_TO_BE_DOWNLOAD; every other status gets the intro dialog with a single button
        // that does nothing.
        switch (mStatus) {
            case STATUS_INSTALLED:
                // 启动游戏
                startLauncher();
                break;
            case STATUS_TO_BE_DOWNLOAD:
                // 下载
                showDownloadDialog();
                break;
            default:
                // 其他不用处理
                showIntroDialog();
                break;
        }
    }

    /**
     * 待下载 -> 下载中
     * 等待中
     * 下载中 -> 暂停
     * 暂停 -> 下载中
     * 已下载，等待安装 -> 安装中
     * 已安装 -> 启动
     */
    private void handleOnBtnClick() {
        switch (mStatus) {
            case STATUS_INSTALLED:
                // 启动游戏
                startLauncher();
                break;
            case STATUS_TO_BE_DOWNLOAD:
                // 下载
                mDownloadHelper.start(mCallback);
                // The connecting label stays until onRunning reports progress or the task finishes
                // or fails.
                mGameViewGroup.setIndeterminate(mContext.getString(R.string.cydt_status_connecting));
                break;
            case STATUS_PAUSED:
                // 继续下载
                mDownloadHelper.resume(mCallback);
                mGameViewGroup.setIndeterminate(mContext.getString(R.string.cydt_status_connecting));
                break;
            case STATUS_RUNNING:
                // 暂停
                mDownloadHelper.pause();
                break;
            case STATUS_PENDING:
                ZenToast.showToast(R.string.cydt_status_connecting);
                break;
            // A downloaded APK is launched, or installed first if it is not installed yet; a
            // resource package in this state is being unpacked, so only a toast shows.
            case STATUS_DOWNLOADED:
                if (mGameItem.getLauncher() == 1) {
                    startApk();
                } else if (mGameItem.getLauncher() == 2) {
                    startApkWithoutIcon();
                } else {
                    ZenToast.showToast(R.string.cydt_status_installing);
                }
                break;
            default:
                // 其他不用处理
                break;
        }
    }

    private void handleOnItemLongClick() {
    }

    private void installGame(boolean showDialog) {
        // Installs without starting the game afterwards.
        installGame(showDialog, false);
    }

    public void installGame(final boolean showDialog, final boolean startGame) {
        // The status and installing label are set before the file check; on a missing file
        // showCheckErrorDialog puts the status back to STATUS_TO_BE_DOWNLOAD.
        setStatus(GameStatus.STATUS_DOWNLOADED);
        mGameViewGroup.setIndeterminate(mContext.getString(R.string.cydt_status_installing));

        // A missing file shows the error dialog instead of installing.
        if (mDownloadFile == null || !mDownloadFile.exists()) {
            showCheckErrorDialog();
            return;
        }

        new GameInstaller(mGameItem.getGameId(), 0, mGameItem.getVersion(), mDownloadFile)
                .install(false, new GameInstaller.InstallCallback() {

                    @Override
                    public void onFinish() {
                        mRetryCount = 0;
                        // Progress is cleared before the collected game view joins the group, so
                        // the new view only receives later updates; the group inits it with this
                        // item and listeners.
                        mGameViewGroup.removeProgress();
                        // collect game
                        mGameViewGroup.add(mLauncher.collectGame(mGameItem));

                        setStatus(GameStatus.STATUS_INSTALLED);
                        // Recording the version makes isVersionInstalled true on the next query,
                        // so the package is not unpacked again.
                        VersionUtils.saveUnzipVersion(mGameItem.getGameId(), mGameItem.getVersion());

                        // 启动下载任务的时候才弹框
                        if (showDialog) {
                            showPlayDialog();
                        } else if (startGame) {
                            startGame();
                        }
                    }

                    // Trace: failures seen with mRetryCount 0, 1 and 2 retry, and the fourth
                    // failure sees 3, resets it and shows the error dialog, so at most four
                    // attempts run. Each retry re-enters installGame and repeats the file check.
                    @Override
                    public void onError(CheckGameStatus status) {
                        // do retry 3 times
                        if (mRetryCount < 3) {
                            mRetryCount++;
                            installGame(showDialog, startGame);
                        } else {
                            mRetryCount = 0;
                            showCheckErrorDialog();
                        }
                    }
                });
    }

    private void installApk() {
        setStatus(GameStatus.STATUS_DOWNLOADED);
        mGameViewGroup.removeProgress();
        // mDownloadFile is set by onSuccessful or by setDownloadFile; without it (a game found
        // installed, then removed) the error dialog offers the download instead.
        if (mDownloadFile == null || !mDownloadFile.exists()) {
            showCheckErrorDialog();
            return;
        }
        AndroidUtils.installApk(mContext, mDownloadFile.getAbsolutePath());
    }

    /**
     * 启动游戏
     */
    public void startLauncher() {
        // Launchers 1 and 2 open an installed APK, with 2 also passing the activity class name;
        // any other value starts a resource game.
        if (mGameItem.getLauncher() == 1) {
            startApk();
        } else if (mGameItem.getLauncher() == 2) {
            startApkWithoutIcon();
        } else {
            startGame();
        }
    }

    private void startGame() {
        ZenBaseInfo baseInfo = ZGPlatform.getInstance().getApp().getBaseInfo();
        int fromGame = baseInfo.getGameId();
        int toGame = mGameItem.getGameId();
        // Compares against the running app's game id, while onNotYetStart compares against its app
        // id.
        if (fromGame == toGame) {
            ZenToast.showToast(R.string.cydt_in_this_game);
        } else {
            // GameLauncher checks the installed resources before launching; on error the package
            // is reinstalled, with the play dialog shown on success.
            new GameLauncher(mContext, baseInfo.getAppId(), toGame, new GameLauncher.LaunchCallback() {

                @Override
                public void onFinish(int gameId, int gameVersion) {
                    mLauncher.launchGame(gameId);
                }

                @Override
                public void onError(int gameId, String errMsg) {
                    installGame(true);
                }
            }).check();
        }
    }

    private void startApk() {
        // An APK that is not installed, for example one removed after download, falls through to
        // installing the downloaded file.
        if (isInstalled()) {
            mLauncher.launchApk(mGameItem.getGameId(), mGameItem.getPackageName());
        } else {
            installApk();
        }
    }

    private void startApkWithoutIcon() {
        if (isInstalled()) {
            mLauncher.launchApk(mGameItem.getGameId(), mGameItem.getPackageName(), mGameItem.getClassName());
        } else {
            installApk();
        }
    }

    /**
     * 显示简介提示框
     */
    private void showIntroDialog() {
        showDialog(mGameItem.getGameName(), mGameItem.getTip(), R.string.cydt_btn_okay);
    }

    /**
     * 显示下载提示框
     */
    private void showDownloadDialog() {
        showDialog(mGameItem.getGameName(), mGameItem.getTip(), R.string.cydt_btn_download_now, R.string.cydt_btn_download_next);
    }

    /**
     * 显示立即开始和稍后体验提示框
     */
    private void showPlayDialog() {
        showDialog(R.string.cydt_title_download_successful, mGameItem.getTip(), R.string.cydt_btn_play_now, R.string.cydt_btn_play_next);
    }

    /**
     * 显示校验出错提示框
     */
    private void showCheckErrorDialog() {
        setStatus(GameStatus.STATUS_TO_BE_DOWNLOAD);
        // Only launcher type 0 drops its saved unzip version, so isInstalled and
        // isVersionInstalled then report false for it.
        if (mGameItem.getLauncher() == 0) {
            VersionUtils.removeUnzipVersion(mGameItem.getGameId());
        }
        // The positive button runs handleOnBtnClick in STATUS_TO_BE_DOWNLOAD, so it starts a new
        // download.
        showDialog(R.string.cydt_title_check_error, "检测到游戏资源文件丢失，是否重新下载？", R.string.cydt_btn_download_again, R.string.cydt_btn_download_next);
    }

    /**
     * 显示对话框
     *
     * @param title      标题
     * @param message    内容
     * @param positiveId 确定按钮的文字
     * @param negativeId 取消按钮的文字
     */
    private void showDialog(int title, CharSequence message, int positiveId, int negativeId) {
        showDialog(mContext.getText(title), message, positiveId, negativeId);
    }

    /**
     * 显示对话框
     *
     * @param title      标题
     * @param message    内容
     * @param positiveId 确定按钮的文字
     * @param negativeId 取消按钮的文字
     */
    private void showDialog(CharSequence title, CharSequence message, int positiveId, int negativeId) {

        // The negative button has no listener; the positive one re-runs handleOnBtnClick with the
        // status at click time, so the play dialog launches an installed game or installs a
        // downloaded APK.
        new ZenDialog.Builder(mContext)
                .setTitle(title)
                .setMessage(message)
                .setCancelButtonGone(true)
                .setNegativeButton(negativeId, null)
                .setPositiveButton(positiveId, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleOnBtnClick();
                    }
                }).showGame();
    }

    /**
     * 显示对话框
     *
     * @param title   标题
     * @param message 内容
     * @param labelId 确定按钮的文字
     */
    private void showDialog(CharSequence title, CharSequence message, int labelId) {

        // A single neutral button with no listener.
        new ZenDialog.Builder(mContext)
                .setTitle(title)
                .setMessage(message)
                .setCancelButtonGone(true)
                .setNeutralButton(labelId, null)
                .showGame();
    }

    private int randomPlayers(int players) {
        double min = 0.8;
        double max = 1.2;
        Random random = new Random();
        // nextDouble() is in [0, 1), so modulo 0.4 gives [0, 0.4) and the factor lies in [0.8,
        // 1.2). Example: 0.55 % 0.4 = 0.15, factor 0.95, and 100 players become 95 after
        // truncation.
        double result = random.nextDouble() % (max - min) + min;
        return (int) (result * players);
    }

    private void setStatus(GameStatus status) {
        // Views are updated only on a real change, so repeated reports of the same status do not
        // redraw it.
        if (mStatus != status) {
            mStatus = status;
            mGameViewGroup.setStatus(status);
        }
    }

    public Launcher getLauncher() {
        return mLauncher;
    }

    public void setDownloadFile(File downloadFile) {
        // Besides onSuccessful, this supplies the file that installApk and installGame check
        // before installing.
        this.mDownloadFile = downloadFile;
    }
}
