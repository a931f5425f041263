package com.autonavi.v2.protocol;

public  interface ReqCallback {
	
	/**
	 * 网络请求开始
	 * @param request 
	 */
	public void onStart(BaseRequest request);
	/**
	 * 网络请求成功
	 * @param request 
	 */
	public void onSuccess(BaseRequest request);
	/**
	 * 网络请求失败，是xml解析失败的错误
	 * @param request 
	 */
	public void onFail(BaseRequest request);
	/**
	 * 网络请求失败，是网络连接层引发的异常
	 * 
	 * @param request
	 */
	public void onNetError(BaseRequest request);
	
}
