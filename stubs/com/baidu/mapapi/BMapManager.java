/* SHELL: to be written as the stand-in for Baidu map SDK 1.x */
package com.baidu.mapapi;

public class BMapManager { public BMapManager(android.content.Context c) { } public boolean init(String key, MKGeneralListener l) { return true; } public boolean start() { return true; } public boolean stop() { return true; } public void destroy() { } public MKLocationManager getLocationManager() { return new MKLocationManager(); } }
