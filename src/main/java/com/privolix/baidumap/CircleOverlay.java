/*
 * Draws a map overlay circle centred on a fixed geographic point. The circle has a one-pixel
 * opaque green outline and a faint green fill of the same radius. On each draw, the radius is
 * recomputed from the map view's current projection, so its pixel size follows the zoom level
 * while it always spans the same fixed degree offset.
 */
package com.privolix.baidumap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;
import com.baidu.mapapi.Projection;
import com.privolix.ui.MapSearch;

public class CircleOverlay extends Overlay {
	private MapSearch context;
	private int radius;
	private int radius_current ;
	private GeoPoint gp;
	private Point point1;
	private Point point2;

	public CircleOverlay(GeoPoint gp,Context context) {
		this.context=(MapSearch) context;
		this.gp=gp;
	}
	 
	@Override
	public boolean draw( Canvas canvas, MapView mapView, boolean shadow, long when) {   
		// compute_radius must run first. Besides returning the radius, it sets point2, the pixel
		// centre that both drawCircle calls use.
		this.radius=compute_radius();
		
		//设置画笔
		Paint pa_stroke = new Paint();
		pa_stroke.setARGB(255, 153, 204, 51);
		pa_stroke.setStyle(Paint.Style.STROKE);
		pa_stroke.setStrokeWidth(1);
		//画圆
		canvas.drawCircle(point2.x,point2.y,radius, pa_stroke);
		
		
		Paint pa_fill = new Paint();
		pa_fill.setStyle(Paint.Style.FILL);
		pa_fill.setARGB(26, 153, 204, 51);
		canvas.drawCircle(point2.x, point2.y, radius, pa_fill);
		
		return true;
	}
	/**
	 * Projects the centre, and a point 0.009 degrees higher in latitude and 0.012 degrees higher
	 * in longitude, through the map view's projection. It returns the absolute horizontal pixel
	 * gap between the two points, so only the x coordinates decide the radius.
	 */
	protected int compute_radius() {
		//目前比例尺圆半径点1
		double latL = (gp.getLatitudeE6()/1e6);
		double lonL = (gp.getLongitudeE6()/1e6);

		//圆半径对应的经纬度偏移
		double lat=latL+0.009;
		double lon=lonL+0.012;
		
		GeoPoint gp1 = new GeoPoint((int) (lat*1000000), (int) (lon*1000000));	 
		Projection p=context.BMapView.getProjection();
		this.point1=p.toPixels(gp1, null);
		
		//目前比例尺圆中心点2
		
		this.point2=p.toPixels(gp, null);
		//计算最适当的圆适应像素
		return Math.abs(point1.x - point2.x);
	}

}
