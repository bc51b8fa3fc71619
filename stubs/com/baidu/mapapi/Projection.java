/*
 * Stand-in for Baidu map SDK 1.x (com.baidu.mapapi): Projection, between points on the map and pixels of
 * the MapView. A Web-Mercator projection: the world is 256 * 2^zoom pixels wide and high, and the
 * MapView's centre point lies at the middle of the view (at 0,0 while the view has no size yet).
 */
package com.baidu.mapapi;

import android.graphics.Point;

public class Projection {
	private MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	public Point toPixels(GeoPoint in, Point out) {
		if (out == null) {
			out = new Point();
		}
		double size = worldSize(mapView.zoom);
		GeoPoint c = mapView.center;
		out.x = (int) Math.round((worldX(in, size) - worldX(c, size)) + mapView.getWidth() / 2);
		out.y = (int) Math.round((worldY(in, size) - worldY(c, size)) + mapView.getHeight() / 2);
		return out;
	}

	public GeoPoint fromPixels(int x, int y) {
		double size = worldSize(mapView.zoom);
		GeoPoint c = mapView.center;
		double wx = worldX(c, size) + x - mapView.getWidth() / 2;
		double wy = worldY(c, size) + y - mapView.getHeight() / 2;
		double lon = wx / size * 360 - 180;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / size))));
		return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lon * 1E6));
	}

	private static double worldSize(int zoom) {
		return 256.0 * (1 << zoom);
	}

	private static double worldX(GeoPoint p, double size) {
		return (p.getLongitudeE6() / 1E6 + 180) / 360 * size;
	}

	private static double worldY(GeoPoint p, double size) {
		double lat = Math.toRadians(p.getLatitudeE6() / 1E6);
		return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * size;
	}
}
