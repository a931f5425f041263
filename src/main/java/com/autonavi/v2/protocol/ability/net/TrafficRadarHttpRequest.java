/*
 * A thread that makes one HTTP exchange for a TrafficRadar engine. With HTTP 200 it reads the
 * whole body and passes it to receiveNetData under the connect id. Otherwise, or on any exception,
 * it calls setNetRequestState with STATE_FAIL. Every path reports to the engine through one of
 * these two calls.
 */
package com.autonavi.v2.protocol.ability.net;

import android.text.TextUtils;

import com.autonavi.trafficradar.TrafficRadar;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 播报引擎的网络请求：在自己的线程里取引擎给出的URL，把返回的数据交回引擎
 */
public class TrafficRadarHttpRequest extends Thread {

	private static final int STATE_FAIL = 1; // 告诉引擎请求失败

	private TrafficRadar mEngine;
	private int mConnectID;
	private String mUrl;
	private String mHead;
	private byte[] mData;

	public TrafficRadarHttpRequest(TrafficRadar engine, int connectID, int type, String url, String head,
			byte[] data, int flag) {
		mEngine = engine;
		mConnectID = connectID;
		mUrl = url;
		mHead = head;
		mData = data;
	}

	@Override
	public void run() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
			// The head string, when set, is sent as the User-Agent header.
			if (!TextUtils.isEmpty(mHead)) {
				conn.setRequestProperty("User-Agent", mHead);
			}
			// 有上传数据时POST，否则GET
			if (mData != null && mData.length > 0) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write(mData);
				out.close();
			}
			// Only 200 counts as success, so other 2xx codes such as 204 are reported as failures.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				mEngine.setNetRequestState(STATE_FAIL, mConnectID);
				return;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				reply.write(buf, 0, n);
			}
			in.close();
			byte[] bytes = reply.toByteArray();
			mEngine.receiveNetData(mConnectID, bytes, bytes.length);
		} catch (Exception e) {
			mEngine.setNetRequestState(STATE_FAIL, mConnectID);
		}
	}
}
