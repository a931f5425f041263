/*
 * Requests the list of cities the service supports and parses the XML reply into City objects,
 * plus a version and an MD5 string read from the cities element. dealBusinessData walks the
 * pull-parser events once and fills the status code, message, version, MD5 and city list that the
 * getters expose. The URL base comes from the traffic.forward.url system property when it is set.
 */
package com.autonavi.v2.protocol.tib;

import android.util.Xml;

import com.autonavi.v2.protocol.BaseRequest;
import com.autonavi.v2.protocol.model.City;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 获取支持实时公交牌数据的城市列表
 */

public class ReqTibCityList extends BaseRequest {
	/**
	 * Read once when the class loads, so changing the system property afterwards does not change
	 * this constant.
	 */
	public static final String URL = System.getProperty("traffic.forward.url", "https://forward.traffic.amap.com") + "/RouteStatusService/CongestIndex/ver.do?";
	public static final String TYPE = "ReqTIBCityList";

	@Override
	public String getType() {
		return TYPE;
	}

	@Override
	public String getUrl() {
		return URL;
	}

	/**
	 * Only dealBusinessData appends to this list, and it is never cleared, so parsing a second
	 * response on the same instance adds to the earlier cities.
	 */
	private List<City> mCities = new ArrayList<City>();

	/**
	 * 获取城市列表
	 * 
	 * @return 城市列表数组
	 */
	public List<City> getCities() {
		return mCities;
	}

	/**
	 * 添加城市
	 * 
	 * @param city
	 *            城市
	 */
	private void addCities(City city) {
		this.mCities.add(city);
	}

	private String mVersion;

	/**
	 * 获取版本
	 * 
	 * @return 版本字符串
	 */
	public String getVersion() {
		return mVersion;
	}

	/**
	 * 设置版本号
	 * 
	 * @param version
	 *            版本字符串
	 */
	private void setVersion(String version) {
		this.mVersion = version;
	}

	private String mMD5;

	/**
	 * 获取MD5验证码
	 * 
	 * @return MD5字符串
	 */
	public String getMD5() {
		return mMD5;
	}

	/**
	 * 设置MD5验证码
	 * 
	 * @param MD5
	 *            MD5字符串
	 */
	private void setMD5(String MD5) {
		this.mMD5 = MD5;
	}

	@Override
	public void dealBusinessData(String responseData) {
		try {
			InputStream is = new ByteArrayInputStream(
					responseData.getBytes("UTF-8"));
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			City city;
			int eventType = parser.getEventType();
			String name, value;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("status".equals(parser.getName())) {
						// nextText reads the element's text. A non-numeric status throws
						// NumberFormatException, which the last catch absorbs, so values parsed
						// before it are kept.
						setCode(Integer.parseInt(parser.nextText()));
						// Business success is set only for status 0; any other code leaves the
						// flag unchanged.
						if (getCode() == 0 && getCode() != -1)
							setIsBusinessSuccess(true);
					} else if ("cities".equals(parser.getName())) {
						// Attributes other than ver and md5 are ignored.
						int attCount = parser.getAttributeCount();
						for (int i = 0; i < attCount; i++) {
							name = parser.getAttributeName(i);
							value = parser.getAttributeValue(i);
							if ("ver".equals(name)) {
								setVersion(value);
							} else if ("md5".equals(name)) {
								setMD5(value);
							}
						}
					} else if ("message".equals(parser.getName())) {
						setMsg(parser.nextText());
					} else if ("city".equals(parser.getName())) {
						// For example, with adcode="110000", name="X" and other="y", both fields
						// are set and the loop breaks on "other". A City is added even when it has
						// neither attribute.
						int attCount = parser.getAttributeCount();
						city = new City();
						for (int i = 0; i < attCount; i++) {
							name = parser.getAttributeName(i);
							value = parser.getAttributeValue(i);
							if ("adcode".equals(name)) {
								city.setCode(value);
							} else if ("name".equals(name)) {
								city.setName(value);
							} else if (city.getName() != null && city.getCode() != null) {
								break;
							}
						}
						addCities(city);
					}

					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			// Parsing stops here, and fields set before the error keep their values.
			return;
		} catch (IOException e) {
			return;
		} catch (Exception e) {

		}
	}
}
