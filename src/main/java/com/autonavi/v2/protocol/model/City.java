/*
 * Models a city with a name, code, English name and total count. It is built either from a code
 * and name or by parsing a JSON object. Its text form includes the English name and total only
 * when they carry a value.
 */
package com.autonavi.v2.protocol.model;

import android.text.TextUtils;

import org.json.JSONObject;

public class City {
    
	private String mName;
	
	private String mCode;
	
	private String mEName;
	
	/**
	 * -1 marks a total that was never set; toString leaves the total out while it is negative.
	 */
	private int mTotal = -1;

	public City() {
		super();
	}

	public City(String code, String name){
		setCode(code);
		setName(name);
	}

	public String getName() {
		return mName;
	}

	public String getCode() {
		return mCode;
	}
	
	public void setName(String name) {
		this.mName = name;
	}

	public void setCode(String code) {
		this.mCode = code;
	}

	public String getEName() {
		return mEName;
	}

	/**
	 * Private, so only parser fills the English name.
	 */
	private void setEName(String ename) {
		this.mEName = ename;
	}
	
	public int getTotal() {
		return mTotal;
	}

	private void setTotal(int total) {
		this.mTotal = total;
	}

	/**
	 * Always returns a City; a null object gives one with all strings null and total -1.
	 */
	public static City parser(JSONObject jCity){
		City city = new City();
		if(jCity != null){
			if(jCity.optString("adcode") != null){
				city.setCode(jCity.optString("adcode"));
			}
			// A missing total key reads as 0 from optInt and is stored. Only a negative value
			// keeps the -1 default, so total:-5 leaves -1.
			if(jCity.optInt("total") >= 0) {
				city.setTotal(jCity.optInt("total"));
			}
			if(jCity.optString("ename") != null) {
				city.setEName(jCity.optString("ename"));
			}
			if(jCity.optString("name") != null) {
				city.setName(jCity.optString("name"));
			}
		}
		return city;
	}

	@Override
	public String toString() {
		final StringBuffer sb = new StringBuffer();
		sb.append("City:[")
			.append(getName())
			.append(" ")
			.append(getCode());
		if(!TextUtils.isEmpty(getEName())) {
			sb.append(" ").append(getEName());
		}
		if(getTotal() >= 0) {
			sb.append(" ").append(getTotal());
		}
		sb.append("] ");
		return sb.toString();
	}
}
