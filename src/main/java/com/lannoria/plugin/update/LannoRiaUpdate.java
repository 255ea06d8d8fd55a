/*
 * Asks the server whether a newer game build or APK exists, turns the reply's ret/auto pair into
 * one of four update states, and reports that state to an IUpdateCallback. Each public two-step
 * check builds a helper that serves as the IUpdateCallback and passes it to the worker overload.
 * The worker sends the request through RequestApi and fills an UpdateInfo only when an update is
 * due. Request errors go to the IPlatformCallback with UPDATE_GAME_FAILED. No state is kept
 * between calls.
 */
package com.lannoria.plugin.update;

import android.content.Context;
import android.text.TextUtils;

import com.lannoria.common.BaseHelper;
import com.lannoria.platform.IPlatformCallback;
import com.lannoria.platform.define.ZenErrorCode;
import com.lannoria.platform.model.update.UpdateApk;
import com.lannoria.platform.model.update.UpdateGame;
import com.lannoria.platform.service.RequestApi;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * ZenGame更新入口
 **/
public class LannoRiaUpdate {

    /**
     * Each successful check calls exactly one of these methods; the three update methods get a
     * filled UpdateInfo, and onLatestVersion gets none.
     */
    public interface IUpdateCallback {

        public void onLatestVersion();

        public void onSilentUpdate(UpdateInfo info);

        public void onNotifyUpdate(UpdateInfo info);

        public void onForceUpdate(UpdateInfo info);

    }

    /**
     * 检测游戏更新
     *
     * @param context
     * @param gameId
     * @param gameVersion
     * @param callback
     */
    public void checkGameUpdate(Context context, int gameId, int gameVersion, final IPlatformCallback callback) {

        // The platform callback goes into the helper and is also passed below as the error
        // receiver, so request errors and the helper's own results reach the same caller.
        UpdateGameHelper helper = new UpdateGameHelper(context, gameId, gameVersion, callback);

        checkGameUpdate(context, helper, callback, gameId, gameVersion);

    }

    /**
     * 检测应用更新
     *
     * @param context
     * @param callback
     */
    public void checkApkUpdate(Context context, String apkFileName, final IPlatformCallback callback) {

        UpdateApkHelper helper = new UpdateApkHelper(context, apkFileName, callback);

        checkApkUpdate(context, helper, callback, apkFileName);
    }

    /**
     * apkFileName is a String.format pattern that takes the newest version string, e.g.
     * "game_%s.apk" with version "12" gives "game_12.apk"; that name also ends the download URL.
     */
    public void checkApkUpdate(Context context, final IUpdateCallback callback, final IPlatformCallback callbackError, final String apkFileName) {
        new RequestApi().checkUpdateApk(new RequestApi.Callback() {
            @Override
            public <T> void onFinished(T t, JSONObject response) {
                UpdateApk model = (UpdateApk) t;
                // status is never null: checkUpdateStatus covers every ret/auto pair.
                UpdateStatus status = checkUpdateStatus(model.getRet(), model.getAuto());
                UpdateInfo info = null;
                if (status != UpdateStatus.NO) {
                    info = new UpdateInfo();
                    info.setName(String.format(apkFileName,model.getNewestVer()));
                    info.setAnnouncement(model.getAnnounce());
                    // The version arrives as a string here and is parsed to an int, while the game
                    // check receives it as an int.
                    info.setVersion(BaseHelper.parseInt(model.getNewestVer()));
                    try {
                        // URLEncoder does form encoding and turns spaces into '+', so '+' is
                        // swapped for %20 to get a path segment, e.g. "my game.apk" becomes
                        // "my%20game.apk".
                        info.setUrl(model.getNewUrl() + URLEncoder.encode(info.getName(), "UTF-8").replace("+", "%20"));
                    } catch (UnsupportedEncodingException e) {
                        // Java always supports UTF-8, so this fallback to the plain URL is not
                        // reached in practice.
                        info.setUrl(model.getUrl());
                        e.printStackTrace();
                    }
                    info.setPosterUrl(model.getIconUrl());
                }
                // info stays null only for NO, the one case whose callback method takes no
                // UpdateInfo.
                onCheckFinished(status, info, callback);
            }

            @Override
            public void onError(String errMsg) {
                // On the APK path the error is dropped when no error callback was given; it uses
                // the same code as the game check.
                if (callbackError != null) {
                    callbackError.onError(ZenErrorCode.UPDATE_GAME_FAILED, errMsg);
                }
            }
        });



    }

