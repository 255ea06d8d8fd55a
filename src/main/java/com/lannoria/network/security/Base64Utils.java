package com.lannoria.network.security;

import android.util.Base64;

/**
 * Base64 for keys and cipher texts.
 */
public class Base64Utils {

    public static byte[] decode(String text) throws Exception {
        // DEFAULT accepts line breaks. Malformed input throws IllegalArgumentException.
        return Base64.decode(text, Base64.DEFAULT);
    }

    /** Without line breaks. */
    public static String encodeByByte(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
