/*
 * Serializable record for one route segment: street and toll names, length, action bytes, toll
 * cost, traffic light count, and parallel `mXs`/`mYs` pixel arrays sized by `mPointNum`.
 */
package com.autonavi.trafficremind.tmc;

import java.io.Serializable;

public class NavigationSection implements Serializable {
	private static final long serialVersionUID = 1179033518813552170L;

	public int mIndex;
	public int mDataLength;
	public String mStreetName;
	public String mTollPathName;
	public int mPathlength;
	public byte mNaviAssiAction;
	public byte mNavigtionAction;
	public int mPointNum;
	public int[] mXs;
	public int[] mYs;
	public int mTollCost;
	public int mTrafficLights;
}
