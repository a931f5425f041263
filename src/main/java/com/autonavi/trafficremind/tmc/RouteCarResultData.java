/*
 * Turns raw route bytes into `NavigationResult` objects by pushing them into the TBT engine and
 * reading back every route it reports. `parseTBTData` is the entry point. `parsePathDataEx`
 * selects each route in turn and copies its length, time, group segments, jam points, sections and
 * per-link traffic status into a `NavigationPath`, along with the avoid-jam text and the first
 * titled incident. Coordinates are projected to pixels at level 20. A successful parse replaces
 * `mCarPathResult`, which `getNavigationPath` and `getFocusNavigationPath` read, and the pushed
 * bytes are kept for `getBackUpTbtData`.
 */
package com.autonavi.trafficremind.tmc;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.text.TextUtils;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.navi.tools.AutoNaviEngine;
import com.autonavi.tbt.AvoidJamArea;
import com.autonavi.tbt.GroupSegment;
import com.autonavi.tbt.JamInfo;
import com.autonavi.tbt.LinkStatus;
import com.autonavi.tbt.NaviAction;
import com.autonavi.tbt.RouteIncident;
import com.autonavi.tbt.TBT;
import com.autonavi.trafficremind.util.VirtualEarthProjection;

public class RouteCarResultData implements ICarRouteResult {

	/**
	 * Digit markers that `getNaviType` and `getNaviFlags` look for with `contains()`; one method
	 * string may carry several of them.
	 */
	public static final String CARROUTE_INDEX_8 = "8";
	public static final String CARROUTE_INDEX_2 = "2";
	public static final String CARROUTE_INDEX_4 = "4";
	/**
	 * Last successfully parsed result; it stays null until `parseTBTData` succeeds.
	 */
	NavigationResult mCarPathResult;
	/**
	 * Index into `mCarPathResult.mPaths` used by `getFocusNavigationPath`; the constructor sets it
	 * to 0.
	 */
	private int mFocusRouteIndex;
	/**
	 * The byte array last accepted by TBT, returned as is by `getBackUpTbtData`.
	 */
	private byte mBackUpData[];

	public RouteCarResultData() {
		mFocusRouteIndex = 0;
	}

	@Override
	public NavigationResult getNaviResultData() {
		return null;
	}

	@Override
	public String getFromCityCode() {
		return null;
	}

	@Override
	public String getToCityCode() {
		return null;
	}

	@Override
	public boolean parseData(byte[] data, int startOffset, int size) {
		return false;
	}
	
	@Override
	public boolean parseTBTData(Context context,byte[] tbtData) {
		// The parse fills a fresh object, so a failed parse leaves the previous `mCarPathResult`
		// in place.
		NavigationResult naviResult = new NavigationResult();
		if (!parsePathDataEx(context,naviResult, tbtData)) {
			return false;
		}
		mCarPathResult = naviResult;
		return true;
	}

