/*
 * Holds one ETA route as read by ETAInfo.parser: travel time, length, traffic light count, status
 * text and, optionally, the route coordinates. parser fills every field through private setters,
 * so callers can only read values, apart from the coordinate list that getCoordinateList hands
 * back directly.
 */
package com.autonavi.v2.protocol.model.eta;

import com.autonavi.v2.protocol.model.Coordinate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 预计到达时间路线信息对象。
 */
public class Path {
    /**
     * 车辆到达时间
     */
    private double mTravelTime;

    /**
     * @return the travelTime
     */
    public double getTravelTime() {
        return mTravelTime;
    }

    /**
     * @param travelTime the travelTime to set
     */
    private void setTravelTime(double travelTime) {
        this.mTravelTime = travelTime;
    }

    /**
     * 车辆行驶距离
     */
    private double mLength;

    /**
     * @return the length
     */
    public double getLength() {
        return mLength;
    }

    /**
     * @param length the length to set
     */
    private void setLength(double length) {
        this.mLength = length;
    }

    /**
     * 经过拟合计算的实际位置与ETA路线之间的路径中的红绿灯个数。
     */
    private int mTrafficLightNum;

    /**
     * @return the trafficLightNum
     */
    public int getTrafficLightNum() {
        return mTrafficLightNum;
    }

    /**
     * @param trafficLightNum the trafficLightNum to set
     */
    private void setTrafficLightNum(int trafficLightNum) {
        this.mTrafficLightNum = trafficLightNum;
    }

    /**
     * 拟合异常状态描述信息。
     */
    private String mStatusDesc;

    /**
     * @return the statusDesc
     */
    public String getStatusDesc() {
        return mStatusDesc;
    }

    /**
     * @param statusDesc the statusDesc to set
     */
    private void setStatusDesc(String statusDesc) {
        this.mStatusDesc = statusDesc;
    }

    /**
     * 车辆行驶坐标信息。
     */
    private List<Coordinate> mCoors = new ArrayList<Coordinate>();

    /**
     * @return the coordinateList
     */
    public List<Coordinate> getCoordinateList() {
        return mCoors;
    }

    /**
     * @param coor the coordinate to add
     */
    private void addCoor(Coordinate coor) {
        this.mCoors.add(coor);
    }

    /**
     * jData is dereferenced directly, so callers must pass a non-null object; ETAInfo checks this
     * before calling.
     */
    public static Path parser(JSONObject jData,
            boolean isParserFullPath) {
        Path result = new Path();
        // Missing numeric keys do not throw: optDouble gives NaN and optInt gives 0, so a response
        // without "length" leaves getLength() as NaN.
        result.setLength(jData.optDouble("length"));
        result.setStatusDesc(jData.optString("statusDesc"));
        result.setTrafficLightNum(jData.optInt("trafficLightNum"));
        result.setTravelTime(jData.optDouble("travelTime"));
        // 若需要全量高精度路线
        if (isParserFullPath) {
            // "coors" may hold either a single object or an array; optJSONObject and optJSONArray
            // each return null for the other shape, so at most one of these two branches runs.
            if (jData.optJSONObject("coors") != null) {
                result.addCoor(Coordinate.parser(jData
                        .optJSONObject("coors")));
            }
            if (jData.optJSONArray("coors") != null) {
                JSONArray coors = jData.optJSONArray("coors");
                int length = coors.length();
                // Coordinates are appended in array order, so the list keeps the order given in
                // the response.
                for (int i = 0; i < length; i++) {
                    result.addCoor(Coordinate.parser(coors
                            .optJSONObject(i)));
                }
            }
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuffer result = new StringBuffer();
        result.append("[ Path ");
        // Travel time is labelled in seconds here, while length is printed with no unit.
        result.append(" travel time: " + getTravelTime() + " second");
        result.append(" length: " + getLength());
        result.append(" traffic light number: " + getTrafficLightNum());
        result.append(" status description: " + getStatusDesc());
        // 判断是否存在路线信息
        if (getCoordinateList().size() > 0) {
            result.append(" coordinate list: " + getCoordinateList());
        }
        result.append(" ]");
        return result.toString();
    }
}
