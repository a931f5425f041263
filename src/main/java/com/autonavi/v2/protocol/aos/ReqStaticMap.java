/*
 * Builds a signed, unencrypted GET request for a map slice around a center point and reads back
 * the image URL. The constructor clamps the zoom level, rounds the coordinates to six decimals and
 * reuses the rounded values in the center, marker and signature parameters, so all three carry the
 * same text. dealBusinessData extracts the "image" field on success.
 */
package com.autonavi.v2.protocol.aos;

import com.autonavi.v2.protocol.BaseRequest;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获得地图的切片信息
 * 
 */
class ReqStaticMap extends BaseRequest {
    public static final String TYPE = "ReqStaticMap";
    private static final String URL = AOSUrlConfig.BASE_URL + "/ws/mapapi/map/slice/?";
    private static final int MIN_ZOOM_LEVEL = 0;
    private static final int MAX_ZOOM_LEVEL = 16;
    /**
     * US symbols keep the decimal separator a dot, so Double.parseDouble can read the output under
     * any default locale; at most six fraction digits are kept.
     */
    private static DecimalFormat DF = new DecimalFormat("0.######", new DecimalFormatSymbols(Locale.US));
    public ReqStaticMap(double longitude, double latitude, int zoomLevel,
            int width, int height) {
        //region 构造方法
        setLongitude(longitude);
        setLatitude(latitude);
        setZoomLevel(zoomLevel);
        
        // Example: 116.3974279 formats as "116.397428", so x becomes 116.397428.
        double x = Double.parseDouble(DF.format(getLongitude()));
        double y = Double.parseDouble(DF.format(getLatitude()));
        
        this.addParams("channel", AOSUrlConfig.CHANNEL);
        this.addParams("centx", x);
        this.addParams("centy", y);
        this.addParams("width", width);
        this.addParams("height", height);
        this.addParams("poi", x + "," + y + ",25,b,测试,1,20,0xff0cc0,0xffffe0,1");
        this.addParams("mapscroll", getZoomLevel());
        this.addSignParams("sign", AOSUrlConfig.CHANNEL, String.valueOf(x),
                String.valueOf(y));
        // Width and height go out unchanged above, while size is capped per side at 1024: 2000 by
        // 600 gives "1024*600". A zero or negative side omits size.
        if (width > 0 && height > 0) {
            if(width > 1024) width = 1024;
            if(height > 1024) height = 1024;
            this.addParams("size", width + "*" + height);
        }
        this.setIsEncrypt(false);
        this.setMethod("GET");
    }
    //endregion

    //region 请求参数
    //region 经度
    private double mLongitude;
    public double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(double longitude) {
        this.mLongitude = longitude;
    }
    //endregion

    //region 纬度
    private double mLatitude;
    public double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(double latitude) {
        this.mLatitude = latitude;
    }
    //endregion

    //region 地图缩放等级
    private int mZoomLevel;
    public int getZoomLevel() {
        return mZoomLevel;
    }

    /**
     * Clamps into 0 to 16: 20 becomes 16 and -3 becomes 0.
     */
    public void setZoomLevel(int zoomLevel) {
        if(zoomLevel < MIN_ZOOM_LEVEL){
            zoomLevel = MIN_ZOOM_LEVEL;
        }
        if (zoomLevel > MAX_ZOOM_LEVEL) {
            zoomLevel = MAX_ZOOM_LEVEL;
        }
        this.mZoomLevel = zoomLevel;
    }
    //endregion
    //endregion

    //region 请求类型和URL
    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public String getUrl() {
        return URL;
    }
    //endregion

    //region 业务解析结果
    private String mImgUrl;

    public String getImgUrl() {
        return mImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.mImgUrl = imgUrl;
    }

    @Override
    public void dealBusinessData(String data) {
        try {
            JSONObject jResult = new JSONObject(data);
            int code = jResult.optInt("code", -1);
            // Codes 1 and 7 both count as success; a missing code becomes -1 and fails.
            setIsBusinessSuccess(code == AOSErrorCode.RETURN_CODE_SUCCESS
            || code == AOSErrorCode.RETURN_CODE_NOT_FOUND);
            setMsg(jResult.optString("message"));
            if (isBusinessSuccess()) {
                // optString gives an empty string when "image" is absent.
                setImgUrl(jResult.optString("image"));
            }
        } catch (JSONException e) {
            setException(e);
            setIsBusinessSuccess(false);
        }
    }
    //endregion
}
