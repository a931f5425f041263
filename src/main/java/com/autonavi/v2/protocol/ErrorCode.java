/*
 * Names the error kinds the protocol layer can report, grouped by source, and maps a small set of
 * numeric server codes onto the account and service errors among them.
 */
package com.autonavi.v2.protocol;

public enum ErrorCode {
	// 道路信息查询引擎错误
	RC_INIT, RC_FRONT_REQUEST, RC_FRONT_REQUEST_NOGPS, RC_FRONT_NOMESS, RC_FRONT_MESS_REPETITION, RC_AROUND_REQUEST,
	// 通用型错误(客户端会判断)
	NET_ERROR, XML_PARSER_ERROR, IO_ERROR, HTTP_NOT_RESPONSE, URL_ERROR, 
	// 通用型错误(客户端不会判断，这个错误返回为系统不可预知错误)
	UNKNOWN_ERROR, CORE_SERVICE_ERROR, 
	// 线路规划错误
	START_POINT_ERROR, END_POINT_ERROR, START_POINT_ARROUND_NO_ROUTE, END_POINT_ARROUND_NO_ROUTE,
	// 通用错误
	REQUEST_PARAM_OR_SERVICE_ERROR, REQUEST_WITH_ERROR_PARAMS, 
	USERNAME_OR_USERPASSWORD_ERROR, USER_CANNOT_ACCESS, 
	BEYOND_THE_SERVICE_PERIOD, REQUEST_FREQUENCY_TOO_HIGH,
	SERVICE_BUSY, USER_SESSION_TIMEOUT,
	// 渲染服务使用
	UNSUPPORT_CITY_SEARCH,
	
	/**
	 * 调用算路引擎失败，返回空指针
	 */
	FAILURE,
	
	/**
	 * 请求参数错误
	 */
	PARAMETERS_ERROR,
	
	/**
	 * 签名错误
	 */
	SIGNATURE_ERROR,
	
	/**
	 * 白名单存在，但是已过期
	 */
	LICENSE_IS_EXPIRED,
	
	/**
	 * 白名单不存在
	 */
	NOT_FOUND,
	
	PERMISSION_DENIED,
	/**
	 * 获取当前位置失败
	 */
	LOCATION_FAIL;
	
	/**
	 * Maps exactly six codes and returns null for any other. The receiver constant plays no part,
	 * so any constant can make the call; e.g. ErrorCode.FAILURE.getResponseCode(100005) gives
	 * REQUEST_FREQUENCY_TOO_HIGH.
	 */
	public ErrorCode getResponseCode(int code){

		ErrorCode responseCode = null;

		switch(code){
		case 100002:
			responseCode = ErrorCode.USERNAME_OR_USERPASSWORD_ERROR;
			break;
		case 100001:
			responseCode = ErrorCode.USER_CANNOT_ACCESS;
			break;
		case 100003:
			responseCode = ErrorCode.BEYOND_THE_SERVICE_PERIOD;
			break;
		case 100005:
			responseCode = ErrorCode.REQUEST_FREQUENCY_TOO_HIGH;
			break;
		case 100200:
			responseCode = ErrorCode.SERVICE_BUSY;
			break;
		case 100004:
			responseCode = ErrorCode.REQUEST_WITH_ERROR_PARAMS;
			break;
		}

		return responseCode;
	}

}
