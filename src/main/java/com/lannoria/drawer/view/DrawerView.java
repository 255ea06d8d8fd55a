/*
 * Shows one game row in the drawer, driven through the GameViewParent calls. init fills in the
 * name, player count, tag badge, icon and listeners. setStatus picks the control button image. The
 * three progress calls switch the row between showing the player count and showing the download
 * state text and progress bar. Each determinate progress value is also stored as the view's tag.
 * DrawerFragment.onResume reads that tag back and passes it to setProgress(int) to restore the
 * bar.
 */
package com.lannoria.drawer.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lannoria.drawer.Constans;
import com.lannoria.drawer.R;
import com.lannoria.launcher.model.GameItem;
import com.lannoria.launcher.view.GameAgent;
import com.lannoria.launcher.view.GameViewParent;

public class DrawerView extends RelativeLayout implements GameViewParent
{
    ImageView ivTag;
    ImageView ivGame;
    ImageView ivControl;
    TextView tvNum;
    TextView tvName;
    TextView tvState;
    ProgressBar pbDownload;

    public DrawerView(Context context)
    {
        super(context);
        inflate(getContext(), R.layout.cytr_item_drawer, this);
        ivTag = (ImageView) findViewById(R.id.iv_tag);
        ivGame = (ImageView) findViewById(R.id.iv_icon);
        ivControl = (ImageView) findViewById(R.id.iv_control);
        tvNum = (TextView) findViewById(R.id.tv_num);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvState = (TextView) findViewById(R.id.tv_state);
        pbDownload = (ProgressBar) findViewById(R.id.pb_download);
    }

    @Override
    public void init(GameItem item, OnClickListener btnListener, OnClickListener itemListener,
            OnLongClickListener itemLongListener)
    {
        tvName.setText(item.getGameName());
        // The player count is formatted into the label with the default locale's digits.
        tvNum.setText(String.format("%d人在玩", item.getPlayer()));
        ivControl.setOnClickListener(btnListener);
        setGameTag(item.getTag());
        setOnClickListener(itemListener);
        setOnLongClickListener(null);
        // The icon loads asynchronously, so ivGame may show its previous image until the load
        // completes.
        ImageLoader.getInstance().displayImage(item.getIconUrl(), ivGame);
    }

    @Override
    public void setStatus(GameAgent.GameStatus status)
    {
        // Every case below overwrites this value; the default branch covers any status not listed.
        int resId = R.drawable.cytr_btn_item_download;
        switch (status)
        {
        // Running and pending both show the pause image, so a queued download can be paused before
        // it starts.
        case STATUS_RUNNING:
        case STATUS_PENDING:
            resId = R.drawable.cytr_btn_item_pause;
            break;
        case STATUS_PAUSED:
            resId = R.drawable.cytr_btn_item_resume;
            break;
        case STATUS_DOWNLOADED:
            resId = R.drawable.cytr_btn_item_install;
            break;
        case STATUS_INSTALLED:
            resId = R.drawable.cytr_btn_item_start;
            break;
        default:
            resId = R.drawable.cytr_btn_item_download;
            break;
        }
        ivControl.setImageResource(resId);
    }

    @Override
    public void setIndeterminate(String tips)
    {
        // Passing -1 as progress makes the bar indeterminate but leaves the bar's value and the
        // tag untouched.
        refreshUi(true, true, -1, tips);
    }

    @Override
    public void setProgress(int progress, String tips)
    {
        refreshUi(true, false, progress, tips);
    }

    @Override
    public void removeProgress()
    {
        // Hides the state text and bar and shows the player count again; the tag keeps the last
        // progress.
        refreshUi(false, false, -1, null);
    }
    
    /**
     * Used to restore the bar from the saved tag. A negative value is ignored, so the bar keeps
     * its current value.
     */
    public void setProgress(int progress)
    {
        if (progress > -1)
        {
            pbDownload.setProgress(progress);
        }
    }
    
    public int getProgress()
    {
        return pbDownload.getProgress();
    }

    private void refreshUi(boolean hasProgress, boolean isIndeterminate, int progress, String tips)
    {
        if (hasProgress)
        {
            tvNum.setVisibility(View.GONE);
            tvState.setVisibility(View.VISIBLE);
            // Empty tips keep the previous state text instead of blanking it.
            if (!TextUtils.isEmpty(tips))
                tvState.setText(tips);
            pbDownload.setVisibility(View.VISIBLE);
            pbDownload.setIndeterminate(isIndeterminate);
            if (progress > -1)
            {
                pbDownload.setProgress(progress);
                // The tag is always a boxed Integer here, because DrawerFragment casts it to
                // Integer when it restores the bar.
                setTag(progress);
            }
        }
        else
        {
            tvNum.setVisibility(View.VISIBLE);
            tvState.setVisibility(View.GONE);
            pbDownload.setVisibility(View.GONE);
        }
    }

    private void setGameTag(int tag)
    {
        // 0 stands for no badge, so a tag that is neither hot nor new hides the badge image.
        int imgRes = 0;
        switch (tag)
        {
        case Constans.FLAG_TAG_HOT:
            imgRes = R.drawable.cytr_ic_tag_hot;
            break;

        case Constans.FLAG_TAG_NEW:
            imgRes = R.drawable.cytr_ic_tag_new;
            break;
        }

        if (imgRes != 0)
        {
            ivTag.setVisibility(View.VISIBLE);
            ivTag.setImageResource(imgRes);
        }
        else
        {
            ivTag.setVisibility(View.GONE);
        }
    }
}
