/*
 * Shows the nonetwork layout and finishes this screen when the finger lifts.
 */
package com.privolix.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;

import com.umeng.analytics.MobclickAgent;

/***
 * 没有网络时的提示界面，触摸屏幕关闭
 */
public class NoNetWork extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nonetwork);
		MobclickAgent.onError(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			finish();
		}
		// Returning true for every event consumes ACTION_DOWN, so the later ACTION_UP is delivered
		// here.
		return true;
	}
}
