/*
 * Holds the parameters, headers, callback and outcome of one HTTP call, and sends it through a
 * replaceable INetAbility that defaults to a VolleyStringRequest. A caller adds parameters, then
 * calls doRequest, which stores the tag and callback, fires onStart on the first attempt only, and
 * hands the request to the net ability. Results come back through doReqSuccess, doReqFail or
 * netError. Each failure while retries remain decrements the count and re-enters doRequest.
 * getDecoratedUrl builds the final URL from getUrl, the RequestManager account, the parameters
 * (encoded or plain) and a device-id suffix.
 */
package com.autonavi.v2.protocol;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.autonavi.server.aos.serverkey;
import com.autonavi.v2.common.Sign;
import com.autonavi.v2.common.Util;
import com.autonavi.v2.protocol.ability.net.INetAbility;
import com.autonavi.v2.protocol.ability.net.VolleyStringRequest;
import com.autonavi.v2.protocol.model.Account;
import com.autonavi.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply getUrl, getType and dealBusinessData; everything else lives in instance fields
 * that retries reuse, so parameters added once stay in place for each re-send.
 */
public abstract class BaseRequest {

    /**
     * Remaining retries; each failure with a count above zero decrements it and re-sends, so the
     * default of 3 allows up to four attempts in all.
     */
    private int mRetryCount = DEFAULT_RETRY_COUNT;
    private static final int DEFAULT_RETRY_COUNT = 3;
    private Exception mException = null;
    private String mResponseContent = "";
    private byte[] mResponseData;
    private String mMsg = null;
    private int mCode = -1;
    private boolean mIsBusinessSuccess = false;
    private String mTag;
    private int mHttpReturnCode;
    /**
     * A later put under the same name replaces the earlier value, and the HashMap gives no fixed
     * order when the parameters are written out.
     */
    private Map<String, String> mParams = new HashMap<String, String>();
    private Map<String,String> mHeader = new HashMap<String,String>();
	/**
	 * Used unless mIsStrongRef is set; once the callback is collected, getCallback returns null
	 * and no callbacks fire.
	 */
	private WeakReference<ReqCallback> mCallback;
    /**
     * Filled only when doRequest was asked for a strong reference; unregisterListener clears it
     * after the final outcome.
     */
    private ReqCallback mCallbackStrongRef;
    private boolean mIsStrongRef = false;
    /**
     * Set by doRetry just before re-entering doRequest so that onStart is not repeated; doRequest
     * resets it before handing off.
     */
    private boolean mIsRetrying = false;
	private Bitmap mBitmap;
    private INetAbility mNetAbility = new VolleyStringRequest();

    private boolean mIsZipParams = false;
    /**
     * Passed to the net ability by every public doRequest overload and by retries.
     */
    private String mMethod = "POST";

    /**
     * 获取网络能力，请在发起请求之前对具体的网络能力进行设定
     */
	protected INetAbility getNetAbility() {
        return mNetAbility;
    }
    protected void setNetAbility(INetAbility ability) {
        mNetAbility = ability;
    }

    public String getTag() {
        return mTag;
    }

    public BaseRequest setTag(String tag) {
        mTag = tag;
        return this;
    }

    public abstract String getUrl();

    public abstract String getType();

    public String getMethod() {
        return mMethod;
    }

    public void setMethod(String method) {
        mMethod = method;
    }

    public BaseRequest setException(Exception e) {
        mException = e;
        return this;
    }

    public Exception getException() {
        return mException;
    }

    public BaseRequest setResponseContent(String responseContent) {
        mResponseContent = responseContent;
        return this;
    }

    public String getResponseContent() {
        return mResponseContent;
    }

    public BaseRequest setResponseData(byte[] data) {
        mResponseData = data;
        return this;
    }

    public byte[] getResponseData() {
        return mResponseData;
    }

    public int getRetryCount() {
        return mRetryCount;
    }

    public BaseRequest setRetryCount(int retry) {
        mRetryCount = retry;
        return this;
    }

    public Map<String, String> getParams() {
        return mParams;
    }

    /**
     * 增加double型参数对。此过程暂时不加密，在发起请求时加密
     */
    public BaseRequest addParams(String param, double value) {
        // Stores the String.valueOf text, e.g. 1.5 becomes "1.5"; unlike the String overload, this
        // one always stores a value.
        mParams.put(param, String.valueOf(value));
        return this;
    }

    public BaseRequest addParams(String param, String value) {
        // Null or empty values are dropped, so an existing entry under this name is left unchanged
        // rather than cleared.
        if(!TextUtils.isEmpty(value)){
            mParams.put(param, value);
        }
        return this;
    }

