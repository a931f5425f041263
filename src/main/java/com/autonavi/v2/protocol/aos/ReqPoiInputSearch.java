/*
 * Builds signed GET requests for POI input tips and collects the parsed tips from the JSON reply.
 * The constructors differ in what they add: the keyword alone, the keyword with coordinates, or
 * the keyword with a city code that can be widened before use. dealBusinessData reads the tip_list
 * array and appends one POITip per element to a list the getter exposes.
 */
package com.autonavi.v2.protocol.aos;

import android.text.TextUtils;

import com.autonavi.v2.protocol.BaseRequest;
import com.autonavi.v2.protocol.model.aos.POITip;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReqPoiInputSearch extends BaseRequest {
    public static final String TYPE = "ReqPoiInputSearch";
    private static final String URL = AOSUrlConfig.BASE_URL + "/ws/mapapi/poi/tips/?";

    public ReqPoiInputSearch(String keyword) {
        //region 构造方法
        setKeyword(keyword);
        this.addParams("channel", AOSUrlConfig.CHANNEL);
        this.addParams("words", keyword); 
        this.addParams("adcode", "true");        /*是否输出adcode*/
        this.addParams("output", "json");        /*响应数据格式*/
        this.addSignParams("sign", AOSUrlConfig.CHANNEL, keyword);
        this.setMethod("GET");
    }
    
    /**
     * Coordinates go only into the query parameters; the signature still covers just channel and
     * keyword.
     */
    public ReqPoiInputSearch(String keyword, double longitude, double latitude) {
        //region 构造方法
        setKeyword(keyword);
        this.addParams("channel", AOSUrlConfig.CHANNEL);
        this.addParams("words", keyword);
        this.addParams("longitude", longitude);
        this.addParams("latitude", latitude);
        this.addParams("adcode", "true");        /*是否输出adcode*/
        this.addParams("output", "json");        /*响应数据格式*/
        this.addSignParams("sign", AOSUrlConfig.CHANNEL, keyword);
        this.setMethod("GET");
    }
    
    public ReqPoiInputSearch(String keyword, String cityCode, boolean fuzzy) {
        //region 构造方法
        setKeyword(keyword);
        setCityCode(cityCode);
        
        this.addParams("channel", AOSUrlConfig.CHANNEL);
        this.addParams("words", keyword);
        
        // Starts as the full city code and stays so when fuzzy is false or the code is empty.
        String queryCityCode = getCityCode();
        //模糊匹配时，取城市代码前四位并补00
        if(!TextUtils.isEmpty(cityCode) && fuzzy) {
        	// Example: fuzzy with "110105" gives "110100"; the substring call needs at least four
        	// characters.
        	queryCityCode = cityCode.substring(0, 4) + "00";
        }
        
        if (!TextUtils.isEmpty(cityCode)) {
            this.addParams("city", queryCityCode);
        }
        this.addParams("adcode", "true");        /*是否输出adcode*/
        this.addParams("output", "json");        /*响应数据格式*/
        // The signature uses the adjusted city code rather than the original, and includes it even
        // when the city parameter was left out.
        this.addSignParams("sign", AOSUrlConfig.CHANNEL, queryCityCode, keyword);
        this.setMethod("GET");
    }
    /**
     * Defaults to fuzzy matching, so the city code is widened as in the three-argument
     * constructor.
     */
    public ReqPoiInputSearch(String keyword, String cityCode) {
        this(keyword, cityCode, true);
    }

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public String getUrl() {
        return URL;
    }
    //endregion

    //region 请求参数

    //region 关键字
    private String mKeyword;

    public String getKeyword() {
        return mKeyword;
    }

    private void setKeyword(String keyword) {
        this.mKeyword = keyword;
    }
    //endregion

    //region 城市代码
    private String mCityCode;

    public String getCityCode() {
        return mCityCode;
    }

    private void setCityCode(String cityCode) {
        this.mCityCode = cityCode;
    }
    //endregion

    /**
     * 经度
     */
    private long mLongitude;
    public long getLongitude() {
        return mLongitude;
    }
    public void setLongitude(long longitude) {
        this.mLongitude = longitude;
    }

    /**
     * 纬度
     */
    private long mLatitude;
    public long getLatitude() {
        return mLatitude;
    }
    public void setLatitude(long latitude) {
        this.mLatitude = latitude;
    }
    
    //endregion

    //region 业务解析结果
    private List<POITip> mTips = new ArrayList<POITip>();
    /**
     * Returns the live list, not a copy; it stays empty until a successful parse finds tips.
     */
    public List<POITip> getTips() {
        return mTips;
    }

    /**
     * Appends without clearing, so calling dealBusinessData twice on one instance lists each tip
     * twice.
     */
    private void addTips(POITip tips) {
        this.mTips.add(tips);
    }

    /**
     * 解析服务器返回的数据为业务数据
     * @param data 服务器返回的数据
     */
    @Override
    public void dealBusinessData(String data) {
        try {
            JSONObject jResult = new JSONObject(data);
            int code = jResult.optInt("code", -1);
            setIsBusinessSuccess(code == AOSErrorCode.RETURN_CODE_SUCCESS
            || code == AOSErrorCode.RETURN_CODE_NOT_FOUND);
            setMsg(jResult.optString("message"));
            
            if (isBusinessSuccess()) {
                JSONArray jTips = jResult.optJSONArray("tip_list");
                // A missing or empty tip_list leaves the list empty while the request still counts
                // as a success.
                if (jTips != null && jTips.length() > 0) {
                    int count = jTips.length();
                    for (int i = 0; i < count; i++) {
                        // optJSONObject gives null for an element that is not an object, and that
                        // null is passed to POITip.parser as is.
                        JSONObject jTip = jTips.optJSONObject(i);
                        addTips(POITip.parser(jTip));
                    }
                }
            }
        } catch (JSONException e) {
            setException(e);
            setIsBusinessSuccess(false);
        }
    }
    //endregion
}
