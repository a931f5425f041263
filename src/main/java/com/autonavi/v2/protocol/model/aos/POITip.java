/*
 * Represents a search suggestion as a POI with an extra district. parser reads the nested tip
 * object, maps its numeric data type to one of three type strings and maps x and y to longitude
 * and latitude. With no tip object, the result keeps all defaults.
 */
package com.autonavi.v2.protocol.model.aos;

import com.autonavi.v2.protocol.model.POI;

import org.json.JSONObject;

public class POITip extends POI {
    
	private String mDistrict;

	public POITip() {
		super();
	}

	/**
	 * Returns the same object as parser, typed as POI.
	 */
	public static POI parser_2(final JSONObject object){
		return parser(object);
	}

	public String getDistrict() {
		return mDistrict;
	}

	private void setDistrict(final String district) {
		this.mDistrict = district;
	}

	@Override
	public String getType() {
		return mType;
	}

	@Override
	public POI setType(String type) {
		this.mType = type;
		return this;
	}

	/**
	 * jData must not be null. Without a tip object the returned POITip is empty, with null
	 * strings.
	 */
	public static POITip parser(final JSONObject jData) {
		final POITip result = new POITip();
		final JSONObject jTip = jData.optJSONObject("tip");
		if (jTip != null) {
			result.setAddress(jTip.optString("address"));
			// A missing datatype reads as 0 and becomes the poi type. Values other than 0, 1 or 2
			// leave the type null.
			final int type = jTip.optInt("datatype", 0);
			switch (type) {
			case 0:
				result.setType(TYPE_POI);
				break;
			case 1:
				result.setType(TYPE_BUSLINE);
				break;
			case 2:
				result.setType(TYPE_BUS);
				break;
			default:
				break;
			}
			result.setDistrict(jTip.optString("district"));
			// y supplies the latitude and x the longitude. A missing one becomes NaN.
			result.setLatitude(jTip.optDouble("y"));
			result.setLongitude(jTip.optDouble("x"));
			result.setName(jTip.optString("name"));
			result.setId(jTip.optString("poiid"));
		}
		return result;
	}

	@Override
	public String toString() {
		final StringBuffer sb = new StringBuffer();
		sb.append("\n\rPOITip :[")
				.append(" address:" + getAddress())
				.append(" datatype:" + getType())
				.append(" district:" + getDistrict())
				.append(" longtitude:" + getLongitude())
				.append(" latitude:" + getLatitude())
				.append(" name:" + getName())
				.append(" poiid:" + getId())
				.append(" ]");
		return sb.toString();
	}

	/**
	 * The type strings that parser stores in place of the numeric datatype codes 0, 1 and 2.
	 */
	public static final String TYPE_POI = "poi";
	
	public static final String TYPE_BUSLINE = "bus_line";
	
	public static final String TYPE_BUS = "bus";
}
