/*
 * Turns a search response JSON object into a success flag, the echoed keyword, the matched POIs
 * and the suggested cities. The static parser is the only writer: it uses private setters, the
 * city add method, and the POI list returned by getPOIList. The total count is parsed and stored
 * but can be read only through a private getter, and toString leaves it out.
 */
package com.autonavi.v2.protocol.model.aos;

import com.autonavi.v2.protocol.model.City;
import com.autonavi.v2.protocol.model.POI;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchResult {
    
    private boolean     mResult;
    private int         mTotal;
    private String      mKeyword;
    private List<POI>   mPOIList;
    private List<City>  mCityList;
    
    /**
     * Both lists are created up front, so their getters never return null and an absent array in
     * the response just leaves a list empty.
     */
    public SearchResult() {
        mPOIList = new ArrayList<POI>();
        mCityList = new ArrayList<City>();
    }
    
    public boolean isSuccess() {
        return mResult;
    }
    private void setIsSuccess(boolean result) {
        this.mResult = result;
    }
    
    private int getTotal() {
        return mTotal;
    }
    private void setTotal(int total) {
        this.mTotal = total;
    }
    
    public String getKeyword() {
        return mKeyword;
    }
    private void setKeyword(String keyword) {
        this.mKeyword = keyword;
    }
    
    /**
     * Returns the live list; parser appends POIs to it through this getter because there is no
     * separate add method for POIs.
     */
    public List<POI> getPOIList() {
        return mPOIList;
    }
    
    public List<City> getCityList() {
        return mCityList;
    }
    private void addCity(City city) {
        mCityList.add(city);
    }
    
    public static SearchResult parser(JSONObject jData) {
        SearchResult result = new SearchResult();
        
        // optInt and optBoolean default to 0 and false, so a response without a "result" key reads
        // as a failed search.
        result.setTotal(jData.optInt("total"));
        result.setIsSuccess(jData.optBoolean("result"));
        result.setKeyword(jData.optString("keywords"));
        
        // poi list
        JSONArray opiList = jData.optJSONArray("poi_list");
        if (opiList != null) {
            int count = opiList.length();
            for (int i = 0; i < count; i++) {
                result.getPOIList().add(POI.parser_2(opiList.optJSONObject(i)));
            }
        }
        
        // region list
        if (jData.optJSONObject("suggestion") != null && jData.optJSONObject("suggestion").optJSONArray("regions") != null) {
            JSONArray jCityArray = jData.optJSONObject("suggestion").optJSONArray("regions");
            int length = jCityArray.length();
            for (int i = 0 ; i < length ; i++) {
                result.addCity(City.parser(jCityArray.optJSONObject(i)));
            }
        }
       
        return result;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("SearchResult [result=" + mResult + ", poi_list="
                + mPOIList);
        // The city list is printed only when it has entries; a plain POI hit prints just result
        // and poi_list.
        if (getCityList().size() > 0) {
            sb.append(", city_list=" + getCityList().toString());
        }
        sb.append("]");
        return sb.toString();
    }

}
