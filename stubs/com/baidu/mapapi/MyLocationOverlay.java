/* SHELL: to be written as the stand-in for Baidu map SDK 1.x */
package com.baidu.mapapi;

public class MyLocationOverlay extends Overlay { public MyLocationOverlay(android.content.Context c, MapView m) { } public boolean enableMyLocation() { return true; } public boolean enableCompass() { return true; } }
