/*
 * Stand-in for the route engine's traffic-bar item (see TBT): one stretch of the route ahead,
 * its length in metres and its traffic status (0 unknown, 1 smooth, 2 slow, 3 jammed).
 */
package com.autonavi.tbt;

public class TmcBarItem {
	public int m_Length;
	public int m_Status;
}
