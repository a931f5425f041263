/*
 * Serializable, public-field record of a route group: name, segment count and start id, distance,
 * toll, status, speed, traffic lights, and a NavigationSection list that starts empty.
 */
package com.autonavi.trafficremind.tmc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GroupNavigationSection implements Serializable {
	private static final long serialVersionUID = -4150628833590211672L;

	public int index;
	public String m_GroupName;
	public int m_nSegCount;
	public int m_nStartSegId;
	public int m_nDistance;
	public int m_nToll;
	public int m_nStatus;
	public int m_nSpeed;
	public boolean m_bIsSrucial;
	public int m_nTrafficLights;
	public List<NavigationSection> mSectionList = new ArrayList<NavigationSection>();
}
