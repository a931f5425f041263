/*
 * Sends a request's URL as a Volley image request and hands the decoded bitmap back to the request
 * object. On success the bitmap is stored first, then parsing and the success callback run through
 * the handler. Network errors go straight to netError. An optional tag first cancels older queued
 * requests that carry the same tag.
 */
package com.autonavi.v2.protocol.ability.net;

import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.autonavi.v2.protocol.BaseRequest;
import com.autonavi.v2.protocol.RequestManager;
import com.autonavi.volley.AuthFailureError;
import com.autonavi.volley.Response;
import com.autonavi.volley.VolleyError;
import com.autonavi.volley.toolbox.ImageRequest;

import java.util.Map;

/**
 * 
 * @description 使用Volley请求的实现类
 * 
 */
public class VolleyImgRequest implements INetAbility {
	/**
	 * Created with no looper argument, so it posts to the looper of the thread that built this
	 * object.
	 */
	private Handler mHandler = new Handler();

	@Override
	public void doRequest(final String method, final BaseRequest req,
			String tagName) {
		ImageRequest imgRequest = new ImageRequest(req.getDecoratedUrl(), new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap response) {
				req.setBitmap(response);
				mHandler.post(new Runnable(){
					public void run() {
						req.dealBusinessData(null);
						req.doReqSuccess();
					}
				});
			}
		}, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.RGB_565, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				req.netError(error);
			}
		}) {

			@Override
			public Map<String, String> getHeaders()
					throws AuthFailureError {
				return req.getHeader();
			}

			@Override
			public int getMethod() {
				return "POST".equals(method) ? Method.POST : Method.GET;
			}
		};

		// Cancelling before adding keeps only the newest request per tag; a null or empty tag
		// skips both steps.
		if(!TextUtils.isEmpty(tagName)){
			imgRequest.setTag(tagName);
			RequestManager.getRequestQueue().cancelAll(tagName);
		}
		
		RequestManager.getRequestQueue().add(imgRequest);
	}

}
