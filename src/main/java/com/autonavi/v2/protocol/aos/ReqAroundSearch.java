/*
 * Builds a signed GET nearby POI search from a position, an optional keyword and an optional city
 * code, and parses the JSON reply into a SearchResult. The constructor records the inputs for the
 * getters and fixes every query parameter and the signature; the setters are private, so nothing
 * changes after construction. dealBusinessData later receives the response body and sets the
 * success flag, message and result.
 */
package com.autonavi.v2.protocol.aos;

import android.text.TextUtils;

import com.autonavi.v2.protocol.BaseRequest;
import com.autonavi.v2.protocol.model.aos.SearchResult;

import org.json.JSONException;
import org.json.JSONObject;

public class ReqAroundSearch extends BaseRequest {
    public static final String TYPE = "ReqAroundSearch";
    private static final String URL = AOSUrlConfig.BASE_URL + "/ws/mapapi/poi/infolite/";

    public ReqAroundSearch(double longitude, double latitude,
            String keyword, String cityCode) {
        //region 构造方法
        setLongitude(longitude);
        setLatitude(latitude);
        setKeyword(keyword);
        setCityCode(cityCode);

        this.addParams("channel", AOSUrlConfig.CHANNEL);
        this.addParams("longitude", longitude);
        this.addParams("latitude", latitude);
        // An empty or null keyword or city code is left out of the query, though the keyword is
        // still passed to the signature.
        if (!TextUtils.isEmpty(keyword)) {
            this.addParams("keywords", keyword);
        }
        if (!TextUtils.isEmpty(cityCode)) {
            this.addParams("city", cityCode);
        }
        this.addParams("pagenum", "1"); 
        this.addParams("query_type", "RQBXY");
        this.addParams("output", "json");
        this.setMethod("GET");
        // The signed values are channel, longitude, latitude and keyword; String.valueOf turns
        // 116.4 into "116.4".
        this.addSignParams("sign", AOSUrlConfig.CHANNEL, String.valueOf(longitude),
                String.valueOf(latitude), keyword);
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
    //region 经度和维度数据
    /**
     * 该请求的经度信息
     */
    private double mLongitude;

    public double getLongitude() {
        return mLongitude;
    }

    private void setLongitude(double longitude) {
        this.mLongitude = longitude;
    }

    /**
     * 该请求的纬度信息
     */
    private double mLatitude;

    public double getLatitude() {
        return mLatitude;
    }

    private void setLatitude(double latitude) {
        this.mLatitude = latitude;
    }
    //endregion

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

    //endregion

    //region 业务解析结果
    private SearchResult mSearchResult;

    public SearchResult getSearchResult() {
        return mSearchResult;
    }

    private void setSearchResult(SearchResult searchResult) {
        this.mSearchResult = searchResult;
    }

    /**
     * 解析服务器返回的数据为业务数据
     * @param data 服务器返回的数据
     */
    @Override
    public void dealBusinessData(String data) {
        try {
            JSONObject jResult = new JSONObject(data);
            // A missing or non-numeric code becomes -1, which counts as failure.
            int code = jResult.optInt("code", -1);
            // Not-found (7) counts as success, so a reply with code 7 still reaches
            // SearchResult.parser; any other code, e.g. 3, leaves the result null.
            setIsBusinessSuccess(code == AOSErrorCode.RETURN_CODE_SUCCESS
                				|| code == AOSErrorCode.RETURN_CODE_NOT_FOUND);
            setMsg(jResult.optString("message"));
            
            if (isBusinessSuccess()) {
                setSearchResult(SearchResult.parser(jResult));
            }
        } catch (JSONException e) {
            // Reached when data does not parse as a JSON object; the exception is kept and the
            // request is marked failed.
            setException(e);
            setIsBusinessSuccess(false);
        }
    }
    //endregion
}
