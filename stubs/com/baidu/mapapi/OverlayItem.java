/*
 * Stand-in for Baidu map SDK 1.x (com.baidu.mapapi): OverlayItem, one marked point of an ItemizedOverlay,
 * with its title and snippet.
 */
package com.baidu.mapapi;

public class OverlayItem {
	protected GeoPoint mPoint;
	protected String mTitle;
	protected String mSnippet;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		mPoint = point;
		mTitle = title;
		mSnippet = snippet;
	}

	public GeoPoint getPoint() {
		return mPoint;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getSnippet() {
		return mSnippet;
	}
}
