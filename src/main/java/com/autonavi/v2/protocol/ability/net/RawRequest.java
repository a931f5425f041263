/*
 * Sends a request through HttpURLConnection on a new thread, always writing the wrapped parameters
 * as a form-typed body, and hands the outcome to the request object through a handler bound to the
 * creating thread. The body is gzipped when the request asks for it. The response is read fully
 * into memory and decoded with the platform default charset, and failure reaches the request as
 * the fail callback with no detail.
 */
package com.autonavi.v2.protocol.ability.net;

import android.os.Handler;
import android.os.Message;

import com.autonavi.v2.common.GzipTool;
import com.autonavi.v2.protocol.BaseRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class RawRequest implements INetAbility {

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
		mReq = req;

		// 请求网络封装成一个一个的请求
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Stays null until the connection is set up, and the null test after the try is
				// how the exception paths reach FAIL; for example a malformed URL throws before
				// this is assigned, the empty catch leaves it null, and FAIL is sent.
				ByteArrayOutputStream responseByteArrayOutputStream = null;
				try {
					URL postUrl = new URL(mReq.getDecoratedUrl());
					HttpURLConnection connection = (HttpURLConnection) postUrl
							.openConnection();
					// 设置请求方式，并允许向httpUrlConnection输入输出
					connection.setRequestMethod(method);
					connection.setDoInput(true);
					connection.setDoOutput(true);

					// 不使用缓存
					connection.setUseCaches(false);
					connection.setInstanceFollowRedirects(true);
					// 配置本次连接的Content-type为application/x-www-form-urlencoded
					connection.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded");
					connection.setRequestProperty("Connection", "Keep-Alive"); // 维持长连接
					connection.setRequestProperty("Keep-Alive", "2000");
					OutputStream outputStream = connection.getOutputStream();
					if (mReq.isZipParams()) {
						outputStream.write(GzipTool.Zip(mReq.wrapParams()
								.toString()));
					} else {
						outputStream
								.write((mReq.wrapParams().toString()).getBytes());
					}

					outputStream.flush();
					outputStream.close();
					connection.connect();

					// 下面对获取到的输入流进行读取
					InputStream response;

					responseByteArrayOutputStream = new ByteArrayOutputStream();

					// The input stream is opened before the status check; a non-200 status
					// disconnects, sends FAIL and returns, so no business check runs.
					response = connection.getInputStream();

					// 如果请求失败
					if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
						connection.disconnect();
						handler.sendEmptyMessage(FAIL);
						return;
					}

					byte[] buffer = new byte[1024];
					int len;
					try {
						while ((len = response.read(buffer)) > -1) {
							responseByteArrayOutputStream.write(buffer, 0, len);
						}
					} finally {
						responseByteArrayOutputStream.close();
						response.close();
					}

				} catch (MalformedURLException e) {
				} catch (IOException e) {
					responseByteArrayOutputStream = null;
				}

				if (responseByteArrayOutputStream == null) {
					handler.sendEmptyMessage(FAIL);
				} else {
					byte[] data = responseByteArrayOutputStream
							.toByteArray();
					if (data == null) {
						handler.sendEmptyMessage(FAIL);
						return;
					}

					// Decoded with the platform default charset; the same text is both stored and
					// passed to the business check.
					String responseJson = new String(data);

					// 设置返回值
					mReq.setResponseContent(responseJson);
					// 服务器异常检查
					mReq.dealBusinessData(responseJson);
					Message msg = Message.obtain();
					if (mReq.isBusinessSuccess()) {
						msg.what = SUCCESS;
					} else {
						msg.what = FAIL;
					}
					// 返回结果给handler处理
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

}
