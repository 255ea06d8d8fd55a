/*
 * Runs the daily bonus feature in the drawer: it fetches bonus entries for the collected games,
 * caches them, and lists them in a dialog when the bonus icon is tapped. After each fetch and each
 * dialog cancel, the cached flags decide whether the hint badge shows and which message goes to
 * the drawer's handler. init runs a silent fetch so the badge is correct before any tap.
 */
package com.lannoria.drawer.plugin;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.lannoria.common.AndroidUtils;
import com.lannoria.drawer.Constans;
import com.lannoria.drawer.Drawer;
import com.lannoria.drawer.R;
import com.lannoria.drawer.adapter.DailyBonusAdapter;
import com.lannoria.launcher.model.bonus.DailyBonusInfo;
import com.lannoria.launcher.model.bonus.DailyBonusItem;
import com.lannoria.launcher.service.RequestApi;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class DailyBonus extends BasePlugin {
    private List<DailyBonusItem> mItems;
    private ImageView ivHint;

    public DailyBonus(Drawer drawer) {
        super(drawer);

        ivHint = (ImageView) mLayout.findViewById(R.id.iv_hint_daily_bonus);
        mLayout.findViewById(R.id.iv_daily_bonus).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getDailyBonusInfo(true);
            }
        });
    }

    public void init() {
        getDailyBonusInfo(false);
    }

    private void getDailyBonusInfo(final boolean showDialog) {
        // The cache is stale when absent or when its size differs from the number of collected
        // games. For example, 4 cached entries after a fifth game is collected trigger a new
        // request; otherwise the cached list is reused.
        if (mItems == null || mItems.size() != getWrapper().getCollectGames().size()) {
            new RequestApi()
                    .getDailyBonusInfo(getWrapper().getCollectGames(), new RequestApi.Callback() {

                        @Override
                        public <T> void onFinished(T data, JSONObject json) {
                            DailyBonusInfo item = (DailyBonusInfo) data;
                            if (item.getData() != null) {// 服务器不一定会返回
                                mItems = item.getData();
                                // Only the tap path opens the dialog. A failed request or a reply
                                // without data leaves the cache as it was, so a tap then shows
                                // nothing.
                                notifyDailyBouns();
                                sort();
                                if (showDialog) {
                                    showDailyBounsDialog();
                                }
                            }
                        }

                        @Override
                        public void onError(String errorMsg) {
                        }
                    });
        } else if (showDialog) {
            showDailyBounsDialog();
        }
    }

    private void showDailyBounsDialog() {
        AlertDialog dialog = AndroidUtils.showCustomDialog(mActivity,
                R.layout.cytr_dialog_daily_bonus, R.id.iv_finish);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                // Recomputes the hint from the flags as they stand when the dialog is cancelled.
                notifyDailyBouns();
            }
        });
        ListView lvBonus = (ListView) dialog.findViewById(R.id.lv_content);
        lvBonus.setAdapter(new DailyBonusAdapter<DailyBonusItem>(this, mActivity, mItems));

    }

    private void notifyDailyBouns() {
        // mItems is non-null here because callers run only after a fetch has stored it; an empty
        // list hides the hint.
        boolean isShow = false;
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i).getFlag() == Constans.FLAG_NOT_RECEIVED) {// 0 表示有奖励
                isShow = true;
                break;
            }
        }
        ivHint.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mHandler.sendEmptyMessage(isShow ? Constans.MSG_HINT_DRAWER : Constans.MSG_REMOVE_DAILY_BOUNS_HINT);
    }

    public void sort() {
        // Ascending by flag; Collections.sort is stable, so equal flags keep their received order.
        // For example, flags 1, 0, 2 become 0, 1, 2.
        Collections.sort(mItems, new Comparator<DailyBonusItem>() {
            @Override
            public int compare(DailyBonusItem item1, DailyBonusItem item2) {
                return item1.getFlag() - item2.getFlag();
            }
        });
    }

}
