/* SHELL: to be written for real */
package com.privolix.ui;

public class LocationService extends android.app.Service {
	public static boolean isPlay = false;
	public static double lat = 0, lon = 0;
	public android.os.IBinder onBind(android.content.Intent intent) { return null; }
}
