/*
 * Builds a signed GET reverse geocoding request for a coordinate and parses the JSON reply into a
 * ReverseGeo. The constructor stores the coordinate, then reads it back through the getters to
 * fill the query and the signature. dealBusinessData sets the success flag, message and result
 * from the response body.
 */
package com.autonavi.v2.protocol.aos;

import com.autonavi.v2.protocol.BaseRequest;
import com.autonavi.v2.protocol.model.aos.ReverseGeo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 逆地址解析请求
 */
public class ReqReverseGeoCode extends BaseRequest {
    public static final String TYPE = "ReqReverseGeoCode";
    private static final String URL = AOSUrlConfig.BASE_URL + "/ws/mapapi/geo/reversecode/?";

    public ReqReverseGeoCode(double longitude, double latitude) {
        //region 构造方法
        setLongitude(longitude);
        setLatitude(latitude);

        this.addParams("channel", AOSUrlConfig.CHANNEL);
        this.addParams("longitude", getLongitude());
        this.addParams("latitude", getLatitude());
        // Sends 10 as the number of POIs to request.
        this.addParams("poinum", "10"); /* 请求的POI个数 */
        this.addParams("output", "json");        /*响应数据格式*/
        // Longitude and latitude are signed as their String.valueOf text, e.g. 116.4 becomes
        // "116.4".
        this.addSignParams("sign", AOSUrlConfig.CHANNEL, String.valueOf(getLongitude()),
                String.valueOf(getLatitude()));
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
            // Only code 1 is success here; unlike the search requests, not-found (7) counts as
            // failure and leaves the result null.
            setIsBusinessSuccess(code == AOSErrorCode.RETURN_CODE_SUCCESS);
            setMsg(jResult.optString("message"));
            
            if (isBusinessSuccess()) {
                setReverseGeo(ReverseGeo.parser(jResult));
            }
        } catch (JSONException e) {
            setException(e);
            setIsBusinessSuccess(false);
        }
    }
    //endregion

    private double mLongitude;

    public double getLongitude() {
        return mLongitude;
    }

    private void setLongitude(double mLongitude) {
        this.mLongitude = mLongitude;
    }

    private double mLatitude;

    public double getLatitude() {
        return mLatitude;
    }

    private void setLatitude(double mLatitude) {
        this.mLatitude = mLatitude;
    }
    //endregion

    //region 业务解析结果
    private ReverseGeo mReverseGeo;

    public ReverseGeo getReverseGeo() {
        return mReverseGeo;
    }

    private void setReverseGeo(ReverseGeo reverseGeo) {
        this.mReverseGeo = reverseGeo;
    }
}
