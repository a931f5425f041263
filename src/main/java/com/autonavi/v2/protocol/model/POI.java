/*
 * Models a point of interest with an id, name, phone, distance, address and type on top of its
 * coordinates. parser_2 reads server JSON with defaults for missing values. toJson and fromJson
 * write and read a smaller set of fields that use the JSON_KEY names. Setters return this so they
 * can be chained.
 */
package com.autonavi.v2.protocol.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class POI extends Coordinate {
    
	private String mId;
	
	private String mName = null;
	
	private String mTel;
	
	private double mDistance;
	
	private String mAddress;
	
	/**
	 * Protected so POITip can read and write the type directly.
	 */
	protected String mType;
	
	/**
	 * Shared by toJson and fromJson so that a written object reads back under the same keys.
	 */
	private static final String JSON_KEY_LONG = "longitude";
	
	private static final String JSON_KEY_LAT = "latitude";
	
	private static final String JSON_KEY_ADDRESS = "address";
	
	private static final String JSON_KEY_NAME = "name";
	
	/**
	 * Returns the same object as parser_2, typed as Coordinate.
	 */
	public static Coordinate parser(final JSONObject object){
		return parser_2(object);
	}

	public POI() {
		super();
	}

	public POI(final double longitude, final double latitude,
			final String name, final String address) {
		super(longitude, latitude);
		setAddress(address);
		setName(name);
	}
	
	/**
	 * Leaves the name null.
	 */
	public POI(final double longitude, final double latitude, final String address){
		this(longitude, latitude, null, address);
	}

	public String getName() {
		return mName;
	}

	public POI setName(final String name) {
		this.mName = name;
		return this;
	}

	public String getTel() {
		return mTel;
	}

	public POI setTel(final String tel) {
		this.mTel = tel;
		return this;
	}

	public double getDistance() {
		return mDistance;
	}

	public POI setDistance(final double distance) {
		this.mDistance = distance;
		return this;
	}

	public String getAddress() {
		return mAddress;
	}

	public POI setAddress(final String address) {
		this.mAddress = address;
		return this;
	}

	public String getType() {
		return mType;
	}

	public POI setType(final String type) {
		this.mType = type;
		return this;
	}

	public String getId() {
		return mId;
	}

	public POI setId(String id) {
		this.mId = id;
		return this;
	}

	/**
	 * A null object gives an empty POI with null strings and zero coordinates.
	 */
	public static POI parser_2(final JSONObject jData) {
		final POI result = new POI();
		if (jData != null) {
			// Prefers id and falls back to poiid. If both are empty the id stays null.
			if (!TextUtils.isEmpty(jData.optString("id"))) {
				result.setId(jData.optString("id"));
			} else if (!TextUtils.isEmpty(jData.optString("poiid"))) {
				result.setId(jData.optString("poiid"));
			}
			result.setAddress(jData.optString("address"));
			result.setName(jData.optString("name"));
			result.setType(jData.optString("type"));
			result.setTel(jData.optString("tel"));
			// The explicit 0 default means missing numbers become 0 instead of the NaN that the
			// one-argument optDouble would give.
			result.setDistance(jData.optDouble("distance", 0));
			result.setLatitude(jData.optDouble("latitude", 0));
			result.setLongitude(jData.optDouble("longitude", 0));
		}
		return result;
	}

	@Override
	public String toString() {
		final StringBuffer result = new StringBuffer();
		result.append("POI [id=" + getId());
		result.append(" address=" + getAddress());
		result.append(" name=" + getName());
		result.append(" type=" + getType());
		result.append(" tel=" + getTel());
		result.append(" distance=" + getDistance());
		result.append(" longitude=" + getLongitude());
		result.append(" latitude=" + getLatitude());
		return result.toString();
	}
	
	/**
	 * Writes only coordinates, address and name. NaN coordinates are skipped because
	 * JSONObject.put rejects NaN with a JSONException. Any such exception is swallowed, and the
	 * object built so far is returned.
	 */
	public JSONObject toJson(){
		JSONObject result = new JSONObject();
		try {
			if (!Double.isNaN(getLongitude())) {
				result.put(JSON_KEY_LONG, getLongitude());
			}
			if (!Double.isNaN(getLatitude())) {
				result.put(JSON_KEY_LAT, getLatitude());
			}
			result.put(JSON_KEY_ADDRESS, getAddress());
			result.put(JSON_KEY_NAME, getName());
		} catch (JSONException e) {
		}
		return result;
	}
	
	/**
	 * A missing coordinate reads back as NaN, which a later toJson then omits again. jData must
	 * not be null.
	 */
	public static POI fromJson(final JSONObject jData){
		final POI result = new POI();
		result.setName(jData.optString(JSON_KEY_NAME));
		result.setAddress(jData.optString(JSON_KEY_ADDRESS));
		result.setLatitude(jData.optDouble(JSON_KEY_LAT));
		result.setLongitude(jData.optDouble(JSON_KEY_LONG));
		return result;
	}
}
