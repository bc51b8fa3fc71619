/*
 * Stand-in for Baidu map SDK 1.x (com.baidu.mapapi): the listener registered with
 * MapView.regMapViewListener; MapView calls onMapMoveFinish when a drag of the map has ended.
 */
package com.baidu.mapapi;

public interface MKMapViewListener {
	void onMapMoveFinish();
}
