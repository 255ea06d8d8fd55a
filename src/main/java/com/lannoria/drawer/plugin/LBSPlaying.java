/*
 * Shows a dialog recommending one game from a fetched LBSPlayingList, which also carries a
 * player's name, avatar and range. The pick prefers games the user has not collected, weighting
 * earlier list entries more, and falls back to every listed game except the drawer's current one.
 * Joining starts a collected game at once. Otherwise it downloads the game's resource with
 * progress shown in the dialog, then hands the file to the game's agent to launch or install. init
 * prefetches the list so the first tap can open the dialog immediately.
 */
package com.lannoria.drawer.plugin;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lannoria.common.AndroidUtils;
import com.lannoria.common.BaseHelper;
import com.lannoria.common.PathManager;
import com.lannoria.drawer.Drawer;
import com.lannoria.drawer.R;
import com.lannoria.launcher.model.GameItem;
import com.lannoria.launcher.model.lbs.LBSPlayingInfo;
import com.lannoria.launcher.model.lbs.LBSPlayingItem;
import com.lannoria.launcher.model.lbs.LBSPlayingList;
import com.lannoria.launcher.service.RequestApi;
import com.lannoria.launcher.view.GameAgent;
import com.lannoria.plus.providers.DownloadHelper;
import com.lannoria.plus.providers.DownloadHelperImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LBSPlaying extends BasePlugin {
    private LBSPlayingList mList;

    public LBSPlaying(Drawer drawer) {
        super(drawer);

        mLayout.findViewById(R.id.iv_lbs_playing).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showLBSPlayingDialog();
            }
        });
    }

    public void init() {
        getLBSPlayingInfo(false);
    }

    /**
     * isShow is true only when a tap came before any list was cached, so the dialog opens as soon
     * as data arrives. Errors are ignored and leave mList as it was.
     */
    private void getLBSPlayingInfo(final boolean isShow) {
        new RequestApi().getLBSPlayingInfo(new RequestApi.Callback() {

            @Override
            public <T> void onFinished(T data, JSONObject json) {
                mList = ((LBSPlayingInfo) data).getDatum();
                if (isShow) {
                    showLBSPlayingDialog();
                }
            }

            @Override
            public void onError(String errorMsg) {
            }
        });
    }

    private void showLBSPlayingDialog() {
        // With a cached list the dialog opens at once, and a silent refetch refreshes mList for
        // the next tap. The dialog already on screen keeps the old data.
        if (mList != null) {
            AlertDialog dialog = AndroidUtils.showCustomDialog(mActivity,
                    R.layout.cytr_dialog_lbs_playing, R.id.iv_finish);
            initView(dialog);

            getLBSPlayingInfo(false);
        } else {
            getLBSPlayingInfo(true);
        }
    }

    private void initView(AlertDialog dialog) {
        final ImageView ivAvatar = (ImageView) dialog.findViewById(R.id.iv_avatar);
        final ImageView ivJoin = (ImageView) dialog.findViewById(R.id.iv_join);
        final ImageView ivProgress = (ImageView) dialog.findViewById(R.id.iv_progress);
        final TextView tvDescr = (TextView) dialog.findViewById(R.id.tv_descr);
        final TextView tvMetres = (TextView) dialog.findViewById(R.id.tv_metres);
        final TextView tvUserName = (TextView) dialog.findViewById(R.id.tv_user_name);
        final TextView tvGameName = (TextView) dialog.findViewById(R.id.tv_game_name);
        final TextView tvProgress = (TextView) dialog.findViewById(R.id.tv_progress);
        final ProgressBar pbDownload = (ProgressBar) dialog.findViewById(R.id.pb_download);
        final RelativeLayout relProgress = (RelativeLayout) dialog.findViewById(R.id.rel_progress);

        tvMetres.setText(String.valueOf(mList.getRange()));
        tvUserName.setText(mList.getUsernName());
        ImageLoader.getInstance().displayImage(mList.getIconUrl(), ivAvatar);
        final GameItem gameItem;
        // If no game item exists for the picked id, the name and description keep the layout's
        // text and the join button does nothing.
        final int gameId = calculateGameId();
        if ((gameItem = getWrapper().getGameItem(gameId)) != null) {
            tvGameName.setText(gameItem.getGameName());
            tvDescr.setText(gameItem.getDailyRecomDesc());
        }

        ivJoin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // No game was picked (id 0), or the hall does not list it: nothing to join.
                if (gameItem == null) {
                    return;
                }
                final GameAgent agent = getWrapper().getGameAgent(gameId);
                if (getWrapper().getCollectGames().contains(gameItem)) {
                    agent.startLauncher();
                } else {
                    // Replaces the join button with the progress area, so the same dialog cannot
                    // start a second download.
                    ivJoin.setVisibility(View.GONE);
                    relProgress.setVisibility(View.VISIBLE);
                    ivProgress.setVisibility(View.VISIBLE);
                    String url = gameItem.getResUrl();
                    String filename = BaseHelper.getFileNameFromUrl(url);
                    // The download goes to PathManager's download location, under a name derived
                    // from the URL.
                    DownloadHelper helper = new DownloadHelperImpl(mActivity, url,
                            PathManager.getInstance().getDownloadFile(filename));
                    helper.start(new DownloadHelper.Callback() {
                        @Override
                        public void onSuccessful(String filename) {
                            // When the file is complete, the bar turns indeterminate and the agent
                            // receives the file before it launches or installs the game.
                            pbDownload.setIndeterminate(true);
                            tvProgress.setText("正在加入...");
                            agent.setDownloadFile(new File(filename));
                            // An APK game is installed and started by its agent; an archive is
                            // unpacked and then started.
                            if (gameItem.getLauncher() == 1 || gameItem.getLauncher() == 2) {
                                agent.startLauncher();
                            } else {
                                agent.installGame(false, true);
                            }
                        }

                        @Override
                        public void onRunning(int progress, String progressText) {
                            pbDownload.setProgress(progress);
                            tvProgress.setText(progressText);
                        }

                        @Override
                        public void onPaused(int progress, String progressText) {
                        }

                        @Override
                        public void onFailed(int error, String statusText) {
                        }

                        @Override
                        public void onNotYetStart() {
                        }

                        @Override
                        public void onPending() {
                        }
                    });
                }
            }
        });
    }

    private int calculateGameId() {
        // Prefers games the user has not collected. If every listed game is already collected, the
        // pool becomes all listed games except the one this drawer is showing.
        List<Integer> list = removeCollected();
        if (list.size() > 0) {// 如果有未下载的游戏直接从中抽取
            calculateGameId(list);
        } else {// 如果都是收藏过的游戏，则把当前游戏排除，并随机推荐
            list = removeGamePlaying();
        }
        return calculateGameId(list);
    }

    // Weighted random pick: earlier entries in the list are more likely to be chosen
    private int calculateGameId(List<Integer> list) {
        // Entry i gets a slice of width total - i out of total(total+1)/2. For 3 entries,
        // progression is 6 and the slices are (0,3], (3,5] and (5,6], giving chances of 3/6, 2/6
        // and 1/6. An empty list, or a random value of exactly 0, falls through and returns 0.
        int total = list.size();
        int min = 0, max = total;
        final int progression = (total + 1) * total / 2;
        double random = Math.random() * progression;
        for (int before = total, i = 0; i < list.size(); before--, i++) {
            if (random > min && random <= max) {
                return list.get(i);
            }
            min = max;
            // before counts down from total, so each slice is one narrower than the one before.
            // The widths add up to progression, so the last slice ends exactly at it.
            max = max + before - 1;
        }
        return 0;
    }

    private List<Integer> removeCollected() {
        List<LBSPlayingItem> games = mList.getGames();
        List<GameItem> collects = getWrapper().getCollectGames();
        // Collected ids are joined as /12/7/ and each candidate is searched as /id/, so the
        // slashes stop 2 from matching inside 12.
        StringBuilder builder = new StringBuilder("/");
        for (int i = 0; i < collects.size(); i++) {
            builder.append(collects.get(i).getGameId()).append("/");
        }
        String sGameIds = builder.toString();
        List<Integer> list = new ArrayList<Integer>(games.size());
        for (int i = 0; i < games.size(); i++) {
            int gameId;
            if (sGameIds.indexOf("/" + (gameId = games.get(i).getGameId()) + "/") < 0) { // 未收藏
                list.add(gameId);
            }
        }
        return list;
    }

    private List<Integer> removeGamePlaying() {
        List<LBSPlayingItem> games = mList.getGames();
        List<Integer> list = new ArrayList<Integer>(games.size());
        for (int i = 0; i < games.size(); i++) {
            int gameId;
            // Drops only the drawer's current game id and keeps collected games.
            if ((gameId = games.get(i).getGameId()) != getDrawer().getGameId()) {
                list.add(gameId);
            }
        }
        return list;
    }
}
