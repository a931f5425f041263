/*
 * Parses a user profile JSON object into three parts: a trip model, a list of cities each with a
 * score, and home, company and frequent-location coordinates. parser looks up each part by key and
 * hands it to the nested class's own parser. A part whose key is missing keeps its default: a null
 * trip model or location object, or an empty city list. toString prints the city list and location
 * object but not the trip model.
 */
package com.autonavi.v2.protocol.model.aos;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeCompanyInfo {
   
	/**
	 * Filled by parser, but reachable only through the private getter.
	 */
	private TripModel mTripModel;

	/**
	 * Starts empty, so getPermanentCity never returns null even when the permanentcity key is
	 * missing.
	 */
	private List<PermanentCity> mPermanentCityList = new ArrayList<PermanentCity>();

	private HomeCompany mHomeCompany;

	private TripModel getTripModel() {
		return mTripModel;
	}

	private void setTripModel(final TripModel tripModel) {
		this.mTripModel = tripModel;
	}

	/**
	 * Returns the stored list itself, so changes by the caller show up in this object.
	 */
	public List<PermanentCity> getPermanentCity() {
		return mPermanentCityList;
	}

	private void setPermanentCityList(List<PermanentCity> permanentCityList) {
		this.mPermanentCityList = permanentCityList;
	}

	public HomeCompany getHomeCompany() {
		return mHomeCompany;
	}

	private void setHomeCompany(HomeCompany homeCompany) {
		this.mHomeCompany = homeCompany;
	}
	
	
	@Override
	public String toString(){
		
		final StringBuffer sb = new StringBuffer();
		
		sb.append("Home Company Info")
				.append("[ ")
				.append("\n")
				.append(mPermanentCityList.toString())
				.append("\n")
				.append(mHomeCompany == null ? "" : mHomeCompany.toString())
				.append("\n")
				.append(" ]");
		return sb.toString();
	}

	/**
	 * jData must not be null. Each part is parsed only when its key holds the right JSON type. For
	 * example, a tripmodel given as a string is skipped, and the trip model stays null.
	 */
	public static HomeCompanyInfo parser(final JSONObject jData) {
		final HomeCompanyInfo result = new HomeCompanyInfo();
		if (jData.optJSONObject("tripmodel") != null) {
			result.setTripModel(TripModel.parser(jData
					.optJSONObject("tripmodel")));
		}
		if (jData.optJSONArray("permanentcity") != null) {
			result.setPermanentCityList(PermanentCity.parserArray(jData
					.optJSONArray("permanentcity")));
		}
		if (jData.optJSONObject("homecompany") != null) {
			result.setHomeCompany(HomeCompany.parser(jData
					.optJSONObject("homecompany")));
		}
		return result;
	}

	/**
	 * Travel profile with a car flag, a vehicle series and brand, and scores for driving, riding
	 * as passenger, walking and bus.
	 */
	public static class TripModel {

		private boolean mHaveCar;

		private double mAutoScore;

		private double mPassengerScore;

		private String mSeriesName;

		private String mBrandName;

		private double mFootScore;

		private double mBusScore;

		public boolean haveCar() {
			return mHaveCar;
		}

		private void setHaveCar(boolean haveCar) {
			this.mHaveCar = haveCar;
		}

		public double getAutoScore() {
			return mAutoScore;
		}

		private void setAutoScore(double autoScore) {
			this.mAutoScore = autoScore;
		}

		public double getPassengerScore() {
			return mPassengerScore;
		}

		private void setPassengerScore(double passengerScore) {
			this.mPassengerScore = passengerScore;
		}

		public String getSeriesName() {
			return mSeriesName;
		}

		private void setSeriesName(String seriesName) {
			this.mSeriesName = seriesName;
		}

		public String getBrandName() {
			return mBrandName;
		}

		private void setBrandName(String brandName) {
			this.mBrandName = brandName;
		}

		public double getFootScore() {
			return mFootScore;
		}

		private void setFootScore(double footScore) {
			this.mFootScore = footScore;
		}

		public double getBusScore() {
			return mBusScore;
		}

		private void setBusScore(double busScore) {
			this.mBusScore = busScore;
		}

		/**
		 * Every key is optional. A missing score reads as NaN, and a missing name reads as an
		 * empty string.
		 */
		public static TripModel parser(final JSONObject jData) {
			final TripModel result = new TripModel();
			// Only the integer 1 counts as having a car, so 0, 2 or a missing key all give false.
			result.setHaveCar(jData.optInt("u_havecar", 0) == 1);
			result.setAutoScore(jData.optDouble("u_auto_score"));
			result.setPassengerScore(jData.optDouble("u_passenger_score"));
			result.setSeriesName(jData.optString("u_series_name"));
			result.setBrandName(jData.optString("u_brand_name"));
			result.setFootScore(jData.optDouble("u_foot_score"));
			result.setBusScore(jData.optDouble("u_bus_score"));
			return result;
		}

		@Override
		public String toString() {
			final StringBuffer sb = new StringBuffer();
			sb.append("Trip model[")
					.append(" you have car:" + haveCar())
					.append(" auto score:" + getAutoScore())
					.append(" passenger score:" + getPassengerScore())
					.append(" series name:" + getSeriesName())
					.append(" brand name:" + getBrandName())
					.append(" foot score:" + getFootScore())
					.append(" bus score:" + getBusScore())
					.append(" ]");
			return sb.toString();
		}

	}

	/**
	 * A city code with a score, taken from an object whose first key is the code and whose value
	 * is the score.
	 */
	public static class PermanentCity {

		private int mCityCode;

		private double mScore;

		/**
		 * Keeps the input order and adds one entry per array element. Each element must be a JSON
		 * object, because parser reads its names.
		 */
		public static List<PermanentCity> parserArray(final JSONArray jArrayData) {
			final List<PermanentCity> result = new ArrayList<PermanentCity>();
			for (int i = 0, length = jArrayData.length(); i < length; i++) {
				result.add(parser(jArrayData.optJSONObject(i)));
			}
			return result;
		}

		public int getCityCode() {
			return mCityCode;
		}

		private void setCityCode(int cityCode) {
			this.mCityCode = cityCode;
		}

		public double getScore() {
			return mScore;
		}

		private void setScore(double score) {
			this.mScore = score;
		}

		/**
		 * For {"110000":0.75} the key converts to code 110000 and its value to score 0.75. An
		 * object with no keys leaves the code at 0 and the score at 0.0.
		 */
		public static PermanentCity parser(final JSONObject jData) {
			final PermanentCity result = new PermanentCity();
			final JSONArray jNames = jData.names();
			if (jNames != null && jNames.length() > 0) {
				// The key name is text, and optInt converts it to a number. A key that is not
				// numeric gives 0.
				final int cityCode = jNames.optInt(0);
				final double score = jData.optDouble(jNames.optString(0));
				result.setCityCode(cityCode);
				result.setScore(score);
			}
			return result;
		}
		
		@Override
		public String toString(){
			final StringBuffer sb = new StringBuffer();
			sb.append("Permanent City")
					.append("[")
					.append(" city code:" + getCityCode())
					.append(" score:" + getScore())
					.append(" ]");
			return sb.toString();
		}
	}

	/**
	 * Longitude and latitude of three places: frequent, home and company.
	 */
	public static class HomeCompany {
		
		private double mPermanentLong;
		
		private double mPermanentLat;
		
		private double mHomeLong;
		
		private double mHomeLat;
		
		private double mCompanyLong;
		
		private double mCompanyLat;

		public double getPermanentLong() {
			return mPermanentLong;
		}

		private void setPermanentLong(double permanentLong) {
			this.mPermanentLong = permanentLong;
		}

		public double getPermanentLat() {
			return mPermanentLat;
		}

		private void setPermanentLat(double permanentLat) {
			this.mPermanentLat = permanentLat;
		}

		public double getHomeLong() {
			return mHomeLong;
		}

		private void setHomeLong(double homeLong) {
			this.mHomeLong = homeLong;
		}

		public double getHomeLat() {
			return mHomeLat;
		}

		private void setHomeLat(double homeLat) {
			this.mHomeLat = homeLat;
		}

		public double getCompanyLong() {
			return mCompanyLong;
		}

		private void setCompanyLong(double companyLong) {
			this.mCompanyLong = companyLong;
		}

		public double getCompanyLat() {
			return mCompanyLat;
		}

		private void setCompanyLat(double companyLat) {
			this.mCompanyLat = companyLat;
		}
		
		/**
		 * The _x keys supply longitudes and the _y keys supply latitudes. Any missing key leaves
		 * NaN.
		 */
		public static HomeCompany parser(final JSONObject jData){
			final HomeCompany result = new HomeCompany();
			result.setPermanentLong(jData.optDouble("u_permanent_x"));
			result.setPermanentLat(jData.optDouble("u_permanent_y"));
			result.setHomeLong(jData.optDouble("u_home_x"));
			result.setHomeLat(jData.optDouble("u_home_y"));
			result.setCompanyLong(jData.optDouble("u_company_x"));
			result.setCompanyLat(jData.optDouble("u_company_y"));
			return result;
		}
		
		@Override
		public String toString(){
			final StringBuffer sb = new StringBuffer();
			sb.append("Home Company")
					.append("[")
					.append(" permanent Long:" + getPermanentLong())
					.append(" permanent Lat:" + getPermanentLat())
					.append(" home Long:" + getHomeLong())
					.append(" home Lat:" + getHomeLat())
					.append(" company Long:" + getCompanyLong())
					.append(" company Lat:" + getCompanyLat())
					.append(" ]");
			return sb.toString();
		}		
	}
}
