/*
 * RSA helpers for the security package. An instance holds one freshly generated 1024-bit key pair
 * and exposes it as Base64 text. The static methods take such Base64 keys back, PKCS#8 for private
 * and X.509 for public, and encrypt or decrypt with RSA/ECB/PKCS1Padding in blocks, since one RSA
 * operation handles only a bounded number of bytes. Signing and verification use MD5withRSA with
 * Base64 signatures, and getSecureRandom returns a short base-36 text of the seconds since a fixed
 * reference time.
 */
package com.lannoria.network.security;

import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.crypto.Cipher;

public class RSAUtils {
    private RSAPrivateKey privateKey;
    private RSAPublicKey publicKey;

    /**
     * Builds the base-36 digits of the elapsed seconds least significant first, then reverses
     * them. 0-9 stay digits and 10-35 become 'A'-'Z' through 55 + part, so 37 seconds gives "11"
     * and 71 gives "1Z".
     */
    static String getSecureRandom() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); //设置时间格式

        Date d1 = new Date();
        try {
            d1 = sdf.parse("2010-01-01 0:0:0");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date d2 = new Date();
        long diff = (d2.getTime() - d1.getTime()) / 1000;//这样得到的差值是秒级别

        long key = diff;
        StringBuilder sb = new StringBuilder();
        while (key > 0) {
            long more = key / 36;
            long part = key % 36;

            if (part < 10) {
                sb.append("" + part);
            } else {
                char c = (char) (55 + part);
                sb.append(String.valueOf(c));
            }
            key = more;
        }
        return sb.reverse().toString();
    }

    /**
     * Factory used by SecurityUtils; the returned instance already holds both keys.
     */
    static RSAUtils genKeyPair(){
        RSAUtils utils = new RSAUtils();
        utils.init();
        return utils;
    }

    /**
     * A 1024-bit modulus fixes the block sizes used below: 128 bytes of ciphertext per block and
     * at most 117 plaintext bytes, since PKCS#1 v1.5 padding takes 11. If RSA is unavailable, the
     * stack trace is printed and both key fields stay null.
     */
    private void init() {
        try {
            KeyPairGenerator keyPairGenerator = KeyPairGenerator
                    .getInstance("RSA");
            keyPairGenerator.initialize(1024, new SecureRandom());
            KeyPair keyPair = keyPairGenerator.generateKeyPair();
            publicKey = (RSAPublicKey) keyPair.getPublic();
            privateKey = (RSAPrivateKey) keyPair.getPrivate();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypts with a private key, the inverse of decryptByPublicKey. Input is cut into 117-byte
     * pieces, each producing one 128-byte block; for example, 300 bytes become pieces of 117, 117
     * and 66, giving 384 bytes out.
     */
    static byte[] encryptByPrivateKey(byte[] data, String privateKey) throws Exception {
        byte[] keyBytes = Base64Utils.decode(privateKey);
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        Key privateK = keyFactory.generatePrivate(pkcs8KeySpec);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, privateK);

        int inputLen = data.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        int offSet = 0;
        byte[] cache;
        int i = 0;
        while (inputLen - offSet > 0) {
            if (inputLen - offSet > 117) {
                cache = cipher.doFinal(data, offSet,  117);
            } else {
                cache = cipher.doFinal(data, offSet, inputLen - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
            // offSet is recomputed from the block count rather than advanced by the bytes
            // consumed; both agree because every piece but the last is exactly 117 bytes.
            offSet = i * 117;
        }
        byte[] originBytes = out.toByteArray();
        out.close();
        return originBytes;
    }

    /**
     * Expects ciphertext made of whole 128-byte blocks, each yielding its original piece; 384
     * bytes are processed as three blocks and concatenated.
     */
    static byte[] decryptByPublicKey(byte[] data, String publicKey) throws Exception {
        byte[] keyBytes = Base64Utils.decode(publicKey);
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);

        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        Key publicK = keyFactory.generatePublic(x509KeySpec);

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, publicK);

        int inputLen = data.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        int offSet = 0;
        byte[] cache;
        int i = 0;

        while (inputLen - offSet > 0) {

            if (inputLen - offSet > 128) {
                cache = cipher.doFinal(data, offSet, 128);
            } else {
                cache = cipher.doFinal(data, offSet, inputLen - offSet);
            }

            out.write(cache, 0, cache.length);

            i++;

            offSet = i * 128;
        }

        byte[] originBytes = out.toByteArray();
        out.close();
        return originBytes;
    }

    /**
     * Base64 of the PKCS#8 encoding, the form the private-key methods decode.
     */
    String getPrivateKey() {
        return Base64Utils.encodeByByte(privateKey.getEncoded());
    }

    /**
     * Base64 of the X.509 encoding, the form the public-key methods decode.
     */
    String getPublicKey() {
        return Base64Utils.encodeByByte(publicKey.getEncoded());
    }

    /**
     * A null key returns null instead of throwing; otherwise it uses the same 128-byte block loop
     * as decryptByPublicKey.
     */
    static byte[] decryptByPrivateKey(byte[] data, String privateKey) throws Exception {
        if (privateKey == null) {
            return null;
        } else {

            byte[] keyBytes = Base64Utils.decode(privateKey);
            PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            Key privateK = keyFactory.generatePrivate(pkcs8KeySpec);

            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateK);
            int inputLen = data.length;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int offSet = 0;
            byte[] cache;
            int i = 0;

            while (inputLen - offSet > 0) {
                if (inputLen - offSet > 128) {
                    cache = cipher.doFinal(data, offSet, 128);
                } else {
                    cache = cipher.doFinal(data, offSet, inputLen - offSet);
                }

                out.write(cache, 0, cache.length);
                ++i;
                offSet = i * 128;
            }

            byte[] originBytes = out.toByteArray();
            out.close();
            return originBytes;
        }
    }

    /**
     * Rejects null data or key with NullPointerException before any key parsing, then encrypts in
     * the same 117-byte pieces as encryptByPrivateKey.
     */
    static byte[] encryptByPublicKey(byte[] data, String publicKey) throws Exception {
            if (data == null || publicKey == null) {
                throw new NullPointerException("no data or no pubKey");
            }

            byte[] keyBytes = Base64Utils.decode(publicKey);
            X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);

            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            Key publicK = keyFactory.generatePublic(x509KeySpec);

            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicK);

            int inputLen = data.length;
            ByteArrayOutputStream out = new ByteArrayOutputStream();

            int offSet = 0;
            byte[] cache;
            int i = 0;
            while (inputLen - offSet > 0) {
                if (inputLen - offSet > 117) {
                    cache = cipher.doFinal(data, offSet, 117);
                } else {
                    cache = cipher.doFinal(data, offSet, inputLen - offSet);
                }
                out.write(cache, 0, cache.length);
                ++i;
                offSet = i * 117;
            }

            byte[] originBytes = out.toByteArray();
            out.close();
            return originBytes;
    }

    /**
     * Signs the whole data with MD5withRSA and returns the signature as Base64; verify takes that
     * Base64 text back.
     */
    static String sign(byte[] data, String privateKey) throws Exception {
        Signature signature = null;
        byte[] keyBytes = Base64Utils.decode(privateKey);
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PrivateKey priKey = keyFactory.generatePrivate(pkcs8KeySpec);

        signature = Signature.getInstance("MD5withRSA");
        signature.initSign(priKey);
        signature.update(data);
        return Base64Utils.encodeByByte(signature.sign());
    }

    /**
     * Returns false when the signature does not match; a malformed key throws instead.
     */
    static boolean verify(byte[] data, String publicKey, String sign) throws Exception {
        byte[] keyBytes = Base64Utils.decode(publicKey);
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey pubKey = keyFactory.generatePublic(x509KeySpec);
        Signature signature = Signature.getInstance("MD5withRSA");
        signature.initVerify(pubKey);
        signature.update(data);
        return signature.verify(Base64Utils.decode(sign));
    }

}
