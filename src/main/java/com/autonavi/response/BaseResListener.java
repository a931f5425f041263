package com.autonavi.response;

import com.autonavi.v2.protocol.ErrorCode;

/**
 * 数据返回接口
 */
public abstract class BaseResListener {
	/**
	 * 接收异常的时候调用，参数是错误代码
	 */
	public abstract void onError(Enum<ErrorCode> res);
}
