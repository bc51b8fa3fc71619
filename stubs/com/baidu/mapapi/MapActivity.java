/* SHELL: to be written as the stand-in for Baidu map SDK 1.x */
package com.baidu.mapapi;

public abstract class MapActivity extends android.app.Activity { public boolean initMapActivity(BMapManager m) { return true; } protected abstract boolean isRouteDisplayed(); }
