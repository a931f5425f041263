/*
 * One request: its method, URL, headers and parameters (sent as a form body for POST), and how
 * its answer is parsed and delivered. A cancelled request delivers nothing.
 */
package com.autonavi.volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;

/**
 * Subclasses implement parseNetworkResponse, which RequestQueue runs on its worker thread, and
 * deliverResponse, which the delivery calls. They may override getHeaders and getParams.
 */
public abstract class Request<T> {
    /**
     * BasicNetwork sends a body only for POST and sends any other value as GET.
     */
    public interface Method {
        int GET = 0;
        int POST = 1;
    }

    private static final String PARAMS_ENCODING = "UTF-8";

    private final int mMethod;
    private final String mUrl;
    private final Response.ErrorListener mErrorListener;
    private Object mTag;
    /**
     * Volatile because the caller's thread sets it while worker and delivery threads read it.
     */
    private volatile boolean mCanceled = false;

    public Request(int method, String url, Response.ErrorListener listener) {
        mMethod = method;
        mUrl = url;
        mErrorListener = listener;
    }

    public int getMethod() {
        return mMethod;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * Returns this, for chaining. RequestQueue.cancelAll matches the tag with equals.
     */
    public Request<?> setTag(Object tag) {
        mTag = tag;
        return this;
    }

    public Object getTag() {
        return mTag;
    }

    public void cancel() {
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    /**
     * BasicNetwork loops over this map, so an override must return a map, never null.
     */
    public Map<String, String> getHeaders() throws AuthFailureError {
        return Collections.emptyMap();
    }

    /**
     * Null or empty means getBody returns no body.
     */
    protected Map<String, String> getParams() throws AuthFailureError {
        return null;
    }

    /**
     * BasicNetwork sends this as Content-Type only when there is a body.
     */
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=" + PARAMS_ENCODING;
    }

    /**
     * The parameters as a form body, or null when there are none.
     */
    public byte[] getBody() throws AuthFailureError {
        Map<String, String> params = getParams();
        if (params == null || params.size() == 0) {
            return null;
        }
        // Keys and values are URL-encoded in UTF-8 in map order. For example, {q="a b", x="1"}
        // gives "q=a+b&x=1", and a null value becomes "null".
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // '&' goes only between pairs, so there is no trailing separator.
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(entry.getKey(), PARAMS_ENCODING)).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), PARAMS_ENCODING));
            }
            return body.toString().getBytes(PARAMS_ENCODING);
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is required on every Java platform, so this is not expected to run.
            throw new RuntimeException(e);
        }
    }

    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    protected abstract void deliverResponse(T response);

    public void deliverError(VolleyError error) {
        // With no error listener, errors are dropped.
        if (mErrorListener != null) {
            mErrorListener.onErrorResponse(error);
        }
    }
}
