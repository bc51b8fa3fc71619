/*
 * Animates a shrinking circle followed by a falling marker bitmap, then notifies the owning map
 * screen. The constructor starts a background thread running run(). That thread shrinks
 * radius_current down to radius, then lowers the marker's bottom edge (height) toward sy, posting
 * a redraw after every 20 ms step. onDraw paints from those shared fields on the UI thread. When
 * height reaches sy, it sends two messages to the screen's handler.
 */
package com.privolix.baidumap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.privolix.ui.MapSearch;
import com.privolix.ui.R;

public class CircleView extends View implements Runnable {
	private MapSearch context;
	private int radius;
	private int radius_current;
	private int t = 1;
	private boolean stop = false;
	private int height;
	private int sx;
	private int sy;
	private Bitmap bitmap;

	public CircleView(Context context, int sx, int sy, int radius,
			int radius_current) {
		super(context);
		this.context = (MapSearch) context;
		this.sx = sx;
		this.sy = sy;
		this.radius_current = radius_current;
		this.radius = radius;
		this.height = 0;
		this.bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.cc))
				.getBitmap();
		new Thread(this).start();

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (radius_current != radius) {
			Paint pa_stroke = new Paint();
			pa_stroke.setAntiAlias(true);
			pa_stroke.setARGB(255, 153, 204, 51);
			pa_stroke.setStyle(Paint.Style.STROKE);
			pa_stroke.setStrokeWidth(1);
			// 画圆
			canvas.drawCircle(sx, sy, radius_current, pa_stroke);

			Paint pa_fill = new Paint();
			pa_fill.setAntiAlias(true);
			pa_fill.setStyle(Paint.Style.FILL);
			pa_fill.setARGB(26, 153, 204, 51);
			canvas.drawCircle(sx, sy, radius_current, pa_fill);
		} else {
			// 设置画笔
			Paint pa_stroke = new Paint();
			pa_stroke.setAntiAlias(true);
			pa_stroke.setARGB(255, 153, 204, 51);
			pa_stroke.setStyle(Paint.Style.STROKE);
			pa_stroke.setStrokeWidth(1);
			// 画圆
			canvas.drawCircle(sx, sy, radius_current, pa_stroke);

			Paint pa_fill = new Paint();
			pa_fill.setAntiAlias(true);
			pa_fill.setStyle(Paint.Style.FILL);
			pa_fill.setARGB(26, 153, 204, 51);
			canvas.drawCircle(sx, sy, radius_current, pa_fill);

			// The marker is centred horizontally on sx with its bottom edge at height, so it moves
			// down until it rests on the circle's centre at sy.
			canvas.drawBitmap(bitmap, sx - bitmap.getWidth() / 2, height
					- bitmap.getHeight(), null);
		}
		// stop ensures the two messages go out once, even though later redraws still see height
		// equal to sy.
		if (height == sy && !stop) {
			stop = true;
			// 动画结束，通知地图页面
			context.mHandler.sendEmptyMessage(context.MSG_VIEW_LONGPRESS);
			context.mHandler.sendEmptyMessage(context.POPVIEW_LOCATION_ME);
		}

	}

	@Override
	public void run() {
		// The loop ends once height reaches sy. If sy is 0 it never runs, and the first draw
		// already completes the animation.
		while (!Thread.currentThread().isInterrupted() && !stop && height != sy) {
			try {
				// The step grows with t and the result is truncated toward zero. For t below 15
				// the radius drops by exactly 1 per tick; at t = 15 it drops by 2, since 100 -
				// 1.05 = 98.95 becomes 98.
				radius_current = (int) (radius_current - 0.07 * t);
				if (radius_current < radius) {
					radius_current = radius;
				}
				if (radius_current == radius) {
					// The marker only falls once shrinking has finished, moving 3t pixels per tick
					// and speeding up: at t = 20 it moves 60 pixels.
					height += t * 3;
				}
				if (height > sy) {
					height = sy;
				}
				t++;
				Thread.sleep(20);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			postInvalidate();

		}
	}

}
