/*
 * Builds a request for ETS route information from a calc type, an arrival date and time, lists of
 * start and via points, and an end point, then parses the reply into an ETSInfo. Constructors
 * check and store the inputs and add the channel, device and sign parameters, and they turn on the
 * zip flag of the base request. wrapParams later builds the JSON body from the stored fields,
 * nesting credentials beside a "reqinfo" object. Two public constructors take an EDate; the other
 * two take a java.util.Date and format it into date and time strings. dealBusinessData hands the
 * whole response object to ETSInfo.parser.
 */
package com.autonavi.v2.protocol.its.lineinfo;

import com.autonavi.v2.common.Sign;
import com.autonavi.v2.common.Util;
import com.autonavi.v2.protocol.BaseRequest;
import com.autonavi.v2.protocol.RequestManager;
import com.autonavi.v2.protocol.ability.net.HttpClientRequest;
import com.autonavi.v2.protocol.model.Account;
import com.autonavi.v2.protocol.model.EDate;
import com.autonavi.v2.protocol.model.Point;
import com.autonavi.v2.protocol.model.ets.ETSInfo;
import com.autonavi.v2.protocol.model.ets.Route;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request for query ETS of a line
 */
public class ReqETSLineInfo extends BaseRequest {
	public static final String TYPE = "ReqETSLineInfo";
	private static final String URL = System.getProperty("traffic.aos.url", "https://m5.amap.com") + "/ws/transfer/auth/traffic/etaexpand?";
	/**
	 * These are instance fields, so no SimpleDateFormat (a class that is not thread-safe) is
	 * shared between requests; both use the JVM's default time zone.
	 */
	private SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd");
	private SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HHmmss");

	private Account mAccount;
	private int mCalcType;

	private EDate mDate;
	private List<Point> mStartPoints;
	private List<Point> mViaPoints;
	private Point mEndPoint;
	/**
	 * -1 means unset; wrapParams leaves out reqlevel while the value is negative.
	 */
	private int mReqLevel = -1;

	private ETSInfo mETSInfo;

	/** 导航线路基础构造 */
	public ReqETSLineInfo(int calcType, EDate date,
			List<Point> startPoints, List<Point> viaPoints, Point endPoint)
			throws IllegalArgumentException {
		this(null, calcType, date, startPoints, viaPoints, endPoint);
	}

	/**
	 * Create a request for line information
	 * 
	 * @param account
	 *            User account
	 * @param calcType
	 *            Calculate type checked by {@link Route}
	 * @param date
	 *            Trip date
	 * @param startPoints
	 *            Start poins
	 * @param viaPoints
	 *            Via points
	 * @param endPoint
	 *            End point
	 * @throws IllegalArgumentException
	 *             If calculate type is not valid
	 */
	public ReqETSLineInfo(Account account, int calcType, EDate date,
			List<Point> startPoints, List<Point> viaPoints, Point endPoint)
			throws IllegalArgumentException {
		// Passing -1 skips setReqLevel, so the level stays at its default of -1 and no reqlevel is
		// sent.
		this(account, calcType, -1, date, startPoints, viaPoints, endPoint);
	}

	/** 导航线路基础构造 */
	private ReqETSLineInfo(Account account, int calcType, int reqLevel,
			EDate date, List<Point> startPoints, List<Point> viaPoints,
			Point endPoint) throws IllegalArgumentException {
		// setCalcType throws IllegalArgumentException for a type that Route rejects, before any
		// parameter has been added.
		setAccount(account);
		setCalcType(calcType);
		setDate(date);
		setStartPoints(startPoints);
		setViaPoints(viaPoints);
		setEndPoint(endPoint);
		// Only non-negative levels reach setReqLevel, which accepts 0 to 15; for example, 16
		// throws.
		if (reqLevel >= 0) {
			setReqLevel(reqLevel);
		}

		setNetAbility(new HttpClientRequest());
		setIsZipParams(true);

		addParams("channel", "trafficard");
		addParams("diu", Util.getDiu(RequestManager.getAppContext()));
		addParams("div", Util.getIMEI(RequestManager.getAppContext()));
		addSignParams("sign", "trafficard",
				Util.getDiu(RequestManager.getAppContext()),
				Util.getIMEI(RequestManager.getAppContext()));
		// The global RequestManager account takes precedence over this request's account; with
		// neither, no trafficsign is added.
		if (RequestManager.getAccount() != null) {
			addParams("trafficsign", Sign.getTrafficSign(RequestManager
					.getAccount().getAccount(), RequestManager.getAccount()
					.getPassword()));
		} else if (getAccount() != null) {
			addParams("trafficsign", Sign.getTrafficSign(getAccount()
					.getAccount(), getAccount().getPassword()));
		}
	}

	public ReqETSLineInfo(int calcType, Date date, List<Point> startPoints,
			List<Point> viaPoints, Point endPoint)
			throws IllegalArgumentException {
		this(null, calcType, date, startPoints, viaPoints, endPoint);
	}

