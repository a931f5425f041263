/*
 * Builds a signed GET traffic message request between two points and reads a push title and
 * message from the reply. The constructor copies both points' coordinates and addresses into the
 * query. dealBusinessData later fills the title and message from the "traffic" object of the
 * response body.
 */
package com.autonavi.v2.protocol.aos;

import com.autonavi.v2.protocol.BaseRequest;
import com.autonavi.v2.protocol.model.Point;

import org.json.JSONException;
import org.json.JSONObject;

public class ReqTrafficMessage extends BaseRequest {
    public static final String TYPE = "ReqTrafficMessage";
    private static final String URL = AOSUrlConfig.BASE_URL + "/ws/mapapi/traffic/eta/message?";
    /**
     * Both points must be non-null, since each is dereferenced; addresses are added as returned,
     * without URL encoding here.
     */
    public ReqTrafficMessage(Point start, Point end) {
        //region 构造方法
        this.addParams("channel", AOSUrlConfig.CHANNEL);
        
        this.addParams("blon", start.getLongitude());
        this.addParams("blat", start.getLatitude());
        this.addParams("baddr", start.getAddress());
        
        this.addParams("elon", end.getLongitude());
        this.addParams("elat", end.getLatitude());
        this.addParams("eaddr", end.getAddress());
        this.addParams("devicetype", 1);
        this.addParams("output", "json");        /*响应数据格式*/
        // Only the channel is signed; coordinates and addresses are not.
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
            	
            	// A successful reply without a traffic object returns early, keeping the success
            	// flag but leaving title and message null.
            	if(jResult.optJSONObject("traffic") == null){
            		return;
            	}
            	JSONObject jTraffic = jResult.optJSONObject("traffic");
                // optString turns a missing pushtitle or pushmessage into an empty string rather
                // than null.
                setMessageTitle(jTraffic.optString("pushtitle"));
                setMessage(jTraffic.optString("pushmessage"));
            }
        } catch (JSONException e) {
            setException(e);
            setIsBusinessSuccess(false);
        }
    }
    //endregion

    //region 业务解析结果
    private String mMessageTitle;

    public String getMessageTitle() {
        return mMessageTitle;
    }

    private void setMessageTitle(String messageTitle) {
        this.mMessageTitle = messageTitle;
    }

    private String mMessage;

    public String getMessage() {
        return mMessage;
    }

    private void setMessage(String message) {
        this.mMessage = message;
    }
    //endregion
}
