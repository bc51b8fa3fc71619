/*
 * Stand-in for Baidu map SDK 1.x (com.baidu.mapapi): the listener given to BMapManager.init.
 * BMapManager.start calls onGetNetworkState when Android has no active network. onGetPermissionState is
 * never called: there is no Baidu server here to check the key with.
 */
package com.baidu.mapapi;

public interface MKGeneralListener {
	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}
