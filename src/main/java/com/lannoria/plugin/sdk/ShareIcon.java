package com.lannoria.plugin.sdk;

import com.lannoria.platform.R;

/**
 * The targets the share picker offers, each with its icon.
 */
public enum ShareIcon {
    /**
     * Each constant holds a drawable resource id, which ShareAdapter sets on the row's icon.
     */
    SHARE_TO_WX_SESSION(R.drawable.cy_ic_weixin),
    SHARE_TO_WX_TIME_LINE(R.drawable.cy_ic_frindegroup),
    SHARE_TO_SINA(R.drawable.cy_ic_sina),
    SHARE_TO_QQ_SESSION(R.drawable.cy_ic_qq);

    private int mIcon;

    ShareIcon(int icon) {
        mIcon = icon;
    }

    public int getIcon() {
        return mIcon;
    }
}
