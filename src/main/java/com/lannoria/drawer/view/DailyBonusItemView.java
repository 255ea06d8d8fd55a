/*
 * Shows one daily-bonus row and handles its button. bind fills the row from a DailyBonusItem,
 * taking the game's name and icon from the DailyBonus wrapper. It then sets the button by the
 * item's flag: not received asks the server for the coin bonus, while received launches the game,
 * or shows a toast if it is the drawer's own game. A server reply of 1 marks the item received,
 * asks the list to re-sort and refreshes the button. A reply of -1 offers a dialog that launches
 * the game with the coin amount attached.
 */
package com.lannoria.drawer.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lannoria.common.view.ZenDialog;
import com.lannoria.common.view.ZenToast;
import com.lannoria.drawer.Constans;
import com.lannoria.drawer.R;
import com.lannoria.drawer.plugin.DailyBonus;
import com.lannoria.launcher.model.GameItem;
import com.lannoria.launcher.model.bonus.DailyBonusItem;
import com.lannoria.launcher.service.RequestApi;

import org.json.JSONException;
import org.json.JSONObject;

public class DailyBonusItemView extends RelativeLayout
{
    ImageView ivIcon;
    TextView tvName;
    TextView tvDescr;
    TextView tvGameCoin;
    ImageButton ibGetBonus;
    /**
     * Set only by bind, and read by the click handlers later, so bind must run before the button
     * can be used.
     */
    DailyBonus mDailyBonus;

    public DailyBonusItemView(Context context)
    {
        super(context);
        inflate(context, R.layout.cytr_item_daily_bonus, this);
        ivIcon = (ImageView) findViewById(R.id.iv_icon);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvDescr = (TextView) findViewById(R.id.tv_descr);
        tvGameCoin = (TextView) findViewById(R.id.tv_game_coin);
        ibGetBonus = (ImageButton) findViewById(R.id.ib_get_bonus);
    }

    public void bind(DailyBonus dailyBonus, final DailyBonusItem item)
    {
        mDailyBonus = dailyBonus;
		// If no game item is found, the name and icon are left as they were, and only the
		// description and coin text are updated.
		GameItem gameItem = mDailyBonus.getWrapper().getGameItem(item.getGameid());
		if (gameItem != null) {
			tvName.setText(gameItem.getGameName());
			ImageLoader.getInstance().displayImage(gameItem.getIconUrl(), ivIcon);
		}
        tvDescr.setText(item.getDesc());
        tvGameCoin.setText(String.valueOf(item.getCoin()));
        // Sets both the button image and its click listener from the item's current flag.
        notifyReceiveBouns(item);
    }

    private void notifyReceiveBouns(final DailyBonusItem item)
    {
        // Only FLAG_RECEIVED shows the start image; any other flag shows the get image.
        int imgRes = item.getFlag() == Constans.FLAG_RECEIVED ? R.drawable.cytr_ic_daily_bonus_start
                : R.drawable.cytr_ic_daily_bonus_get;
        ibGetBonus.setImageResource(imgRes);
        ibGetBonus.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The flag is read at click time, so a flag changed by a successful request takes
                // effect on the next tap. A flag other than these two does nothing.
                switch (item.getFlag())
                {
                case Constans.FLAG_NOT_RECEIVED:
                    getGameCoinBonus(item);
                    break;

                case Constans.FLAG_RECEIVED:
                    int gameId = item.getGameid();
                    // When the item's game is the one the drawer belongs to, a toast is shown
                    // instead of launching the current game again.
                    if (gameId != mDailyBonus.getDrawer().getGameId())
                    	mDailyBonus.getWrapper().getGameAgent(gameId).getLauncher().launchGame(gameId);
                    else
                        ZenToast.showToast(R.string.cydt_in_this_game);
                    break;
                }
            }
        });
    }

    private void getGameCoinBonus(final DailyBonusItem item)
    {
        // onError is empty, so a failed request leaves the flag and button unchanged, and the user
        // can tap again.
        new RequestApi().getGameCoinBonus(item.getGameid(), item.getCoin(), new RequestApi.Callback()
        {

            @Override
            public void onError(String message)
            {
            }

            @Override
            public <T> void onFinished(T data, JSONObject json)
            {
                // optInt returns 0 when "ret" is absent. That falls to the last branch, which
                // shows the "data" string, or an empty string if it is missing too.
                int ret = json.optInt("ret");
                if (ret == 1)
                {
                    ZenToast.showToast(R.string.cydt_daily_bonus_received);
                    item.setFlag(Constans.FLAG_RECEIVED);
                    // The list is re-sorted before the button is refreshed, because the item's
                    // received state has just changed.
                    mDailyBonus.sort();
                    // Rebinding swaps in the start image and listener, so the next tap launches
                    // the game instead of asking again.
                    notifyReceiveBouns(item);
                }
                else if (ret == -1)
                {
                    showStartGameTips(item);
                }
                else
                {
                    String message = json.optString("data");
                    ZenToast.showToast(message);
                }
            }
        });
    }

    private void showStartGameTips(final DailyBonusItem item)
    {
        new ZenDialog.Builder(getContext()).setMessage(R.string.cydt_daily_bonus_login)
                .setNegativeButton(R.string.cydt_btn_play_next, null)
                .setPositiveButton(R.string.cydt_btn_play_now, new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        try
                        {
                            // The coin amount travels to the launched game under "daily_bonus".
                            // This path launches through the drawer, unlike the received path,
                            // which goes through the wrapper's game agent.
                            JSONObject extra = new JSONObject();
                            extra.put("daily_bonus", item.getCoin());
                            mDailyBonus.getDrawer().launchGame(item.getGameid(), extra);
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }).show();
    }

}
