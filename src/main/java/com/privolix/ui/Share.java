/*
 * Invitation screen. The back arrow finishes it, and the house icon opens a new IndexActivity. The
 * send button hands the share string resource to the system chooser as plain text.
 */
package com.privolix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;

//分享邀请
public class Share extends BaseActivity {
	private ImageView left;
	private ImageView house;
	private View send;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share);
		// Sets the shared LocationService.isPlay flag when the screen is created, as About and
		// IndexActivity also do.
		LocationService.isPlay = true;
		MobclickAgent.onError(this);//友盟统计错误

		left = (ImageView) findViewById(R.id.left_changcity);
		house = (ImageView) findViewById(R.id.house_changcity);
		send = findViewById(R.id.send);

		left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		house.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Share.this, IndexActivity.class);
				startActivity(intent);
			}
		});

		//交给系统的分享列表（短信、邮件、微博等）
		send.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// An ACTION_SEND intent with type text/plain and EXTRA_TEXT can be handled by any
				// app that accepts shared text. createChooser shows the picker with the given
				// title every time.
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share));
				startActivity(Intent.createChooser(intent, "分享邀请"));
			}
		});
	}
}
