/*
 * Projects a latitude and longitude to a pixel in the whole map at a zoom level.
 */
package com.autonavi.trafficremind.util;

import android.graphics.Point;

/**
 * 经纬度与瓦片像素坐标的转换（球面墨卡托，256像素的瓦片）
 */
public class VirtualEarthProjection {
	private static final double MIN_LATITUDE = -85.05112878;
	private static final double MAX_LATITUDE = 85.05112878;
	private static final int TILE_SIZE = 256;

	/**
	 * @return 该级别下整个地图像素坐标中的点
	 */
	public static Point LatLongToPixels(double latitude, double longitude, int levelOfDetail) {
		// Latitude is clamped to ±85.05112878, the limit that keeps the map square and the
		// logarithm finite.
		double lat = Math.min(Math.max(latitude, MIN_LATITUDE), MAX_LATITUDE);
		double x = (longitude + 180) / 360;
		double sinLatitude = Math.sin(lat * Math.PI / 180);
		double y = 0.5 - Math.log((1 + sinLatitude) / (1 - sinLatitude)) / (4 * Math.PI);
		// The map side is 256 << level, held as a long; level 1 gives 512.
		long mapSize = (long) TILE_SIZE << levelOfDetail;
		// Adding 0.5 rounds to the nearest pixel, and the clamp keeps the result in 0 to
		// mapSize−1. For example, lat 0 and lon 0 at level 1 give 0.5×512 + 0.5 = 256.5, which
		// becomes pixel (256, 256).
		int pixelX = (int) Math.min(Math.max(x * mapSize + 0.5, 0), mapSize - 1);
		int pixelY = (int) Math.min(Math.max(y * mapSize + 0.5, 0), mapSize - 1);
		return new Point(pixelX, pixelY);
	}
}
