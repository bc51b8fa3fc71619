/* SHELL: to be written as the stand-in for Baidu map SDK 1.x */
package com.baidu.mapapi;

public class MKLocationManager { public void setNotifyInternal(int a, int b) { } public void requestLocationUpdates(LocationListener l) { } public void removeUpdates(LocationListener l) { } }
