/*
 * Stand-in for Baidu map SDK 1.x (com.baidu.mapapi), which no registry serves: GeoPoint, a point on the map
 * in millionths of a degree (latitude, longitude), as MapSearch and the overlays build and read it.
 */
package com.baidu.mapapi;

public class GeoPoint {
	private int latitudeE6;
	private int longitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}

	public int getLatitudeE6() {
		return latitudeE6;
	}

	public int getLongitudeE6() {
		return longitudeE6;
	}
}
