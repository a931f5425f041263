/*
 * Builds a GET request that asks the traffic service for the ETA between one start point and one
 * end point, then reads the reply into an ETAInfo. The constructor stores its arguments first and
 * then reads them back through the getters to fill the query parameters, so those setters must run
 * before any addParams call. After the response arrives, dealBusinessData sets the code, the
 * message and the success flag, and it parses the "data" object only when the status is 0.
 */
package com.autonavi.v2.protocol.its.lineinfo;

import android.text.TextUtils;

import com.autonavi.v2.common.Sign;
import com.autonavi.v2.common.Util;
import com.autonavi.v2.protocol.BaseRequest;
import com.autonavi.v2.protocol.RequestManager;
import com.autonavi.v2.protocol.ability.net.HttpClientRequest;
import com.autonavi.v2.protocol.model.Account;
import com.autonavi.v2.protocol.model.Point;
import com.autonavi.v2.protocol.model.eta.ETAInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request for query ETA of a line
 */
public class ReqETALineInfo extends BaseRequest {
	public final static String TYPE = "ReqETALineInfo";
	/**
	 * Built once when the class loads, so the traffic.aos.url system property must be set before
	 * then to replace the default host.
	 */
	private final static String URL = System.getProperty("traffic.aos.url", "https://m5.amap.com") + "/ws/transfer/auth/traffic/forward/custom-traffic?";

	private Account mAccount;
	private Point mStartPoint;
	private Point mEndPoint;
	private String mStartTime;

	private ETAInfo mETAInfo;

	/**
	 * Forwarded to ETAInfo.parser; both public constructors pass false.
	 */
	private boolean mIsParserFullPath = false;

	private int mDealedMessyCodeCount;

	public ReqETALineInfo(Point startPoint, Point endPoint, String startTime) {
		this(null, startPoint, endPoint, startTime);
	}

	public ReqETALineInfo(Account account, Point startPoint, Point endPoint, String startTime) {
		this(account, startPoint, endPoint, startTime, false);
	}

	/**
	 * Package-private, so only classes in this package can ask for full-path parsing.
	 */
	ReqETALineInfo(Account account, Point startPoint, Point endPoint, String startTime, boolean isParserFullPath) {
		setAccount(account);
		setStartPoint(startPoint);
		setEndPoint(endPoint);
		setStartTime(startTime);
		setIsParserFullPath(isParserFullPath);

		// Both points are dereferenced without a null check, so startPoint and endPoint must not
		// be null.
		addParams("blon", getStartPoint().getLongitude());
		addParams("blat", getStartPoint().getLatitude());
		try {
			// The address is sent only when it is not null or empty, URL-encoded as UTF-8; every
			// JVM supports UTF-8, so the catch is not reached.
			if (!TextUtils.isEmpty(getStartPoint().getAddress()))
				addParams("baddr", URLEncoder.encode(getStartPoint().getAddress(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
		}
		addParams("elon", getEndPoint().getLongitude());
		addParams("elat", getEndPoint().getLatitude());
		try {
			if (!TextUtils.isEmpty(getEndPoint().getAddress()))
				addParams("eaddr", URLEncoder.encode(getEndPoint().getAddress(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
		}
		// Sent as given, without encoding; left out when null or empty.
		if (!TextUtils.isEmpty(startTime)) {
			addParams("startTime", startTime);
		}
		addParams("needOffset", 0);
		// Only this request's own account supplies userid and userpwd here; the global
		// RequestManager account is not used for them.
		if (getAccount() != null) {
			addParams("userid", getAccount().getAccount());
			addParams("userpwd", getAccount().getPassword());
		}
		addParams("deviceId", Util.getIMEI(RequestManager.getAppContext()));
		addParams("channel", "trafficard");
		addParams("diu", Util.getDiu(RequestManager.getAppContext()));
		addParams("div", Util.getIMEI(RequestManager.getAppContext()));
		// Takes the same channel, diu and IMEI values that were just added as plain parameters.
		addSignParams("sign", "trafficard", Util.getDiu(RequestManager.getAppContext()), Util.getIMEI(RequestManager.getAppContext()));
		// The global RequestManager account takes precedence for trafficsign, with this request's
		// account as the fallback; when both are null, no trafficsign is sent.
		if (RequestManager.getAccount() != null) {
			addParams("trafficsign", Sign.getTrafficSign(RequestManager.getAccount().getAccount(), RequestManager.getAccount().getPassword()));
		} else if (getAccount() != null) {
			addParams("trafficsign", Sign.getTrafficSign(getAccount().getAccount(), getAccount().getPassword()));
		}
		setNetAbility(new HttpClientRequest());
		setMethod("GET");
	}

	/**
	 * {@inheritDoc}
	 */
	public String getType() {
		return TYPE;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getUrl() {
		return URL;
	}

	public Account getAccount() {
		return mAccount;
	}

	private void setAccount(Account account) {
		this.mAccount = account;
	}

	public Point getStartPoint() {
		return mStartPoint;
	}

	private void setStartPoint(Point startPoint) {
		this.mStartPoint = startPoint;
	}

	public Point getEndPoint() {
		return mEndPoint;
	}

	private void setEndPoint(Point endPoint) {
		this.mEndPoint = endPoint;
	}

	public String getStartTime() {
		return mStartTime;
	}

	private void setStartTime(String startTime) {
		this.mStartTime = startTime;
	}

	public ETAInfo getETAInfo() {
		return mETAInfo;
	}

	private void setETAInfo(ETAInfo etaInfo) {
		mETAInfo = etaInfo;
	}

	public boolean isParserFullPath() {
		return mIsParserFullPath;
	}

	private void setIsParserFullPath(boolean isParserFullPath) {
		mIsParserFullPath = isParserFullPath;
	}

	/**
	 * {@inheritDoc}
	 */
	public void dealBusinessData(String response) {
		try {
			JSONObject jResult = new JSONObject(response);
			// A missing status becomes -1, and only 0 counts as success.
			setCode(jResult.optInt("status", -1));
			setIsBusinessSuccess(getCode() == 0);
			setMsg(jResult.optString("message"));

			if (isBusinessSuccess()) {
				// optJSONObject yields null when "data" is missing or is not an object, and that
				// null goes straight to ETAInfo.parser.
				setETAInfo(ETAInfo.parser(jResult.optJSONObject("data"), isParserFullPath()));
			}
		} catch (JSONException e) {
			// Reached on unparseable text, for example an empty response; code and message keep
			// their earlier values.
			setException(e);
			setIsBusinessSuccess(false);
		}
	}

}
