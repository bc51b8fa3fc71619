/*
 * Downloads one city's offline map through the Baidu map SDK and shows its progress. onCreate
 * starts a BMapManager, binds an MKOfflineMap to it with this activity as the listener, reads
 * cityID and str_china from the intent extras and starts the download for that city. Progress
 * later arrives through onGetOfflineMapState, which refreshes the text and closes the screen at
 * 100 percent. onPause and onResume stop and restart the manager, and the button pauses the city's
 * download and leaves.
 */
package com.privolix.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.baidu.mapapi.MKOLUpdateElement;
import com.baidu.mapapi.MKOfflineMap;
import com.baidu.mapapi.MKOfflineMapListener;
import com.baidu.mapapi.MapActivity;
import com.umeng.analytics.MobclickAgent;

public class Loading_map extends MapActivity implements MKOfflineMapListener {
	

	// 进度条
	protected TextView load_progress;

	// 显示信息
	private TextView message;
	// 确定
	private Button enter;
	// 取消
	private Button cancel;
	// 离线地图
	private MKOfflineMap mOffline;
	// 城市id
	private int cityID;
	//地图管理
	private BMapManager mBMapManager;
	/**
	 * City name from the intent extras, used in the title and in the completion toast.
	 */
	private String str_china ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maploading);
		
		MobclickAgent.onError(this);
		// 初始化地图
		mBMapManager = new BMapManager(this);
		// MyGeneralListener gets network and permission errors reported by the manager.
		mBMapManager.init("YOUR_BAIDU_MAP_KEY",
				new MyGeneralListener());
		mBMapManager.start();
		// The map activity is handed the manager only after it has been initialized and started.
		super.initMapActivity(mBMapManager);

		// 获取离线地图对象
		mOffline = new MKOfflineMap();
		// Binding needs the started manager; download events then come back to
		// onGetOfflineMapState.
		mOffline.init(mBMapManager, this);

		// The extras must be present with cityID and str_china under these keys, as Loadmap_dialog
		// puts them.
		Bundle b = getIntent().getExtras();
		cityID = b.getInt("cityID");
		str_china = b.getString("str_china");
		message = (TextView) findViewById(R.id.message);

		// 开始下载对应离线地图
		if (mOffline.start(cityID)) {
			Log.d("OfflineDemo", String.format("start cityid:%d", cityID));
		} else {
			Log.d("OfflineDemo", String.format("not start cityid:%d", cityID));
		}

		// 设置标题
		TextView load_title = (TextView) findViewById(R.id.load_title);
		load_title.setText("正在下载 " + str_china + " 离线地图");

		load_progress = (TextView) findViewById(R.id.load_progress);

		// 获取进度
		MKOLUpdateElement update = mOffline.getUpdateInfo(cityID);

		// When the SDK has no record for the city yet, the layout's default progress text stays.
		if (update != null) {
			// Size is divided by 1000000, so 25300000 prints as 25.30MB; %% prints a literal
			// percent sign.
			load_progress.setText(String.format("大小:%.2fMB 已下载%d%%",
					(double) update.size / 1000000, update.ratio));
		}

		// 初始化暂停按钮监听器
		Button button = (Button) findViewById(R.id.button1);
		button.setText("暂停下载");
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				mOffline.pause(cityID);
				finish();
			}
		});

	}

	@Override
	protected void onPause() {
		super.onPause();
		// The manager is stopped while the screen is hidden; onResume starts it again.
		mBMapManager.stop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mBMapManager.start();
	}

	/**
	 * 离线地图回调函数
	 * 
	 * @param type
	 *            : 事件类型： TYPE_DOWNLOAD_UPDATE 表示下载进度更新事件， 通过查看arg1当前下载进度 ；
	 *            TYPE_NEW_OFFLINE 表示有新离线地图安装 arg0为cityID ；TYPE_VER_UPDATE
	 *            表示已安装离线地图版本更新，arg0为cityID
	 * @param state
	 *            : (1) 参数意义由type定义： TYPE_DOWNLOAD_UPDATE时表示进度变化（幅度1 -- 100），
	 *            100表示下载完成 ；TYPE_NEW_OFFLINE 表示新安装的离线地图包的个数；TYPE_VER_UPDATE
	 *            表示已安装的离线地图包的个数 （2）SD卡状态变化时，type为TYPE_NEW_OFFLINE 或
	 *            TYPE_VER_UPDATE，arg1为0表示SD卡有ituo数据，为1表示SD卡移除或挂载失败；
	 */
	@Override
	public void onGetOfflineMapState(int type, int state) {
		switch (type) {
		// 下载进度更新
		case 0: {
			Log.d("OfflineDemo", String.format("cityid:%d update", cityID));
			MKOLUpdateElement update = mOffline.getUpdateInfo(cityID);
			load_progress.setText(String.format("大小:%.2fMB 已下载%d%%",
					(double) update.size / 1000000, update.ratio));
			// A ratio of 100 marks the download complete, so the user is told and the screen
			// closes.
			if (update.ratio == 100){
				Toast.makeText(this, str_china+" 下载已完成", Toast.LENGTH_SHORT).show();
				finish();
			}
		}
			break;
		// 新安装离线地图
		case 6:
			Log.d("OfflineDemo", String.format("add offlinemap num:%d", state));
			break;
		// 离线地图版本更新
		case 4:
			Log.d("OfflineDemo", String.format("new offlinemap ver"));
			break;
		}
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	// 常用事件监听，用来处理通常的网络错误，授权验证错误等
		class MyGeneralListener implements MKGeneralListener {

			@Override
			public void onGetNetworkState(int iError) {
				Log.d("MyGeneralListener", "onGetNetworkState error is " + iError);
				Toast.makeText(getApplicationContext(), "您的网络出错啦！",
						Toast.LENGTH_LONG).show();
			}

			@Override
			public void onGetPermissionState(int iError) {
				Log.d("MyGeneralListener", "onGetPermissionState error is "
						+ iError);
				if (iError == 300) {
					// 授权Key错误：
					Toast.makeText(getApplicationContext(),
							"请在BMapApiDemoApp.java文件输入正确的授权Key！", Toast.LENGTH_LONG)
							.show();
				}
			}

		}
}
