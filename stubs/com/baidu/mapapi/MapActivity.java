/*
 * Stand-in for Baidu map SDK 1.x (com.baidu.mapapi): MapActivity, the Activity that a screen holding a
 * MapView extends (MapSearch, Loading_map). initMapActivity ties the engine to the screen; the stand-in's
 * MapView needs nothing from the engine, so there is nothing to tie.
 */
package com.baidu.mapapi;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	/**
	 * Ignores bmapMan and always returns true in this stub; the SDK's version binds the map engine
	 * to the activity.
	 */
	public boolean initMapActivity(BMapManager bmapMan) {
		return true;
	}

	protected abstract boolean isRouteDisplayed();
}
