package com.autonavi.trafficradar;

/*
 * 注 释：跨城动态电台类
 */
public class TrafficRadar {

	/**
	 * 
	 * 注 释：初始化回调
	 * @param pIFrame
	 */
	public native boolean init(IFrameForTrafficRadar pIFrame, String dllPath,
			String poiPath, String iniPath);

	public native String getVersion();
	
	/**
	 * 
	 * 功 能：销毁跨城动态电台引擎
	 * 注 释：使用完毕后将跨城动态电台引擎销毁
	 */
	public native void destroy();

	/**
	 * 
	 * 功 能：初始化网络类型
	 * @param state
	 * @param netId
	 */
	public native void setNetRequestState(int state, int netId);

	/**
	 * 
	 * 功 能：使用动态电台
	 * 注 释：开启动态电台功能
	 */
	public native void openTrafficRadio();

	/**
	 * 
	 * 功 能：关闭动态电台功能
	 */
	public native void closeTrafficRadio();

	/**
	 * 
	 * 功 能：请求发送数据
	 * 注 释：pos的内容包括终点的经纬度；（前两个double）
	 * @param dllProtocol
	 * @param pos
	 * @return
	 */
	public native int requestTrafficRadar(int dllProtocol, double[] pos);

	/**
	 * 
	 * 功 能：接收网络发送过来的数据
	 * @param requestId
	 * @param fileData
	 * @param fileDataLen
	 * @return
	 */
	public native int receiveNetData(int requestId, byte[] fileData,
			int fileDataLen);

	/**
	 * 
	 * 功 能：设置频率
	 * @param nFreq 频率
	 */
	public native void setRequestFreq(int nFreq);

	/**
	 * 
	 * 注 释：更新GPS信息
	 * @param status GPS信号执行
	 * @param lon 经度
	 * @param lat 纬度
	 * @param speed 车速
	 * @param direction 方向
	 */
	public native void setGPSInfor(int status, double lon, double lat,
			double speed, double direction, int year, int month, int day,
			int hour, int minute, int second);

	/**
	 * 
	 * 功 能：设置日志文件路径
	 * @param strLogPath
	 */
	public native void setLogPath(String strLogPath);

	/**
	 * 
	 * 注 释：语音是否需要解压
	 * @param bIsExtract
	 */
	public native void setIsExtract(boolean bIsExtract);

	/**
	 * 
	 * 功 能：导航过程中播放电台
	 * @param nRequestId
	 * @param lon
	 * @param lat
	 * @param nSize
	 * @return
	 */
	public native int playTrafficRadarAround(int nRequestId, double lon,
			double lat, int nSize);

	/**
	 * 
	 * 功 能：任意地点播放电台
	 * 注 释：播放任意位置所在道路的所有电台信息,f_pos[2]
	 * @param nRequestId
	 * @param f_pos
	 * @return
	 */
	public native int playTrafficRadarManual(int nRequestId, double[] f_pos);

	/**
	 * 
	 * 功 能：整条路线播报
	 * 注 释：从起点到终点逐个播报电台信息
	 * @param nRequestId
	 * @param i_pt_num
	 * @param interval
	 * @param f_point
	 * @return
	 */
	public native int playWholeRouteTraffic(int nRequestId, int i_pt_num,
			int interval, short[] f_point);

}
