/*
 * Builds MD5 signatures, either from concatenated strings plus a fixed key, or from a user id, a
 * password and the current date.
 */
package com.autonavi.v2.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Sign {

	private static final String AOS_KEY = "YOUR_AOS_KEY";
    private static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
	public static String getSign(List<String> list) {
		
		// A null or empty list leaves str empty, so the signature then covers only "@" plus the
		// key.
		String str = "";
		if (list != null && list.size() > 0) {
			
			for (String s : list) {
				str += s;
			}
		}
		return getSign(str);
	}

    public static String getTrafficSign(String userId, String password) {
        StringBuffer sb = new StringBuffer();
        sb.append(userId);
        sb.append(',');
        sb.append(password);
        sb.append(',');
        // The date has day precision in the default time zone, so the same credentials produce the
        // same signature for the whole day.
        sb.append(DATE_FORMAT.format(new Date()));

        return Util.createMD5(sb.toString());
    }
	
	private static String getSign(String str) {
		
		// Removes every "null" substring, both the text that null list entries become when
		// concatenated and any that occurs inside real values, e.g. ["a", null] signs "a@" plus
		// the key.
		String word=(str+"@"+AOS_KEY).replace("null", "");
		return Util.createMD5(word);
	}
	
	
	
}
