package com.autonavi.trafficradar;

public interface IFrameForTrafficRadar {

	/**
	 * 
	 * 注 释：请求发送网络数据
	 * @param nRequestId 请求ID
	 * @param nFlag 请求类型
	 * @param netProotocol 协议
	 * @param strUrl 请求的URL
	 * @param strAgent 代理
	 * @param postBuffer 上传数据
	 * @param nLen 上传数据长度
	 */
	public void netRequestHttp(int nRequestId, int nFlag, int netProotocol,
			String strUrl, String strAgent, byte[] postBuffer, int nLen);

	public void notifyTrafficRequestState(int requestType, int state);

	/**
	 * 
	 * 功 能：请求电台信息
	 * 注 释：请求某个路段的所有电台信息
	 */
	public void requestTrafficInfor();

	/**
	 * 
	 * 功 能：显示气泡
	 * 注 释：将路况信息用框显示，可以播放可以关闭
	 * @param broadcastResult 路况信息
	 */
	void showTrafficPanel(String broadcastResult);

	/**
	 * 
	 * 功 能：隐藏气泡
	 * 注 释：隐藏路况气泡，并且停止播放
	 */
	void hideTrafficPanel();
	
	/**
	 * 
	 * 功 能：播放语音
	 * @param filename
	 */
	void playNaviSound(String filename);

}
