/*
 * Computes the great-circle distance in metres with the haversine formula, on a sphere of radius
 * EARTH_RADIUS.
 */
package com.privolix.distance;

/**
 * 计算两个经纬度之间的距离（大圆距离，单位：米）
 */
public class GetDistanceHelper {
	// 地球半径（米）
	private static final double EARTH_RADIUS = 6378137;

	private static double rad(double d) {
		return d * Math.PI / 180.0;
	}

	public static double getDistance(double lat1, double lon1, double lat2, double lon2) {
		double radLat1 = rad(lat1);
		double radLat2 = rad(lat2);
		double a = radLat1 - radLat2;
		double b = rad(lon1) - rad(lon2);
		// s is the central angle in radians. For example, two points one degree of latitude apart
		// give s ≈ 0.017453, which is about 111,319 m.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		return s * EARTH_RADIUS;
	}
}
