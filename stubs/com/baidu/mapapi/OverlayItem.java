/* SHELL: to be written as the stand-in for Baidu map SDK 1.x */
package com.baidu.mapapi;

public class OverlayItem { protected GeoPoint mPoint; protected String mTitle, mSnippet; public OverlayItem(GeoPoint p, String t, String s) { mPoint = p; mTitle = t; mSnippet = s; } public GeoPoint getPoint() { return mPoint; } public String getTitle() { return mTitle; } public String getSnippet() { return mSnippet; } }
