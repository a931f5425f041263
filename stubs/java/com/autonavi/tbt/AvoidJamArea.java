/*
 * Stand-in for the route engine's jam area that a route avoids (see TBT).
 */
package com.autonavi.tbt;

public class AvoidJamArea {
	public String desc;

	public String getAvoidJamDesc() {
		return desc;
	}
}
