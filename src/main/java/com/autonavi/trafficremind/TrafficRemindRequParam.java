/*
 * Carries the start and end coordinates and names for a traffic-remind request.
 * TrafficRemind.requestBody reads them through the Start and End getters, which map to the b and e
 * fields, and builds no query unless both names are non-null.
 */
package com.autonavi.trafficremind;

import java.io.Serializable;

/**
 * 注 释：动态电台的请求参数 
 */
public class TrafficRemindRequParam implements Serializable {

	private static final long serialVersionUID = 7321746278426743628L;

	private double blon; /* 起始点经度 */
	private double blat; /* 起始点纬度 */

	private double elon; /* 终点经度 */
	private double elat; /* 终点纬度 */

	private String baddr; /* 起点名字 */
	private String eaddr; /* 终点名字 */

	/**
	 * Static, so one value is shared by every instance and read directly when the query is built;
	 * changing it affects every later request.
	 */
	public static int devicetype = 1; /* 设备类型 */

	public double getStartLon() {
		return blon;
	}

	public void setStartLon(double blon) {
		this.blon = blon;
	}

	public double getStartLat() {
		return blat;
	}

	public void setStartLat(double blat) {
		this.blat = blat;
	}

	public double getEndLon() {
		return elon;
	}

	public void setEndLon(double elon) {
		this.elon = elon;
	}

	public double getEndLat() {
		return elat;
	}

	public void setEndLat(double elat) {
		this.elat = elat;
	}

	public String getStartAddr() {
		return baddr;
	}

	public void setStartAddr(String baddr) {
		this.baddr = baddr;
	}

	public String getEndAddr() {
		return eaddr;
	}

	public void setEndAddr(String eaddr) {
		this.eaddr = eaddr;
	}

	@Override
	public String toString() {
		return "TrafficRemindRequParam [blon=" + blon + ", blat=" + blat
				+ ", elon=" + elon + ", elat=" + elat + ", baddr=" + baddr
				+ ", eaddr=" + eaddr + ", devicetype=" + devicetype + "]";
	}

}
