/*
 * Stand-in for Baidu map SDK 1.x (com.baidu.mapapi): Overlay, a layer of the MapView. MapView draws each
 * overlay in the order of getOverlays() and offers each touch to them, the last added first; an overlay
 * that returns true from onTouchEvent takes the touch.
 */
package com.baidu.mapapi;

import android.graphics.Canvas;
import android.view.MotionEvent;

public abstract class Overlay {

	public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
		return false;
	}

	public boolean onTouchEvent(MotionEvent event, MapView mapView) {
		return false;
	}
}
