package com.lannoria.platform;

import android.net.Uri;
import android.text.TextUtils;

/**
 * A protocol opened from a push or a promotion: a URL whose query names the side that handles
 * it, e.g. "lannoria://open?platType=2&page=shop" goes to the game (see ProtocolDispatcher's
 * PLAT_SDK and PLAT_GAME). Callers may append "?" or "&protocol_source=push" to it.
 */
public class ProtocolInfo {
    private static final String FIELD_PLAT_TYPE = "platType";

    private String mProtocol;
    private int mPlatType;

    public ProtocolInfo(String protocol) {
        // A null or empty protocol is kept as given, and its platType stays 0.
        mProtocol = protocol;
        if (!TextUtils.isEmpty(protocol)) {
            Uri uri = Uri.parse(protocol);
            // An opaque URI such as "mailto:x" has no query to read, so platType stays 0.
            if (uri.isHierarchical()) {
                try {
                    // A missing platType gives null, which parseInt rejects; that and values like
                    // "abc" both end as 0.
                    mPlatType = Integer.parseInt(uri.getQueryParameter(FIELD_PLAT_TYPE));
                } catch (NumberFormatException e) {
                    mPlatType = 0;
                }
            }
        }
    }

    /**
     * 1 = SDK, 2 = game, 0 = none given.
     */
    public int getPlatType() {
        return mPlatType;
    }

    /**
     * The whole protocol string as it was given.
     */
    public String getProtocol() {
        return mProtocol;
    }
}