    public void checkGameUpdate(Context context, final IUpdateCallback callback, final IPlatformCallback callbackError, int gameId, int gameVersion) {
        RequestApi api = new RequestApi();
        api.checkUpdateGame(gameId,gameVersion,new RequestApi.Callback() {
            @Override
            public <T> void onFinished(T t, JSONObject response) {
                UpdateGame model = (UpdateGame) t;
                UpdateStatus status = checkUpdateStatus(model.getRet(), model.getAuto());
                UpdateInfo info = null;
                if (status != UpdateStatus.NO) {
                    info = new UpdateInfo();
                    info.setAnnouncement(model.getAnnounce());
                    info.setVersion(model.getNewestVer());
                    // auto == 2 sets only this flag; checkUpdateStatus makes SILENT only from auto
                    // == 1, so auto == 2 still yields NOTIFY or NECESSARY from ret.
                    info.setAuto(model.getAuto() == 2);// 2为后台静默强更
                    // A patch counts only when the server marks it and also sends a non-empty
                    // patch URL; otherwise the full URL is used.
                    info.setDelta(model.getIsPatch() == 1 && !TextUtils.isEmpty(model.getPatchUrl()));
                    info.setUrl(model.getAllUrl());// 全量更新地址
                    info.setPatchUrl(model.getPatchUrl());// 增量更新地址
                    // Both file names come from the last part of their URLs, so the download
                    // targets follow the server's naming.
                    info.setName(BaseHelper.getFileNameFromUrl(info.getUrl()));
                    info.setPatchName(BaseHelper.getFileNameFromUrl(info.getPatchUrl()));
                }
                onCheckFinished(status, info, callback);

            }

            @Override
            public void onError(String errMsg) {
                // Unlike the APK path, callbackError is not checked here, so it must be non-null.
                callbackError.onError(ZenErrorCode.UPDATE_GAME_FAILED, errMsg);

            }
        });
    }


    private void onCheckFinished(UpdateStatus status, UpdateInfo info, IUpdateCallback callback) {
        switch (status) {
            case NO:
                callback.onLatestVersion();
                break;
            case SILENT:
                callback.onSilentUpdate(info);
                break;
            case NOTIFY:
                callback.onNotifyUpdate(info);
                break;
            case NECESSARY:
                callback.onForceUpdate(info);
                break;
            default:
                break;
        }
    }

    /**
     * 检测更新状态<br>
     * <ul>
     * <li>1	普通更新</li>
     * <li>2	强制更新</li>
     * <li>其他	不更新</li>
     * </ul>
     *
     * @param ret  返回类型
     * @param auto 更新类型
     * @return
     */
    private UpdateStatus checkUpdateStatus(int ret, int auto) {
        // ret 1 or 2 means an update exists; auto == 1 then wins over ret, e.g. ret=2, auto=1
        // gives SILENT, ret=2, auto=0 gives NECESSARY, ret=1, auto=0 gives NOTIFY, and ret=0 gives
        // NO whatever auto is.
        UpdateStatus status = null;
        if (ret == 1 || ret == 2) {
            if (auto == 1) {
                status = UpdateStatus.SILENT;
            } else if (ret == 1) {
                status = UpdateStatus.NOTIFY;
            } else if (ret == 2) {
                status = UpdateStatus.NECESSARY;
            }
        } else {
            status = UpdateStatus.NO;
        }
        return status;
    }

    private enum UpdateStatus {
        NO,// 不更新
        SILENT,// 后台静默更新
        NOTIFY,// 提示更新
        NECESSARY,// 强制更新
    }

}
