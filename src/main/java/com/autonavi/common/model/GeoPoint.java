/*
 * Two public, mutable int coordinates, set together by the constructor.
 */
package com.autonavi.common.model;

/**
 * 像素坐标点
 */
public class GeoPoint {
	public int x;
	public int y;

	public GeoPoint(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
