/*
 * Watches map touches for a long press without consuming them. On a long press the gesture
 * detector stores the press point in the MapSearch activity's touchX and touchY fields. It then
 * posts that activity's ANIMATION message to the handler given to the constructor.
 */
package com.privolix.baidumap;

import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;
import com.privolix.ui.MapSearch;

/***
 * 长按事件的图层：长按地图时记下长按的屏幕坐标MapSearch.touchX、touchY，
 * 并发送ANIMATION，由CircleView画出范围圆，动画结束后搜索附近站点
 */
public class LongPressOverlay extends Overlay {
	private MapSearch mContext;
	private Handler mHandler;
	private GestureDetector gestureScanner;

	public LongPressOverlay(Context context, MapView mapView, Handler handler, MapController mapCtrl) {
		// The context must be a MapSearch activity; any other context makes this cast throw
		// ClassCastException.
		this.mContext = (MapSearch) context;
		this.mHandler = handler;
		gestureScanner = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public void onLongPress(MotionEvent e) {
				System.out.println("长按 " + e.getX() + " , " + e.getY());
				// The coordinates are in view pixels, not map coordinates. They are written before
				// the message is sent, so whatever handles ANIMATION reads the new point.
				mContext.touchX = e.getX();
				mContext.touchY = e.getY();
				mHandler.sendEmptyMessage(mContext.ANIMATION);
			}
		});
	}

	/***
	 * 只识别长按，不拦截事件，地图仍可拖动
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event, MapView mapView) {
		gestureScanner.onTouchEvent(event);
		return false;
	}
}
