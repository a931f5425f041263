/*
 * Builds a route summary from a JSON object (length, traffic-light count, wait and saved minutes,
 * travel time, via roads) and draws a horizontal traffic-condition bar image from the Base64 route
 * data in the same object. parser decodes that data with parseRouteResult, then getTmcBitmap asks
 * the navigation engine for bar segments and draws them with createTmcBar, or falls back to the
 * per-segment states stored on the focus path. Each segment becomes a solid-colour strip from
 * dependColorCreateBitmap, which also adds the strip's width to the shared mergeTmcBarWidth
 * counter. The padding steps read that counter, and mergeBitmap joins the strips from left to
 * right.
 */
package com.autonavi.v2.protocol.model.aos;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.autonavi.navi.tools.AutoNaviEngine;
import com.autonavi.tbt.TmcBarItem;
import com.autonavi.trafficremind.tmc.ICarRouteResult;
import com.autonavi.trafficremind.tmc.LocationCodeResult;
import com.autonavi.trafficremind.tmc.NavigationPath;
import com.autonavi.trafficremind.tmc.RouteCarResultData;
import com.autonavi.trafficremind.tmc.SegLocationCodeStatus;
import com.autonavi.trafficremind.util.Base64;
import com.autonavi.trafficremind.util.ResUtil;
import com.autonavi.v2.protocol.RequestManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrafficReminder {

	private int 			mTrafficLightNum;	// 路径里所有红绿灯个数
	private int 			mLength;            // 路径总长度，单位:米
	private int 			mWaitMinutes;       // 车辆在红绿灯等侍时间,单位:分
	private int 			mSaveMinutes;       // 开启红绿灯语音提醒后，车辆可以节省的时间,单位:分
	private int 			mTravelTime;        // 车辆通行时间,单位:秒
	private List<String> 	mViaRoads;          // 路径经过的道路名list
	private Bitmap			mReminderImg;       // 路况条图片
    /**
     * Target bar width in pixels; each segment gets a share of it in proportion to its length.
     */
    private int mTrafficBarWidth = 280;         // 路况条宽度
    /**
     * Evaluated when an instance is constructed, so the app context from RequestManager is read
     * then; getUnknowTmcBar overwrites the value from the context it is given.
     */
    private int mTrafficBarHeight = ResUtil.dipToPixel(RequestManager.getAppContext(), 6);       // 路况条高度
	/**
	 * Running total of the widths of all strips created on this instance. Only getUnknowTmcBar
	 * resets it, so strips from an earlier bar build on the same instance still count toward it.
	 */
	private int mergeTmcBarWidth = 0;

	// TMC路况状态
    private final int UNKNOWSTATE;				//未知的
    private final int UNBLOCKSTATE;				//畅通的
    private final int SLOWSTATE;					//缓行的
    private final int BLOCKSTATE;					//拥堵的
    
	/**
	 * The state constants are set to 0 through 3 here, the same codes the switch statements below
	 * test.
	 */
	public TrafficReminder() {
		mViaRoads = new ArrayList<String>();
		
		UNKNOWSTATE = 0;
		UNBLOCKSTATE = 1;
		SLOWSTATE = 2;
		BLOCKSTATE = 3;
	}

	public int getTrafficLightNum() {
		return mTrafficLightNum;
	}
	private void setTrafficLightNum(int trafficLightNum) {
		this.mTrafficLightNum = trafficLightNum;
	}

	public int getLength() {
		return mLength;
	}
	public void setLength(int length) {
		this.mLength = length;
	}

	public int getWaitMinutes() {
		return mWaitMinutes;
	}
	public void setWaitMinutes(int waitMinutes) {
		this.mWaitMinutes = waitMinutes;
	}

	public int getSaveMinutes() {
		return mSaveMinutes;
	}
	public void setSaveMinutes(int saveMinutes) {
		this.mSaveMinutes = saveMinutes;
	}

	public int getTravelTime() {
		return mTravelTime;
	}
	public void setTravelTime(int travelTime) {
		this.mTravelTime = travelTime;
	}

	public List<String> getViaRoads() {
		return mViaRoads;
	}
	private void setViaRoads(List<String> viaRoads) {
		this.mViaRoads = viaRoads;
	}

	public Bitmap getReminderImg() {
		return mReminderImg;
	}
	private void setReminderImg(Bitmap reminderImg) {
		this.mReminderImg = reminderImg;
	}

	/**
	 * A null argument yields an instance with zero values, an empty via-road list and no image.
	 * Each call works on a fresh instance, so mergeTmcBarWidth starts at 0 for the image it
	 * builds.
	 */
	public static TrafficReminder parser(JSONObject jData) {
		TrafficReminder result = new TrafficReminder();
		
		if (jData != null) {
	        result.setLength(jData.optInt("length"));
	        result.setTrafficLightNum(jData.optInt("trafficlightnum"));
	        result.setSaveMinutes(jData.optInt("savingminutes"));
	        result.setWaitMinutes(jData.optInt("waitminutes"));
	        result.setTravelTime(jData.optInt("traveltime"));
	
	        // 设置路由road list
	        JSONArray jViaRoads = jData.optJSONArray("viaroads");
	        // Without a "viaroads" array the list created in the constructor stays empty;
	        // otherwise it is replaced by a new list holding each element in order as a string.
	        if (jViaRoads != null) {
	        	int length = jViaRoads.length();
	            
	            List<String> viaRoads = new ArrayList<String>();
	            
	            for (int i = 0 ; i < length ; i++) {
	                viaRoads.add(jViaRoads.optString(i));
	            }
	            result.setViaRoads(viaRoads);
	        }
	        
	        // 获取图片
	        String naviData = jData.optString("navidata");
	        if (naviData != null) {
	        	// parseRouteResult is called outside any try block here, so only the IOException
	        	// it catches itself is absorbed; other exceptions it raises leave parser.
	        	ICarRouteResult carRouteResult = result.parseRouteResult(RequestManager.getAppContext(), naviData);
	            Bitmap bitmap = result.getTmcBitmap(carRouteResult);
	            // The image is set only when a bar was drawn; getTmcBitmap returns null on any
	            // failure, which leaves mReminderImg null.
	            if (bitmap != null) {
	            	result.setReminderImg(bitmap);
	            }
	        }
		}
		
		return result;
	}

	@Override
	public String toString() {
		StringBuffer result = new StringBuffer();
		result.append("\n\r[ TrafficReminder: ");
		result.append(" trafficLightNum:" + getTrafficLightNum());
		result.append(" length:" + getLength());
		result.append(" wait minutes:" + getWaitMinutes());
		result.append(" save minutes:" + getSaveMinutes());
		result.append(" travel time:" + getTravelTime());
		result.append(" via roads:" + getViaRoads());
		result.append(" ]");
		return result.toString();
	}
	
	/**
	 * 根据焦点路径信息生成路况条图片
	 * @param iCarRouteResult
	 * @return 路况条bitmap，失败时为null
	 */
    private Bitmap getTmcBitmap(ICarRouteResult iCarRouteResult) {
        Bitmap bitmap = null;
        try {
            // Any exception in this block is caught below and leaves the returned bitmap null,
            // including the one raised when parseRouteResult handed over a null route result.
            NavigationPath navigationPath = iCarRouteResult.getFocusNavigationPath();
            if(navigationPath != null){
                TmcBarItem[] tmcBarItems = null;
                int naviType = RouteCarResultData.getNaviType("2");
                int naviFlags = RouteCarResultData.getNaviFlags("2");

                // The whole path length is the divisor for every strip width in both the engine
                // path and the fallback below.
                int restRouteLength = navigationPath.mPathlength;
                // 画路况条
                tmcBarItems = AutoNaviEngine.getInstance().pushRouteDataToTbtForTmc(naviType, naviFlags, iCarRouteResult.getBackUpTbtData(), iCarRouteResult.getFocusRouteIndex(), restRouteLength);
                // The engine's segments are preferred. A zero length is excluded because it would
                // be the divisor, and control falls through to the stored states whenever this
                // returns no bitmap.
                if (tmcBarItems != null && restRouteLength > 0) {
                    bitmap = createTmcBar(tmcBarItems, restRouteLength);
                    if (bitmap != null) {
                        return bitmap;
                    }
                }

                // Fallback path: uses the traffic states recorded for each location-code segment
                // of the focus path.
                LocationCodeResult location_code_result = navigationPath.location_code_result;
                ArrayList<Bitmap> tmcBarArray = new ArrayList<Bitmap>();
                HashMap<String, SegLocationCodeStatus> res_hash = location_code_result.res_hash;
                int len = res_hash.size();
                int pathlength = 0;
                for (int i = 0; i < len; i++) {
                    // Keys are decimal strings "0", "1" and so on. Only indices 0 to size-1 are
                    // looked up, and an index with no entry is skipped.
                    SegLocationCodeStatus segStatus = res_hash.get(i + "");
                    if (segStatus != null) {
                        int[] TMC_State = segStatus.m_State;
                        int[] TMC_Length = segStatus.m_Length;


                        int tmc_length = TMC_State.length - 1;
                        // Within one segment, the state and length arrays are read from the last
                        // entry to the first, and the two arrays are indexed together.
                        for (int j = tmc_length; j >= 0; j--) {
                            int curLength = TMC_Length[j];
                            pathlength += curLength;
                            // Example: with width 280, a 500 m piece of a 10000 m route gets
                            // 280*500/10000 = 14 px. A 10 m piece computes to 0 and is raised to 1
                            // px so it still shows.
                            int bmcBarWidth = mTrafficBarWidth * curLength / restRouteLength;
                            if (bmcBarWidth <= 0) {
                                bmcBarWidth = 1;
                            }
                            // State 0 and any unlisted code share one colour here; states 1, 2 and
                            // 3 each have their own.
                            switch (TMC_State[j]) {
                                case 0:
                                    tmcBarArray.add(dependColorCreateBitmap(bmcBarWidth, mTrafficBarHeight, 0x98, 0x9a, 0x9e));
                                    break;
                                case 1:
                                    tmcBarArray.add(dependColorCreateBitmap(bmcBarWidth, mTrafficBarHeight, 0x00, 0xc5, 0x0c));
                                    break;
                                case 2:
                                    tmcBarArray.add(dependColorCreateBitmap(bmcBarWidth, mTrafficBarHeight, 0xff, 0x72, 0x00));
                                    break;
                                case 3:
                                    tmcBarArray.add(dependColorCreateBitmap(bmcBarWidth, mTrafficBarHeight, 0xe6, 0x21, 0x00));
                                    break;
                                default:
                                    tmcBarArray.add(dependColorCreateBitmap(bmcBarWidth, mTrafficBarHeight, 0x98, 0x9a, 0x9e));
                                    break;
                            }

                        }
                    }
                }
                // 如果路况分段未标注完，则剩余部分用畅通颜色填充
                if (pathlength < restRouteLength) {
                    // Example: if the segments cover 8000 of 10000 m, the rest gets 2000*280/10000
                    // = 56 px in the state-1 colour.
                    int bmcBarWidth = (restRouteLength - pathlength) * mTrafficBarWidth / restRouteLength;

                    if (bmcBarWidth <= 0) {
                        bmcBarWidth = 1;
                    }
                    tmcBarArray.add(dependColorCreateBitmap(bmcBarWidth, mTrafficBarHeight, 0x00, 0xc5, 0x0c));
                }
                // Pads with the state-0 colour up to 280 px when the counted strips fall short.
                // For example, three strips computed at 93 px each total 279, so a 1 px pad is
                // added.
                if (mergeTmcBarWidth < mTrafficBarWidth) {
                    int bmcBarWidth = mTrafficBarWidth - mergeTmcBarWidth;
                    tmcBarArray.add(dependColorCreateBitmap(bmcBarWidth, mTrafficBarHeight, 0x98, 0x9a, 0x9e));
                }
                bitmap = mergeBitmap(tmcBarArray);
            }
        } catch (Exception e) {
        }
        return bitmap;
    }
	
	/**
	 * Returns one full-width strip in the unknown-state colour, recomputing the height from the
	 * given context. The counter is reset after the strip is created, so the next bar build counts
	 * its padding from zero.
	 */
	public Bitmap getUnknowTmcBar(Context context) {
		mTrafficBarHeight = ResUtil.dipToPixel(context, 6);
		Bitmap bitmap = dependColorCreateBitmap(mTrafficBarWidth, mTrafficBarHeight, 152, 154,158);
		mergeTmcBarWidth = 0;
		return bitmap;
	}

	/**
	 * 拼装多个bitmap为大图
	 * 
	 * @param tmcBarArray
	 *            多个bitmap的数组
	 * @return 大图bitmap
	 */
	private Bitmap mergeBitmap(ArrayList<Bitmap> tmcBarArray) {
		// Takes the height from the first strip, so the list must be non-empty and its first entry
		// non-null.
		int height = tmcBarArray.get(0).getHeight();
		int totalWidth = 0;
		for (Bitmap tmcBar : tmcBarArray) {
			totalWidth += tmcBar != null ? tmcBar.getWidth() : 0;
		}
		// The canvas is at least 280 px wide, so a short total leaves transparent space on the
		// right.
		Bitmap mergedBitmap = Bitmap.createBitmap(Math.max(mTrafficBarWidth, totalWidth), height,Bitmap.Config.ARGB_8888);
		Canvas mergeCanvas = new Canvas(mergedBitmap);
		Bitmap tmcBar = null;
		int tmcBarArraySize = tmcBarArray.size() - 1;
		int drawWidth = 0;
		for (int i = 0; i <= tmcBarArraySize; i++) {
			tmcBar = tmcBarArray.get(i);
			if (tmcBar != null) {
				mergeCanvas.drawBitmap(tmcBar, drawWidth, 0, null);
				drawWidth += tmcBar.getWidth();
				// Each strip is recycled right after it is drawn, so the bitmaps in the list
				// cannot be used afterwards.
				tmcBar.recycle();
			}
		}

		// An overfull bar, for example 300 px built from many 1 px minimum strips, is scaled to
		// (int)(280*0.9) = 252 px wide rather than to 280.
		if (drawWidth > mTrafficBarWidth) {
			int destWidth = (int) (mTrafficBarWidth * 0.9);
			mergedBitmap = Bitmap.createScaledBitmap(mergedBitmap, destWidth, mergedBitmap.getHeight(), true);
		}
		return mergedBitmap;
	}

	/**
	 * 根据一定的颜色创建特定宽高的位图
	 * 
	 * @param width
	 *            需要创建的位图的宽度
	 * @param height
	 *            需要创建的位图的高度
	 * @param r
	 *            颜色参数
	 * @param g
	 *            颜色参数
	 * @param b
	 *            颜色参数
	 * @return 创建好的位图
	 */
	private Bitmap dependColorCreateBitmap(int width, int height, int r, int g,
			int b) {
		// Every strip, padding strips included, adds to the counter when it is created; the
		// padding checks in both bar builders depend on this.
		mergeTmcBarWidth += width;
		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		// Fills the whole strip with one fully opaque colour.
		canvas.drawARGB(255, r, g, b);
		return bmp;
	}

	/**
	 * 创建路况条bitmap
	 * 
	 * @param tmcBarItems
	 *            路况分段数据
	 * @param restRouteLength
	 *            路径剩余长度
	 * @return 路况条bitmap
	 */
	public Bitmap createTmcBar(TmcBarItem[] tmcBarItems, int restRouteLength) {
		// Unlike the fallback, status 0 has its own colour here, and an unlisted status adds no
		// strip. That segment's length still counts toward pathlength, so the remainder fill skips
		// it and only the final pad can cover the gap.
		ArrayList<Bitmap> tmcBarArray = new ArrayList<Bitmap>();
		if(tmcBarItems != null){
			int pathlength = 0;
			int tmc_length = tmcBarItems.length - 1;
			for (int j = 0; j <= tmc_length; j++) {
				int curLength = tmcBarItems[j].m_Length;
				pathlength += curLength;
				// restRouteLength is the divisor; getTmcBitmap calls this only when it is
				// positive.
				int bmcBarWidth = mTrafficBarWidth * curLength / restRouteLength;
				if (bmcBarWidth <= 0) {
					bmcBarWidth = 1;
				}
				switch (tmcBarItems[j].m_Status) {
				case 0:
					tmcBarArray.add(dependColorCreateBitmap(bmcBarWidth, mTrafficBarHeight, 0x1a, 0xa6, 0xef));
					break;
				case 1:
					tmcBarArray.add(dependColorCreateBitmap(bmcBarWidth, mTrafficBarHeight, 0x00, 0xc5, 0x0c));
					break;
				case 2:
					tmcBarArray.add(dependColorCreateBitmap(bmcBarWidth, mTrafficBarHeight, 0xff, 0x72, 0x00));
					break;
				case 3:
					tmcBarArray.add(dependColorCreateBitmap(bmcBarWidth, mTrafficBarHeight, 0xe6, 0x21, 0x00));
					break;
				default:
					break;
				}
			}
			// 如果路况分段未标注完，则剩余部分用畅通颜色填充
			if (pathlength < restRouteLength) {
				int	bmcBarWidth = (restRouteLength - pathlength) * mTrafficBarWidth / restRouteLength;
                 if (bmcBarWidth <= 0) {
                     bmcBarWidth = 1;
                }
				tmcBarArray.add(dependColorCreateBitmap(bmcBarWidth, mTrafficBarHeight, 0x00, 0xc5, 0x0c));
			}
			// Pads with the unknown-state colour up to the target width, counting every strip made
			// on this instance so far.
			if (mergeTmcBarWidth < mTrafficBarWidth) {
				int bmcBarWidth = mTrafficBarWidth - mergeTmcBarWidth;
                if (bmcBarWidth <= 0) {
                    bmcBarWidth = 1;
               }
				tmcBarArray.add(dependColorCreateBitmap(bmcBarWidth, mTrafficBarHeight, 0x98, 0x9a, 0x9e));
			}

			return mergeBitmap(tmcBarArray);
		}
		// A null array returns null without creating any strip or touching the counter.
		return null;
	}

	private ICarRouteResult parseRouteResult(Context context,String navidata) {
		ICarRouteResult carRouteResult = null;
		try {
			// If decoding throws an IOException, the method returns null. If parsing throws one,
			// the already created result is returned as it stands, possibly only partly filled.
			byte[] tbtData = Base64.decode(navidata);
			carRouteResult = new RouteCarResultData();
			carRouteResult.parseTBTData(context, tbtData);
		}
		catch (IOException e) {
			
		}
		return carRouteResult;
	}
}
