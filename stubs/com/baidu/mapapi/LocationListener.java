/*
 * Stand-in for Baidu map SDK 1.x (com.baidu.mapapi): the listener that MKLocationManager hands each
 * location fix to.
 */
package com.baidu.mapapi;

import android.location.Location;

public interface LocationListener {
	void onLocationChanged(Location location);
}
