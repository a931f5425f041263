/*
 * Contract for a car route result. It parses raw route bytes, either from an offset and size or as
 * data pushed to TBT, and then serves the NavigationResult and NavigationPath objects by index or
 * by focus. It also keeps paired getters and setters for the focus route and station indexes, the
 * station count, the shared start, middle and end GeoPoints, the native, offline and walk flags, a
 * dialog index and an Intent.
 */
package com.autonavi.trafficremind.tmc;

import android.content.Context;
import android.content.Intent;

import com.autonavi.common.model.GeoPoint;

/**
 * 驾车路线结果
 */
public interface ICarRouteResult {

	NavigationResult getNaviResultData();

	String getFromCityCode();

	String getToCityCode();

	boolean parseData(byte[] data, int startOffset, int size);

	/**
	 * 解析推送给TBT的路线数据
	 */
	boolean parseTBTData(Context context, byte[] tbtData);

	int getFocusRouteIndex();

	void setFocusRouteIndex(int focusRouteIndex);

	int getFocusStationIndex();

	void setFocusStationIndex(int focusStationIndex);

	int getStationsCount();

	void setStationCount(int stationCount);

	boolean hasMidPos();

	GeoPoint getShareMidPos();

	GeoPoint getShareStartPos();

	GeoPoint getShareEndPos();

	void setShareMidPos(GeoPoint midPos);

	void setShareStartPos(GeoPoint startPos);

	void setShareEndPos(GeoPoint endPos);

	NavigationPath getFocusNavigationPath();

	NavigationPath getNavigationPath(int index);

	/**
	 * @return 已推送给TBT的原始路线数据
	 */
	byte[] getBackUpTbtData();

	void setGotoNaviDlgIndex(int gotoNaviDlgIndex);

	int getGotoNaviDlgIndex();

	boolean isM_bNative();

	void setM_bNative(boolean m_bNative);

	boolean isM_bOfflineNavi();

	void setM_bOfflineNavi(boolean m_bOfflineNavi);

	String genMethodStr(int gotoNaviDlgIndex);

	boolean isSuggestOnfoot();

	void setSuggestOnfoot(boolean isSuggestOnfoot);

	void setArgIntent(Intent argIntent);

	Intent getArgIntent();
}