	private boolean parsePathDataEx(Context context,NavigationResult naviResult, byte[] data) {
		TBT decoder = AutoNaviEngine.getInstance().tbt;
		// When the engine reports it is not initialised, it is initialised with the context and
		// `tbt` is read again, so the decoder comes from the initialised engine.
		if(!AutoNaviEngine.getInstance().isInitTbtEngineSuccess()){
			AutoNaviEngine.getInstance().initNaviEngine(context);
			decoder = AutoNaviEngine.getInstance().tbt;
		}
		// With the method "2", `getNaviFlags` returns 0 and `getNaviType` returns 4, so the data
		// is always pushed with type 4 and flag 0.
		int flag = getNaviFlags(CARROUTE_INDEX_2);
		int naviType = getNaviType(CARROUTE_INDEX_2);
		int ret = decoder.pushRouteData(naviType, flag, data, data.length);
		// A positive return means the engine accepted the data; anything else fails the parse with
		// nothing stored and no backup taken.
		if (ret > 0) {
			int[] pathArray = decoder.getAllRouteID();
			// The array reference itself is kept, not a copy, so later changes to it by the caller
			// show up in the backup.
			backUpPushTbtData(data);
			int pathCount = pathArray.length;
			naviResult.mPathNum = pathCount;
			naviResult.mPaths = new NavigationPath[naviResult.mPathNum];
			for (int i = 0; i < pathCount; ++i) {//某条路状态
				// Every decoder getter below reads from the route selected here, so the selection
				// must come first for each route.
				decoder.selectRoute(pathArray[i]);// 选中指定线路
				NavigationPath tmpPath = new NavigationPath();
				tmpPath.mDataLength = 0;
				tmpPath.mPathlength = decoder.getRouteLength();
				tmpPath.mCostTime = decoder.getRouteTime();
				tmpPath.mPathStrategy =  decoder.getRouteStrategy();
				// The segment count sets the size of `mSections` and the number of times the
				// section loop below runs.
				int secCount = tmpPath.mSectionNum = decoder.getSegNum();
				tmpPath.mSections = new NavigationSection[secCount];
				tmpPath.mLimitRoadFlag = decoder.getBypassLimitedRoad();
				tmpPath.mTmcTime = decoder.getDiffToTMCRoute();
				//设置航段组信息
				GroupSegment[] groupSegment = decoder.getGroupSegmentList();
				if (groupSegment != null) {
					final int groupSegmentNum = groupSegment.length;
					// Groups keep their position in the engine list as `index`, and null entries
					// are skipped, so indices may have gaps.
					for (int gsIndex = 0; gsIndex < groupSegmentNum; gsIndex++) {
						GroupSegment gsObj = groupSegment[gsIndex];
						if (gsObj != null) {
							
							GroupNavigationSection groupSection = new GroupNavigationSection();
							groupSection.index = gsIndex;
							// An empty or null group name is replaced by a fixed placeholder;
							// other names are folded to ASCII by `toDBC`.
							if(TextUtils.isEmpty(gsObj.m_GroupName)){
								groupSection.m_GroupName = "\ufffd\ufffd\ufffd\ufffd\ufffd\u00b7";
							}else{
								groupSection.m_GroupName = toDBC(gsObj.m_GroupName);
							}
							groupSection.m_nSegCount = gsObj.m_nSegCount;
							groupSection.m_nStartSegId = gsObj.m_nStartSegId;
							groupSection.m_nDistance = gsObj.m_nDistance;
							groupSection.m_nToll = gsObj.m_nToll;
							groupSection.m_nStatus = gsObj.m_nStatus;
							groupSection.m_nSpeed = gsObj.m_nSpeed;
							groupSection.m_bIsSrucial = gsObj.m_bIsSrucial;
							tmpPath.mGroupNaviSectionList.add(groupSection);
						}
					}
				}
				//设置拥堵点信息（坐标转换为像素坐标）
				JamInfo[] jInfo = decoder.getJamInfoList();
				if (jInfo != null) {
					int jInfoLength = jInfo.length;
					for (int j = 0; j < jInfoLength; j++) {
						if (jInfo[j] != null) {
							JamInfo tmpJinfo = new JamInfo();
							// Jam positions are projected from latitude and longitude to pixel
							// coordinates at level 20, the same level used for section points.
							Point p = VirtualEarthProjection.LatLongToPixels(jInfo[j].lat,
									jInfo[j].lon, 20);
							tmpJinfo.gPoint = new GeoPoint(p.x, p.y);
							tmpJinfo.speed = jInfo[j].speed;
							tmpPath.mJamInfo.add(tmpJinfo);
						}
					}
				}
				
				//设置航段信息
				tmpPath.location_code_result = new LocationCodeResult();
				// One `NavigationSection` per segment; its index `j` is also the key for the
				// segment's TMC status in `res_hash`.
				for (int j = 0; j < secCount; ++j) {
					NavigationSection tmpSection = new NavigationSection();
					tmpSection.mIndex = j;
					tmpSection.mDataLength = 0;
					tmpSection.mStreetName = toDBC(decoder.getLinkRoadName(j, 0));
					tmpSection.mPathlength = decoder.getSegLength(j);
					// If a toll or traffic light call throws, the trace is printed, the fields and
					// totals added so far remain, and the section still gets its action and
					// coordinates.
					try {
						tmpSection.mTollCost = decoder.getSegTollCost(j);
						tmpSection.mTollPathName = toDBC(decoder.getSegTollPathName(j));
						tmpPath.mTollCost += tmpSection.mTollCost;
						int linkCount = decoder.getSegLinkNum(j);
						if (linkCount > 0) {
							for (int k = 0; k < linkCount; k++) {
								int traffic = decoder.haveTrafficLights(j, k);
								// Only positive counts are added, so a zero or negative return
								// from `haveTrafficLights` leaves the totals unchanged.
								if (traffic > 0) {
									tmpSection.mTrafficLights += traffic;
								}
							}
							tmpPath.mTrafficNum += tmpSection.mTrafficLights;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				
					NaviAction naviAction = decoder.getSegNaviAction(j);
					if (naviAction != null) {
						int actionNavi = naviAction.m_MainAction;
						tmpSection.mNavigtionAction = (byte) actionNavi;
					}
					
					// The array holds pairs with longitude at even and latitude at odd positions;
					// a null array gives zero points, and an odd trailing value is dropped by the
					// integer division, e.g. 7 values give 3 points.
					double[] aCoorArray = decoder.getSegCoor(j);
					int pointNum = 0;
					if (aCoorArray != null) {
						pointNum = aCoorArray.length / 2;
					}
					tmpSection.mPointNum = pointNum;
					tmpSection.mXs = new int[pointNum];
					tmpSection.mYs = new int[pointNum];
					for (int k = 0; k < pointNum; k++) {
						double lat = aCoorArray[k * 2 + 1];
						double lon = aCoorArray[k * 2];
						
						Point p = VirtualEarthProjection.LatLongToPixels(lat, lon, 20);
						tmpSection.mXs[k] = p.x;
						tmpSection.mYs[k] = p.y;
					}
					
					//设置航段TMC信息
					int codeNum = decoder.getSegLinkNum(j);
					// Segments with no links get no entry in `res_hash`; otherwise each link fills
					// one slot of the status arrays.
					if (codeNum > 0) {
						SegLocationCodeStatus state = new SegLocationCodeStatus(
								codeNum);
						int startIndex = 0;
						int endIndex = 0;
						for (int k = 0; k < codeNum; ++k) {
							LinkStatus linkStatus = decoder.getLinkTrafficStatus(
									j, k);
							// A null status leaves that link's length, time and state at 0.
							if (linkStatus != null) {
									state.m_Length[k] = linkStatus.m_LinkLen;
									state.m_Time[k] = linkStatus.m_PassTime;
									state.m_State[k] = linkStatus.m_Status;
							}
							double[] linkCoor = decoder.getLinkCoor(j, k);
							// Point ranges are chained: a link with n coordinate pairs adds n-1,
							// so neighbours share their boundary index; with links of 3 and 4
							// points, link 0 spans 0..2 and link 1 spans 2..5, and a link without
							// coordinates gets start equal to end.
							startIndex = endIndex;
							if (linkCoor != null) {
									endIndex += (linkCoor.length >> 1) - 1;
							}
							state.m_startIndex[k] = startIndex;
							state.m_endIndex[k] = endIndex;
						}
						tmpPath.location_code_result.res_hash.put(j + "", state);
					}
					tmpPath.mSections[j] = tmpSection;
					if(tmpPath.mGroupNaviSectionList !=null && tmpPath.mGroupNaviSectionList.size() >0){
						// 归入第一个结束序号大于当前航段序号的航段组
						for(GroupNavigationSection group : tmpPath.mGroupNaviSectionList){
							// Each section joins the first group in list order whose start plus
							// count exceeds `j`; with groups (start 0, count 3) and (start 3,
							// count 2), section 4 fails 4<3, passes 4<5 and joins the second
							// group; a section past every group joins none.
							if(j<group.m_nStartSegId+group.m_nSegCount){
								group.mSectionList.add(tmpSection);
								group.m_nTrafficLights += tmpSection.mTrafficLights;
								break;
							}
						}
					}
				}
				AvoidJamArea avoidJamArea = decoder.getAvoidJamArea();
				if (avoidJamArea != null) {
					tmpPath.mAvoidJamAreaStr = avoidJamArea.getAvoidJamDesc();
				}
				RouteIncident[] incidents = decoder.getRouteIncident();
				if (incidents != null && incidents.length > 0) {
					// Only the first incident with a non-empty title sets `mIncidentStr`; later
					// ones are ignored.
					for (RouteIncident incident : incidents) {
						if (incident != null && !TextUtils.isEmpty(incident.title)) {
							tmpPath.mIncidentStr = incident.getIncidentDesc();
							break;
						}
					}
				}
				naviResult.mPaths[i] = tmpPath;
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Maps full-width characters U+FF01..U+FF5E to ASCII by subtracting 65248, so 'Ａ' (65313)
	 * becomes 'A' (65), and turns the ideographic space U+3000 into ' '; null or empty input is
	 * returned unchanged.
	 */
	public static String toDBC(String input) {
		if(!TextUtils.isEmpty(input)){
			char c[] = input.toCharArray();
			for (int i = 0; i < c.length; i++) {
				if (c[i] == '\u3000') {
					c[i] = ' ';
				} else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
					c[i] = (char) (c[i] - 65248);
				}
			}
			return new String(c);
		}else{
			return input;
		}
	}
	
	/**
	 * The first matching branch wins: "2", "4" and "8" together, or "2" with "4", give 12; "4"
	 * with "8" gives 1; "2" with or without "8" gives 4; "8" alone gives 0; "4" alone gives 1;
	 * null, empty or no marker gives 0.
	 */
	public static int getNaviType(String method) {
		int naviType = 0;

		if (method != null && method.length() != 0) {
			if (method.contains(CARROUTE_INDEX_4) && method.contains(CARROUTE_INDEX_8) && method.contains(CARROUTE_INDEX_2)) {
				naviType = 12;
			} else if (method.contains(CARROUTE_INDEX_2) && method.contains(CARROUTE_INDEX_4)) {
				naviType = 12;
			} else if (method.contains(CARROUTE_INDEX_4) && method.contains(CARROUTE_INDEX_8)) {
				naviType = 1;
			} else if (method.contains(CARROUTE_INDEX_8) && method.contains(CARROUTE_INDEX_2)) {
				naviType = 4;
			} else if (method.contains(CARROUTE_INDEX_2)) {
				naviType = 4;
			} else if (method.contains(CARROUTE_INDEX_8)) {
				naviType = 0;
			} else if (method.contains(CARROUTE_INDEX_4)) {
				naviType = 1;
			}
		} else {
			naviType = 0;
		}
		return naviType;
	}
	
	/**
	 * The first matching branch wins: any combination containing "8" gives 1, while "2" with "4",
	 * "4" alone or "2" alone give 0, as do null, empty or unmarked strings.
	 */
	public static int getNaviFlags(String method) {
		int naviFlags = 0;

		if (method != null && method.length() != 0) {
			if (method.contains(CARROUTE_INDEX_8)
					&& method.contains(CARROUTE_INDEX_2)
					&& method.contains(CARROUTE_INDEX_4)) {

				naviFlags = 1;

			} else if (method.contains(CARROUTE_INDEX_2)
					&& method.contains(CARROUTE_INDEX_4)) {
				naviFlags = 0;

			} else if (method.contains(CARROUTE_INDEX_2)
					&& method.contains(CARROUTE_INDEX_8)) {

				naviFlags = 1;

			} else if (method.contains(CARROUTE_INDEX_8)
					&& method.contains(CARROUTE_INDEX_4)) {

				naviFlags = 1;

			} else if (method.contains(CARROUTE_INDEX_8)) {

				naviFlags = 1;

			} else if (method.contains(CARROUTE_INDEX_4)) {
				naviFlags = 0;

			} else if (method.contains(CARROUTE_INDEX_2)) {
				naviFlags = 0;
			}
		} else {
			naviFlags = 0;
		}

		return naviFlags;
	}
	@Override
	public int getFocusRouteIndex() {
		return mFocusRouteIndex;
	}

	@Override
	public void setFocusRouteIndex(int focusRouteIndex) {

	}

	@Override
	public int getFocusStationIndex() {
		return 0;
	}

	@Override
	public void setFocusStationIndex(int focusStationIndex) {

	}

	@Override
	public int getStationsCount() {
		return 0;
	}

	@Override
	public void setStationCount(int stationCount) {

	}

	@Override
	public boolean hasMidPos() {
		return false;
	}

	@Override
	public GeoPoint getShareMidPos() {
		return null;
	}

	@Override
	public GeoPoint getShareStartPos() {
		return null;
	}

	@Override
	public GeoPoint getShareEndPos() {
		return null;
	}

	@Override
	public void setShareMidPos(GeoPoint midPos) {

	}

	@Override
	public void setShareStartPos(GeoPoint startPos) {

	}

	@Override
	public void setShareEndPos(GeoPoint endPos) {

	}

	@Override
	public NavigationPath getFocusNavigationPath() {
		// Returns null while nothing is parsed or when the focus index is outside `mPaths`.
		return getNavigationPath(mFocusRouteIndex);
	}

	@Override
	public NavigationPath getNavigationPath(int index) {
		NavigationPath path = null;
		if (mCarPathResult != null) {
			NavigationPath[] tmps = mCarPathResult.mPaths;
			// A negative or too large index, or a missing path array, yields null rather than an
			// exception.
			if (index >= 0 && tmps != null && index < tmps.length && tmps.length != 0) {
				path = tmps[index];
			}
		}
		return path;
	}

	@Override
	public byte[] getBackUpTbtData() {
		return mBackUpData;
	}
	
	//备份已推送给TBT的原始路线数据
	private void backUpPushTbtData(byte[] data){
		mBackUpData = data;
	}

	@Override
	public void setGotoNaviDlgIndex(int gotoNaviDlgIndex) {

	}

	@Override
	public int getGotoNaviDlgIndex() {
		return 0;
	}

	@Override
	public boolean isM_bNative() {
		return false;
	}

	@Override
	public void setM_bNative(boolean m_bNative) {

	}

	@Override
	public boolean isM_bOfflineNavi() {
		return false;
	}

	@Override
	public void setM_bOfflineNavi(boolean m_bOfflineNavi) {

	}

	@Override
	public String genMethodStr(int gotoNaviDlgIndex) {
		return null;
	}

	@Override
	public boolean isSuggestOnfoot() {
		return false;
	}

	@Override
	public void setSuggestOnfoot(boolean isSuggestOnfoo) {

	}

	@Override
	public void setArgIntent(Intent argIntent) {

	}

	@Override
	public Intent getArgIntent() {
		return null;
	}

}
