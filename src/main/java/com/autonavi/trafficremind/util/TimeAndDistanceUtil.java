/*
 * Formats a remaining distance given in metres and a remaining time given in seconds as short
 * Chinese display strings.
 */
package com.autonavi.trafficremind.util;

public class TimeAndDistanceUtil {
	public static String getDistanceStr(int restDistance){
		String restDistanceStr = null;
		if ( restDistance >= 1000  ) {
			float fdis = restDistance/1000f;
			// Rounds to one decimal place: 12345 m gives 12.345, then 123.45 rounds to 123, so the
			// result is "12.3公里".
			fdis = (Math.round(fdis*10))/10f;
			restDistanceStr = fdis +"公里";
		} else {
			restDistanceStr = restDistance + "米";
		}
		return restDistanceStr;
	}
	
	public static String getTimeStr(int second){
		String restTime = null;
		// Integer division drops leftover seconds, so anything under 60 s shows "<1分钟", and 3725 s
		// gives 62 min, which becomes "1时2分".
		int mins = second / 60;
		if (mins < 60) {
			if (mins == 0) {
				restTime = "<1分钟";
			} else {
				restTime = mins + "分钟";
			}
		} else {
			int hour = mins / 60;
			restTime = hour+"时";
			int minites = mins % 60;
			if (minites > 0) {
				restTime = restTime + minites + "分";
			}
		}
		return restTime;
	}
	
}
