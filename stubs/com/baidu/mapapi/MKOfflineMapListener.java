/*
 * Stand-in for Baidu map SDK 1.x (com.baidu.mapapi): the listener given to MKOfflineMap.init. Each step
 * of a download is reported as onGetOfflineMapState(0, cityID), 0 being the download-progress event.
 */
package com.baidu.mapapi;

public interface MKOfflineMapListener {
	void onGetOfflineMapState(int type, int state);
}
