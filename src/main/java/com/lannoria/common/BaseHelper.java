package com.lannoria.common;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parsing and hashing helpers. None of them throws: bad input gives 0, null or "".
 */
public class BaseHelper {

    /** The trimmed text as an int; 0 when it is null or not a number. */
    public static int parseInt(String text) {
        if (text == null) {
            return 0;
        }
        try {
            // Trimmed so " 42\n" gives 42; values outside the int range also give 0.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Null when text is empty or not a JSON object. */
    public static JSONObject string2JSON(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    /** Reads the stream to its end as UTF-8 and closes it; null on a read error. */
    public static String convertStreamToString(InputStream is) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try {
            int len;
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // The bytes are decoded only at the end, so a UTF-8 character split across two reads
            // stays whole.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                // The stream is closed even after an error; a failure to close is ignored.
                is.close();
            } catch (IOException e) {
            }
        }
    }

    /** The trimmed text of the first &lt;tag&gt; element, or null. */
    public static String parseXmlByTag(String xml, String tag) {
        if (xml == null) {
            return null;
        }
        // Matches only element text without '<', so nested or CDATA content gives null. Attributes
        // are allowed: <a id="1"> x </a> gives "x".
        Matcher m = Pattern.compile("<" + tag + "(\\s[^>]*)?>([^<]*)</" + tag + ">").matcher(xml);
        return m.find() ? m.group(2).trim() : null;
    }

    /** The last path segment of url without its query, e.g. "a.zip" for "http://h/d/a.zip?x=1". */
    public static String getFileNameFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            // Null and "" come back unchanged.
            return url;
        }
        int end = url.indexOf('?');
        if (end < 0) {
            end = url.length();
        }
        // The search starts before '?', so slashes in the query are ignored: "d/a.zip?x=/y" gives
        // "a.zip". With no slash, everything before '?' is returned.
        return url.substring(url.lastIndexOf('/', end - 1) + 1, end);
    }

    public static String md5(String text) {
        // The encoding is fixed to UTF-8, so the hash does not depend on the device charset.
        return md5Bytes(text.getBytes(Charset.forName("UTF-8")));
    }

    /** Lower-case hex MD5 of data. */
    public static String md5Bytes(byte[] data) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return toHex(digest.digest(data));
        } catch (Exception e) {
            return "";
        }
    }

    /** Lower-case hex of bytes. */
    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Each byte becomes exactly two digits and the mask drops the sign: (byte) 0x0A gives
            // "0a", and (byte) -1 gives "ff".
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
