/* SHELL: to be written as the stand-in for Baidu map SDK 1.x */
package com.baidu.mapapi;

public class MapController { public void setCenter(GeoPoint p) { } public void animateTo(GeoPoint p) { } public int setZoom(int z) { return z; } }
