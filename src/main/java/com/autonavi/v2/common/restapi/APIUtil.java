/*
 * Builds the parts of a signed REST request: headers that carry device info and SDK identity, and
 * a POST body that gets a timestamp and an scode signature. getPostBody turns the parameters into
 * key=value pairs joined by &, sorts those pairs, creates ts, and then hashes the package and SHA1
 * info, the shortened ts and the sorted string into scode. The pairs are sorted before ts and
 * scode are added, so neither of them is part of the signed string.
 */
package com.autonavi.v2.common.restapi;

import android.content.Context;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Rest请求通用接口参数
 */
public class APIUtil {

	/**
	 * 获取http请求的header信息
	 * 
	 * @param context
	 * @param sdkname sdk名
	 * @param sdkversion sdk的版本号
	 * @return Map
	 */
	public static Map<String, String> getHeader(Context context, String sdkname,String sdkversion) {
		Map<String, String> header = new HashMap<String, String>();
		header.put("X-INFO", LogXInfo.getXInfo(context));
		header.put("logversion", "2.1");
		header.put("platinfo", String.format("platform=Android&sdkversion=%s&product=%s", sdkversion,sdkname));
		return header;
	}

	/**
	 * 根据传入的参数生成scode，ts，并设置到Map中
	 * 
	 * @param context
	 * @param param
	 * @return
	 */
	public static Map<String, String> getPostBody(Context context, Map<String, String> param) {
		String sortedParams = sortParamas(param);
		String ts = getTS();
		String scode = getScode(context, ts, sortedParams);
		// param is changed in place and then returned, so the caller must pass a mutable map that
		// is not null.
		param.put("ts", ts);
		param.put("scode", scode);
		return param;
	}

	/**
	 * 获取POST请求的scode值
	 * 
	 * @param context
	 * @param ts
	 * @param sortedParams
	 * @return
	 */
	public static String getScode(Context context, String ts, String sortedParams) {
		try {

			String tempScode = AppInfo.getSHA1AndPackage(context);// 获得包名和SHA1

			// Dropping the last three digits of the millisecond ts leaves whole seconds. If
			// anything here throws, scode is returned as null.
			return MD5.getMd5StandardString(tempScode + ":" + ts.substring(0, ts.length() - 3) + ":"
					+ sortedParams);
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		}

	}

	/** 返回以毫秒表示的当前系统时间，其中倒数第二位替换为1
	 * 
	 * @return
	 */
	public static String getTS() {
		String ts = null;
		try {
			ts = String.valueOf(System.currentTimeMillis());
			String tsFlag = "1";
			int tslength = ts.length();
			// Replaces the second-to-last digit with 1: a ts of "1234567" becomes "1234517".
			ts = ts.substring(0, tslength - 2) + tsFlag
					+ ts.substring(tslength - 1);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return ts;
	}

	/** 将参数拼接成字符串后排序
	 * 
	 * @param bsMap
	 * @return
	 */
	public static String sortParamas(Map<String, String> bsMap) {
		String sginString = APIUtil.getParamString(bsMap);
		return APIUtil.sortParams(sginString);
	}

	/**
	 * 将参数字符串按&分割后排序再拼接
	 * 
	 * @param urlStr
	 * @return
	 */
	public static String sortParams(String urlStr) {
		try {
			if (TextUtils.isEmpty(urlStr)) {
				return "";
			} else {
				String[] array = urlStr.split("&");
				// Whole key=value strings are sorted, so "=" takes part in the comparison; "a=1"
				// sorts before "ab=2" because "=" comes before letters.
				Arrays.sort(array);
				StringBuffer sBuffer = new StringBuffer();
				for (String s : array) {
					sBuffer.append(s);
					sBuffer.append("&");
				}
				String result = sBuffer.toString();
				// The else branch covers input made only of & characters. There split yields no
				// pairs, result is empty, and the input is returned unchanged.
				if (result.length() > 1) {
					result = (String) result.subSequence(0,
							result.length() - 1);
				} else {
					result = urlStr;
				}

				return result;
			}

		} catch (Throwable e) {
			e.printStackTrace();
			return urlStr;
		}
	}

    /** 设置key
     * 
     * @param key
     */
	public static void setKey(String key) {
		AppInfo.setKey(key);
	}
	
	public static String getKey(Context context) {
		return AppInfo.getKey(context);
	}

	/**
	 * 获取http请求参数
	 * 
	 * @param amapParams
	 * @return
	 */
	public static String getParamString(Map<String, String> amapParams) {
		if (null == amapParams) {
			return null;
		}
		// Pairs follow the map's iteration order. Values are not URL-encoded, and a null value is
		// written as the text "null".
		Iterator<Entry<String, String>> it = amapParams.entrySet().iterator();
		StringBuilder strBuffer = new StringBuilder();
		Entry<String, String> entry;
		while (it.hasNext()) {
			entry = it.next();
			if (strBuffer.length() > 0) {
				strBuffer.append("&");
			}
			strBuffer.append(entry.getKey());
			strBuffer.append("=");
			strBuffer.append(entry.getValue());
		}
		return strBuffer.toString();
	}

}
