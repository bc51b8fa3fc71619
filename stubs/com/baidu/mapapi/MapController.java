/*
 * Stand-in for Baidu map SDK 1.x (com.baidu.mapapi): MapController, which moves and zooms its MapView.
 * Moves are done at once (animateTo too: there are no tiles to animate); zoom levels run from 3 to 18.
 */
package com.baidu.mapapi;

public class MapController {
	static final int MIN_ZOOM = 3;
	static final int MAX_ZOOM = 18;

	private MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		mapView.center = point;
		mapView.requestLayout();
		mapView.invalidate();
	}

	/**
	 * Jumps straight to the point in this stub; the SDK's animateTo pans there smoothly.
	 */
	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	public int setZoom(int zoomLevel) {
		mapView.zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoomLevel));
		mapView.requestLayout();
		mapView.invalidate();
		return mapView.zoom;
	}
}
