package com.lannoria.network.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The server sends the AES key encrypted with the client's RSA public key (ZGApp.setUserInfo
 * hands it to setAESKey), then AES-encrypted reply data that NetworkHttp opens with decryptByAES.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AESReplyTest {

    @Test
    public void serverKeyOpensReply() throws Exception {
        SecurityUtils security = SecurityUtils.getInstance();
        // Sixteen ASCII characters give a 16-byte, AES-128 key.
        String aesKey = "0123456789abcdef";
        String eKey = Base64Utils.encodeByByte(RSAUtils.encryptByPublicKey(aesKey.getBytes(), security.getRSAPublicKey()));
        assertTrue(security.setAESKey(eKey));

        // The reply is built with AES/ECB/PKCS5Padding, so this round trip holds only while
        // decryptByAES opens that mode.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey.getBytes(), "AES"));
        String data = "{\"coin\":5,\"name\":\"金币\"}";
        // Encoding as UTF-8 keeps the Chinese name intact through the round trip.
        String reply = Base64Utils.encodeByByte(cipher.doFinal(data.getBytes("UTF-8")));

        assertEquals(data, security.decryptByAES(reply));
        // NetworkHttp parses the result at once: a bad reply must not give null.
        assertEquals("", security.decryptByAES("bm90IGNpcGhlcg=="));
    }
}
