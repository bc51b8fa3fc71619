/* SHELL: to be written for real */
package com.privolix.baidumap;

public class LongPressOverlay extends com.baidu.mapapi.Overlay {
	public LongPressOverlay(android.content.Context c, com.baidu.mapapi.MapView m, android.os.Handler h, com.baidu.mapapi.MapController mc) { }
}
