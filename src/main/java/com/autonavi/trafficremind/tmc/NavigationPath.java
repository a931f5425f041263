/*
 * Serializable, public-field record of one route: length in metres, time in seconds, strategy,
 * section count and array, toll cost, traffic-light count, grouped sections and jam info (both
 * lists start empty), location code result and two strings.
 */
package com.autonavi.trafficremind.tmc;

import com.autonavi.tbt.JamInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NavigationPath implements Serializable {
	private static final long serialVersionUID = 5524637880416937312L;

	public int mDataLength;
	//路径长度，单位:米
	public int mPathlength;
	//行车时间，单位:秒
	public int mCostTime;
	public int mPathStrategy;
	public int mSectionNum;
	public NavigationSection[] mSections;
	public int mLimitRoadFlag;
	public int mTmcTime;
	public int mTollCost;
	//红绿灯个数
	public int mTrafficNum;
	public List<GroupNavigationSection> mGroupNaviSectionList = new ArrayList<GroupNavigationSection>();
	public List<JamInfo> mJamInfo = new ArrayList<JamInfo>();
	public LocationCodeResult location_code_result;
	public String mAvoidJamAreaStr;
	public String mIncidentStr;
}
