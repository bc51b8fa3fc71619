/*
 * Stand-in for Baidu map SDK 1.x (com.baidu.mapapi): MKOfflineMap, the offline map download that
 * Loading_map drives. There is no map server here and no map data to fetch, so nothing is stored and the
 * size stays 0: a started city's ratio climbs by STEP percent every DELAY ms on the main looper up to 100,
 * each step reported as onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, cityID). pause stops the climb; the
 * reached ratio is kept for the process, so that a later start goes on from there.
 */
package com.baidu.mapapi;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class MKOfflineMap {
	static final int TYPE_DOWNLOAD_UPDATE = 0;
	static final int STEP = 10;
	static final long DELAY = 300;

	private static Map<Integer, MKOLUpdateElement> elements = new HashMap<Integer, MKOLUpdateElement>();

	private MKOfflineMapListener listener;
	private Handler handler = new Handler(Looper.getMainLooper());
	private Map<Integer, Runnable> running = new HashMap<Integer, Runnable>();

	public boolean init(BMapManager bmapMan, MKOfflineMapListener listener) {
		this.listener = listener;
		return true;
	}

	public boolean start(final int cityID) {
		if (running.containsKey(cityID)) {
			return false;
		}
		if (!elements.containsKey(cityID)) {
			elements.put(cityID, new MKOLUpdateElement());
		}
		final MKOLUpdateElement element = elements.get(cityID);
		Runnable step = new Runnable() {
			public void run() {
				element.ratio = Math.min(100, element.ratio + STEP);
				if (element.ratio < 100) {
					handler.postDelayed(this, DELAY);
				} else {
					running.remove(cityID);
				}
				listener.onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, cityID);
			}
		};
		running.put(cityID, step);
		handler.postDelayed(step, DELAY);
		return true;
	}

	public boolean pause(int cityID) {
		Runnable step = running.remove(cityID);
		if (step == null) {
			return false;
		}
		handler.removeCallbacks(step);
		return true;
	}

	public MKOLUpdateElement getUpdateInfo(int cityID) {
		return elements.get(cityID);
	}
}
