/*
 * Serializable reply holder with a status code, message and time, plus a map from string keys to
 * per-segment TMC link status.
 */
package com.autonavi.trafficremind.tmc;

import java.io.Serializable;
import java.util.HashMap;

public class LocationCodeResult implements Serializable {
	private static final long serialVersionUID = 302453256075343743L;
	//返回状态
	public int res_stat;
	//返回状态信息
	public String res_msg;
	//返回时间
	public int res_time;
	//返回的内容
	public HashMap<String, SegLocationCodeStatus> res_hash;
	/**
	 * The map is created up front so the route parser can put entries keyed by segment index
	 * without a null check.
	 */
	public LocationCodeResult(){
		res_hash = new HashMap<String, SegLocationCodeStatus>();
	}
}
