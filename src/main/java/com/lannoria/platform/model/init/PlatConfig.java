package com.lannoria.platform.model.init;

import com.google.gson.annotations.SerializedName;

/**
 * The platform's settings for this game, read with Gson from the platform init reply's
 * "platConfig" and kept as the "plat_config" extra of a relaunched game.
 */
public class PlatConfig {

    private static final String FIELD_DRAWER_UNLOCKED = "drawerUnlocked";

    /**
     * When the key is absent the value is false, so the drawer stays locked.
     */
    @SerializedName(FIELD_DRAWER_UNLOCKED)
    private boolean mDrawerUnlocked;// true = the side drawer with the game hall is open to use

    public boolean isDrawerUnlocked() {
        return mDrawerUnlocked;
    }
}
