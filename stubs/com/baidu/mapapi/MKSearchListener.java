/*
 * Stand-in for Baidu map SDK 1.x (com.baidu.mapapi): the listener given to MKSearch.init, with the
 * callbacks that MapSearch overrides. Only onGetAddrResult is ever called here (by reverseGeocode).
 */
package com.baidu.mapapi;

public interface MKSearchListener {
	void onGetPoiResult(MKPoiResult res, int type, int error);

	void onGetTransitRouteResult(MKTransitRouteResult res, int error);

	void onGetDrivingRouteResult(MKDrivingRouteResult res, int error);

	void onGetWalkingRouteResult(MKWalkingRouteResult res, int error);

	void onGetAddrResult(MKAddrInfo res, int error);

	void onGetBusDetailResult(MKBusLineResult result, int iError);

	void onGetSuggestionResult(MKSuggestionResult res, int arg1);

	void onGetRGCShareUrlResult(String arg0, int arg1);
}
