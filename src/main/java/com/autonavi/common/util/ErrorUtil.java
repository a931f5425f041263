/*
 * Maps an int service code to an ErrorCode.
 */
package com.autonavi.common.util;

import com.autonavi.v2.protocol.ErrorCode;

/**
 * 服务返回码与错误类型的对应
 */
public class ErrorUtil {

	/**
	 * @return 返回码对应的错误类型，返回码表示成功时为null
	 */
	public static ErrorCode getErrorName(int code) {
		switch (code) {
		case 1:
			return null;
		case 0:
			return ErrorCode.FAILURE;
		case 2:
			return ErrorCode.PARAMETERS_ERROR;
		case 3:
			return ErrorCode.SIGNATURE_ERROR;
		case 4:
			return ErrorCode.LICENSE_IS_EXPIRED;
		case 5:
			return ErrorCode.NOT_FOUND;
		case 6:
			return ErrorCode.PERMISSION_DENIED;
		default:
			// Codes outside 0 to 6 are looked up through UNKNOWN_ERROR.getResponseCode. When that
			// lookup gives null, for example for a code it does not know, UNKNOWN_ERROR itself is
			// returned.
			ErrorCode mapped = ErrorCode.UNKNOWN_ERROR.getResponseCode(code);
			return mapped == null ? ErrorCode.UNKNOWN_ERROR : mapped;
		}
	}
}
