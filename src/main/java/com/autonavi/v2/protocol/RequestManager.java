/*
 * Keeps process-wide static state for requests: the app context and a Volley request queue created
 * by init, plus the account that BaseRequest reads when building URLs. init must run before
 * getRequestQueue or CancelRequest, which otherwise throw IllegalStateException.
 */
package com.autonavi.v2.protocol;

import android.content.Context;

import com.autonavi.v2.protocol.model.Account;
import com.autonavi.volley.RequestQueue;
import com.autonavi.volley.toolbox.Volley;

public class RequestManager {

	private static Context mContext = null;

	private static RequestQueue mRequestQueue = null;
	
	private static Account mAccount = null;

	private RequestManager() {
	}

	public static void init(Context context) {
		mContext = context;
		mRequestQueue = Volley.newRequestQueue(context);
	}

	public static RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			throw new IllegalStateException("Not initialized Volley");
		}
		return mRequestQueue;
	}
	
	/**
	 * Cancels every queued request carrying this tag.
	 */
	public static void CancelRequest(Object tag) {
		if (mRequestQueue == null) {
			throw new IllegalStateException("Not initialized Volley");
		}
		mRequestQueue.cancelAll(tag);
	}

	public static Context getAppContext() {
		return mContext;
	}
	
	public static Account getAccount() {
		return mAccount;
	}
	
	public static void setAccount(Account account) {
		mAccount = account;
	}
	
}
