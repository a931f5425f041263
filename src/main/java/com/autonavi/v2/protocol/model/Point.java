/*
 * Extends a coordinate with an address and a point type that is limited to three constants. It
 * serializes the type and the coordinates, and not the address.
 */
package com.autonavi.v2.protocol.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Point extends Coordinate {

	public static final int TYPE_CURRENT_GPS = 0;

	public static final int TYPE_MANUAL = 1;

	public static final int TYPE_POI = 2;

	/**
	 * A new point counts as manually chosen until setType changes it.
	 */
	private int mType = TYPE_MANUAL;

	private String mAddress;

	protected Point() {
		super();
	}

	public Point(double longitude, double latitude) {
		super(longitude, latitude);
	}

	public Point(double longitude, double latitude, String address) {
		super(longitude, latitude);
		setAddress(address);
	}

	public String getAddress() {
		return mAddress;
	}

	public Point setAddress(final String address) {
		this.mAddress = address;
		return this;
	}

	public int getType() {
		return mType;
	}

	/**
	 * Accepts only 0, 1 or 2. For example, 3 throws and leaves the current type unchanged.
	 */
	public Point setType(int type) throws IllegalArgumentException {
		if (type != TYPE_CURRENT_GPS && type != TYPE_MANUAL
				&& type != TYPE_POI) {
			throw new IllegalArgumentException("Point type not valid!");
		}
		this.mType = type;
		return this;
	}

	/**
	 * coors holds longitude first and latitude second. The address is not written.
	 */
	public JSONObject toJSONObject() throws JSONException {
		final JSONObject result = new JSONObject();
		result.put("type", mType);
		final JSONArray jCoors = new JSONArray();
		jCoors.put(getLongitude());
		jCoors.put(getLatitude());
		result.put("coors", jCoors);
		return result;
	}
}
