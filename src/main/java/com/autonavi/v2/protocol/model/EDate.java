/*
 * Wraps a date string and a time string that must both be non-empty. It also formats today's date
 * as eight digits of year, month and day.
 */
package com.autonavi.v2.protocol.model;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class EDate {
    
	private String mDate;

	private String mTime;
	
	private static SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyyMMdd HHmmss");
	
	private static SimpleDateFormat DATA_FORMAT = new SimpleDateFormat("yyyyMMdd");
	
	/**
	 * Null or empty input for either part throws IllegalArgumentException before any field is set.
	 */
	public EDate(final String date, final String time) throws IllegalArgumentException, ParseException{
		if(TextUtils.isEmpty(date) || TextUtils.isEmpty(time)){
			throw new IllegalArgumentException("Date value or time value not set!");
		}
		setDate(date);
		setTime(time);
	}

	public String getDate() {
		return mDate;
	}

	public void setDate(final String date) {
		this.mDate = date;
	}

	public String getTime() {
		return mTime;
	}

	public void setTime(final String time) {
		this.mTime = time;
	}
	
	/**
	 * Uses the default calendar's current time, giving yyyyMMdd text such as four year digits
	 * followed by two-digit month and day.
	 */
	public static String getCurrentData(){
		final Calendar cal = Calendar.getInstance();
		final Date date = cal.getTime();
		return DATA_FORMAT.format(date);
	}
}
