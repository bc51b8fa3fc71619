/*
 * Stand-in for Baidu map SDK 1.x (com.baidu.mapapi): the state of one city's offline map download, as
 * MKOfflineMap.getUpdateInfo gives it: its size in bytes and the percentage done.
 */
package com.baidu.mapapi;

public class MKOLUpdateElement {
	public int size;
	public int ratio;
}
