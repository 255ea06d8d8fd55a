package com.lannoria.promote;

import android.content.Context;

import com.lannoria.platform.ProtocolInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The promote plugin's protocol handler as ProtocolDispatcher finds it by name, for tests: it
 * keeps the protocols it is given.
 */
public class ZGPromote {
    /**
     * Static, so entries from earlier tests stay until a test clears the list.
     */
    public static final List<String> sProtocols = new ArrayList<String>();

    public static void handleSDK(Context context, ProtocolInfo info) {
        sProtocols.add(info.getProtocol());
    }
}
