/*
 * Holds one traffic-remind result: departure advice in minutes, traffic light count, travel time,
 * length, encoded route data, the roads passed and a rendered traffic bar image. Setters fill it
 * and getters read it back. Four helpers turn the raw numbers into display strings and return null
 * when there is nothing to show, and toString prints the formatted time and distance instead of
 * the raw fields.
 */
package com.autonavi.trafficremind;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.autonavi.trafficremind.util.TimeAndDistanceUtil;

import java.io.Serializable;
import java.util.List;

public class TrafficInfo implements Serializable {

	private static final long serialVersionUID = 2739583710048299372L;

	private boolean result;

	private int savingminutes;
	private int waitminutes;
	private int trafficlightnum;
	private int code;
	
	private boolean hassuggestion;
	private int traveltime; /* 行车时间 */
	private int length; /* 里程 m */
	/**
	 * Base64 text of route data; TrafficRemind decodes it to draw the traffic bar, and when it is
	 * null that request reports failure.
	 */
	private String navidata;
	private List<String> viaroads;
	
	/**
	 * Set by TrafficRemind after a successful response, holding the bar drawn from navidata.
	 */
	private Bitmap tmcBitmap;
	
	public Bitmap getTmcBitmap() {
		return tmcBitmap;
	}
	
	public void setTmcBitmap(Bitmap tmcBitmap) {
		this.tmcBitmap = tmcBitmap;
	}

	public boolean isResult() {
		return result;
	}
	
	public void setResult(boolean result) {
		this.result = result;
	}

	public int getSavingminutes() {
		return savingminutes;
	}

	public void setSavingminutes(int savingminutes) {
		this.savingminutes = savingminutes;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public int getWaitminutes() {
		return waitminutes;
	}

	public void setWaitminutes(int waitminutes) {
		this.waitminutes = waitminutes;
	}

	public int getTrafficlightnum() {
		return trafficlightnum;
	}

	public void setTrafficlightnum(int trafficlightnum) {
		this.trafficlightnum = trafficlightnum;
	}

	public boolean isHassuggestion() {
		return hassuggestion;
	}

	public void setHassuggestion(boolean hassuggestion) {
		this.hassuggestion = hassuggestion;
	}

	public int getTraveltime() {
		return traveltime;
	}

	public void setTraveltime(int traveltime) {
		this.traveltime = traveltime;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public String getNavidata() {
		return navidata;
	}

	public void setNavidata(String navidata) {
		this.navidata = navidata;
	}

	public List<String> getViaroads() {
		return viaroads;
	}

	public void setViaroads(List<String> viaroads) {
		this.viaroads = viaroads;
	}
	
	/**
	 * Advice is given only when both wait and saving are positive; with wait 10 and saving 15 both
	 * numbers are placed into the sentence in that order, otherwise null.
	 */
	public String getSaveTimeSuggest() {
		if (getWaitminutes() > 0 && getSavingminutes() > 0) {			 
			return "建议" + getWaitminutes() + "分钟后出发，少在路上堵" + getSavingminutes() + "分钟";
		}

		return null;
	}
	
	public String getRoadInfo() {
		// Joins the road names with the Chinese enumeration comma after the 途经 prefix, so A and B
		// give 途经:A、B; a null list gives null, and an empty list leaves viaroadTemp null so the
		// text ends in null.
		if (getViaroads() != null) {
			int roadCount = getViaroads().size();
			String viaroadTemp = null;
			for (int i = 0; i < roadCount; i++) {
				if (i == 0) {
					viaroadTemp = getViaroads().get(0);
				} else {
					viaroadTemp = viaroadTemp + "、" + getViaroads().get(i);
				}
			}
			return "途经:" + viaroadTemp;
		}
		return null;
	}
	
	public String getTimeInfo() {
		
		// Passes traveltime multiplied by 60 to the formatter, so 25 becomes 1500; an empty result
		// becomes null.
		String info = TimeAndDistanceUtil.getTimeStr(getTraveltime() * 60);
		return TextUtils.isEmpty(info) ? null : info;
	}
	
	public String getDistanceInfo() {
		
		// Length goes to the formatter unchanged, and empty text again becomes null.
		String info = TimeAndDistanceUtil.getDistanceStr(getLength());
		return TextUtils.isEmpty(info) ? null : info;
	}
	

	@Override
	public String toString() {
		return "TrafficInfo [result=" + result + ", savingminutes=" + savingminutes + ", code=" + code + ", waitminutes="
				+ waitminutes + ", trafficlightnum=" + trafficlightnum + ", hassuggestion=" + hassuggestion
				+ ", traveltime=" + getTimeInfo() + ", length=" + getDistanceInfo() + ", navidata=" + navidata
				+ ", viaroads=" + viaroads + "]";
	}

}
