/*
 * Stand-in for the route engine's link status (see TBT): a link's length in metres, its pass time
 * in seconds and its traffic status (0 unknown, 1 smooth, 2 slow, 3 jammed).
 */
package com.autonavi.tbt;

public class LinkStatus {
	public int m_LinkLen;
	public int m_PassTime;
	public int m_Status;
}
