/*
 * Describes map point markers and turns them into a text parameter. Each marker is either a styled
 * marker (size, color, one-character label) or an image marker (image URL), and holds up to 50
 * coordinates. toString(boolean) renders one marker, and arrayToString joins several with "|".
 */
package com.autonavi.v2.protocol.model.restapi;

import android.text.TextUtils;

import com.autonavi.v2.protocol.model.Coordinate;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 点标记
 */
public class Marker {

    /**
     * The cap is enforced by addPoint; points beyond it are dropped without any error.
     */
    private static final int MAX_POINT_COUNT = 50;
    public static final String SIZE_SMALL = "small";
    public static final String SIZE_MID = "mid";
    public static final String SIZE_LARGE = "large";

    /**
     * 标点的尺寸（可选 enum[ small,mid or large]）
     */
    private String mSize = Marker.SIZE_SMALL;

    /**
     * 标点的颜色
     */
    private String mColor;

    /**
     * 标点的文字（单个或数字）
     */
    private String mLabel;

    /**
     * 标点的位置列表（最多50个）
     */
    private List<Coordinate> mPoints = new ArrayList<Coordinate>();

    /**
     * 标点的图片url（为空:在应用指定的颜色的标签）
     */
    private String mImgUrl;

    public Marker(String size, String color, String label,
            Coordinate... points) {
        setSize(size);
        setColor(color);
        setLabel(label);
        setPoints(points);
    }

    /**
     * Leaves size at its small default and color and label null; toString takes the image branch
     * whenever the URL is non-empty.
     */
    public Marker(String imgUrl, Coordinate... points) {
        setImgUrl(imgUrl);
        setPoints(points);
    }

    public String getSize() {
        return mSize;
    }

    /**
     * Any value other than the three size constants is ignored and the previous size is kept, e.g.
     * setSize("huge") on a new marker leaves "small".
     */
    public void setSize(String size) {
        if (Marker.SIZE_SMALL.equals(size) || Marker.SIZE_MID.equals(size)
                || Marker.SIZE_LARGE.equals(size)) {
            mSize = size;
        }
    }

    public String getColor() {
        return mColor;
    }

    public void setColor(String color) {
        mColor = color;
    }

    public String getLabel() {
        return mLabel;
    }

    public void setLabel(String label) {
        mLabel = label;
    }

    public List<Coordinate> getPoints() {
        return mPoints;
    }

    public void addPoint(Coordinate point) {
        if (mPoints.size() < MAX_POINT_COUNT) {
            mPoints.add(point);
        }
    }

    private void setPoints(Coordinate[] points) {
        if (points != null) {
            for (int i = 0; i < points.length; i++) {
                this.addPoint(points[i]);
            }
        }
    }

    public String getImgUrl() {
        return mImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.mImgUrl = imgUrl;
    }

    @Override
    public String toString() {
        return toString(true);
    }

    public String toString(boolean isEncodeLabel) {
        StringBuffer sb = new StringBuffer();
        // The image URL decides the format: when it is empty the styled form "size,color,label" is
        // written, otherwise "-1,<encoded url>,0".
        if (TextUtils.isEmpty(getImgUrl())) {
            sb.append(getSize());
            sb.append(",");
            sb.append(getColor().toLowerCase());
            sb.append(",");
            try {
                if (!TextUtils.isEmpty(getLabel())) {
                    // Only the first character of the label is sent; e.g. label "Alpha" with color
                    // "Red" and size mid gives "mid,red,A".
                    String label = getLabel().substring(0, 1);
                    if (isEncodeLabel) {
                        sb.append(URLEncoder.encode(label, "UTF-8"));
                    } else {
                        sb.append(label);
                    }
                }
            } catch (UnsupportedEncodingException e) {
            }
        } else {
            sb.append("-1,");
            try {
                // Unlike the label, the image URL is URL-encoded whatever isEncodeLabel says.
                sb.append(URLEncoder.encode(getImgUrl(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {

            }
            sb.append(",0");
        }

        // Coordinates follow as longitude,latitude pairs separated by ";", e.g.
        // "mid,red,A:116.4,39.9;116.5,39.8".
        sb.append(":");
        for (int i = 0; i < getPoints().size(); i++) {
            sb.append(getPoints().get(i).getLongitude());
            sb.append(",");
            sb.append(getPoints().get(i).getLatitude());
            if (i != getPoints().size() - 1) {
                sb.append(";");
            }
        }
        return sb.toString();
    }

    /**
     * Returns an empty string for a null or empty list.
     */
    public static String arrayToString(List<Marker> markers,
            boolean isEncodeLabel) {
        StringBuffer sb = new StringBuffer();
        if (markers != null && markers.size() > 0) {
            int size = markers.size();
            for (int i = 0; i < size; i++) {
                sb.append(markers.get(i).toString(isEncodeLabel));
                // 前半部和后半部用|隔开
                if (i < (size - 1)) {
                    sb.append("|");
                }
            }
        }

        return sb.toString();
    }
}
