/*
 * Parses the XML business reply of the broadcast-city version request and keeps what it finds.
 * getUrl and getType give the base request its endpoint and tag. dealBusinessData then walks the
 * reply and records several values: the status code and success flag, the message, the ver and md5
 * attributes of the cities element, and one City per city element. Callers read these back through
 * the getters once parsing is done.
 */
package com.autonavi.v2.protocol.trafficradar;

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
 * 航迹播报-前端播报城市版本管理
 * 
 */
public class ReqRouteConditionCityList extends BaseRequest {

	public static final String URL = System.getProperty("traffic.radar.url", "https://traffic-service.example") + "/RouteStatusService/fronttraffic/citylist.do";// 获取播报城市版本管理的链接
	public static final String TYPE = "ReqRouteConditionCityList";

	private String mVersion; // 版本

	private String mMD5; // 数据md5

	/**
	 * Entries are only ever appended here, so a second call to dealBusinessData adds the new
	 * cities after those already held.
	 */
	private List<City> mCities = new ArrayList<City>();

	public String getVersion() {
		return mVersion;
	}

	private void setVersion(String version) {
		this.mVersion = version;
	}

	public String getMD5() {
		return mMD5;
	}

	private void setMD5(String mD5) {
		mMD5 = mD5;
	}

	public ReqRouteConditionCityList() {
	}

	@Override
	public String getUrl() {
		return URL;
	}

	@Override
	public String getType() {
		return TYPE;
	}

	@Override
	public void dealBusinessData(String businessData) {

		try {
			// The text is encoded as UTF-8 and the parser is told the same charset, so non-ASCII
			// city names decode back to the same characters.
			InputStream input = new ByteArrayInputStream(businessData.getBytes("UTF-8"));
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(input, "UTF-8");
			int eventType = parser.getEventType();
			// Walks the document one event at a time and acts only on START_TAG. Every other event
			// falls to the default branch and just advances.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:

					if ("status".equals(parser.getName())) {
						// nextText reads the element body. A non-numeric status makes parseInt
						// throw, which the outer catch turns into a failure, so parsing stops with
						// only the fields read so far set.
						setCode(Integer.parseInt(parser.nextText()));

						// Only a status of 0 sets the success flag; any other code leaves the flag
						// as it was.
						if (getCode() == 0) {
							setIsBusinessSuccess(true);
						}
					} else if ("cities".equals(parser.getName())) {
						int count = parser.getAttributeCount();
						String attriName;
						String attriValue;
						// Attributes other than ver and md5 are ignored. If an attribute repeats,
						// its last value wins.
						for (int i = 0; i < count; i++) {
							attriName = parser.getAttributeName(i);
							attriValue = parser.getAttributeValue(i);
							if ("ver".equals(attriName)) {
								setVersion(attriValue);
							} else if ("md5".equals(attriName)) {
								setMD5(attriValue);
							}
						}
					} else if ("message".equals(parser.getName())) {
						setMsg(parser.nextText());
					} else if (parser.getName().equals("city")) {
						// 创建City对象
						int count = parser.getAttributeCount();
						String attriName;
						String attriValue;
						// A City is created and added even if it has no adcode or name attribute;
						// in that case its fields stay unset.
						City city = new City();
						for (int i = 0; i < count; i++) {
							attriName = parser.getAttributeName(i);
							attriValue = parser.getAttributeValue(i);
							if ("adcode".equals(attriName)) {
								city.setCode(attriValue);
							} else if ("name".equals(attriName)) {
								city.setName(attriValue);
							} else if (city.getName() != null && city.getCode() != null) {
								break;
							}
						}
						addCities(city);
					}
					break;
				default:
					break;
				}
				// After nextText the parser sits on the element's END_TAG, so next moves past it
				// without re-reading the text.
				eventType = parser.next();
			}
		} catch (XmlPullParserException | IOException e) {
			setIsBusinessSuccess(false);
		} catch (Exception e) {
			setIsBusinessSuccess(false);
		}
	}

	public List<City> getCities() {
		return mCities;
	}

	private void addCities(City city) {
		this.mCities.add(city);
	}
}
