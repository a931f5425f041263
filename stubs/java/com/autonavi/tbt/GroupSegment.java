/*
 * Stand-in for the route engine's segment group (see TBT): consecutive segments on one road.
 */
package com.autonavi.tbt;

public class GroupSegment {
	public String m_GroupName;
	public int m_nSegCount;
	public int m_nStartSegId;
	public int m_nDistance;
	public int m_nToll;
	public int m_nStatus;
	public int m_nSpeed;
	public boolean m_bIsSrucial;
}
