/*
 * Stand-in for Baidu map SDK 1.x (com.baidu.mapapi): MKSearch, of which MapSearch uses the reverse
 * geocoding. There is no address server here, so the address is made from the point itself (its latitude
 * and longitude in words) and handed to onGetAddrResult on the main looper, as the SDK answers later.
 */
package com.baidu.mapapi;

import android.os.Handler;
import android.os.Looper;

public class MKSearch {
	private MKSearchListener listener;
	private Handler handler = new Handler(Looper.getMainLooper());

	public boolean init(BMapManager bmapMan, MKSearchListener listener) {
		this.listener = listener;
		return true;
	}

	public int reverseGeocode(GeoPoint pt) {
		final MKAddrInfo res = new MKAddrInfo();
		res.geoPt = pt;
		double lat = pt.getLatitudeE6() / 1E6;
		double lon = pt.getLongitudeE6() / 1E6;
		res.strAddr = String.format("%s%.4f° %s%.4f°", lat < 0 ? "南纬" : "北纬", Math.abs(lat),
				lon < 0 ? "西经" : "东经", Math.abs(lon));
		handler.post(new Runnable() {
			public void run() {
				listener.onGetAddrResult(res, 0);
			}
		});
		return 0;
	}
}
