/*
 * Fetches a URL with GET and turns the UTF-8 JSON body into an instance of the given class through
 * one shared Gson. parseNetworkResponse does the mapping, and deliverResponse later hands the
 * object to the listener.
 */
package com.autonavi.common.request;

import com.autonavi.volley.NetworkResponse;
import com.autonavi.volley.Request;
import com.autonavi.volley.Response;
import com.autonavi.volley.VolleyError;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.charset.StandardCharsets;

/**
 * GET请求，返回的JSON映射为指定类型的对象
 */
public class ObjectRequest<T> extends Request<T> {
	/**
	 * 不映射Android类型的字段（如Bitmap），它们由调用方另行设置
	 */
	private static final Gson GSON = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
		@Override
		public boolean shouldSkipField(FieldAttributes f) {
			// No field is skipped for its own attributes, so exclusion works only through the
			// field's declared type.
			return false;
		}

		@Override
		public boolean shouldSkipClass(Class<?> clazz) {
			// Matching is by package prefix, so every class whose name starts with "android." is
			// left out of mapping.
			return clazz.getName().startsWith("android.");
		}
	}).create();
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
			// Any RuntimeException from Gson, for example on malformed JSON, becomes an error
			// response that wraps it, so it reaches the error listener instead of escaping.
			return Response.success(GSON.fromJson(json, mClass), null);
		} catch (RuntimeException e) {
			return Response.error(new VolleyError(e));
		}
	}

	@Override
	protected void deliverResponse(T response) {
		mListener.onResponse(response);
	}
}
