/*
 * Stand-in for Baidu map SDK 1.x (com.baidu.mapapi): MapView, the map that the mapsearch layout holds as
 * bmapView. There are no map tiles here: it paints a plain ground and draws its overlays on it, in the order
 * of getOverlays(). Its children (the pop-ups, CircleView) are placed by MapView.LayoutParams: at the pixel of
 * their GeoPoint (or at x/y when the point is null), aligned by TOP_LEFT or BOTTOM_CENTER. A touch goes to the
 * overlays first, the last added first; if none takes it, a drag moves the centre and, when the finger is
 * lifted, MKMapViewListener.onMapMoveFinish is called. The built-in zoom controls sit at the bottom right.
 */
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ZoomControls;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
	/** 未设置中心时显示北京 */
	GeoPoint center = new GeoPoint(39915000, 116404000);
	int zoom = 12;

	private List<Overlay> overlays = new ArrayList<Overlay>();
	private MapController controller = new MapController(this);
	private Projection projection = new Projection(this);
	private MKMapViewListener listener;
	private ZoomControls zoomControls;
	private int touchSlop;
	private float lastX, lastY;
	private boolean moving;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public MapController getController() {
		return controller;
	}

	public Projection getProjection() {
		return projection;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public void setBuiltInZoomControls(boolean on) {
		if (on && zoomControls == null) {
			zoomControls = new ZoomControls(getContext());
			zoomControls.setOnZoomInClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					controller.setZoom(zoom + 1);
				}
			});
			zoomControls.setOnZoomOutClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					controller.setZoom(zoom - 1);
				}
			});
			addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, LayoutParams.TOP_LEFT));
		} else if (!on && zoomControls != null) {
			removeView(zoomControls);
			zoomControls = null;
		}
	}

	/** 这里缩放是立即完成的，图层在每一级都画 */
	public void setDrawOverlayWhenZooming(boolean on) {
	}

	public void regMapViewListener(BMapManager bmapMan, MKMapViewListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
		measureChildren(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			int x, y;
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			if (child == zoomControls) {
				x = getWidth() - w;
				y = getHeight() - h;
			} else if (lp.point != null) {
				Point p = projection.toPixels(lp.point, null);
				x = p.x;
				y = p.y;
			} else {
				x = lp.x;
				y = lp.y;
			}
			if ((lp.alignment & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL) {
				x -= w / 2;
			}
			if ((lp.alignment & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
				y -= h;
			}
			child.layout(x, y, x + w, y + h);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		canvas.drawColor(0xFFF2EFE9);
		long when = getDrawingTime();
		for (int i = 0; i < overlays.size(); i++) {
			overlays.get(i).draw(canvas, this, false, when);
		}
		super.dispatchDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		for (int i = overlays.size() - 1; i >= 0; i--) {
			if (overlays.get(i).onTouchEvent(event, this)) {
				return true;
			}
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			moving = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getX() - lastX;
			float dy = event.getY() - lastY;
			if (!moving && Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
				break;
			}
			moving = true;
			center = projection.fromPixels(Math.round(getWidth() / 2 - dx), Math.round(getHeight() / 2 - dy));
			lastX = event.getX();
			lastY = event.getY();
			requestLayout();
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			if (moving && listener != null) {
				listener.onMapMoveFinish();
			}
			moving = false;
			break;
		}
		return true;
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {
		public static final int TOP_LEFT = Gravity.TOP | Gravity.LEFT;
		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		public GeoPoint point;
		public int x;
		public int y;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}
	}
}
