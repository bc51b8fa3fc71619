/* SHELL: to be written as the stand-in for Baidu map SDK 1.x */
package com.baidu.mapapi;

public abstract class Overlay { public void draw(android.graphics.Canvas c, MapView m, boolean shadow) { } public boolean draw(android.graphics.Canvas c, MapView m, boolean shadow, long when) { draw(c, m, shadow); return false; } public boolean onTouchEvent(android.view.MotionEvent e, MapView m) { return false; } }
