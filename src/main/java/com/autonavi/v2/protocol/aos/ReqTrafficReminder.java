/*
 * Builds a signed GET traffic reminder request between two points and parses the "traffic" object
 * of the reply into a TrafficReminder. The constructor copies both points' coordinates and UTF-8
 * URL-encoded addresses into the query, and only the channel is signed. dealBusinessData sets the
 * success flag, message and result from the response body.
 */
package com.autonavi.v2.protocol.aos;

import com.autonavi.v2.protocol.BaseRequest;
import com.autonavi.v2.protocol.model.Point;
import com.autonavi.v2.protocol.model.aos.TrafficReminder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ReqTrafficReminder extends BaseRequest {
    public static final String TYPE = "ReqTrafficReminder";
    private static final String URL = AOSUrlConfig.BASE_URL + "/ws/mapapi/traffic/eta/single?";

    public ReqTrafficReminder(Point start, Point end) {
        //region 构造方法
        this.addParams("channel", AOSUrlConfig.CHANNEL);
        
        this.addParams("blon", start.getLongitude());
        this.addParams("blat", start.getLatitude());
        try {
            // URLEncoder turns a space into a plus, e.g. "A B" becomes "A+B". Every Java platform
            // supports UTF-8, so the empty catch is not expected to run; if it did, baddr would be
            // missing.
            this.addParams("baddr", URLEncoder.encode(start.getAddress(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
        }
        
        this.addParams("elon", end.getLongitude());
        this.addParams("elat", end.getLatitude());
        try {
            this.addParams("eaddr", URLEncoder.encode(end.getAddress(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
        }
        this.addParams("devicetype", 1);
        this.addParams("output", "json");        /*响应数据格式*/
        this.addSignParams("sign", AOSUrlConfig.CHANNEL);
        this.setMethod("GET");
    }

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public String getUrl() {
        return URL;
    }

    /**
     * 解析服务器返回的数据为业务数据
     * 
     * @param data 服务器返回的数据
     */
    @Override
    public void dealBusinessData(String data) {
        try {
            JSONObject jResult = new JSONObject(data);
            int code = jResult.optInt("code", -1);
            // Only code 1 is success; a missing code becomes -1 and fails.
            setIsBusinessSuccess(code == AOSErrorCode.RETURN_CODE_SUCCESS);
            setMsg(jResult.optString("message"));
            if (isBusinessSuccess()) {
                // optJSONObject returns null when "traffic" is absent or not an object, and that
                // null goes to TrafficReminder.parser unchanged.
                setTrafficReminder(TrafficReminder.parser(jResult.optJSONObject("traffic")));
            }
        } catch (JSONException e) {
            setException(e);
            setIsBusinessSuccess(false);
        }
    }
    //endregion

    //region 业务解析结果
    private TrafficReminder mTrafficReminder;

    public TrafficReminder getTrafficReminder() {
        return mTrafficReminder;
    }

    private void setTrafficReminder(TrafficReminder trafficReminder) {
        this.mTrafficReminder = trafficReminder;
    }
}
