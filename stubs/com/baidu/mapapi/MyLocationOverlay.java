/*
 * Stand-in for Baidu map SDK 1.x (com.baidu.mapapi): MyLocationOverlay, the layer that marks where the
 * phone is. enableMyLocation takes the fixes of Android's LocationManager (each enabled provider), starting
 * with the last known one; the latest fix is drawn as a blue dot. There is no orientation reading here,
 * so enableCompass draws nothing and answers false.
 */
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

public class MyLocationOverlay extends Overlay {
	private LocationManager locationManager;
	private MapView mapView;
	private Location lastFix;
	private android.location.LocationListener fixListener = new android.location.LocationListener() {
		public void onLocationChanged(Location location) {
			lastFix = location;
			mapView.invalidate();
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onProviderDisabled(String provider) {
		}
	};

	public MyLocationOverlay(Context context, MapView mapView) {
		this.mapView = mapView;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public boolean enableMyLocation() {
		boolean enabled = false;
		for (String provider : locationManager.getProviders(true)) {
			locationManager.requestLocationUpdates(provider, 0, 0, fixListener, Looper.getMainLooper());
			Location l = locationManager.getLastKnownLocation(provider);
			if (l != null && (lastFix == null || l.getTime() > lastFix.getTime())) {
				lastFix = l;
			}
			enabled = true;
		}
		return enabled;
	}

	public boolean enableCompass() {
		return false;
	}

	@Override
	public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
		if (lastFix == null) {
			return false;
		}
		GeoPoint gp = new GeoPoint((int) (lastFix.getLatitude() * 1E6), (int) (lastFix.getLongitude() * 1E6));
		Point p = mapView.getProjection().toPixels(gp, null);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(0xFFFFFFFF);
		canvas.drawCircle(p.x, p.y, 8, paint);
		paint.setColor(0xFF3478F6);
		canvas.drawCircle(p.x, p.y, 6, paint);
		return false;
	}
}
