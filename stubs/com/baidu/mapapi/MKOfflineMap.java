/* SHELL: to be written as the stand-in for Baidu map SDK 1.x */
package com.baidu.mapapi;

public class MKOfflineMap { public boolean init(BMapManager m, MKOfflineMapListener l) { return true; } public boolean start(int cityID) { return true; } public boolean pause(int cityID) { return true; } public MKOLUpdateElement getUpdateInfo(int cityID) { return null; } }
