/*
 * Draws a rounded outline in a fixed green over an EditText's normal content on every redraw,
 * using one Paint prepared in each constructor.
 */
package com.privolix.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 自定义焦点框
 */
public class MyEdittext extends EditText {

	private Paint mPaint;

	/**
	 * 带默认样式的构造函数
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public MyEdittext(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();

	}

	/**
	 * 当在XML布局文件中声明调用了这个构造函数
	 * 
	 * @param context
	 * @param attrs
	 */
	public MyEdittext(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	/**
	 * 当在代码中创建View时调用此构造方法
	 * 
	 * @param context
	 */
	public MyEdittext(Context context) {
		super(context);
		initPaint();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// For a view 100 px high, the rectangle runs from y 0 to 88, because 10 and then 2 more
		// are taken off the height.
		int height = this.getHeight() - 10; // 矩形的高
		boolean hasFocus = this.hasFocus(); // 是否获得焦点
		// Both branches set the same colour, so focus does not change the outline.
		if (hasFocus) {
			mPaint.setARGB(0xff, 0x99, 0xcc, 0x33);
		} else {
			mPaint.setARGB(0xff, 0x99, 0xcc, 0x33);
		}
		canvas.drawRoundRect(new RectF(-1, 0, this.getWidth(), height - 2), 8,
				8, mPaint);
	}

	/**
	 * Every constructor calls this, so mPaint exists before the first onDraw; STROKE style draws
	 * only a 4 px anti-aliased border.
	 */
	private void initPaint() {
		mPaint = new Paint();
		mPaint.setARGB(0xff, 0x99, 0xcc, 0x33);
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(4);
	}
}
