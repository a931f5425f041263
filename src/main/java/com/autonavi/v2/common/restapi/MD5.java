/*
 * Turns a string into the hex text of its MD5 digest: the string goes to bytes through
 * Utils.stringToBytes, then to the digest, then through Utils.standardBytes2HexString.
 */
package com.autonavi.v2.common.restapi;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    /**
     * 获取MD5字符串，16进制
     */
    static String getMd5StandardString(String str) {
        // A null input gives a null result, and no digest is computed.
        if (null == str) {
            return null;
        }
        byte[] inputBytes = Utils.stringToBytes(str);
        byte[] md5 = getMd5Bytes(inputBytes);
        return Utils.standardBytes2HexString(md5);
    }

    /**
     * 获取MD5摘要
     */
    private static byte[] getMd5Bytes(byte[] sourceBytes) {
        byte[] ret = null;
        try {
            // Any failure, including a missing MD5 provider, is printed and gives null.
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(sourceBytes);
            ret = md5.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret;
    }
}
