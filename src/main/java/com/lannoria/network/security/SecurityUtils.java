/*
 * Holds the process-wide RSA key pair and the AES key it unwraps. getRSAPublicKey hands out the
 * public key, setAESKey takes a Base64 RSA ciphertext and decrypts it with the private key, and
 * decryptByAES then uses the result. Until a key is set, decryptByAES returns its input unchanged.
 */
package com.lannoria.network.security;

import android.text.TextUtils;

public class SecurityUtils {
    private String mAESKey;
    private String mRSAPrivateKey;
    private String mRSAPublicKey;
    private static SecurityUtils mInstance;

    private SecurityUtils() {
        RSAUtils utils = RSAUtils.genKeyPair();
        mRSAPublicKey = utils.getPublicKey();
        mRSAPrivateKey = utils.getPrivateKey();
    }

    public static synchronized SecurityUtils getInstance() {
        if (null == mInstance) {
            mInstance = new SecurityUtils();
        }
        return mInstance;
    }

    /**
     * Any decryption failure clears a previously set key, and it returns true only for a non-empty
     * result; the decrypted bytes are read with the default charset.
     */
    public boolean setAESKey(String rsaString) {
        try {
            mAESKey = new String(RSAUtils.decryptByPrivateKey(Base64Utils.decode(rsaString), mRSAPrivateKey));
        } catch (Exception e) {
            e.printStackTrace();
            mAESKey = null;
        }
        return !TextUtils.isEmpty(mAESKey);
    }

    public String getRSAPublicKey() {
        return mRSAPublicKey;
    }

    public String decryptByAES(String cryptedData) {
        return !TextUtils.isEmpty(mAESKey) ? AESUtils.decrypt(cryptedData, mAESKey) : cryptedData;
    }
}
