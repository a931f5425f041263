/*
 * Gives the AOS base URL and channel from AOSUrlConfig, and builds a signed form-style request
 * body.
 */
package com.autonavi.common.util;

import com.autonavi.v2.common.Sign;
import com.autonavi.v2.protocol.aos.AOSUrlConfig;

import java.util.List;
import java.util.Map;

/**
 * AOS服务地址、渠道与请求参数
 */
public class AosUrl {

	public static String getBaseUrl() {
		return AOSUrlConfig.BASE_URL;
	}

	public static String getChannel() {
		return AOSUrlConfig.CHANNEL;
	}

	/**
	 * 拼接为name=value&name=value形式，末尾附上由signList生成的签名
	 */
	public static String getRequestBody(Map<String, Object> params, List<String> signList) {
		StringBuilder sb = new StringBuilder();
		// Pairs follow the map's iteration order, and values go in as their toString form. Each
		// pair ends with '&', so {a=1, b=2} gives "a=1&b=2&sign=…", and an empty map gives only
		// the sign pair.
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
		}
		sb.append("sign=").append(Sign.getSign(signList));
		return sb.toString();
	}
}
