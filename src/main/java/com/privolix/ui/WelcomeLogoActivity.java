/*
 * Full-screen splash that reads the "showGuid" preference (true when unset) and, after a 2000 ms
 * delayed post, opens GuidActivity on first launch or IndexActivity with a "login" extra
 * otherwise. On the first-launch path it writes showGuid false plus two other flags before
 * leaving, so later launches take the IndexActivity path. The back key is swallowed while the
 * splash is showing.
 */
package com.privolix.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.umeng.analytics.MobclickAgent;

public class WelcomeLogoActivity extends BaseActivity {
	
	private Boolean isShowGuid = true;
	private SharedPreferences settings;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_logo);
		MobclickAgent.onError(this);

		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		

		settings = PreferenceManager.getDefaultSharedPreferences(this);
		isShowGuid = settings.getBoolean("showGuid", true);
		System.out.println("isShowGuid:" + isShowGuid);

		countdown();



	}

	protected void onResume() {
		super.onResume();

	}

	protected void onPause() {
		super.onPause();

	}


	final Handler handler = new Handler();

	final Runnable mUpdateResults = new Runnable() {
		public void run() {
			updateUI();
		}
	};

	private void countdown() {
		Runnable t = new Runnable() {
			public void run() {
				if (isShowGuid) { // 是否首次启动
					// The flags are committed before GuidActivity starts, so the next launch sees
					// showGuid false.
					SharedPreferences.Editor editor = settings.edit();
					editor.putBoolean("showGuid", false);
					editor.putBoolean("first", true);
					editor.putBoolean("remind_refresh_isRun", true);
					editor.commit();

					Intent it = new Intent(WelcomeLogoActivity.this,
							GuidActivity.class);
					startActivity(it);
					finish();
					overridePendingTransition(R.anim.slide_right_in,
							R.anim.slide_left_out);

				} else {

					Intent it = new Intent(WelcomeLogoActivity.this,
							IndexActivity.class);
					it.putExtra("login", "login");
					startActivity(it);
					finish();
					overridePendingTransition(R.anim.slide_right_in,
							R.anim.slide_left_out);
				}

			}
		};

		// The delayed runnable runs on the main thread's Handler, so the activity switch happens
		// on the UI thread.
		handler.postDelayed(t, 2000);// 显示两秒后再进入
	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false for back skips the default handling, so back does not close the splash.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false; // 返回的是false，则不会将back在此时的Activity中处理。
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void updateUI() {

	}

}
