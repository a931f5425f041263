/*
 * Base64 text of bytes, and RSA encryption (RSA/ECB/PKCS1Padding) with the public key that
 * Utils.getPublicKey builds.
 */
package com.autonavi.v2.common.restapi;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.commons.codec.binary.Base64;

public class Encrypt {

    /** Base64 on one line, as a header value needs. */
    static String encodeBase64(byte[] data) {
        return Base64.encodeBase64String(data);
    }

    static byte[] rsaEncrypt(byte[] data, Key key) throws NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException,
            BadPaddingException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(data);
    }
}
