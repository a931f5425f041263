/*
 * Performs one HTTP call on a new background thread with Apache HttpClient and reports the outcome
 * to the request object through a handler, so success and failure callbacks run on the thread that
 * created this instance. POST sends either form-encoded parameters or a gzipped, encoded body; GET
 * sends only the URL. A 200 response is decoded, stored on the request and checked by its business
 * rule, while a non-200 status, an IO error or a business failure ends in the fail callback.
 */
package com.autonavi.v2.protocol.ability.net;

import android.os.Handler;
import android.os.Message;

import com.autonavi.server.aos.serverkey;
import com.autonavi.v2.common.GzipTool;
import com.autonavi.v2.protocol.BaseRequest;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpClientRequest implements INetAbility {

	private BaseRequest mReq;

	private static final int SUCCESS = 1;
	private static final int FAIL = -1;

	/**
	 * Bound to the looper of the constructing thread; it forwards to the request held in mReq, and
	 * failures pass no detail.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SUCCESS) {
				mReq.doReqSuccess();
			} else if (msg.what == FAIL) {
				mReq.doReqFail(null);
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void doRequest(final String method, BaseRequest req, String tag) {
		mReq = req;

		// 请求网络封装成一个一个的请求
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 参数
				Map<String, String> paramsMap = mReq.getParams();
				// 设置请求参数
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				Iterator<Entry<String, String>> iter = paramsMap.entrySet()
						.iterator();
				while (iter.hasNext()) {
					Entry<String, String> entry = iter.next();
					params.add(new BasicNameValuePair(entry.getKey(), entry
							.getValue()));
				}

				HttpClient httpclient = new DefaultHttpClient();
				try {
					HttpResponse response = null;
					// Method names are compared case-sensitively against POST and GET; for any
					// other value nothing is sent and response stays null.
					if (method.equals("POST")) {
						HttpPost httppost = new HttpPost(mReq.getDecoratedUrl());

						if (mReq.isZipParams()) {
							httppost.setEntity(new ByteArrayEntity(serverkey
									.amapEncodeBinary(GzipTool.Zip(mReq
											.wrapParams().toString()))));
						} else {
							// 添加请求参数到请求对象中
							httppost.setEntity(new UrlEncodedFormEntity(params,
									HTTP.UTF_8));
						}
						// 发送请求并等待响应
						response = httpclient.execute(httppost);
					} else if (method.equals("GET")) {
						HttpGet httpGet = new HttpGet(mReq.getDecoratedUrl());

						response = httpclient.execute(httpGet);
					}
					// 请求状态码为200；表明响应成功
					if (response != null
							&& response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						// 获取服务器返回的数据
						byte[] data = EntityUtils.toByteArray(response
								.getEntity());
						String result = null;
						// The zip flag also governs decoding: zipped responses are unzipped and
						// read as UTF-8, plain ones are read as GBK.
						if (mReq.isZipParams()) {
							byte[] upzip = GzipTool.UnZip(data);
							result = new String(upzip, "UTF-8");
						} else {
							result = new String(data, "GBK");
						}

						// 设置返回值
						mReq.setResponseContent(result);
						// 服务器异常检查
						mReq.dealBusinessData(result);
						Message msg = Message.obtain();
						if (mReq.isBusinessSuccess()) {
							msg.what = SUCCESS;
						} else {
							msg.what = FAIL;
						}

						// 返回结果给handler处理
						handler.sendMessage(msg);
					} else {
						// 请求状态码非200，标明http请求异常
						mReq.setHttpReturnCode(response.getStatusLine()
								.getStatusCode());
						Message msg = handler.obtainMessage();
						msg.what = FAIL;
						handler.sendMessage(msg);
					}
				} catch (UnsupportedEncodingException e) {
					handler.sendEmptyMessage(FAIL);
				} catch (IOException e) {
					handler.sendEmptyMessage(FAIL);
				} finally {
					// Shutting down the connection manager releases the client's connections
					// whether the call succeeded or threw.
					httpclient.getConnectionManager().shutdown();
				}
			}
		}).start();
	}

}
