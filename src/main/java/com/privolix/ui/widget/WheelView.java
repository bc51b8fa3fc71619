/*
 * Draws a rotating bitmap over two filled circles, animated by a background thread started in the
 * constructor. Once a second, unless isStop is set, the thread checks isPause; while it is true,
 * the thread turns the bitmap two degrees counterclockwise, grows one circle by 0.28 and shrinks
 * the other by the same amount. It then requests a redraw. Detaching the view interrupts the
 * thread, which ends the loop.
 */
package com.privolix.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.privolix.ui.R;

public class WheelView extends View implements Runnable {
	Bitmap mBitmap = null;
	int bitWidth = 0;
	int bitHeight = 0;
	float angle = 0;
	float cx;
	float cy;
	Matrix mMatrix = new Matrix();
	public volatile boolean isPause = true;
	public volatile boolean isStop = false;
	Thread mThread;
	float radius;
	float radius1;
	float radius2;

	public interface AnimationStateListener {
		void ChangeState(WheelView p);
	}

	public WheelView(Context context, float midx, float midy, float r) {
		super(context);
		mBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.front)).getBitmap();
		bitWidth = mBitmap.getWidth();
		bitHeight = mBitmap.getHeight();
		cx = midx;
		cy = midy;
		radius = r;
		radius1 = r;
		radius2 = r + 50;
		mThread = new Thread(this);
		mThread.start();// 启动线程
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mMatrix.reset();
		// Rotates about the bitmap's own centre; the bitmap is drawn at the view's origin.
		mMatrix.setRotate(angle, bitWidth / 2, bitHeight / 2);
		Paint p = new Paint();

		p.setColor(getResources().getColor(R.color.wheel));
		p.setAntiAlias(true);
		canvas.drawCircle(cx - 13, cy, radius2, p);

		// With cx = 100 the two circle centres land at x = 87 and x = 287.
		canvas.drawCircle(3 * cx - 13, cy, radius1, p);
		canvas.drawBitmap(mBitmap, mMatrix, null);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mThread.interrupt();// 界面关闭时结束线程
	}

	public void changeState(AnimationStateListener listener) {
		listener.ChangeState(this);
	}

	@Override
	public void run() {
		while (!Thread.currentThread().isInterrupted())
		{
			if (!isStop) {
				try {

					Thread.sleep(1000);
					if (isPause) {
						angle = angle - 2;

						// After 100 ticks radius1 is r + 28 and radius2 is r + 22.
						radius1 = (float) (radius1 + 0.28);

						radius2 = (float) (radius2 - 0.28);

					}

				} catch (InterruptedException e) {
					e.printStackTrace();
					// Sleep clears the interrupt flag, so it is set again here for the while test
					// to end the loop.
					Thread.currentThread().interrupt();// 保留中断标志，结束循环
				}
				postInvalidate();// 在子线程中调用以刷新View
			}
		}
	}

}
