/*
 * Stand-in for the vendor's parameter encoder, which is not available here: a plain reversible
 * encoding (each byte XOR 0x5A; text forms are Base64 of those bytes). The server stand-in
 * reverses it with the decode methods.
 */
package com.autonavi.server.aos;

import org.apache.commons.codec.binary.Base64;

import java.nio.charset.StandardCharsets;

public class serverkey {
    private static final int MASK = 0x5A;

    public static String amapEncode(String plain) {
        return Base64.encodeBase64String(amapEncodeBinary(plain.getBytes(StandardCharsets.UTF_8)));
    }

    public static byte[] amapEncodeBinary(byte[] data) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ MASK);
        }
        return out;
    }

    public static String amapDecode(String encoded) {
        return new String(amapDecodeBinary(Base64.decodeBase64(encoded)), StandardCharsets.UTF_8);
    }

    public static byte[] amapDecodeBinary(byte[] data) {
        return amapEncodeBinary(data);
    }
}
