package com.autonavi.v2.protocol.model.restapi;

import org.json.JSONObject;

/**
 * 位置描述
 */
public class LocationDesc {

    // 位置类型 home
    public static final int TYPE_HOME = 0;
    // 位置类型 workplace
    public static final int TYPE_WORKPLACE = 1;

    /**
     * 类型
     */
    private int mType;

    /**
     * 获得位置类型
     *
     * @return the type 位置类型
     */
    public int getType() {
        return mType;
    }

    /**
     * 设置位置类型
     *
     * @param type the type to set 位置类型
     */
    private void setType(int type) {
        this.mType = type;
    }

    /**
     * 距离
     */
    private int mDistance;

    /**
     * 获得距离值
     *
     * @return the distance 距离值
     */
    public int getDistance() {
        return mDistance;
    }

    /**
     * 设置距离值
     *
     * @param distance the distance to set 距离值
     */
    private void setDistance(int distance) {
        this.mDistance = distance;
    }

    /**
     * 耗时(秒)
     */
    private int mDuration;

    /**
     * 获得耗时区间值(秒)
     *
     * @return the duration 耗时区间值(秒)
     */
    public int getDuration() {
        return mDuration;
    }

    /**
     * 设置耗时区间值(秒)
     *
     * @param duration the duration to set 耗时区间值(秒)
     */
    private void setDuration(int duration) {
        this.mDuration = duration;
    }

    /**
     * 位置描述<br>
     * 注：目前只支持家和单位两个位置的描述
     *
     * @param type 类型 家 , 工作位置
     * @param distance 距离值
     * @param timeCost 耗时区间值(秒)
     */
    public LocationDesc(int type, int distance, int timeCost) {
        setType(type);
        setDistance(distance);
        setDuration(timeCost);
    }

    /**
     * 位置描述，传入位置描述数据的json对象
     *
     * @param type 类型 家 , 工作位置
     * @param jData 传入位置描述数据的json对象
     * @return LocationDesc 位置描述
     */
    public static LocationDesc parserFromJson(int type, JSONObject jData) {
        return new LocationDesc(type, jData.optInt("distance"),
                jData.optInt("duration"));
    }

    /**
     * 重写toString()方法
     *
     * @return 重写后的toString 方法
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("\n[");
        if (getType() == TYPE_HOME) {
            sb.append("type:home");
        } else if (getType() == TYPE_WORKPLACE) {
            sb.append("type:workplace");
        }
        sb.append("[");
        sb.append("distance:" + this.getDistance() + " 米");
        sb.append(" duration:" + this.getDuration() + " 秒");
        sb.append("]");
        sb.append("]\n");
        return sb.toString();
    }
}
