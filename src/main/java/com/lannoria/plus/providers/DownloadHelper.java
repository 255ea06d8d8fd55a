/*
 * Contract for one download that can be started, queried, resumed and paused, with state reported
 * through Callback: onSuccessful gives the local file name and onFailed gives a reason code and
 * message.
 */
package com.lannoria.plus.providers;

public abstract class DownloadHelper {

    public interface Callback {

        public void onNotYetStart();

        public void onPending();

        public void onRunning(int progress, String progressText);

        public void onPaused(int progress, String progressText);

        public void onSuccessful(String filename);

        public void onFailed(int reason, String errorMessage);

    }

    /**
     * 开始下载
     *
     * @param callback
     */
    public abstract void start(Callback callback);

    /**
     * 查询下载状态
     *
     * @param callback
     */
    public abstract void query(Callback callback);

    /**
     * 继续下载
     */
    public abstract void resume(Callback callback);

    /**
     * 暂停下载
     */
    public abstract void pause();

}
