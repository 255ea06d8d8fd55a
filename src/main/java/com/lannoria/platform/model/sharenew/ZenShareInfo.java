package com.lannoria.platform.model.sharenew;

import com.google.gson.annotations.SerializedName;

/**
 * A share request from the game, read with Gson in PlatEX.sendGameShare and handed to the share
 * plugins.
 */
public class ZenShareInfo {

    private static final String FIELD_TYPE = "type";
    private static final String FIELD_SCENE = "scene";

    @SerializedName(FIELD_TYPE)
    private String mType;// share type, e.g. "wx_share"
    /**
     * 0 when absent, so by default nothing is shared right away.
     */
    @SerializedName(FIELD_SCENE)
    private int mScene;// share scene; above 0 shares at once

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public int getScene() {
        return mScene;
    }

    public void setScene(int scene) {
        mScene = scene;
    }
}
