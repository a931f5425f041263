/*
 * Runs a request as a Volley string request and routes the outcome back into the request object.
 * The raw body is stored at once, then parsed through the handler, where the business-success flag
 * set by dealBusinessData chooses doReqSuccess or doReqFail. Network errors skip parsing and go to
 * netError. Headers and form parameters are read from the request when Volley asks for them.
 */
package com.autonavi.v2.protocol.ability.net;

import android.os.Handler;
import android.text.TextUtils;

import com.autonavi.v2.protocol.BaseRequest;
import com.autonavi.v2.protocol.RequestManager;
import com.autonavi.volley.AuthFailureError;
import com.autonavi.volley.Request;
import com.autonavi.volley.Response;
import com.autonavi.volley.VolleyError;
import com.autonavi.volley.toolbox.StringRequest;

import java.util.Map;

/**
 * 
 * @description Volley的具体实现
 * 
 */
public class VolleyStringRequest implements INetAbility {
	
	private Handler mHandler = new Handler();

	@Override
	public void doRequest(String method, final BaseRequest req, String tagName) {
		// Only the exact string "POST" selects POST; anything else, including "post" or null,
		// gives GET.
		int requestMethod = "POST".equals(method) ? Request.Method.POST : Request.Method.GET;
		StringRequest strRequest = new StringRequest(requestMethod, req.getDecoratedUrl(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(final String response) {
						req.setResponseContent(response);
						mHandler.post(new Runnable(){
							public void run() {
								req.dealBusinessData(response);
								if(req.isBusinessSuccess()){
									req.doReqSuccess();
								}else{
									req.doReqFail(null);
								}
							}
						});
					}
					
					// Acts only when handed this very instance (reference comparison), and reuses
					// the flag already set without parsing again.
					public void onEventMainThread(BaseRequest earlierReq) {
						if(earlierReq != req){
							return;
						}
						if(req.isBusinessSuccess()){
							req.doReqSuccess();
						}else{
							req.doReqFail(null);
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
				return req.getParams();
			}

			@Override
			public Map<String, String> getHeaders()
					throws AuthFailureError {
				return req.getHeader();
			}
		};
		if(!TextUtils.isEmpty(tagName)){
			strRequest.setTag(tagName);
			RequestManager.getRequestQueue().cancelAll(tagName);
		}
		RequestManager.getRequestQueue().add(strRequest);
	}

}
