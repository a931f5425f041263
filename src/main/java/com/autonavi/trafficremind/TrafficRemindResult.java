/*
 * Serializable result with a response code and TrafficInfo, readable only through two getters.
 */
package com.autonavi.trafficremind;

import java.io.Serializable;

/**
 * 路况提醒的返回结果
 */
public class TrafficRemindResult implements Serializable {

	private static final long serialVersionUID = 4417520861530923125L;

	private int code;

	private TrafficInfo traffic;

	public int getCode() {
		return code;
	}

	public TrafficInfo getTrafficInfo() {
		return traffic;
	}
}
