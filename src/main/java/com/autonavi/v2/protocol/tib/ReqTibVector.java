/*
 * Requests vector data for one traffic board and renders it to a bitmap. Parameters are built as
 * in the status request, except that the panel id is an int and the network ability is
 * VolleyByteArrayRequest. On success, doReqSuccess passes the raw response to
 * CTPPShowView.ShowPanle and stores the result with setBitmap. dealBusinessData treats the reply
 * as successful unless it contains a status element.
 */
package com.autonavi.v2.protocol.tib;

import android.text.TextUtils;
import android.util.Xml;

import com.autonavi.traffic.ttpsdk.CTPPShowView;
import com.autonavi.v2.common.Sign;
import com.autonavi.v2.common.Util;
import com.autonavi.v2.protocol.BaseRequest;
import com.autonavi.v2.protocol.RequestManager;
import com.autonavi.v2.protocol.ability.net.VolleyByteArrayRequest;
import com.autonavi.v2.protocol.model.Account;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 加载实时公交牌矢量数据接口
 */

public class ReqTibVector extends BaseRequest {
	private static final String URL = System.getProperty("traffic.aos.url", "https://m5.amap.com") + "/ws/transfer/auth/traffic/traffic-board/vector?";
	public static final String TYPE = "ReqTibVector";

	@Override
	public String getType() {
		return TYPE;
	}

	@Override
	public String getUrl() {
		return URL;
	}

	private Account mAccount;

	/**
	 * 获取该请求的账号
	 * 
	 * @return 账号
	 * @see Account
	 */
	public Account getAccount() {
		return mAccount;
	}

	/**
	 * 设置账号
	 * 
	 * @param account
	 *            账号
	 */
	private void setAccount(Account account) {
		this.mAccount = account;
	}

	private int mPanelId;

	/**
	 * 获取面板Id
	 * 
	 * @return 返回面板Id
	 */
	public int getPanelId() {
		return mPanelId;
	}

	/**
	 * 设置面板Id
	 * 
	 * @param panelId
	 *            面板Id
	 */
	private void setPanelId(int panelId) {
		this.mPanelId = panelId;
	}

	private String mCityCode;

	/**
	 * 获取城市编码
	 * 
	 * @return 返回城市编码
	 */
	public String getCityCode() {
		return mCityCode;
	}

	/**
	 * 设置城市编码
	 * 
	 * @param cityCode
	 *            城市编码
	 */
	private void setCityCode(String cityCode) {
		this.mCityCode = cityCode;
	}

	/**
	 * 实例化获取实时公交牌矢量数据
	 * 
	 * @param panelId
	 *            面板Id
	 * @param cityCode
	 *            城市编码
	 */
	public ReqTibVector(int panelId, String cityCode) {
		// Passes a null account, so no userid or userpwd is added, and trafficsign depends only on
		// the account held by RequestManager.
		this(null, panelId, cityCode);
	}

	/**
	 * 实例化获取实时公交牌矢量数据
	 * 
	 * @param account
	 *            用户账号
	 * @param panelId
	 *            面板Id
	 * @param cityCode
	 *            城市编码
	 */
	public ReqTibVector(Account account, int panelId, String cityCode) {
		setAccount(account);
		setPanelId(panelId);
		setCityCode(cityCode);
		addParams("deviceId", Util.getIMEI(RequestManager.getAppContext()));
		if (getAccount() != null) {
			addParams("userid", getAccount().getAccount());
			addParams("userpwd", getAccount().getPassword());
		}
		// The int panel id is always added, including 0.
		addParams("panelid", getPanelId());
		// Both null and "" leave adcode out.
		if (!TextUtils.isEmpty(getCityCode())) {
			addParams("adcode", getCityCode());
		}
		addParams("channel", "trafficard");
		addParams("diu", Util.getDiu(RequestManager.getAppContext()));
		addParams("div", Util.getIMEI(RequestManager.getAppContext()));
		addSignParams("sign", "trafficard",
				Util.getDiu(RequestManager.getAppContext()),
				Util.getIMEI(RequestManager.getAppContext()));
		// The account held by RequestManager takes precedence over the one passed here. If neither
		// exists, no trafficsign is added.
		if (RequestManager.getAccount() != null) {
			addParams("trafficsign", Sign.getTrafficSign(RequestManager
					.getAccount().getAccount(), RequestManager.getAccount()
					.getPassword()));
		} else if (getAccount() != null) {
			addParams("trafficsign", Sign.getTrafficSign(getAccount()
					.getAccount(), getAccount().getPassword()));
		}
		setMethod("GET");
		// Sets VolleyByteArrayRequest as this request's network ability; doReqSuccess later reads
		// getResponseData to render it.
		setNetAbility(new VolleyByteArrayRequest());
	}

	@Override
	public void doReqSuccess() {
		CTPPShowView showView = new CTPPShowView();
		// Rendering runs before super.doReqSuccess, so the bitmap is already set when the base
		// success handling runs.
		setBitmap(showView.ShowPanle(getResponseData()));
		super.doReqSuccess();
	}

	@Override
	public void dealBusinessData(String responseData) {
		// Success is assumed at the start, so a reply with no status element stays successful.
		setIsBusinessSuccess(true);
		try {
			InputStream is = new ByteArrayInputStream(
					responseData.getBytes("UTF-8"));
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("status".equals(parser.getName())) {
						setCode(Integer.parseInt(parser.nextText()));
						// Any status element clears success whatever its value, so even status 0
						// marks the request as failed.
						setIsBusinessSuccess(false);
					} else if ("message".equals(parser.getName())) {
						setMsg(parser.nextText());
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			// Returning here keeps the success flag as it stands: still true unless a status
			// element was reached before the error.
			return;
		} catch (IOException e) {
			return;
		} catch (Exception e) {

		}
	}
}
