/*
 * Stand-in for the route engine's incident on a route (see TBT).
 */
package com.autonavi.tbt;

public class RouteIncident {
	public String title;

	public String getIncidentDesc() {
		return title;
	}
}
