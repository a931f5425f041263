/*
 * Stand-in for the route engine's guidance action at the end of a segment (see TBT).
 */
package com.autonavi.tbt;

public class NaviAction {
	public int m_MainAction;
}
