/*
 * Turns the app channel string into feature bans by checking its prefix, read from ZGPlatform
 * again on each call. Channels starting with "meizu" or "mz" ban UV, login SMS, embedding, ads and
 * the launcher; channels starting with "oppo" or "OPPO" ban only ads and the launcher.
 */
package com.lannoria.platform.config;

import com.lannoria.platform.ZGPlatform;

public class CheckControl {
    public static boolean prohibitOpenUV() {
        return containMZ();
    }

    public static boolean prohibitSendLoginSms() {
        return containMZ();
    }

    public static boolean prohibitOpenAD() {
        return containMZ() || containOppo();
    }

    public static boolean prohibitSendSms() {
        String channel = ZGPlatform.getInstance().getApp().getBaseInfo().getChannel();
        // Only the "mz" prefix counts here, not "meizu", and the check is case-sensitive.
        return channel.startsWith("mz");
    }

    public static boolean prohibitOpenLauncher() {
        return containMZ() || containOppo();
    }

    public static boolean prohibitEmbed() {
        return containMZ();
    }

    private static boolean containMZ() {
        String channel = ZGPlatform.getInstance().getApp().getBaseInfo().getChannel();
        return channel.startsWith("meizu") || channel.startsWith("mz");
    }

    private static boolean containOppo() {
        String channel = ZGPlatform.getInstance().getApp().getBaseInfo().getChannel();
        return channel.startsWith("oppo") || channel.startsWith("OPPO");
    }
}
