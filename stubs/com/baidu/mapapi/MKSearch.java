/* SHELL: to be written as the stand-in for Baidu map SDK 1.x */
package com.baidu.mapapi;

public class MKSearch { public boolean init(BMapManager m, MKSearchListener l) { return true; } public int reverseGeocode(GeoPoint p) { return 0; } }
