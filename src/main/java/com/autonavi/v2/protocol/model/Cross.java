/*
 * Describes a named crossing at a distance and direction from a position, with coordinates
 * inherited from Coordinate. Instances come only from parser_2, because the setters are private.
 */
package com.autonavi.v2.protocol.model;

import org.json.JSONObject;

public class Cross extends Coordinate {
    
	private String mName;
	
	private double mDistance;
	
	private String mDirection;

	/**
	 * Returns the same object as parser_2, typed as Coordinate like the other parser methods.
	 */
	public static Coordinate parser(final JSONObject object){
		return parser_2(object);
	}

	public String getName() {
		return mName;
	}

	private void setName(final String name) {
		this.mName = name;
	}

	public double getDistance() {
		return mDistance;
	}

	private void setDistance(final double distance) {
		this.mDistance = distance;
	}

	public String getDirection() {
		return mDirection;
	}

	private void setDirection(final String direction) {
		this.mDirection = direction;
	}
	
	/**
	 * Missing text keys become empty strings and missing numbers NaN, as optString and optDouble
	 * return. jData must not be null.
	 */
	public static Cross parser_2(final JSONObject jData){
		final Cross result = new Cross();
		result.setName(jData.optString("name"));
		result.setDistance(jData.optDouble("distance"));
		result.setDirection(jData.optString("direction"));
		result.setLongitude(jData.optDouble("longitude"));
		result.setLatitude(jData.optDouble("latitude"));
		return result;
	}

	@Override
	public String toString() {
		final StringBuffer result = new StringBuffer();
		result.append("[Cross :")
				.append(" name: " + getName())
				.append(" distance:" + getDistance())
				.append(" direction:" + getDirection())
				.append(" longitude:" + getLongitude())
				.append(" latitude:" + getLatitude())
				.append(" ]");
		return result.toString();
	}
	
	
}
