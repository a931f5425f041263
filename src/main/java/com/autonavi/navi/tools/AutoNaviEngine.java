/*
 * Wraps one shared TBT navigation engine: a synchronized accessor creates the single instance, and
 * initNaviEngine builds the engine with a FrameForTBT callback, a directory from FileUtil and a
 * device identifier. The other engine calls run only after init has returned nonzero. The
 * identifier is tried in order from the IMEI, then ANDROID_ID, then a saved preference, and is
 * otherwise generated and saved. It is then cached in a field. Route pushing selects a route by
 * index, turns on live traffic and returns the traffic bar items.
 */
package com.autonavi.navi.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.autonavi.common.util.FileUtil;
import com.autonavi.navi.FrameForTBT;
import com.autonavi.tbt.TBT;
import com.autonavi.tbt.TmcBarItem;

import java.util.Random;

/**
 * app的引擎单例封装类。
 * 
 */
public class AutoNaviEngine {
	public TBT tbt;
	private String diu;
	private FrameForTBT frameForTbt;
	// tbt初始化之后的返回值，非0表示初始化成功，tbt的各种接口才可以使用
	private int iTbt = 0;

	static {
		try {
			// Runs once when the class is first initialized; an Exception here is only printed, so
			// the rest of the class still loads.
			System.loadLibrary("tbtv3312");
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}

	private static volatile AutoNaviEngine instance = null;

	/**
	 * 获取单例对象
	 */
	public static AutoNaviEngine getInstance() {
		// Every call takes the class lock, so the null check and the creation cannot interleave
		// between threads.
		synchronized (AutoNaviEngine.class) {
			if (instance == null) {
				instance = new AutoNaviEngine();
			}
			return instance;
		}
	}
	

	/**
	 * 查询是否成功初始化过TBT引擎
	 * 
	 * @return 成功初始化过返回true，否则false
	 */
	public boolean isInitTbtEngineSuccess() {
		// All three must hold; a TBT whose init returned 0 counts as not initialized.
		return tbt != null && iTbt != 0 && frameForTbt != null;
	}

	/**
	 * 初始化Tbt
	 */
	public void initNaviEngine(Context context) {
		// Once init has succeeded, later calls do nothing; after a failed init (iTbt 0), the next
		// call builds a fresh TBT and frame.
		if (!isInitTbtEngineSuccess()) {
			tbt = new TBT();
			frameForTbt = new FrameForTBT(this, tbt);

			String dir = FileUtil.createDir();
			// 最后一个参数：diu
			iTbt = tbt.init(frameForTbt, dir,
					"AN_Amap_ADR_FC", "0",
					getDiu(context));
		}
	}

	/**
	 * 获取diu
	 */
	@SuppressLint("NewApi")
	private String getDiu(Context context) {

		// Cached after the first lookup, so later calls skip the system services and preferences.
		if (diu != null) {
			return diu;
		}
		/*
		 * 取imei
		 */
		try {
			TelephonyManager mTelephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			diu = mTelephonyManager.getDeviceId();
		} catch (Exception e) {
			diu = null;
		}
		/*
		 * 取android_id
		 */
		if (diu == null || diu.length() <= 0) {
			diu = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}
		/*
		 * 取上次保存的uid
		 */
		if (diu == null || diu.length() <= 0) {
			SharedPreferences mSharedPreferences = context
					.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
			diu = mSharedPreferences.getString("diu", null);
		}

		if (diu == null || diu.length() <= 0) {
			diu = genUid(context);
		}

		return diu;
	}

	/**
	 * 生成新的uid并保存
	 * */
	@SuppressLint("NewApi")
	private String genUid(Context context) {
		Random rnd = new Random();

		/*
		 * 生成一个1000-9998的随机数
		 */
		int rint = (rnd.nextInt() >>> 1) % 8999;
		rint += 1000;
		String uid = "AND" + rint + System.currentTimeMillis();
		SharedPreferences mSharedPreferences = context
				.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString("diu", uid);
		// apply() exists from API 9 and writes asynchronously; older devices use the synchronous
		// commit().
		if (Build.VERSION.SDK_INT >= 9) {
			editor.apply();
		} else {
			editor.commit();
		}
		return uid;
	}

	/*
	 * 计算路线，创建路况数据条
	 */
	public TmcBarItem[] pushRouteDataToTbtForTmc(int calcType, int flag,
			byte[] data, int routeID, int restRouteLength) {
		// Returns null when the engine is not initialized, when the push returns below 1, when the
		// index is out of range, or when the selection does not echo the id.
		if (isInitTbtEngineSuccess()) {
			int iRet = tbt.pushRouteData(calcType, flag, data,
					data.length);
			if (iRet >= 1) {
				int[] routeIds = tbt.getAllRouteID();
				// routeID is an index into the returned id array, not an id: with ids [5, 7],
				// routeID 1 selects 7, while routeID 2 is rejected.
				if (routeIds != null && routeIds.length > 0
						&& routeIds.length > routeID) {
					int ret = tbt.selectRoute(routeIds[routeID]);
					
					// Success means selectRoute returned the same id that was requested.
					if (ret == routeIds[routeID]) {
						isOpenTmc(true);
						// 创建数据条
						return tbt.createTmcBar(0, restRouteLength);
					}
				}
			}
		}
		return null;
	}

	/**
	 * 是否开启实时路况
	 * 
	 * @param isOpen
	 *            true:开启；false：关闭
	 */
	public void isOpenTmc(boolean isOpen) {
		if (isInitTbtEngineSuccess()) {
			if (isOpen) {
				tbt.openTMC();
			} else {
				tbt.closeTMC();
			}
		}
	}
}