	/**
	 * Repeats the setup of the private constructor but never sets reqLevel, so no reqlevel is ever
	 * sent from this path.
	 */
	public ReqETSLineInfo(Account account, int calcType, Date date,
			List<Point> startPoints, List<Point> viaPoints, Point endPoint)
			throws IllegalArgumentException {
		setAccount(account);
		setCalcType(calcType);
		try {
			// The time part comes from "HHmmss", so 14:05:09 becomes "140509", and the date part
			// is eight digits of year, month and day; if EDate throws ParseException, mDate stays
			// null.
			setDate(new EDate(DATE_FORMAT.format(date), TIME_FORMAT
					.format(date)));
		} catch (ParseException e) {
		}
		setStartPoints(startPoints);
		setViaPoints(viaPoints);
		setEndPoint(endPoint);

		setNetAbility(new HttpClientRequest());

		setIsZipParams(true);

		addParams("channel", "trafficard");
		addParams("diu", Util.getDiu(RequestManager.getAppContext()));
		addParams("div", Util.getIMEI(RequestManager.getAppContext()));
		addSignParams("sign", "trafficard",
				Util.getDiu(RequestManager.getAppContext()),
				Util.getIMEI(RequestManager.getAppContext()));

		if (RequestManager.getAccount() != null) {
			addParams("trafficsign", Sign.getTrafficSign(RequestManager
					.getAccount().getAccount(), RequestManager.getAccount()
					.getPassword()));
		} else if (getAccount() != null) {
			addParams("trafficsign", Sign.getTrafficSign(getAccount()
					.getAccount(), getAccount().getPassword()));
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public JSONObject wrapParams() {
		// The credentials follow the same precedence as trafficsign: the global account first,
		// then this request's account, otherwise none.
		JSONObject result = new JSONObject();

		try {
			if (RequestManager.getAccount() != null) {
				result.put("userid", RequestManager.getAccount().getAccount());
				result.put("userpwd", RequestManager.getAccount().getPassword());
			} else if (getAccount() != null) {
				result.put("userid", getAccount().getAccount());
				result.put("userpwd", getAccount().getPassword());
			}

			JSONObject reqinfo = new JSONObject();
			reqinfo.put("uuid", Util.getIMEI(RequestManager.getAppContext()));
			reqinfo.put("calctype", getCalcType());
			// getDate() is dereferenced, so a date must have been set.
			reqinfo.put("arrivedate", getDate().getDate());
			reqinfo.put("arrivetime", getDate().getTime());
			if (getReqLevel() >= 0) {
				reqinfo.put("reqlevel", getReqLevel());
			}

			// Each array is filled by index, so server order matches list order; for two start
			// points, "startpoint" holds [p0, p1]. An empty list leaves the key out.
			int size = getStartPoints().size();
			if (size > 0) {
				JSONArray startpoint = new JSONArray();
				for (int i = 0; i < size; i++) {
					startpoint.put(i, getStartPoints().get(i).toJSONObject());
				}
				reqinfo.put("startpoint", startpoint);
			}

			size = getViaPoints().size();
			if (size > 0) {
				JSONArray viapoint = new JSONArray();
				for (int i = 0; i < size; i++) {
					viapoint.put(i, getViaPoints().get(i).toJSONObject());
				}
				reqinfo.put("viapoint", viapoint);
			}

			// Always sent; getEndPoint() is dereferenced, so an end point must be set.
			reqinfo.put("endpoint", getEndPoint().toJSONObject());
			result.put("reqinfo", reqinfo);
		} catch (JSONException e) {
			// Ignore
		}

		// After a JSONException, whatever was put before the failure is returned.
		return result;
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
	public String getUrl() {
		return URL;
	}

	public Account getAccount() {
		return mAccount;
	}

	private void setAccount(Account account) {
		this.mAccount = account;
	}

	public int getCalcType() {
		return mCalcType;
	}

	private void setCalcType(int calcType) throws IllegalArgumentException {
		// Route decides which calc types are valid.
		if (!Route.isCalcTypeValid(calcType)) {
			throw new IllegalArgumentException("Calculate type not valid!");
		}
		this.mCalcType = calcType;
	}

	public EDate getDate() {
		return mDate;
	}

	private void setDate(EDate date) {
		this.mDate = date;
	}

	public List<Point> getStartPoints() {
		return mStartPoints;
	}

	private void setStartPoints(List<Point> startPoints) {
		// A null argument becomes an empty list; otherwise the caller's list is kept by reference,
		// so later changes to it show up in wrapParams.
		this.mStartPoints = new ArrayList<Point>();

		if (startPoints != null) {
			this.mStartPoints = startPoints;
		}
	}

	public List<Point> getViaPoints() {
		return mViaPoints;
	}

	private void setViaPoints(List<Point> viaPoints) {
		this.mViaPoints = new ArrayList<Point>();

		if (viaPoints != null) {
			this.mViaPoints = viaPoints;
		}
	}

	public Point getEndPoint() {
		return mEndPoint;
	}

	private void setEndPoint(Point endPoint) {
		// A null argument leaves the field unchanged.
		if (endPoint != null) {
			this.mEndPoint = endPoint;
		}
	}

	private int getReqLevel() {
		return mReqLevel;
	}

	private void setReqLevel(int reqLevel) throws IllegalArgumentException {
		// Accepts 0 to 15 inclusive.
		if (reqLevel < 0 || reqLevel > 15) {
			throw new IllegalArgumentException("Reqeuest level not valid!");
		}
		this.mReqLevel = reqLevel;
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
				// The whole response object is passed, not just a "data" member.
				setETSInfo(ETSInfo.parser(jResult));
			}
		} catch (JSONException e) {
			// Reached on unparseable text; code and message keep their earlier values.
			setException(e);
			setIsBusinessSuccess(false);
		}
	}

	public ETSInfo getETSInfo() {
		return mETSInfo;
	}

	private void setETSInfo(ETSInfo etsInfo) {
		mETSInfo = etsInfo;
	}
}
