/*
 * Bridges the native TrafficRadar engine to a RoadConditionListener. init builds the engine,
 * registers this object as its callback frame and opens broadcasting. Callers then feed positions
 * through setGPSInfo and ask for front or nearby broadcasts by hand. Engine callbacks and local
 * failures all pass through dispatchEvent and the Handler, which turn each message code into an
 * EventType for the listener. Every request method needs a successful init first, and destory
 * closes the engine.
 */
package com.autonavi.v2.protocol.trafficradar;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.autonavi.trafficradar.IFrameForTrafficRadar;
import com.autonavi.trafficradar.TrafficRadar;
import com.autonavi.v2.common.Util;
import com.autonavi.v2.protocol.ErrorCode;
import com.autonavi.v2.protocol.RequestManager;
import com.autonavi.v2.protocol.ability.net.TrafficRadarHttpRequest;

/**
 * 播报播报
 * 
 */
public class RoadCondition implements IFrameForTrafficRadar {
	/**
	 * Message codes for the Handler. Each one maps to one listener EventType in handleMessage.
	 */
	private static final int RECEIVED_TIB_ID = 3;// 表示接受路况底图图标的id
	private static final int ROUTE_CONDITION_CHANGED = 2;// 表示路况信息变更
	private static final int FAIL = 1;// 表示失败

	private RoadConditionListener mListener;

	static {
		// Loads the native library when the class is loaded, before any TrafficRadar call. If the
		// library is missing, that load fails instead of a later call.
		System.loadLibrary("TrafficRadar");
	}
	
	public RoadCondition(RoadConditionListener mListener) {
		this.mListener = mListener;
	}

	public boolean init(String key) {
		boolean result = false;

		// Calling init again tears down the previous engine first. destory does not clear the
		// field, and it is replaced by the new instance just below.
		if (this.mTrafficRadar != null) {
			this.destory();
		}
		this.mTrafficRadar = new TrafficRadar();

		// An empty key returns false without sending any error to the listener. An engine whose
		// init did not succeed is dropped, so the request methods report that init is needed.
		if (this.mTrafficRadar != null && !TextUtils.isEmpty(key)) {
			boolean iRet = false;

			try {
				// An exception from the native init is treated the same as a false return.
				iRet = this.mTrafficRadar.init(this, key, "0", Util.getIMEI(RequestManager.getAppContext()));
			} catch (Exception e) {
			}

			if (!iRet) {
				// Failure is reported twice: through the listener as ERROR and through the false
				// return value.
				this.dispatchEvent(FAIL, ErrorCode.RC_INIT);
			} else {
				this.mTrafficRadar.setLogPath(Util.getExternalStroragePath(RequestManager.getAppContext()));
				this.mTrafficRadar.openTrafficRadio();
				result = true;
			}
		}
		if (!result) {
			this.mTrafficRadar = null;
		}
		return result;
	}

	public void destory() {
		if (this.mTrafficRadar != null) {
			this.mTrafficRadar.closeTrafficRadio();
			try {
				this.mTrafficRadar.destroy();
			} catch (Exception e) {
			}
		}
	}

	public void requestFrontMessageByManual() {
		if (this.mTrafficRadar == null) {
			this.dispatchEvent(FAIL, "没有初始化，请先调用init()方法!");
		} else {
			// A result of 0 means a general failure and 2 means no GPS fix. Any other value is
			// taken as accepted and sends nothing.
			int resType = this.mTrafficRadar.playTrafficRadarManual(0, null);
			if (resType == 0) {
				this.dispatchEvent(FAIL, ErrorCode.RC_FRONT_REQUEST);
			} else if (resType == 2) {
				this.dispatchEvent(FAIL, ErrorCode.RC_FRONT_REQUEST_NOGPS);
			}
		}
	}

	public void requestAroundMessageByManual(double longitude, double latitude) {
		if (this.mTrafficRadar == null) {
			this.dispatchEvent(FAIL, "没有初始化，请先调用init()方法!");
		} else {
			// Only a result of 0 is reported as a failure.
			int resType = this.mTrafficRadar.playTrafficRadarAround(2, longitude, latitude, 100000);
			if (resType == 0) {
				this.dispatchEvent(FAIL, ErrorCode.RC_AROUND_REQUEST);
			}
		}
	}

