package com.autonavi.v2.protocol.model.ets;

import org.json.JSONObject;

/**
 * 货车路线规划路线信息
 *
 */
public class Route {
    /**
     * 速度优先
     */
    public static final int CALC_TYPE_SPEED_PRIORITY = 0;
    /**
     * 费用优先
     */
    public static final int CALC_TYPE_COST_PRIORITY = 1;
    /**
     * 距离优先
     */
    public static final int CALC_TYPE_DISTANCE_PRIORITY = 2;
    /**
     * 躲避拥堵
     */
    public static final int CALC_TYPE_AVOID_TRAFFIC_JAM = 4;
    /**
     * 不走高速 不经过BRT
     */
    public static final int CALC_TYPE_AVOID_BRT_AND_HIGHWAY = 5;

    /**
     * @param calcType the calcType to judge
     * @return true if calcType is valid, otherwise false
     */
    public static boolean isCalcTypeValid(int calcType) {
        if (calcType == CALC_TYPE_SPEED_PRIORITY || calcType == CALC_TYPE_COST_PRIORITY
                || calcType == CALC_TYPE_DISTANCE_PRIORITY
                || calcType == CALC_TYPE_AVOID_TRAFFIC_JAM
                || calcType == CALC_TYPE_AVOID_BRT_AND_HIGHWAY) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 算路方式
     */
    private int mRouteType = CALC_TYPE_SPEED_PRIORITY;

    /**
     * @return the routeType
     */
    public int getRouteType() {
        return mRouteType;
    }

    /**
     * @param routeType the routeType to set
     */
    private void setRouteType(int routeType) {
        this.mRouteType = routeType;
    }

    /**
     * 路线预估时间 s
     */
    private double mRouteTime;

    /**
     * @return the routeTime
     */
    public double getRouteTime() {
        return mRouteTime;
    }

    /**
     * @param routeTime the routeTime to set
     */
    private void setRouteTime(double routeTime) {
        this.mRouteTime = routeTime;
    }

    /**
     * 线路长度 m
     */
    private double mRouteLength;

    /**
     * @return the routeLength
     */
    public double getRouteLength() {
        return mRouteLength;
    }

    /**
     * @param routeLength the routeLength to set
     */
    private void setRouteLength(double routeLength) {
        this.mRouteLength = routeLength;
    }

    /**
     * 货车路线规划路线信息，传入返回数据的json对象
     *
     * @param jData 传入返回数据的json对象
     * @return Route 货车路线规划路线信息
     */
    public static Route parser(JSONObject jData) {
        Route result = new Route();

        result.setRouteType(jData.optInt("routetype"));
        result.setRouteTime(jData.optDouble("routetime"));
        result.setRouteLength(jData.optDouble("routelen"));

        return result;
    }

    @Override
    public String toString() {
        StringBuffer result = new StringBuffer();
        result.append("[ Route ");
        result.append(" route type: " + getRouteType());
        result.append(" route time: " + getRouteTime());
        result.append(" route length: " + getRouteLength());
        result.append(" ]");
        return result.toString();
    }
}
