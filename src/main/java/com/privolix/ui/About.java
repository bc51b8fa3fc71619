/*
 * Shows the about screen. The back arrow finishes this screen, and the house icon opens
 * IndexActivity. The text views show a fixed about message, plus the version and update date read
 * from MyConstants.
 */
package com.privolix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privolix.appinfo.MyConstants;
import com.umeng.analytics.MobclickAgent;

//关于我们
public class About extends BaseActivity {
	private ImageView left;
	private ImageView house;
	private TextView message;
	private TextView info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		// Sets the shared LocationService.isPlay flag when the screen is created, as IndexActivity
		// and Share also do.
		LocationService.isPlay = true;
		MobclickAgent.onError(this);//友盟统计错误

		left = (ImageView) findViewById(R.id.left_changcity);
		house = (ImageView) findViewById(R.id.house_changcity);
		message = (TextView) findViewById(R.id.message);
		info = (TextView) findViewById(R.id.info);

		left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		house.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Starts a fresh IndexActivity on top of this screen without finishing this one.
				Intent intent = new Intent();
				intent.setClass(About.this, IndexActivity.class);
				startActivity(intent);
			}
		});

		MyConstants constants = new MyConstants();
		message.setText(R.string.aboutmessage);
		// Builds two lines of text, for example "版本：<VERSION>" followed by a newline and
		// "更新日期：<UPDATEDAT>".
		info.setText("版本：" + constants.VERSION + "\n更新日期：" + constants.UPDATEDAT);
	}
}
