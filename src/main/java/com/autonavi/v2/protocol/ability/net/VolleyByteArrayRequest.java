/*
 * Hands a request to the shared Volley queue as a byte-array request and turns the reply into the
 * request's success or fail callback, with network errors passed to the request unchanged. Only
 * POST maps to a POST; any other method string becomes GET.
 */
package com.autonavi.v2.protocol.ability.net;

import android.os.Handler;
import android.text.TextUtils;

import com.autonavi.v2.protocol.BaseRequest;
import com.autonavi.v2.protocol.RequestManager;
import com.autonavi.volley.Request.Method;
import com.autonavi.volley.Response;
import com.autonavi.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class VolleyByteArrayRequest implements INetAbility{

    private Handler mHandler = new Handler();

    @Override
    public void doRequest(final String method, final BaseRequest req, String tag) {
        int myMethod = Method.GET;
        if(METHOD_POST.equals(method)) {
            myMethod = Method.POST;
        }
        ByteArrayRequest request = new ByteArrayRequest(myMethod, req.getDecoratedUrl(), new Response.Listener<byte[]>() {
            @Override
            public void onResponse(final byte[] response) {
                // The raw bytes are stored at once, while GBK decoding, the business check and the
                // callbacks run later on the handler's thread.
                req.setResponseData(response);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            req.setResponseContent(new String(response, "gbk"));
                        } catch (UnsupportedEncodingException e) {
                        }
                        req.dealBusinessData(req.getResponseContent());
                        if (req.isBusinessSuccess()) {
                            req.doReqSuccess();
                        } else {
                            req.doReqFail(null);
                        }
                    }
                });
            }

            /**
             * 监听事件的执行，事件为基于Function或RequestInfo构建出来的BaseRequest
             * @param receivedReq
             */
            public void onEventMainThread(BaseRequest receivedReq) {
                // Acts only when the event is this same request instance, compared by identity.
                if(receivedReq == req) {
                    if (req.isBusinessSuccess()) {
                        req.doReqSuccess();//此方法由上层的请求方实现逻辑
                    } else {
                        req.doReqFail(null);//此方法由上层的请求方实现逻辑
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                req.netError(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Supplies the request's parameters whenever the queue asks for the body.
                return req.getParams();
            }
        };
        // A tagged request first cancels any queued request with the same tag; it is added only
        // after the cancel, so it does not cancel itself.
        if (!TextUtils.isEmpty(tag)) {
            request.setTag(tag);
            // 这里需要根据request的tag将之前的请求取消掉
            RequestManager.getRequestQueue().cancelAll(tag);
        }
        RequestManager.getRequestQueue().add(request);
    }


}
