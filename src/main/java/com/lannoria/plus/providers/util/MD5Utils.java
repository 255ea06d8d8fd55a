/*
 * Computes a file's MD5 by streaming it through MessageDigest in 8 KB reads, then turns the digest
 * into hex with BaseHelper.toHex.
 */
package com.lannoria.plus.providers.util;

import com.lannoria.common.BaseHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class MD5Utils {

    /** Lower-case hex MD5 of the file's bytes; "" when it cannot be read. */
    public static String getFileMD5String(File file) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    digest.update(buffer, 0, len);
                }
            } finally {
                // Closes the stream whether reading ends normally or throws; a failure then
                // reaches the catch below.
                in.close();
            }
            return BaseHelper.toHex(digest.digest());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
