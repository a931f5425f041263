/*
 * Builds a signed GET keyword search, optionally limited to a city, and parses the JSON reply into
 * a SearchResult. The constructor fixes all query parameters and the signature; dealBusinessData
 * later fills the success flag, message and result from the response body.
 */
package com.autonavi.v2.protocol.aos;

import android.text.TextUtils;

import com.autonavi.v2.protocol.BaseRequest;
import com.autonavi.v2.protocol.model.aos.SearchResult;

import org.json.JSONException;
import org.json.JSONObject;

public class ReqKeywordSearch extends BaseRequest {
    public static final String TYPE = "ReqKeywordSearch";
    private static final String URL = AOSUrlConfig.BASE_URL + "/ws/mapapi/poi/infolite/?";

    public ReqKeywordSearch(String keyword, String cityCode) {
        setKeyword(keyword);
        setCityCode(cityCode);
        
        this.addParams("channel", AOSUrlConfig.CHANNEL);
        // Unlike the city code, the keyword is always added, even when empty or null.
        this.addParams("keywords", keyword); 
        if (!TextUtils.isEmpty(cityCode)) {
            this.addParams("city", cityCode); 
        }
        this.addParams("pagenum", "1"); 
        this.addParams("query_type", "TQUERY");
        this.addParams("output", "json");        /*响应数据格式*/
        // Only channel and keyword are signed; the city code is not.
        this.addSignParams("sign", AOSUrlConfig.CHANNEL, keyword);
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
    
    //endregion

    //region 请求参数

    //region 关键字
    private String mKeyword;

    public String getKeyword() {
        return mKeyword;
    }

    /**
     * Changes only the value the getter returns; the query parameters and signature were already
     * fixed by the constructor.
     */
    public void setKeyword(String keyword) {
        this.mKeyword = keyword;
    }
    //endregion

    //region 城市代码
    private String mCityCode;

    public String getCityCode() {
        return mCityCode;
    }

    public void setCityCode(String cityCode) {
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
     * 
     * @param data 服务器返回的数据
     */
    @Override
    public void dealBusinessData(String data) {
        try {
            JSONObject jResult = new JSONObject(data);
            // Codes 1 and 7 count as success, so a not-found reply still goes through
            // SearchResult.parser; a missing code becomes -1 and fails.
            int code = jResult.optInt("code", -1);
            setIsBusinessSuccess(code == AOSErrorCode.RETURN_CODE_SUCCESS
    				|| code == AOSErrorCode.RETURN_CODE_NOT_FOUND);
            setMsg(jResult.optString("message"));
            if (isBusinessSuccess()) {
                setSearchResult(SearchResult.parser(jResult));
            }
        } catch (JSONException e) {
            setException(e);
            setIsBusinessSuccess(false);
        }
    }
    //endregion
}
