/* SHELL: to be written as the stand-in for Baidu map SDK 1.x */
package com.baidu.mapapi;

public class Projection { public android.graphics.Point toPixels(GeoPoint p, android.graphics.Point out) { return out == null ? new android.graphics.Point() : out; } public GeoPoint fromPixels(int x, int y) { return new GeoPoint(0, 0); } }
