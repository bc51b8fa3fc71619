/*
 * Stand-in for Baidu map SDK 1.x (com.baidu.mapapi): the answer of MKSearch.reverseGeocode, the point
 * asked about and its address text.
 */
package com.baidu.mapapi;

public class MKAddrInfo {
	public String strAddr;
	public GeoPoint geoPt;
}