    public BaseRequest addParams(String param, int value) {
        mParams.put(param, String.valueOf(value));
        return this;
    }

    public BaseRequest addParams(String param, boolean value) {
        mParams.put(param, value ? "true" : "false");
        return this;
    }

    public BaseRequest addParams(Map<String, String> params){
        // Null or empty maps are ignored; otherwise entries are copied in, replacing parameters
        // with the same name.
        if (null == params || params.size() <= 0) {
            return this;
        }

        for (String key : params.keySet()) {
            mParams.put(key, params.get(key));
        }
        return this;
    }

    protected BaseRequest setParams(Map<String, String> params) {
        // Swaps in the caller's map by reference only when it is non-empty, so later adds write
        // into that map; a null or empty argument keeps the current parameters.
        if(params != null && params.size() > 0) {
            mParams = params;
        }
        return this;
    }

    /**
     * 签名相关
     */
    public BaseRequest addSignParams(String signParamName, String... params) {
        // Null entries are skipped, so the signature covers only the non-null values in their
        // given order; the result is stored under signParamName through the String addParams.
        if(null == params) {
            return this;
        }
        List<String> plist = new ArrayList<String>();
        int len = params.length;
        for(int i = 0; i < len; i++) {
            if(params[i] != null) {
                plist.add(params[i]);
            }
        }
        String paramSign = Sign.getSign(plist);
        addParams(signParamName, paramSign);
        return this;
    }

    /**
     * 包装参数
     */
    public JSONObject wrapParams() {
        // Copies every parameter into a flat JSONObject of string values; on a JSONException it
        // returns the pairs copied before the failing key.
        Map<String, String> params = getParams();

        JSONObject result = new JSONObject();
        try{
            Set<String> keyList = params.keySet();
            for ( Iterator<String> eKey = keyList.iterator(); eKey.hasNext(); ){
                String key = eKey.next();
                result.put(key, params.get(key));
            }
        } catch(JSONException e){
            return result;
        }
        return result;
    }

    /**
     * 获取GET类型的参数
     */
    private String wrapGetParams() {
        // Joins parameters as key=value pairs separated by '&', with values escaped by Uri.encode
        // and keys written as they are; e.g. {a: "x y"} gives "a=x%20y". An empty map gives an
        // empty string.
        Map<String, String> params = getParams();
        StringBuffer result = new StringBuffer();
        Set<String> keyList = params.keySet();
        for (Iterator<String> eKey = keyList.iterator(); eKey.hasNext(); ){
            // The separator goes in only once something has been written, so the string never
            // starts with '&'.
            if(!TextUtils.isEmpty(result)){
                result.append("&");
            }
            String key = eKey.next();

            result.append(key);
            result.append("=");
            result.append(Uri.encode(params.get(key)));
        }
        return result.toString();
    }

    public boolean isZipParams() {
        return mIsZipParams;
    }

    public void setIsZipParams(boolean isZip) {
        mIsZipParams = isZip;
    }

    /**
     * 是否加密传输的参数, 默认为是
     */
    public boolean isEncrypt() {
        return mIsEncrypt;
    }
    /**
     * Defaults to true, so getEncryptParamUrl encodes the parameters unless a caller turns this
     * off.
     */
    private boolean mIsEncrypt = true;
    public void setIsEncrypt(boolean isEncrypt) {
        mIsEncrypt = isEncrypt;
    }
    /**
     *  查找参数
     * @param param 寻找的参数名
     */
    public String lookUpParameter(String param) {

        // Returns null when the name was never added, including when its String value was skipped
        // for being empty.
        return mParams.get(param);
    }

    protected void setIsBusinessSuccess(boolean isSuccess) {
        mIsBusinessSuccess = isSuccess;
    }

    public boolean isBusinessSuccess() {
        return mIsBusinessSuccess;
    }

    public String getMsg() {
        return mMsg;
    }

    protected void setMsg(String s) {
        mMsg = s;
    }

    public int getCode() {
		return mCode;
	}
    
    protected void setCode(int code) {
        mCode = code;
    }

    public int getHttpReturnCode() {
		return mHttpReturnCode;
	}

    public void setHttpReturnCode(int httpReturnCode) {
        mHttpReturnCode = httpReturnCode;
    }

    /**
     * In strong mode it returns null once unregisterListener has run; in weak mode it returns
     * whatever the weak reference still holds, or null if nothing was set.
     */
    public ReqCallback getCallback() {
        ReqCallback cb = null;
        if (mIsStrongRef) {
            if (mCallbackStrongRef != null) {
                cb = mCallbackStrongRef;
            }
        } else if (mCallback != null) {
            cb = mCallback.get();
        }
        return cb;
    }

