/*
 * Static helpers that return the device id and UTDID from DeviceInfo, the MD5 of a string, and the
 * external storage root path.
 */
package com.autonavi.v2.common;

import android.content.Context;
import android.os.Environment;

import com.autonavi.v2.common.restapi.DeviceInfo;
import com.autonavi.v2.common.restapi.Utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 设备标识、MD5与存储路径工具
 */
public class Util {

	public static String getIMEI(Context context) {
		return DeviceInfo.getDeviceID(context);
	}

	public static String getDiu(Context context) {
		return DeviceInfo.getUTDID(context);
	}

	/**
	 * @return 字符串UTF-8字节的MD5，小写16进制
	 */
	public static String createMD5(String str) {
		// Returns null when MD5 or UTF-8 is unavailable, and throws when str is null.
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			return Utils.bytes2HexString(md5.digest(str.getBytes("UTF-8")));
		} catch (NoSuchAlgorithmException e) {
			return null;
		} catch (java.io.UnsupportedEncodingException e) {
			return null;
		}
	}

	/**
	 * The context argument is not used; the path comes only from Environment.
	 */
	public static String getExternalStroragePath(Context context) {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
}
