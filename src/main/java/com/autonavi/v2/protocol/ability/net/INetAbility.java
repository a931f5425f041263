/*
 * Contract for a transport that sends a request with the given method and then calls back on that
 * request.
 */
package com.autonavi.v2.protocol.ability.net;

import com.autonavi.v2.protocol.BaseRequest;

/**
 * 
 * 网络能力接口 网络请求实际将请求方式分类为两大类，一类是普通http请求，另一类是rest系列请求
 * http请求即普通的日常请求，使用http的post\get方式；rest请求则不分请求方式，而是统一请求，不再分post\get之类，并且采用加密数据体传输
 * 
 */
public interface INetAbility {
	public static final String METHOD_POST = "POST";

	public static final String METHOD_GET = "GET";

	public void doRequest(String method, BaseRequest req, String type);

}
