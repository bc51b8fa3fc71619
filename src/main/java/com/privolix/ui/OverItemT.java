/*
 * Holds station markers for a MapSearch screen, adding them through addOverlay, which repopulates
 * the overlay. A tap moves that activity's shared popView to the tapped item's point. It then sets
 * the popup text to the item title, stores the item snippet in MapSearch.stationname and shows the
 * popup.
 */
package com.privolix.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;

import java.util.ArrayList;

/***
 * 站点图层：在地图上标出站点（长按搜索到的站点、提醒站点）
 * 点击站点时在站点上方显示悬浮框popView，显示站点名称，并记下MapSearch.stationname，点击悬浮框查看经过该站点的线路
 */
public class OverItemT extends ItemizedOverlay<OverlayItem> {
	private ArrayList<OverlayItem> mGeoList = new ArrayList<OverlayItem>();
	private MapSearch mContext;

	public OverItemT(Drawable marker, Context context) {
		super(marker);
		// The context must be a MapSearch, because onTap reads popView, BMapView and stationname
		// from it.
		this.mContext = (MapSearch) context;
		populate();
	}

	public void addOverlay(OverlayItem item) {
		mGeoList.add(item);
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

	/***
	 * 点击站点，显示悬浮框
	 */
	@Override
	protected boolean onTap(int i) {
		OverlayItem item = mGeoList.get(i);
		System.out.println("点击站点 " + item.getSnippet());
		mContext.stationname = item.getSnippet();
		// BOTTOM_CENTER puts the popup's bottom centre on the item's geo point, so the popup sits
		// above the marker. Its position is updated before it is made visible.
		mContext.BMapView.updateViewLayout(mContext.popView, new MapView.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, item.getPoint(), MapView.LayoutParams.BOTTOM_CENTER));
		TextView popname = (TextView) mContext.popView.findViewById(R.id.popname);
		popname.setText(item.getTitle());
		mContext.popView.setVisibility(View.VISIBLE);
		// Returning true reports the tap as handled by this overlay.
		return true;
	}
}
