package com.autonavi.common.request;

import com.autonavi.volley.NetworkResponse;
import com.autonavi.volley.Request;
import com.autonavi.volley.Response;
import com.autonavi.volley.VolleyError;
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;

/**
 * GET请求，返回的JSON映射为指定类型的对象
 */
public class ObjectRequest<T> extends Request<T> {
	private final Response.Listener<T> mListener;
	private final Class<T> mClass;

	public ObjectRequest(String url, Response.Listener<T> listener,
			Response.ErrorListener errorListener, Class<T> clazz) {
		super(Method.GET, url, errorListener);
		mListener = listener;
		mClass = clazz;
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			String json = new String(response.data, StandardCharsets.UTF_8);
			return Response.success(new Gson().fromJson(json, mClass), null);
		} catch (RuntimeException e) {
			return Response.error(new VolleyError(e));
		}
	}

	@Override
	protected void deliverResponse(T response) {
		mListener.onResponse(response);
	}
}
