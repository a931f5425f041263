/*
 * Posts the request's parameters, turned into a body by APIUtil, over HTTPS on a new thread with
 * the request's headers, and stores the raw response bytes on the request. The outcome reaches the
 * request through a handler bound to the creating thread. Any exception, a non-200 status or a
 * business failure sends the fail callback.
 */
package com.autonavi.v2.protocol.ability.net;

import android.os.Handler;
import android.os.Message;

import com.autonavi.v2.common.restapi.APIUtil;
import com.autonavi.v2.protocol.BaseRequest;
import com.autonavi.v2.protocol.RequestManager;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class RestBineryRequest implements INetAbility {
	private BaseRequest mReq;
	private static final int SUCCESS = 1;
	private static final int FAIL = -1;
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
	public void doRequest(final String method, BaseRequest req, String type) {
		this.mReq = req;
		// 请求网络封装成一个一个的请求
		new Thread(new Runnable() {
			@Override
			public void run() {

				// 参数
				Map<String, String> requestParams = APIUtil.getPostBody(
						RequestManager.getAppContext(), req.getParams());

				// 头部
				Map<String, String> header = req.getHeader();

				try {
					StringBuffer sb = new StringBuffer();
					sb.append(req.addStatisticsParams(req.getUrl()));
					// http + post | rest + bineary
					if (RequestManager.getAccount() == null) {
						BaseRequest.missingAccountTip();
					}
					final URL url = new URL(sb.toString());
					// The cast needs an https URL; an http one throws ClassCastException, which
					// the catch below turns into FAIL.
					HttpsURLConnection urlConnection = (HttpsURLConnection) url
							.openConnection();
					for (String key : header.keySet()) {
						urlConnection.addRequestProperty(key,
								header.get(key));
					}
					// POST is used whatever method was passed in.
					urlConnection.setRequestMethod("POST");
					urlConnection.setUseCaches(false);
					urlConnection.setDoInput(true);
					urlConnection.setDoOutput(true);

					// Runs after the headers and method are set and before the body is written.
					req.doSpecDeal();

					byte[] datas = APIUtil.getParamString(requestParams)
							.getBytes();
					// An empty parameter string sends no body at all.
					if (datas != null && datas.length > 0) {
						DataOutputStream out = new DataOutputStream(
								urlConnection.getOutputStream());
						try {
							out.write(datas);
						} finally {
							out.close();
						}
					}

					urlConnection.connect();

					if (urlConnection.getResponseCode() != HttpsURLConnection.HTTP_OK) {
						urlConnection.disconnect();
						handler.sendEmptyMessage(FAIL);
						return;
					}

					byte[] buffer = new byte[1024];
					InputStream response = urlConnection.getInputStream();
					ByteArrayOutputStream responseByteArrayOutputStream = new ByteArrayOutputStream();
					int len;
					try {
						while ((len = response.read(buffer)) > -1) {
							responseByteArrayOutputStream.write(buffer, 0, len);
						}
					} finally {
						responseByteArrayOutputStream.close();
						response.close();
						urlConnection.disconnect();
					}

					byte[] data = responseByteArrayOutputStream.toByteArray();
					if (data == null) {
						handler.sendEmptyMessage(FAIL);
						return;
					}

					// 设置返回值
					mReq.setResponseData(data);
					// 服务器异常检查
					mReq.dealBusinessData(null);
					Message msg = Message.obtain();
					if (mReq.isBusinessSuccess()) {
						msg.what = SUCCESS;
					} else {
						msg.what = FAIL;
					}
					// 返回结果给handler处理
					handler.sendMessage(msg);

				} catch (Exception e) {
					handler.sendEmptyMessage(FAIL);
				}
			}
		}).start();
	}

}
