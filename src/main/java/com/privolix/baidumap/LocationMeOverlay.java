/*
 * Keeps a list of map markers that all share one drawable, and adds items one at a time.
 */
package com.privolix.baidumap;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.OverlayItem;

import java.util.ArrayList;

/***
 * 长按位置的图层：在长按的位置画一个标记
 */
public class LocationMeOverlay extends ItemizedOverlay<OverlayItem> {
	private ArrayList<OverlayItem> mGeoList = new ArrayList<OverlayItem>();

	public LocationMeOverlay(Drawable marker, Context context) {
		super(marker);
		populate();
	}

	public void addOverlay(OverlayItem item) {
		mGeoList.add(item);
		// populate() makes the base overlay read its items again through size() and createItem(),
		// so it must follow every change to mGeoList.
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return mGeoList.get(i);
	}

	@Override
	public int size() {
		return mGeoList.size();
	}
}