	/**
	 * 后台服务于航迹音轨播报，需要记录当前经纬度信息，用于计算前后方路况信息
	 *
	 * @param longitude
	 *            经度
	 * @param latitude
	 *            纬度
	 * @param speed
	 *            速度
	 * @param angle
	 *            角度
	 * @param year
	 *            年
	 * @param month
	 *            月
	 * @param day
	 *            日
	 * @param hour
	 *            小时
	 * @param minute
	 *            分钟
	 * @param second
	 *            秒
	 */
	public void setGPSInfo(double longitude, double latitude, double speed, double angle, int year, int month, int day,
			int hour, int minute, int second) {
		if (this.mTrafficRadar != null) {
			// Before init this call does nothing, so positions sent early are dropped.
			this.mTrafficRadar.setGPSInfor(2, longitude, latitude, speed, angle, year, month, day, hour, minute, second);
		}
	}

	protected void notifyListener(final RoadConditionListener tempListener, final RoadConditionListener.EventType event,
			final String data, final String attach) {
		// An Activity listener is called on its UI thread. Any other listener is called on
		// whatever thread dispatched the event, which may be an engine callback thread.
		if (tempListener instanceof Activity) {
			((Activity) tempListener).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					tempListener.onRouteConditionChange(event, data);
				}
			});
		} else {
			tempListener.onRouteConditionChange(event, data);
		}
	}

	private void dispatchEvent(int event, Object data) {
		Message msg = Message.obtain();
		msg.what = event;
		msg.obj = data;
		// dispatchMessage runs handleMessage at once on the calling thread rather than queueing
		// the message. So the handler's own thread is not where delivery happens.
		handler.dispatchMessage(msg);
	}

	/**
	 * The no-argument Handler constructor binds to the current thread's Looper. A RoadCondition
	 * must therefore be created on a thread that has one.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg != null) {
				if (msg.what == ROUTE_CONDITION_CHANGED) {
					notifyListener(mListener, RoadConditionListener.EventType.RECEIVE_MESSAGE, (String) msg.obj, null);
				} else if (msg.what == RECEIVED_TIB_ID) {
					notifyListener(mListener, RoadConditionListener.EventType.RECEIVE_TIB_ID, (String) msg.obj, null);
				} else if (msg.what == FAIL) {
					// FAIL payloads can be plain strings or ErrorCode values, so toString is used
					// here instead of a String cast.
					notifyListener(mListener, RoadConditionListener.EventType.ERROR, msg.obj.toString(), null);
				}

			}
		};
	};

	private TrafficRadar mTrafficRadar;

	@Override
	public void netRequestHttp(int iModuleID, int connectID, int type, String data, String head, byte[] keyword,
			int flag) {
		// Each engine request runs on its own thread. The engine is passed in so the request can
		// hand the reply back to it.
		TrafficRadarHttpRequest http = new TrafficRadarHttpRequest(mTrafficRadar, connectID, type, data, head, keyword,
				flag);
		http.start();
	}

	@Override
	public void playNaviSound(String soundString) {
		this.dispatchEvent(ROUTE_CONDITION_CHANGED, soundString);
	}

	@Override
	public void showTrafficPanel(String strPicID) {
		this.dispatchEvent(RECEIVED_TIB_ID, strPicID);
	}

	@Override
	public void hideTrafficPanel() {
	}

	@Override
	public void notifyTrafficRequestState(int Type, int State) {
		// States 1 to 6 become FAIL events with a fixed text. Any other
		// state is ignored.
		if (State == 1) {
			this.dispatchEvent(FAIL, "网络请求失败。");
		} else if (State == 2) {
			this.dispatchEvent(FAIL, "鉴权失败或是会话超时。");
		} else if (State == 3) {
			this.dispatchEvent(FAIL, "鉴权失败或是会话超时.");
		} else if (State == 4) {
			this.dispatchEvent(FAIL, "当前处于禁止播报的状态.");
		} else if (State == 5) {
			this.dispatchEvent(FAIL, "没有可播报路况.");
		} else if (State == 6) {
			this.dispatchEvent(FAIL, "自动请求时，过滤了重复性质的路况内容.");
		}
	}

	@Override
	public void requestTrafficInfor() {
		double[] dDest = { 0, };
		this.mTrafficRadar.requestTrafficRadar(0, dDest);
	}
}
