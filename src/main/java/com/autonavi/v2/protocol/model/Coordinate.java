/*
 * Holds a longitude and latitude pair that subclasses extend with their own fields and JSON
 * parsers. Setters return this, so calls can be chained.
 */
package com.autonavi.v2.protocol.model;

import org.json.JSONObject;

public class Coordinate {
    
	private double mLongitude;
	
	private double mLatitude;
	
	/**
	 * Leaves both values at 0.0 for subclasses that fill them later through setters.
	 */
	protected Coordinate(){
		
	}
	
	public Coordinate(final double longitude, final double latitude) {
		setLongitude(longitude);
		setLatitude(latitude);
	}

	public double getLongitude() {
		return mLongitude;
	}

	public Coordinate setLongitude(double longitude) {
		this.mLongitude = longitude;
		return this;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public Coordinate setLatitude(double latitude) {
		this.mLatitude = latitude;
		return this;
	}
	
	/**
	 * Reads the short keys lon and lat. A missing key yields NaN from optDouble, and jData must
	 * not be null.
	 */
	public static Coordinate parser(JSONObject jData) {
		return new Coordinate(jData.optDouble("lon"), jData.optDouble("lat"));
	}

	@Override
	public String toString() {
		return "[ Coordinate " + " longitude:" + getLongitude()
				+ " latitude:" + getLatitude() + " ]";
	}
}
