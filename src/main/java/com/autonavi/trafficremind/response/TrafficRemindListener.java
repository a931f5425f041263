/*
 * Abstract callback that extends `BaseResListener`; subclasses implement `onResponse` to receive a
 * `TrafficRemindResult`.
 */
package com.autonavi.trafficremind.response;

import com.autonavi.response.BaseResListener;
import com.autonavi.trafficremind.TrafficRemindResult;

public abstract class TrafficRemindListener extends BaseResListener {
	public abstract void onResponse(TrafficRemindResult trafficRemindStrategyResult);
}
