/*
 * Confirmation screen asking whether to download one city's offline map. It reads cityID and
 * str_china from its intent extras and shows the city name. Cancel just closes it, while confirm
 * forwards both values under the same keys to Loading_map, which starts the download, and then
 * closes this screen.
 */
package com.privolix.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

/**
 * 有下载离线地图提示框
 * 
 */
public class Loadmap_dialog extends Activity {
	// 提示信息
	private TextView message;
	// 确定
	private Button enter;
	// 取消
	private Button cancel;

	protected TextView load_progress;

	private int cityID;
	private String str_china;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.load);

		MobclickAgent.onError(this);
		
		Bundle b = getIntent().getExtras();
		cityID = b.getInt("cityID");
		str_china = b.getString("str_china");

		message = (TextView) findViewById(R.id.message);
		cancel = (Button) findViewById(R.id.cancel_load);
		enter = (Button) findViewById(R.id.enter_load);

		message.setText("下载 " + str_china + " 离线地图");

		// 取消监听器
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});

		// 确定监听器
		enter.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				// 跳到Loading_map界面
				Intent intent = new Intent();
				intent.setClass(Loadmap_dialog.this, Loading_map.class);

				Bundle b = new Bundle();
				// Keys must match those Loading_map reads in its onCreate.
				b.putInt("cityID", cityID);
				b.putString("str_china", str_china);
				intent.putExtras(b);

				startActivity(intent);

				// Finishing here means pressing back in Loading_map does not return to this
				// prompt.
				finish();
			}
		});

	}

	@Override
	protected void onPause() {

		// Only the base lifecycle work is done; this screen holds nothing to release.
		super.onPause();
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

}
