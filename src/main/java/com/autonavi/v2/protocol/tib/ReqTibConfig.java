/*
 * Requests configuration items for one or more cities and parses the XML reply into ConfigInfo
 * objects. The constructor checks its arguments, joins the city codes into a comma-separated
 * adcodes parameter, adds the data type and selects GET. Later, dealBusinessData fills the status
 * code, message and config list that the getters return.
 */
package com.autonavi.v2.protocol.tib;

import android.util.Xml;

import com.autonavi.v2.protocol.BaseRequest;
import com.autonavi.v2.protocol.model.tib.ConfigInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 获取实时公交牌配置信息接口
 */

public class ReqTibConfig extends BaseRequest {
	private static final String URL = System.getProperty("traffic.forward.url", "https://forward.traffic.amap.com") + "/RouteStatusService/TrafficBoard/config.do?";
	public static final String TYPE = "ReqTibConfig";

	@Override
	public String getType() {
		return TYPE;
	}

	@Override
	public String getUrl() {
		return URL;
	}

	/**
	 * Only dealBusinessData fills this list, in document order.
	 */
	private List<ConfigInfo> mConfigInfoList = new ArrayList<ConfigInfo>();

	/**
	 * 普通模式
	 */
	public static final int DATA_TYPE_NORMAL = 1;

	/**
	 * 返回详细配置
	 */
	public static final int DATA_TYPE_DETAIL = 2;

	private int mDataType;

	private String[] mCityCode;

	/**
	 * 获取数据类型
	 * 
	 * @return 返回数据类型
	 * @see #DATA_TYPE_NORMAL
	 * @see #DATA_TYPE_DETAIL
	 */
	public int getDataType() {
		return mDataType;
	}

	/**
	 * 设置数据类型
	 * 
	 * @see #DATA_TYPE_NORMAL
	 * @see #DATA_TYPE_DETAIL
	 */
	private void setDataType(int mDataType) {
		this.mDataType = mDataType;
	}

	/**
	 * 获得城市编码
	 * 
	 * @return 返回城市编码数组
	 */
	public String[] getCityCode() {
		return mCityCode;
	}

	/**
	 * 设置城市编码
	 * 
	 * @param cityCode
	 *            城市编码数组
	 */
	private void setCityCode(String[] cityCode) {
		this.mCityCode = cityCode;
	}

	/**
	 * 获取配置信息数据列表
	 * 
	 * @return 配置信息列表
	 * @see ConfigInfo
	 */
	public List<ConfigInfo> getConfigInfoList() {
		return mConfigInfoList;
	}

	/**
	 * 添加配置信息
	 * 
	 * @param configInfo
	 *            配置信息
	 * @see ConfigInfo
	 */
	private void addConfigInfoList(ConfigInfo configInfo) {
		this.mConfigInfoList.add(configInfo);
	}

	/**
	 * 获取实时公交牌配置信息接口
	 * 
	 * @param dataType
	 *            数据类型
	 * @param cityCode
	 *            城市编码数组
	 */
	public ReqTibConfig(int dataType, String... cityCode)
			throws IllegalArgumentException {
		// Any value other than 1 or 2 is rejected before any field or parameter is set.
		if (dataType != DATA_TYPE_NORMAL && dataType != DATA_TYPE_DETAIL)
			throw new IllegalArgumentException("Invalid data type !");
		// A null array is rejected, but an empty array passes and gives an empty adcodes value.
		if (cityCode == null)
			throw new IllegalArgumentException("Missing city code !");
		setDataType(dataType);
		setCityCode(cityCode);
		// Codes are joined without a trailing comma: {"110000","310000"} gives "110000,310000". A
		// null element adds the text "null".
		int len = cityCode.length;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < len; i++) {
			sb.append(cityCode[i]);
			if (i != len - 1) {
				sb.append(",");
			}
		}
		addParams("adcodes", sb.toString());
		addParams("datatype", dataType);
		setMethod("GET");
	}

	@Override
	public void dealBusinessData(String responseData) {
		try {
			InputStream is = new ByteArrayInputStream(
					responseData.getBytes("UTF-8"));
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			ConfigInfo configInfo;
			int eventType = parser.getEventType();
			String name, value;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("status".equals(parser.getName())) {
						setCode(Integer.parseInt(parser.nextText()));
						// Business success is set only when the status is 0.
						if (getCode() == 0 && getCode() != -1)
							setIsBusinessSuccess(true);
					} else if ("message".equals(parser.getName())) {
						setMsg(parser.nextText());
					} else if ("item".equals(parser.getName())) {
						configInfo = new ConfigInfo();
						int attCount = parser.getAttributeCount();

						// An item with two or fewer attributes is skipped entirely. An item with
						// three or more is added even if none of the attribute names match.
						if (attCount > 2) {
							for (int i = 0; i < attCount; i++) {
								name = parser.getAttributeName(i);
								value = parser.getAttributeValue(i);
								// Empty or missing values are skipped, so the matching ConfigInfo
								// field keeps its default.
								if (value == null || value.equals("")) {
									continue;
								}
								if ("id".equals(name)) {
									configInfo.setId(value);
								} else if ("type".equals(name)) {
									// Numbers are parsed directly. A malformed value throws
									// NumberFormatException, which the last catch absorbs, and
									// parsing ends with the items added so far.
									configInfo.setType(Integer.parseInt(value));
								} else if ("long".equals(name)) {
									configInfo.setLongitude(Double
											.parseDouble(value));
								} else if ("lat".equals(name)) {
									configInfo.setLatitude(Double
											.parseDouble(value));
								} else if ("descript".equals(name)) {
									configInfo.setDescription(value);
								} else if ("lc".equals(name)) {
									configInfo.setLocationCode(Double
											.parseDouble(value));
								} else if ("dist".equals(name)) {
									configInfo.setDistance(Double
											.parseDouble(value));
								} else if ("angle".equals(name)) {
									configInfo.setAngle(Double
											.parseDouble(value));
								}
							}
							addConfigInfoList(configInfo);
						}

					}
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			// Parsing stops here, and items added before the error stay in the list.
			return;
		} catch (IOException e) {
			return;
		} catch (Exception e) {

		}
	}
}