    private void setCallback(ReqCallback cb) {
        // A null callback is ignored, so an earlier one stays attached; the strong copy is made
        // only if the calling overload has already set mIsStrongRef.
        if (cb != null) {
            mCallback = new WeakReference<ReqCallback>(cb);
            if (mIsStrongRef) mCallbackStrongRef = cb;
        }
    }

    /**
     * 执行网络请求
     */
    public void doRequest(ReqCallback callback) {
        doRequest(getMethod(), callback, getTag());
    }

    /**
     * 执行网络请求
     * @param isStongRef 强引用
     */
    public void doRequest(ReqCallback callback, boolean isStongRef) {
        // Must be set before the private doRequest runs, since setCallback reads it; the flag
        // stays on the instance for later calls and retries.
        mIsStrongRef = isStongRef;
        doRequest(getMethod(), callback, getTag());
    }

    /**
     * 执行网络请求
     * @param tag 标记
     */
    public void doRequest(ReqCallback callback, String tag) {
        doRequest(getMethod(), callback, tag);
    }

    /**
     * 执行网络请求
     * @param tag 标记
     * @param isStongRef 强引用
     */
    public void doRequest(ReqCallback callback, String tag, boolean isStongRef) {
        mIsStrongRef = isStongRef;
        doRequest(getMethod(), callback, tag);
    }

