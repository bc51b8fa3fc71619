/* SHELL: to be written as the stand-in for Baidu map SDK 1.x */
package com.baidu.mapapi;

public class GeoPoint { private int lat, lon; public GeoPoint(int lat, int lon) { this.lat = lat; this.lon = lon; } public int getLatitudeE6() { return lat; } public int getLongitudeE6() { return lon; } }
