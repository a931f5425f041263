/*
 * Request of any method that hands the raw response body to its listener without parsing.
 */
package com.autonavi.v2.protocol.ability.net;

import com.autonavi.volley.NetworkResponse;
import com.autonavi.volley.Request;
import com.autonavi.volley.Response;

/**
 * 以字节数组形式返回结果的请求
 */
public class ByteArrayRequest extends Request<byte[]> {
	private final Response.Listener<byte[]> mListener;

	public ByteArrayRequest(int method, String url, Response.Listener<byte[]> listener,
			Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		mListener = listener;
	}

	@Override
	protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
		// The bytes are passed on as they are, so this step cannot fail. Errors come only from the
		// network layer.
		return Response.success(response.data, null);
	}

	@Override
	protected void deliverResponse(byte[] response) {
		mListener.onResponse(response);
	}
}
