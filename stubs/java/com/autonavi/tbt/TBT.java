/*
 * Stand-in for the route engine (TBT), whose native library is not available here. Plain Java:
 * it reads the routes pushed to it as bytes and answers the route, segment and link queries
 * from them; createTmcBar gives one item per link. What the route format does not carry (tolls,
 * guidance actions, jams, incidents, avoided areas) it answers with 0 or null.
 *
 * Route format (big-endian, as java.io.DataOutputStream writes it; the server stand-in sends it
 * Base64 in "navidata"):
 *   int    magic 0x54425452 ("TBTR")
 *   short  version, 1
 *   short  number of routes
 *   per route:
 *     int    route id
 *     int    strategy
 *     int    length, metres
 *     int    time, seconds
 *     short  number of segments (one per road)
 *     per segment:
 *       UTF    road name
 *       short  number of links
 *       per link:
 *         UTF    road name
 *         int    length, metres
 *         byte   traffic status: 0 unknown, 1 smooth, 2 slow, 3 jammed
 *         int    pass time, seconds
 *         byte   traffic lights
 *         short  number of points
 *         per point: double longitude, double latitude
 * A link begins at the point where the one before it ends.
 */
package com.autonavi.tbt;

import com.autonavi.navi.FrameForTBT;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TBT {
	public static final int MAGIC = 0x54425452;
	public static final int VERSION = 1;

	private Route[] routes = new Route[0];
	private Route route;
	private boolean tmcOpen;

	/**
	 * @return non-zero when the engine is ready
	 */
	public int init(FrameForTBT frame, String workPath, String userCode, String password, String deviceId) {
		return frame != null ? 1 : 0;
	}

	/**
	 * Reads the routes in data and selects the first.
	 *
	 * @return the number of routes read, 0 when the bytes are no routes
	 */
	public int pushRouteData(int calcType, int flag, byte[] data, int length) {
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data, 0, length));
			if (in.readInt() != MAGIC || in.readShort() != VERSION) {
				return 0;
			}
			Route[] read = new Route[in.readShort()];
			for (int i = 0; i < read.length; i++) {
				read[i] = new Route(in);
			}
			routes = read;
			route = read.length > 0 ? read[0] : null;
			return read.length;
		} catch (IOException e) {
			return 0;
		}
	}

	public int[] getAllRouteID() {
		int[] ids = new int[routes.length];
		for (int i = 0; i < routes.length; i++) {
			ids[i] = routes[i].id;
		}
		return ids;
	}

	/**
	 * @return the id, or -1 when no route has it
	 */
	public int selectRoute(int id) {
		for (Route r : routes) {
			if (r.id == id) {
				route = r;
				return id;
			}
		}
		return -1;
	}

	public void openTMC() {
		tmcOpen = true;
	}

	public void closeTMC() {
		tmcOpen = false;
	}

	public int getRouteLength() {
		return route.length;
	}

	public int getRouteTime() {
		return route.time;
	}

	public int getRouteStrategy() {
		return route.strategy;
	}

	public int getSegNum() {
		return route.segs.length;
	}

	public int getSegLength(int seg) {
		int length = 0;
		for (Link link : route.segs[seg].links) {
			length += link.length;
		}
		return length;
	}

	public int getSegLinkNum(int seg) {
		return route.segs[seg].links.length;
	}

	public String getLinkRoadName(int seg, int link) {
		return route.segs[seg].links[link].name;
	}

	public int haveTrafficLights(int seg, int link) {
		return route.segs[seg].links[link].lights;
	}

	public LinkStatus getLinkTrafficStatus(int seg, int link) {
		Link l = route.segs[seg].links[link];
		LinkStatus status = new LinkStatus();
		status.m_LinkLen = l.length;
		status.m_PassTime = l.passTime;
		status.m_Status = l.status;
		return status;
	}

	public double[] getLinkCoor(int seg, int link) {
		return route.segs[seg].links[link].coor;
	}

	/** The segment's points, lon/lat pairs, a point two links share given once. */
	public double[] getSegCoor(int seg) {
		Link[] links = route.segs[seg].links;
		int points = 1;
		for (Link link : links) {
			points += link.coor.length / 2 - 1;
		}
		double[] coor = new double[points * 2];
		int at = 0;
		for (int i = 0; i < links.length; i++) {
			int from = i == 0 ? 0 : 2;
			System.arraycopy(links[i].coor, from, coor, at, links[i].coor.length - from);
			at += links[i].coor.length - from;
		}
		return coor;
	}

	/** Consecutive segments on one road make a group. */
	public GroupSegment[] getGroupSegmentList() {
		List<GroupSegment> groups = new ArrayList<GroupSegment>();
		GroupSegment group = null;
		int time = 0;
		int[] statusLength = new int[4];
		for (int i = 0; i < route.segs.length; i++) {
			if (group == null || !group.m_GroupName.equals(route.segs[i].name)) {
				group = new GroupSegment();
				group.m_GroupName = route.segs[i].name;
				group.m_nStartSegId = i;
				groups.add(group);
				time = 0;
				statusLength = new int[4];
			}
			group.m_nSegCount++;
			for (Link link : route.segs[i].links) {
				group.m_nDistance += link.length;
				time += link.passTime;
				statusLength[link.status] += link.length;
			}
			group.m_nSpeed = time > 0 ? group.m_nDistance * 36 / (time * 10) : 0;
			for (int s = 0; s < 4; s++) {
				if (statusLength[s] > statusLength[group.m_nStatus]) {
					group.m_nStatus = s;
				}
			}
		}
		return groups.toArray(new GroupSegment[groups.size()]);
	}

	/**
	 * One item per link, from segment start on, covering the last restLength metres of the route
	 * (the first item cut short where the rest begins inside a link). With TMC closed every
	 * status is unknown.
	 */
	public TmcBarItem[] createTmcBar(int start, int restLength) {
		if (route == null) {
			return null;
		}
		int skip = -restLength;
		for (int i = start; i < route.segs.length; i++) {
			skip += getSegLength(i);
		}
		List<TmcBarItem> items = new ArrayList<TmcBarItem>();
		for (int i = start; i < route.segs.length; i++) {
			for (Link link : route.segs[i].links) {
				if (skip >= link.length) {
					skip -= link.length;
					continue;
				}
				TmcBarItem item = new TmcBarItem();
				item.m_Length = link.length - Math.max(skip, 0);
				item.m_Status = tmcOpen ? link.status : 0;
				items.add(item);
				skip = 0;
			}
		}
		return items.toArray(new TmcBarItem[items.size()]);
	}

	public int getSegTollCost(int seg) {
		return 0;
	}

	public String getSegTollPathName(int seg) {
		return null;
	}

	public NaviAction getSegNaviAction(int seg) {
		return null;
	}

	public int getBypassLimitedRoad() {
		return 0;
	}

	public int getDiffToTMCRoute() {
		return 0;
	}

	public JamInfo[] getJamInfoList() {
		return null;
	}

	public AvoidJamArea getAvoidJamArea() {
		return null;
	}

	public RouteIncident[] getRouteIncident() {
		return null;
	}

	private static class Route {
		final int id;
		final int strategy;
		final int length;
		final int time;
		final Segment[] segs;

		Route(DataInputStream in) throws IOException {
			id = in.readInt();
			strategy = in.readInt();
			length = in.readInt();
			time = in.readInt();
			segs = new Segment[in.readShort()];
			for (int i = 0; i < segs.length; i++) {
				segs[i] = new Segment(in);
			}
		}
	}

	private static class Segment {
		final String name;
		final Link[] links;

		Segment(DataInputStream in) throws IOException {
			name = in.readUTF();
			links = new Link[in.readShort()];
			for (int i = 0; i < links.length; i++) {
				links[i] = new Link(in);
			}
		}
	}

	private static class Link {
		final String name;
		final int length;
		final int status;
		final int passTime;
		final int lights;
		final double[] coor;

		Link(DataInputStream in) throws IOException {
			name = in.readUTF();
			length = in.readInt();
			status = in.readByte();
			passTime = in.readInt();
			lights = in.readByte();
			coor = new double[in.readShort() * 2];
			for (int i = 0; i < coor.length; i++) {
				coor[i] = in.readDouble();
			}
		}
	}
}
