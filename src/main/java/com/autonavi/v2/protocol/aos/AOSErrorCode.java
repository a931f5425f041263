/*
 * Status codes from the JSON replies that the request parsers compare against.
 */
package com.autonavi.v2.protocol.aos;

public class AOSErrorCode {

    /**
     * 1：对应于JSON中的状态码
     */
    public static final int RETURN_CODE_SUCCESS = 1;
    public static final int RETURN_CODE_NOT_FOUND = 7;
}
