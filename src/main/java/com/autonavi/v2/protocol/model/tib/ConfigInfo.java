package com.autonavi.v2.protocol.model.tib;

/**
 * ConfigInfo类
 */
public class ConfigInfo {
    /**
     * 单向
     */
    public static final int TYPE_ONE_WAY = 0;

    /**
     * 双向
     */
    public static final int TYPE_TWO_WAY = 1;

    /**
     * 全市
     */
    public static final int TYPE_WHOLE_CITY = 2;

    /**
     * ConfigInfo的id信息
     */
    private String mId;

    /**
     * ConfigInfo的type信息
     */
    private int mType;

    /**
     * ConfigInfo的经度信息
     */
    private double mLongitude;

    /**
     * ConfigInfo的纬度信息
     */
    private double mLatitude;

    /**
     * ConfigInfo的描述信息
     */
    private String mDescription;

    /**
     * ConfigInfo的位置码
     */
    private double mLocationCode;

    /**
     * ConfigInfo的距离
     */
    private double mDistance;

    /**
     * ConfigInfo的角度
     */
    private double mAngle;

    /**
     * 返回Id信息
     * 
     * @return 返回Id信息
     */
    public String getId() {
        return mId;
    }

    /**
     * 设置Id信息
     * 
     * @param id 设置Id信息
     */
    public void setId(final String id) {
        this.mId = id;
    }

    /**
     * 获取type信息
     * 
     * @return int
     */
    public int getType() {
        return mType;
    }

    /**
     * 设置type信息
     * 
     * @param type type信息
     */
    public void setType(final int type) {
        this.mType = type;
    }

    /**
     * 获取经度信息
     * 
     * @return double 经度信息
     */
    public double getLongitude() {
        return mLongitude;
    }

    /**
     * 设置经度信息
     * 
     * @param longitude 经度信息
     */
    public void setLongitude(final double longitude) {
        this.mLongitude = longitude;
    }

    /**
     * 获取纬度信息
     * 
     * @return double
     */
    public double getLatitude() {
        return mLatitude;
    }

    /**
     * 设置纬度信息
     * 
     * @param latitude 纬度信息
     */
    public void setLatitude(final double latitude) {
        this.mLatitude = latitude;
    }

    /**
     * 获取描述信息
     * 
     * @return String
     */
    public String getDescription() {
        return mDescription;
    }

    /**
     * 设置描述信息
     * 
     * @param description 描述信息
     */
    public void setDescription(final String description) {
        this.mDescription = description;
    }

    /**
     * 获取位置码
     * 
     * @return double
     */
    public double getLocationCode() {
        return mLocationCode;
    }

    /**
     * 设置位置码
     * 
     * @param locationCode 位置码
     */
    public void setLocationCode(final double locationCode) {
        this.mLocationCode = locationCode;
    }

    /**
     * 获取距离信息
     * 
     * @return double
     */
    public double getDistance() {
        return mDistance;
    }

    /**
     * 设置距离信息
     * 
     * @param distance 距离信息
     */
    public void setDistance(final double distance) {
        this.mDistance = distance;
    }

    /**
     * 获取角度信息
     * 
     * @return double
     */
    public double getAngle() {
        return mAngle;
    }

    /**
     * 设置角度信息
     * 
     * @param angle 角度信息
     */
    public void setAngle(final double angle) {
        this.mAngle = angle;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("[Config info: id:" + this.getId() + " type:"
                + this.getType() + " longitude: " + this.getLongitude()
                + " latitude:" + this.getLatitude() + " desc:"
                + this.getDescription());
        sb.append(" location code" + this.getLocationCode() + " distance:"
                + this.getDistance() + " angle:" + this.getAngle());
        return sb.toString();
    }

}
