/*
 * Draws a toggle whose state lives in the public flag field. Each click flips flag, redraws, and
 * reports 1 or 0 to a single listener before the base click handling runs. Both images are decoded
 * once in the constructor; the view's size comes from the on image, with a minimum scaled by
 * screen density.
 */
package com.privolix.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.privolix.ui.R;

/**
 * 滑动开关：flag为true时关，false时开
 */
public class SlipButton extends View {
	public boolean flag = false;
	private OnChangedListener changedListener;
	private Bitmap bg_on, bg_off;
	private Paint paint = new Paint();

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		bg_on = BitmapFactory.decodeResource(getResources(), R.drawable.on_btn);
		bg_off = BitmapFactory.decodeResource(getResources(), R.drawable.off_btn);
		setClickable(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 按钮大小，图片为占位图时不小于60x30dp
		float d = getResources().getDisplayMetrics().density;
		// For example, at density 2 with a 100x40 px image, the size is max(100,120) by
		// max(40,60), so 120x60 px.
		setMeasuredDimension(Math.max(bg_on.getWidth(), (int) (60 * d)),
				Math.max(bg_on.getHeight(), (int) (30 * d)));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Bitmap bg = flag ? bg_off : bg_on;
		// The chosen bitmap is stretched to fill the whole view.
		canvas.drawBitmap(bg, null, new Rect(0, 0, getWidth(), getHeight()), paint);
	}

	@Override
	public boolean performClick() {
		// 点击切换开关
		flag = !flag;
		invalidate();
		if (changedListener != null)
			changedListener.OnChanged(flag ? 1 : 0);
		return super.performClick();
	}

	/**
	 * Replaces any earlier listener; passing null stops notifications.
	 */
	public void SetOnChangedListener(OnChangedListener l) {
		changedListener = l;
	}
}
