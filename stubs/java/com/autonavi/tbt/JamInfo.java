/*
 * Stand-in for the route engine's jam point (see TBT): where a jam is and how fast it moves.
 */
package com.autonavi.tbt;

import com.autonavi.common.model.GeoPoint;

public class JamInfo {
	public double lon;
	public double lat;
	public int speed;
	public GeoPoint gPoint;
}
