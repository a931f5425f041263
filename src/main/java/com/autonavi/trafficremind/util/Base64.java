/*
 * Decodes Base64 text to bytes through Apache Commons Codec's decodeBase64.
 */
package com.autonavi.trafficremind.util;

import java.io.IOException;

/**
 * Base64解码
 */
public class Base64 {

	public static byte[] decode(String text) throws IOException {
		return org.apache.commons.codec.binary.Base64.decodeBase64(text);
	}
}