    /**
     * 实际发起请求，首次请求时回调onStart
     * @param methodName 请求方式
     * @param callback 回调
     * @param tag 标记
     */
    private void doRequest(String methodName, ReqCallback callback, String tag) {
        // Stored on every attempt, so retries pick it up again through getTag.
        setTag(tag);
        setCallback(callback);
        // doRetry sets mIsRetrying, which suppresses onStart on re-sends.
        if (!mIsRetrying && getCallback() != null) {
            // An Activity callback gets onStart posted to its UI thread; any other callback gets
            // it on the calling thread.
            if (getCallback() instanceof Activity) {
                ((Activity) getCallback()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getCallback().onStart(BaseRequest.this);
                    }
                });
            } else {
                getCallback().onStart(this);
            }
        }
        // Cleared before the hand-off, so the flag is false again until doRetry sets it.
        mIsRetrying = false;
        // Every attempt, retries included, uses the current net ability, so a setNetAbility call
        // between attempts changes how later retries are sent.
        getNetAbility().doRequest(methodName, this, tag);
    }

    /**
     * With the count at 1, the first call retries and drops the count to 0, and the next failure
     * reports onNetError and releases the strong callback; doRetry then does nothing.
     */
    public void netError(VolleyError error) {
    	setException(error);
    	if (getRetryCount() == 0 && getCallback() != null) {
    	    getCallback().onNetError(this);
    	    unregisterListener();
    	}
    	doRetry();
    }
    
    /**
     * Follows the same flow as netError but reports onFail; each failure overwrites getException,
     * so the callback sees only the last one.
     */
    public void doReqFail(Exception e) {
    	setException(e);
        if (getRetryCount() == 0 && getCallback() != null) {
        	getCallback().onFail(this);
            unregisterListener();
        }
        doRetry();
    }
    
    /**
     * Acts only while the count is above zero, and re-sends with the current method, callback and
     * tag.
     */
    private void doRetry() {
    	if (getRetryCount() > 0) {
            setRetryCount(getRetryCount() - 1);
            mIsRetrying = true;
            doRequest(getMethod(), getCallback(), getTag());
        }
    }
    
    /**
     * Reports onSuccess even after earlier failed attempts, then releases the strong callback; the
     * retry count is not reset.
     */
    public void doReqSuccess() {
        if (getCallback() != null) getCallback().onSuccess(this);
        unregisterListener();
    }

    /**
     * 获取最终url
     */
    public String getDecoratedUrl() {
        // The credentials become ordinary parameters, so they are encoded with the rest; calling
        // this again replaces the same keys rather than duplicating them. Without an account, a
        // toast is shown and the URL is built without them.
        if (RequestManager.getAccount() != null) {
            Account account = RequestManager.getAccount();
            addParams("userid", account.getAccount());
            addParams("userpwd", account.getPassword());
        } else {
            missingAccountTip();
        }
        // Encoding runs first and the statistics suffix is appended after it, so deviceId and
        // userid in the suffix do not go through the encode step.
        return addStatisticsParams(getEncryptParamUrl(getUrl()));
    }

    public String addStatisticsParams(String url){
        StringBuffer sb = new StringBuffer();
        // The suffix always starts with deviceId; userid is added after '&' only when an account
        // is set.
        sb.append("deviceId=" + Util.getIMEI(RequestManager.getAppContext()));

        if (RequestManager.getAccount() != null) {
            Account account = RequestManager.getAccount();
            sb.append("&");
            sb.append("userid=" + account.getAccount());
        }
        return preprocessUrl(url).append(sb).toString();
    }

    /**
     * 为追加参数准备URL，按需补上'?'或'&'
     */
    private StringBuffer preprocessUrl(String url) {
        StringBuffer sbUrl = new StringBuffer(url);
        int qIndex = url.indexOf('?');
        if (qIndex < 0)
            sbUrl.append('?');
        else if (qIndex > 0 && qIndex < url.length() - 1)
            sbUrl.append('&');
        return sbUrl;
    }

    private String getEncryptParamUrl(String url) {
        if ("POST".equals(getMethod())) {
            // 不处理POST
        }
        // Parameters go into the URL whatever the method; only isEncrypt chooses how.
        if (isEncrypt()) {
            // 加密参数后追加到URL中
            Map<String, String> paramMap = getParams();
            // With no parameters, the URL is returned as given, with no '?' added.
            if (paramMap.size() > 0) {
                StringBuffer preProcessUrl = preprocessUrl(url);
                List<NameValuePair> list = new ArrayList<NameValuePair>();
                Iterator<Map.Entry<String, String>> iter = paramMap.entrySet()
                        .iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, String> entry = iter.next();
                    String key = entry.getKey();
                    String val = entry.getValue();
                    NameValuePair nvp = new BasicNameValuePair(key,
                            Uri.decode(val));
                    if (nvp.getName().length() > 0) {
                        list.add(new BasicNameValuePair(nvp.getName(),
                                nvp.getValue()));
                    }
                }

                // Joined as plain name=value pairs, with no escaping before the encode step.
                String paraStr = format(list, Charset.forName("UTF-8"));
                try {
                    // The joined string goes through serverkey.amapEncode and then URL encoding,
                    // and is appended as in next to fixed ent and is_bin values; UTF-8 is always
                    // supported, so the catch is not reached in practice.
                    url = preProcessUrl
                            .append("ent=2&in="
                                    + URLEncoder.encode(
                                    serverkey.amapEncode(paraStr),
                                    "UTF-8")+ "&is_bin=1")
                            .toString();
                } catch (UnsupportedEncodingException e) {
                }
            }
        } else {
            // 不加密时直接追加参数到URL中
            String getParams = wrapGetParams();
            // An empty parameter map skips the append, so no '?' is added.
            if(!TextUtils.isEmpty(getParams)) {
                url = preprocessUrl(url).append(wrapGetParams()).toString();
            }
        }
        return url;
    }

    /**
     * 将参数拼接为name=value&name=value形式
     */
    private String format(final Iterable<? extends NameValuePair> parameters,
                          final Charset charset) {
        // Writes each pair as name=value, or just name when the value is null, separated by '&';
        // e.g. [(a,1),(b,null)] gives "a=1&b".
        final StringBuilder result = new StringBuilder();
        for (final NameValuePair parameter : parameters) {
            final String encodedName = parameter.getName();
            final String encodedValue = parameter.getValue();
            if (result.length() > 0)
                result.append("&");
            result.append(encodedName);
            if (encodedValue != null) {
                result.append("=");
                result.append(encodedValue);
            }
        }
        return result.toString();
    }

    /**
     * 解除回调监听
     */
    public void unregisterListener() {
        // Only the strong reference is cleared. In strong mode, getCallback returns null
        // afterwards; in weak mode, it still returns the callback until that is collected.
        mCallbackStrongRef = null;
    }

    /**
     * 获取BitMap的格式返回值
     */
	public Bitmap getBitmap() {
		return mBitmap;
	}

    /**
     * 设置BitMap的返回值格式
     */
    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    /**
     * BaseRequest完成业务数据处理后，封装内部数据结构
     */
    public abstract void dealBusinessData(String data);

    // 请求后的特殊处理
    public void doSpecDeal() {
        // super class do nothing
    }

    /**
     * 获取头部信息
     */
    public Map<String, String> getHeader() {
        // Returns the live map, so callers can add headers to it directly; setHeader replaces it
        // by reference.
        return mHeader;
    }

    public void setHeader(Map<String, String> header) {
        mHeader = header;
    }

    /**
     * 账号未设置提示信息
     */
    public static void missingAccountTip(){
        // Posts to the main looper so this can be called from any thread; the toast uses the
        // context stored by RequestManager.init, read when the post runs.
        Handler handler = new Handler(Looper.getMainLooper());

        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(RequestManager.getAppContext(),
                        "请在初始化智能交通SDK时设置账户！",
                        Toast.LENGTH_SHORT).show();
            }
        });

    }
}
