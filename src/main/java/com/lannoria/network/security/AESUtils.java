package com.lannoria.network.security;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Opens the server's encrypted reply data: Base64 text of AES/ECB/PKCS5Padding cipher bytes, the
 * key being the UTF-8 bytes of the key string (16, 24 or 32 characters).
 */
public class AESUtils {

    /** The UTF-8 plain text; "" when it cannot be decrypted, never null. */
    public static String decrypt(String cipherText, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key string must encode to 16, 24 or 32 bytes. Otherwise init throws, and the
            // caller gets "".
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
            return new String(cipher.doFinal(Base64Utils.decode(cipherText)), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            // A bad key, bad Base64 or bad padding all end here.
            return "";
        }
    }
}
