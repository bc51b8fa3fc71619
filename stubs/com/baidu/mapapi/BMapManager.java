/*
 * Stand-in for Baidu map SDK 1.x (com.baidu.mapapi): BMapManager, the map engine that MapSearch and
 * Loading_map start. There is no Baidu server here, so init checks no key and grants none (the app's
 * placeholder key stays as it is). start reports onGetNetworkState to the init listener when Android has
 * no active network. getLocationManager gives the one MKLocationManager of this engine.
 */
package com.baidu.mapapi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class BMapManager {
	/** 网络连接错误 */
	static final int ERROR_NETWORK_CONNECT = 2;

	private Context context;
	private MKGeneralListener listener;
	private MKLocationManager locationManager;
	private Handler handler = new Handler(Looper.getMainLooper());

	public BMapManager(Context context) {
		this.context = context;
		this.locationManager = new MKLocationManager(context);
	}

	public boolean init(String strKey, MKGeneralListener listener) {
		this.listener = listener;
		return true;
	}

	public boolean start() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if ((info == null || !info.isConnected()) && listener != null) {
			final MKGeneralListener l = listener;
			handler.post(new Runnable() {
				public void run() {
					l.onGetNetworkState(ERROR_NETWORK_CONNECT);
				}
			});
		}
		return true;
	}

	/** 引擎不持有需要停止的东西：位置请求由 removeUpdates 结束 */
	public boolean stop() {
		return true;
	}

	public void destroy() {
	}

	public MKLocationManager getLocationManager() {
		return locationManager;
	}
}
