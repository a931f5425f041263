/*
 * Turns one reverse-geocoding JSON object into address strings plus lists of nearby POIs,
 * crossings and roads. The static parser creates an instance and fills it through private setters
 * and add methods, so parsing is the only way to populate one. Readers get the strings and lists
 * through public getters. The lists are the instance's own ArrayLists, so a caller's changes to a
 * returned list show up in the object.
 */
package com.autonavi.v2.protocol.model.aos;

import com.autonavi.v2.protocol.model.Cross;
import com.autonavi.v2.protocol.model.POI;
import com.autonavi.v2.protocol.model.Road;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReverseGeo {
    private String          mCountry;               // 国家
    private String          mProvince;              // 省份
    private String          mCity;                  // 城市
    private String          mDistrict;              // 区县
    private String          mDetail;                // 详细地址
    private String          mDesc;                  // 位置描述
    private List<POI>       mPoiList;               // POI点信息列表
    private List<Cross>     mCrossList;             // 路口信息列表
    private List<Road>      mRoadList;              // 道路信息列表

    /**
     * The three lists are created here so their getters never return null; a response without one
     * of the arrays leaves that list empty.
     */
    public ReverseGeo() {
        mPoiList = new ArrayList<POI>();
        mCrossList = new ArrayList<Cross>();
        mRoadList = new ArrayList<Road>();
    }

    public String getCountry() {
        return mCountry;
    }

    private void setCountry(String country) {
        this.mCountry = country;
    }

    public String getProvince() {
        return mProvince;
    }

    private void setProvince(String province) {
        this.mProvince = province;
    }

    public String getCity() {
        return mCity;
    }

    private void setCity(String city) {
        this.mCity = city;
    }

    public String getDistrict() {
        return mDistrict;
    }

    private void setDistrict(String district) {
        this.mDistrict = district;
    }

    public String getDetail() {
        return mDetail;
    }

    private void setDetail(String detail) {
        this.mDetail = detail;
    }

    public String getDesc() {
        return mDesc;
    }

    private void setDesc(String desc) {
        this.mDesc = desc;
    }

    /**
     * Returns the live list, not a copy; the same holds for the cross and road list getters.
     */
    public List<POI> getPoiList() {
        return mPoiList;
    }

    private void addPoi(POI poi) {
        mPoiList.add(poi);
    }

    public List<Cross> getCrossList() {
        return mCrossList;
    }

    private void addCross(Cross cross) {
        mCrossList.add(cross);
    }

    public List<Road> getRoadList() {
        return mRoadList;
    }

    private void addRoad(Road road) {
        mRoadList.add(road);
    }

    /**
     * optString returns an empty string for a missing key, so after parsing each address getter
     * returns a non-null value even when the response omits the field.
     */
    public static ReverseGeo parser(JSONObject jData) {
        ReverseGeo result = new ReverseGeo();
        result.setCountry(jData.optString("country"));
        result.setProvince(jData.optString("province"));
        result.setCity(jData.optString("city"));
        result.setDistrict(jData.optString("district"));
        result.setDesc(jData.optString("desc"));
        // The detail address is read from the "pos" key, not from a key named after the field.
        result.setDetail(jData.optString("pos"));

        // poi list
        JSONArray jPoiList = jData.optJSONArray("poi_list");
        // Each array is optional and is checked before use. Elements are parsed by parser_2 in
        // array order, so list order matches the response; the cross and road blocks below follow
        // the same pattern.
        if (jPoiList != null) {
            int count = jPoiList.length();
            for (int i = 0 ; i < count ; i++) {
                result.addPoi(POI.parser_2(jPoiList.optJSONObject(i)));
            }
        }
        
        // cross list
        JSONArray jCrossList = jData.optJSONArray("cross_list");
        if (jCrossList != null) {
            int count = jCrossList.length();
            for (int i = 0 ; i < count ; i++) {
                result.addCross(Cross.parser_2(jCrossList.optJSONObject(i)));
            }
        }
        
        // road list
        JSONArray jRoadList = jData.optJSONArray("road_list");
        if (jRoadList != null) {
            int count = jRoadList.length();
            for (int i = 0 ; i < count ; i++) {
                // Each road element is passed to parser_2 as the object at that index and appended
                // in order, so road i in the list is element i of the array.
                Road road = Road.parser_2(jRoadList.optJSONObject(i));
                result.addRoad(road);
            }
        }
        return result;
    }

    @Override
    public String toString() {
        // Lists are printed through their own toString, so the output for them depends on each
        // element class's toString.
        StringBuffer result = new StringBuffer();
        result.append("[ReverseGeo :");
        result.append(" country: " + getCountry());
        result.append(" provice:" + getProvince());
        result.append(" city:" + getCity());
        result.append(" district:" + getDistrict());
        result.append(" detail:" + getDetail());
        result.append(" desc:" + getDesc());
        result.append(" poi list:" + getPoiList());
        result.append(" cross list:" + getCrossList());
        result.append(" road list:" + getRoadList());
        result.append(" ]");
        return result.toString();
    }

}
