/*
 * Plain holder whose fields are set one by one with no checks or defaults beyond Java's own (null,
 * 0, false). UpdateGameHelper downloads patchUrl into patchName instead of url into name when
 * delta is set, and UpdateApkHelper always uses url and name.
 */
package com.lannoria.plugin.update;

/**
 * 更新信息: what LannoRiaUpdate hands the update helpers. url/name are the full download and its
 * file name, patchUrl/patchName the delta one, used when delta is set; auto marks a silent
 * forced game update.
 */
public class UpdateInfo {

    private String mName;
    private String mAnnouncement;
    private String mUrl;
    private String mPosterUrl;
    private String mPatchUrl;
    private String mPatchName;
    /**
     * The target version UpdateGameHelper passes to GameInstaller, after the game id and current
     * version.
     */
    private int mVersion;
    /**
     * UpdateGameHelper makes notified and forced updates silent when this is set; UpdateApkHelper
     * does not read it.
     */
    private boolean mAuto;
    /**
     * Picks the patch download and is also passed to GameInstaller.install, which chooses how to
     * install.
     */
    private boolean mDelta;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getAnnouncement() {
        return mAnnouncement;
    }

    public void setAnnouncement(String announcement) {
        this.mAnnouncement = announcement;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public String getPosterUrl() {
        return mPosterUrl;
    }

    public void setPosterUrl(String posterUrl) {
        this.mPosterUrl = posterUrl;
    }

    public String getPatchUrl() {
        return mPatchUrl;
    }

    public void setPatchUrl(String patchUrl) {
        this.mPatchUrl = patchUrl;
    }

    public String getPatchName() {
        return mPatchName;
    }

    public void setPatchName(String patchName) {
        this.mPatchName = patchName;
    }

    public int getVersion() {
        return mVersion;
    }

    public void setVersion(int version) {
        this.mVersion = version;
    }

    public boolean isAuto() {
        return mAuto;
    }

    public void setAuto(boolean auto) {
        this.mAuto = auto;
    }

    public boolean isDelta() {
        return mDelta;
    }

    public void setDelta(boolean delta) {
        this.mDelta = delta;
    }
}
