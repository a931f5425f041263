/*
 * Fetches a single-route traffic estimate and turns its route data into a coloured traffic bar
 * image. getTrafficRemindInfo builds a query from the request parameters and sends it on a Volley
 * queue. On a reply, the Base64 route data is decoded into a route result and drawn by
 * getTmcBitmap, and the bitmap is attached to the TrafficInfo before the listener is called. Every
 * piece of the bar is made by dependColorCreateBitmap, which adds its width to the shared
 * mergeTmcBarWidth counter, and that counter is reset only by getUnknowTmcBar. mergeBitmap then
 * joins the pieces left to right.
 */
package com.autonavi.trafficremind;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.autonavi.common.request.ObjectRequest;
import com.autonavi.common.util.AosUrl;
import com.autonavi.common.util.ErrorUtil;
import com.autonavi.navi.tools.AutoNaviEngine;
import com.autonavi.tbt.TmcBarItem;
import com.autonavi.trafficremind.response.TrafficRemindListener;
import com.autonavi.trafficremind.tmc.ICarRouteResult;
import com.autonavi.trafficremind.tmc.LocationCodeResult;
import com.autonavi.trafficremind.tmc.NavigationPath;
import com.autonavi.trafficremind.tmc.RouteCarResultData;
import com.autonavi.trafficremind.tmc.SegLocationCodeStatus;
import com.autonavi.trafficremind.util.Base64;
import com.autonavi.trafficremind.util.ResUtil;
import com.autonavi.v2.protocol.ErrorCode;
import com.autonavi.volley.Request;
import com.autonavi.volley.RequestQueue;
import com.autonavi.volley.Response;
import com.autonavi.volley.VolleyError;
import com.autonavi.volley.toolbox.Volley;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 注 释：接口连接类
 */

public class TrafficRemind {
	
	/**
	 * Replaced by a new list on each getTrafficRemindInfo call, so cancelRequest reaches only the
	 * requests of the latest call.
	 */
	private ArrayList<ObjectRequest<?>> mRequestList;
	/**
	 * Path placed between the base URL and the query string.
	 */
	private String url = "/ws/mapapi/traffic/eta/single?";
	/**
	 * Created on the first request and reused afterwards.
	 */
	private RequestQueue requestQueue;
	private ObjectRequest<TrafficRemindResult> request;

	/**
	 * Every segment width is scaled to this pixel width; a 500 m part of a 2000 m path gets 280 *
	 * 500 / 2000 = 70 pixels.
	 */
	private int mTrafficBarWidth = 280; // 路况条宽度
	/**
	 * Overwritten with 6 dp in pixels before each bar is drawn.
	 */
	private int mTrafficBarHeight = 6;  // 路况条高度
	/**
	 * Running total of the widths of every piece created so far, used to decide how much grey
	 * padding to add.
	 */
	private int mergeTmcBarWidth = 0;   //  当前界面下长度宽度值

	// 路况状态标识出
	private final int UNKNOWSTATE = 0;
	/**
	 * Final fields with constant values, so they can serve as switch case labels for the status
	 * codes.
	 */
	private final int UNBLOCKSTATE = 1;
	private final int SLOWSTATE = 2;
	private final int BLOCKSTATE = 3;

	/**
	 * Reused across calls: signList is cleared each time and params has each key overwritten.
	 */
	private List<String> signList;
	private Map<String, Object> params;
	/**
	 * Keeps the last built query, so if encoding throws, the previous query is returned.
	 */
	private String requestBody = null;

	public TrafficRemind() {
		signList = new ArrayList<String>();
		params = new HashMap<String, Object>();
	}

	/**
	 * The response callback reports success only when navidata is present and a bitmap can be
	 * drawn; every other path ends in an error code.
	 */
	public void getTrafficRemindInfo(final Context context,
			TrafficRemindRequParam param,
			final TrafficRemindListener trafficRemindListener) {
		
		/* 图片高度由6dp转换成像素值 */
		mTrafficBarHeight = ResUtil.dipToPixel(context, 6);
		
		// requestBody gives null when param or either address is null.
		String url = AosUrl.getBaseUrl() + this.url + requestBody(param);
		
		mRequestList = new ArrayList<ObjectRequest<?>>();
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		}

