/*
 * Watches GPS fixes in a background service and, on each fix, checks the current city's open
 * reminders against the new position. Each fix updates the static lat and lon that other screens
 * read. checkRemind then reopens the day's reminders once a day and opens DialogActivity for a
 * reminder whose distance has been reached. It also broadcasts the nearest reminder. The service
 * stops itself when no reminder is open and isPlay is false.
 */
package com.privolix.ui;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.privolix.busing.database.RemindStation;
import com.privolix.busing.database.RemindStationDB;
import com.privolix.distance.GetDistanceHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 后台定位服务：每次定位后检查当前城市的提醒，到达提醒距离时弹出DialogActivity
 */
public class LocationService extends Service {
	/**
	 * Read by checkRemind: while this is false and no reminder is open, the service stops itself.
	 */
	public static boolean isPlay = false;
	/**
	 * Static so other classes can read the last fix; both stay 0 until the first fix arrives.
	 */
	public static double lat = 0, lon = 0;

	private LocationManager lm;
	private SharedPreferences settings;

	private LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			lat = location.getLatitude();
			lon = location.getLongitude();
			System.out.println("LocationService lat,lon:" + lat + " , " + lon);
			checkRemind();
		}

		@Override
		public void onProviderDisabled(String arg0) {
		}

		@Override
		public void onProviderEnabled(String arg0) {
		}

		@Override
		public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		settings = PreferenceManager.getDefaultSharedPreferences(this);
		lm = (LocationManager) getSystemService(LOCATION_SERVICE);
		// Asks for GPS fixes at most every 500 ms with no minimum distance. The same listener is
		// removed in onDestroy.
		lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 500, 0f, locationListener);
	}

	@Override
	public void onDestroy() {
		lm.removeUpdates(locationListener);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void checkRemind() {
		// City 1 is used when no current city has been saved.
		int cityID = settings.getInt("currentCityID", 1);
		RemindStationDB remindStationDB = new RemindStationDB(this);

		// 每天第一次定位时，重新打开今天的提醒
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		if (settings.getBoolean("remind_refresh_isRun", false)
				&& !today.equals(settings.getString("remind_refresh_day", ""))) {
			for (RemindStation item : remindStationDB.queryByCityID(cityID))
				remindStationDB.modifyTodayIsOpen(item.get_id(), 1);
			settings.edit().putString("remind_refresh_day", today).commit();
		}

		ArrayList<RemindStation> list = remindStationDB.queryIsopen(cityID);
		// 周期从周一开始，周日为最后一位
		int week = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1 + 6) % 7;
		RemindStation nearest = null;
		double nearestLength = 0;
		for (RemindStation item : list) {
			double length = GetDistanceHelper.getDistance(item.getYr(), item.getXr(), lat, lon);
			// The nearest reminder is tracked over every open one, whether or not it is due today.
			if (nearest == null || length < nearestLength) {
				nearest = item;
				nearestLength = length;
			}
			// A reminder with isonly 1 counts for every day, whatever its circle string says.
			boolean todayRemind = item.getIsonly() == 1 || item.getCircle().charAt(week) == '1';
			// A positive continue distance overrides the reminder's own distance.
			int distance = item.getContinue_Distance() > 0 ? item.getContinue_Distance() : item.getDistance();
			if (todayRemind && item.getTodayIsOpen() == 1 && length <= distance
					&& !DialogActivity.isActivityRun) {
				Intent intent = new Intent(this, DialogActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("_id", item.get_id());
				intent.putExtra("distance", distance);
				intent.putExtra("isshock", item.getIsshock());
				intent.putExtra("isonly", item.getIsonly());
				intent.putExtra("stationname", item.getStationname());
				intent.putExtra("voice_choice", item.getVoice_choice());
				startActivity(intent);
				DialogActivity.isActivityRun = true; // 同一次定位只弹出一个提醒
			}
		}

		// The broadcast carries the city's open-reminder count, the nearest station's name and
		// distance, and success=1.
		if (nearest != null) {
			Intent intent1 = new Intent(Setting.ACTION_INTENT);
			intent1.putExtra("count", remindStationDB.GetRemindIsOpenCount(cityID));
			intent1.putExtra("name", nearest.getStationname());
			intent1.putExtra("length", nearestLength);
			intent1.putExtra("success", 1);
			sendBroadcast(intent1);
		} else if (!isPlay) {
			// 退出程序且没有开启的提醒时停止服务
			stopSelf();
		}
	}
}
