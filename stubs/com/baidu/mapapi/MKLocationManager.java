/*
 * Stand-in for Baidu map SDK 1.x (com.baidu.mapapi): MKLocationManager hands on the fixes of Android's
 * LocationManager (each enabled provider) to com.baidu.mapapi.LocationListener, on the main looper.
 * A new listener first gets the last known fix, if Android has one.
 */
package com.baidu.mapapi;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class MKLocationManager {
	private LocationManager locationManager;
	private int minSeconds = 0;
	private Map<LocationListener, android.location.LocationListener> requests = new HashMap<LocationListener, android.location.LocationListener>();

	MKLocationManager(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/** 通知间隔（秒）：最长 maxSeconds，最短 minSeconds */
	public void setNotifyInternal(int maxSeconds, int minSeconds) {
		this.minSeconds = minSeconds;
	}

	public void requestLocationUpdates(final LocationListener listener) {
		android.location.LocationListener androidListener = new android.location.LocationListener() {
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(location);
			}

			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			public void onProviderEnabled(String provider) {
			}

			public void onProviderDisabled(String provider) {
			}
		};
		requests.put(listener, androidListener);
		Location last = null;
		for (String provider : locationManager.getProviders(true)) {
			locationManager.requestLocationUpdates(provider, minSeconds * 1000L, 0, androidListener, Looper.getMainLooper());
			Location l = locationManager.getLastKnownLocation(provider);
			if (l != null && (last == null || l.getTime() > last.getTime())) {
				last = l;
			}
		}
		if (last != null) {
			listener.onLocationChanged(last);
		}
	}

	public void removeUpdates(LocationListener listener) {
		android.location.LocationListener androidListener = requests.remove(listener);
		if (androidListener != null) {
			locationManager.removeUpdates(androidListener);
		}
	}
}
