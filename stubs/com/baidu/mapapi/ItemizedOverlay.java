/*
 * Stand-in for Baidu map SDK 1.x (com.baidu.mapapi): ItemizedOverlay, an overlay of marked points. The
 * subclass gives its items through size() and createItem(i); populate() takes them in. Each item is drawn
 * with the marker, its bottom centre on the item's point. A tap (down and up without a drag) on an item's
 * marker calls onTap(index), the item drawn last first; onTap's answer says whether the tap is taken.
 */
package com.baidu.mapapi;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private Drawable marker;
	private List<Item> items = new ArrayList<Item>();
	private float downX, downY;

	public ItemizedOverlay(Drawable defaultMarker) {
		marker = defaultMarker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++) {
			items.add(createItem(i));
		}
	}

	protected boolean onTap(int index) {
		return false;
	}

	@Override
	public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
		for (int i = 0; i < items.size(); i++) {
			marker.setBounds(markerBounds(items.get(i), mapView));
			marker.draw(canvas);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event, MapView mapView) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			int slop = ViewConfiguration.get(mapView.getContext()).getScaledTouchSlop();
			if (Math.abs(event.getX() - downX) >= slop || Math.abs(event.getY() - downY) >= slop) {
				return false;
			}
			for (int i = items.size() - 1; i >= 0; i--) {
				if (markerBounds(items.get(i), mapView).contains((int) event.getX(), (int) event.getY())) {
					return onTap(i);
				}
			}
		}
		return false;
	}

	private Rect markerBounds(Item item, MapView mapView) {
		Point p = mapView.getProjection().toPixels(item.getPoint(), null);
		int w = marker.getIntrinsicWidth();
		int h = marker.getIntrinsicHeight();
		return new Rect(p.x - w / 2, p.y - h, p.x - w / 2 + w, p.y);
	}
}