		request = new ObjectRequest<TrafficRemindResult>(url,
				new Response.Listener<TrafficRemindResult>() {
					@Override
					public void onResponse(final TrafficRemindResult response) {
						// A null error name means the code is not an error; a non-null name is
						// passed on to the listener as it is.
						if (ErrorUtil.getErrorName(response.getCode()) == null) {
							if (response != null&& response.getTrafficInfo().getNavidata()!=null) {
								ICarRouteResult carRouteResult = parseRouteResult(context,response.getTrafficInfo().getNavidata());
								Bitmap bitmap = getTmcBitmap(carRouteResult);
								if (bitmap != null) {
									response.getTrafficInfo().setTmcBitmap(bitmap);
									trafficRemindListener.onResponse(response);
									return;
								}
							}
							// Reached when navidata is missing or no bitmap could be drawn.
							trafficRemindListener.onError(ErrorCode.FAILURE);
						} else {
							trafficRemindListener.onError(ErrorUtil.getErrorName(response.getCode()));
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(final VolleyError error) {
						// Every transport error is reported as NET_ERROR.
						trafficRemindListener.onError(ErrorCode.NET_ERROR);
					}
				}, TrafficRemindResult.class);
		// Recorded so that cancelRequest can cancel it later.
		mRequestList.add(request);
		requestQueue.add(request);

	}

	/**
	 * 返回路段条图像
	 * 
	 * @param carRouteResult
	 */
	private Bitmap getTmcBitmap(ICarRouteResult carRouteResult) {
		
		try {
			// First tries the bar items the engine computes for the route and falls back to the
			// location-code segments; any exception is printed and null is returned.
			NavigationPath navigationPath = carRouteResult.getFocusNavigationPath();
			if (navigationPath != null) {
				int naviType = RouteCarResultData.getNaviType(RouteCarResultData.CARROUTE_INDEX_2);
				int naviFlags = RouteCarResultData.getNaviFlags(RouteCarResultData.CARROUTE_INDEX_2);
				
				int remianSegLenth = navigationPath.mPathlength;
				TmcBarItem[] tmcBarItems = AutoNaviEngine.getInstance().pushRouteDataToTbtForTmc(
						naviType, naviFlags,carRouteResult.getBackUpTbtData(),
								carRouteResult.getFocusRouteIndex(), 
								remianSegLenth);
				// The positive length check matters because the length is the divisor for every
				// segment width.
				if (tmcBarItems != null && remianSegLenth > 0) {
					Bitmap bitmap = createTmcBar(tmcBarItems, remianSegLenth);
					if (bitmap != null) {
						return bitmap;
					}
				}
				
				// Fallback path: draw from the per-segment states stored in the location-code
				// result.
				LocationCodeResult locationCodeResult = navigationPath.location_code_result;

				// 每段路况条图像
				ArrayList<Bitmap> tmcBarArray = new ArrayList<Bitmap>();
				
				HashMap<String, SegLocationCodeStatus> res_hash = locationCodeResult.res_hash;
				
				int segPathlength = 0;
				int len = res_hash.size();
				for (int i = 0; i < len; i++) {
					// Keys are read as "0", "1", ... up to size-1, so any other key is skipped and
					// a missing index is passed over.
					SegLocationCodeStatus segStatus = res_hash.get(i + "");
					if (segStatus != null) {
						int status[] = segStatus.m_State;
						
						int length[] = segStatus.m_Length;
						int len_status = status.length;

						// Walks each segment's states from the last to the first, so its pieces
						// are laid down in reverse array order.
						for (int j = len_status - 1; j >= 0; j--) {

							int currlenth = length[j];
							segPathlength += currlenth;
							int segWidth = mTrafficBarWidth * currlenth / remianSegLenth;
							// Any segment that rounds to zero still gets one pixel, so a total
							// made of many short segments can go past the bar width.
							if (segWidth <= 0) {
								segWidth = 1;
							}
							switch (status[j]) {
							case UNKNOWSTATE:
								tmcBarArray.add(dependColorCreateBitmap(segWidth, mTrafficBarHeight, 0x98, 0x9a, 0x9e));
								break;
							case UNBLOCKSTATE:
								tmcBarArray.add(dependColorCreateBitmap(segWidth, mTrafficBarHeight, 0, 0xc5, 0x0c));
								break;
							case SLOWSTATE:
								tmcBarArray.add(dependColorCreateBitmap(segWidth, mTrafficBarHeight, 0xff, 0x72, 0));
								break;
							case BLOCKSTATE:
								tmcBarArray.add(dependColorCreateBitmap(segWidth, mTrafficBarHeight, 0xe6, 0x21, 0));
								break;
							default:
								tmcBarArray.add(dependColorCreateBitmap(segWidth, mTrafficBarHeight, 0x98, 0x9a, 0x9e));
								break;

							}
						}
					}
				}
				
				// Uncovered length is filled green; a 2000 m path with 1500 m covered adds (500 *
				// 280) / 2000 = 70 pixels.
				if (segPathlength < remianSegLenth) {
					int walkSegWidth = (remianSegLenth - segPathlength)
							* mTrafficBarWidth / remianSegLenth;
					if (walkSegWidth <= 0) {
						walkSegWidth = 1;
					}
					
					tmcBarArray.add(dependColorCreateBitmap(walkSegWidth, mTrafficBarHeight, 0, 0xc5, 0x0c)); // 不够长度用默认绿色填充
				}
				
				// Pads with grey up to the bar width, based on the running counter and not only on
				// this call's pieces.
				if (mergeTmcBarWidth < mTrafficBarWidth) {
					int supplementSegWidth = mTrafficBarWidth - mergeTmcBarWidth;
					tmcBarArray.add(dependColorCreateBitmap(supplementSegWidth, mTrafficBarHeight, 0x98, 0x9a, 0x9e)); // 不够宽度用灰色填充
				}
				
				return mergeBitmap(tmcBarArray);
			}

		} catch (Exception e) {
			// Exceptions are swallowed so that a drawing failure reaches the caller only as null.
			try {
				e.printStackTrace();
			} catch (Exception e2) {
			}
		}

		return null;
	}

	/**
	 * 
	 * 注 释：返回未知状态路况条
	 * @param context
	 * @return
	 */
	public Bitmap getUnknowTmcBar(Context context) {
		/* 图片高度由6dp转换成像素值 */
		mTrafficBarHeight = ResUtil.dipToPixel(context, 6);
		
		// A full-width grey bar, which also adds 280 to the counter before the counter is set back
		// to zero below.
		Bitmap bitmap = dependColorCreateBitmap(mTrafficBarWidth, mTrafficBarHeight, 0x98,
				0x9a, 0x9e);
		
		mergeTmcBarWidth = 0; // 开始加载图片之前 宽度置0
		return bitmap;
	}

	/**
	 * Draws the pieces side by side at a running x offset and recycles each one after drawing, so
	 * the inputs cannot be used afterwards; the height comes from the first piece. If the drawn
	 * total exceeds the bar width, the result is scaled to 90 percent width, so 280 becomes 252.
	 */
	private Bitmap mergeBitmap(ArrayList<Bitmap> tmcBarArray) {
		// 图像合并
		int height = tmcBarArray.get(0).getHeight();
		Bitmap mergedBitmap = Bitmap.createBitmap(mTrafficBarWidth, height,
				Bitmap.Config.ARGB_8888);
		Canvas mergeCanvas = new Canvas(mergedBitmap);
		int drawWidth = 0; // 图片绘制的偏差
		int tmcBarArraySize = tmcBarArray.size() - 1;
		for (int i = 0; i <= tmcBarArraySize; i++) {
			Bitmap tmpBtmap = tmcBarArray.get(i);
			if (tmpBtmap != null) {
				mergeCanvas.drawBitmap(tmpBtmap, drawWidth, 0, null);
				drawWidth += tmpBtmap.getWidth();
				tmpBtmap.recycle();
			}
		}

		if (drawWidth > mTrafficBarWidth) {
			int destWidth = (int) (mergedBitmap.getWidth() * 0.9);
			mergedBitmap = Bitmap.createScaledBitmap(mergedBitmap, destWidth, mergedBitmap.getHeight(), true);
		}
		return mergedBitmap;
	}

	private Bitmap dependColorCreateBitmap(int width, int height, int red,
			int green, int blue) {
		// Every piece adds its width here, which is what the grey padding checks rely on.
		mergeTmcBarWidth += width; // 图片宽度计算

		// The piece is filled with the colour at full opacity.
		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas cs = new Canvas(bmp);
		// 用不透明的指定颜色填充画板
		cs.drawARGB(0xff, red, green, blue);

		return bmp;
	}
	
	/**
	 * 
	 * 注 释：生成路况条
	 * @return
	 */
	public Bitmap createTmcBar(TmcBarItem[] tmcBarItems, int pathlength) {
		// Like the fallback path, but an unknown state is drawn blue instead of grey, and statuses
		// outside 0 to 3 add no piece. pathlength must not be zero, since it is the divisor.
		ArrayList<Bitmap> tmcBarArray = new ArrayList<Bitmap>();
		int segWidth = 0;
		if (tmcBarItems != null) {

			int lastIndex = 0;
			int widthSum = 0;
			lastIndex = tmcBarItems.length - 1;
			for (int i = 0; i <= lastIndex; i++) {
				int currlenth = tmcBarItems[i].m_Length;
				widthSum += currlenth;
				segWidth = mTrafficBarWidth * currlenth / pathlength;
				if (segWidth <= 0) {
					segWidth = 1;
				}
				switch (tmcBarItems[i].m_Status) {
				case UNKNOWSTATE:
					tmcBarArray.add(dependColorCreateBitmap(segWidth, mTrafficBarHeight, 0x1A, 0xA6, 0xEF));
					break;
				case UNBLOCKSTATE:
					tmcBarArray.add(dependColorCreateBitmap(segWidth, mTrafficBarHeight, 0, 0xc5, 0x0c));
					break;
				case SLOWSTATE:
					tmcBarArray.add(dependColorCreateBitmap(segWidth, mTrafficBarHeight, 0xff, 0x72, 0));
					break;
				case BLOCKSTATE:
					tmcBarArray.add(dependColorCreateBitmap(segWidth, mTrafficBarHeight, 0xe6, 0x21, 0));
					break;

				}
			}

			// Item lengths that sum to less than the path add a green piece for the rest.
			if (widthSum < pathlength) {
				segWidth = ((pathlength - widthSum) * mTrafficBarWidth)
						/ pathlength;
				if (segWidth <= 0) {
					segWidth = 1;
				}
				tmcBarArray.add(dependColorCreateBitmap(segWidth, mTrafficBarHeight, 0, 0xc5, 0x0c)); // 不够长度用默认绿色填充
			}
			// Grey pads to the full width when the running counter is still short.
			if (mergeTmcBarWidth < mTrafficBarWidth) {
				segWidth = mTrafficBarWidth - mergeTmcBarWidth;
				if (segWidth <= 0) {
					segWidth = 1;
				}
				tmcBarArray.add(dependColorCreateBitmap(segWidth, mTrafficBarHeight, 0x98, 0x9a, 0x9e)); // 不够宽度用灰色填充
			}

			return mergeBitmap(tmcBarArray);

		}
		return null;
	}

	private ICarRouteResult parseRouteResult(Context context,String naviData) {
		ICarRouteResult carRouteResult = null;
		try {
			// When decoding throws IOException, null is returned; getTmcBitmap then fails inside
			// its try, so the caller gets no bitmap and reports failure.
			byte[] tbtBytes = Base64.decode(naviData);
			carRouteResult = new RouteCarResultData();
			carRouteResult.parseTBTData(context,tbtBytes);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return carRouteResult;
	}

	/**
	 * Builds the query only when both addresses are set. Each value is URL-encoded as UTF-8, and
	 * the channel is also the single entry in signList, which is passed with params to
	 * AosUrl.getRequestBody.
	 */
	private String requestBody(TrafficRemindRequParam param) {
		if (param != null) {
			if (param.getStartAddr() != null
					&& param.getEndAddr() != null) {
				try {
					params.put("channel", URLEncoder.encode(
							String.valueOf(AosUrl.getChannel()), "utf-8"));
					signList.clear();
					signList.add(AosUrl.getChannel());
					
					params.put("blon", URLEncoder.encode(
							Double.toString(param.getStartLon()), "utf-8"));
					params.put("blat", URLEncoder.encode(
							Double.toString(param.getStartLat()), "utf-8"));
					params.put("baddr", URLEncoder.encode(param.getStartAddr()
							, "utf-8"));
					params.put("elon", URLEncoder.encode(
							Double.toString(param.getEndLon()), "utf-8"));
					params.put("elat", URLEncoder.encode(
							Double.toString(param.getEndLat()), "utf-8"));
					params.put("eaddr",
							URLEncoder.encode(param.getEndAddr(), "utf-8"));
					params.put(
							"devicetype",
							URLEncoder.encode(
									Integer.toString(TrafficRemindRequParam.devicetype), "utf-8"));
					// Asks the service for a JSON reply.
					params.put("output", URLEncoder.encode("json", "utf-8"));
					
					requestBody = AosUrl.getRequestBody(params, signList);

				} catch (Exception e) {
					e.printStackTrace();
				}
				return requestBody;
			}
		}
		return null;
	}

	/**
	 * Cancels each request recorded by the latest call, then calls cancelAll on the queue with
	 * this object as the tag.
	 */
	public void cancelRequest() {
		if (mRequestList != null && mRequestList.size() > 0) {
			for (Request<?> req : mRequestList) {
				req.cancel();
			}
		}
		if (requestQueue != null) {
			requestQueue.cancelAll(this);
		}
	}
}
