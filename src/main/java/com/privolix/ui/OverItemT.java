/* SHELL: to be written for real */
package com.privolix.ui;

import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.OverlayItem;

public class OverItemT extends ItemizedOverlay<OverlayItem> {
	public OverItemT(android.graphics.drawable.Drawable d, android.content.Context c) { super(d); }
	public void addOverlay(OverlayItem item) { }
	protected OverlayItem createItem(int i) { return null; }
	public int size() { return 0; }
}
