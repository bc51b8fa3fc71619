/*
 * Keeps a per-city history of looked-up bus lines in the SQLite table history_busname, opened
 * through DBHelper. insert adds a line only when no row already has the same line ID and city, and
 * stamps it with the current time. modifyUpdateTime refreshes that stamp by name and direction.
 * query lists the newest entries for the city read from default preferences when the object was
 * built, and queryByBusnameAndDirection fetches one row. Every method opens its own database
 * handle and closes it before returning.
 */
package com.privolix.busing.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

public class HistoryBusnameDB {

	public final String TB_NAME = "history_busname";

	public final String _ID = "_id";

	// 公交名称
	public final String NAME = "name";

	// 起点站
	public final String START_STATION = "start_station";

	// 终点站
	public final String END_STATION = "end_station";

	// 方向
	public final String DIRECTION = "direction";

	// 所属城市
	public final String CITY = "city";

	// 更新时间
	public final String UPDATE_TIME = "update_time";
	
	// 公交线路ID
	public final String LINE_ID = "lineID";	

	/**
	 * Projection used by every query; values are looked up with getColumnIndex, so the order here
	 * does not matter.
	 */
	private String[] columns = new String[] { _ID, CITY, DIRECTION, END_STATION,
			NAME, START_STATION, UPDATE_TIME, LINE_ID };

	private DBHelper dbHelper = null;;
	private SharedPreferences settings;
	/**
	 * Read once in the constructor from the "currentCityID" preference, falling back to 1, so a
	 * later city change is only seen by a new instance.
	 */
	private int cityID;

	public HistoryBusnameDB(Context context) {
		dbHelper = new DBHelper(context);
		settings = PreferenceManager.getDefaultSharedPreferences(context);
		cityID = settings.getInt("currentCityID", 1);
	}

	public void insert(HistoryBusname hisbus) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int line_id = hisbus.lineID;
		boolean hadInsert = true;
		// Loads every row and compares in Java rather than filtering in SQL; a match on both line
		// ID and city means the line is already in history.
		Cursor cursor = db.query(TB_NAME, columns, null, null, null, null, null);
		while (cursor.moveToNext()) {
			if (line_id == cursor.getInt(cursor.getColumnIndex(LINE_ID))
					&& hisbus.getCity() == cursor.getInt(cursor.getColumnIndex(CITY))) {
				hadInsert = false;
				break;
			}
		}
		cursor.close();
		// An existing entry is left untouched, including its update time; the caller's update_time
		// is never used and is replaced with the current time in milliseconds.
		if (hadInsert) {
			ContentValues values = new ContentValues(5);
			values.put(CITY, hisbus.getCity());
			values.put(DIRECTION, hisbus.getDirection());
			values.put(END_STATION, hisbus.getEnd_station());
			values.put(NAME, hisbus.getName());
			values.put(START_STATION, hisbus.getStart_station());
			values.put(UPDATE_TIME, System.currentTimeMillis());
			values.put(LINE_ID,hisbus.lineID);
			db.insert(TB_NAME, null, values);
		}

		db.close();
	}

	public void modifyUpdateTime(String name, String direction) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues(2);
		values.put(UPDATE_TIME, System.currentTimeMillis());
		// Matches on name and direction only, not city, so matching rows in several cities are all
		// refreshed; no match updates nothing.
		String wc = NAME + " = ?" + " and " + DIRECTION + " = ? ";
		String[] wherearg = { name, direction };
		db.update(TB_NAME, values, wc, wherearg);
		db.close();
	}

	public HistoryBusname queryByBusnameAndDirection(String busname,
			String direction) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		HistoryBusname hisbus;
		Cursor cursor;
		String wc = " " + NAME + " = ?" + " and " + DIRECTION + "=? ";
		String[] wherearg = { busname, direction };
		// The match ignores city; if several rows qualify only the first is used, and no match
		// yields null.
		cursor = db.query(TB_NAME, columns, wc, wherearg, null, null, null);
		if ((cursor != null) && (cursor.getCount() > 0)) {
			cursor.moveToFirst();
			hisbus = new HistoryBusname();
			Long _id = cursor.getLong(cursor.getColumnIndex(_ID));
			int city = cursor.getInt(cursor.getColumnIndex(CITY));
			// Direction is stored as an integer, turned into text here and parsed back below, e.g.
			// 1 becomes "1" and then 1 again.
			direction = cursor.getInt(cursor.getColumnIndex(DIRECTION)) + "";
			String endstation = cursor.getString(cursor
					.getColumnIndex(END_STATION));
			busname = cursor.getString(cursor.getColumnIndex(NAME));
			String beginstation = cursor.getString(cursor
					.getColumnIndex(START_STATION));
			Long updatetime = cursor.getLong(cursor
					.getColumnIndex(UPDATE_TIME));
			int lineID =cursor.getInt(cursor
					.getColumnIndex(LINE_ID));
			hisbus.set_id(_id);
			hisbus.setCity(city);
			hisbus.setDirection(Integer.parseInt(direction));
			hisbus.setEnd_station(endstation);
			hisbus.setName(busname);
			hisbus.setStart_station(beginstation);
			hisbus.setUpdate_time(updatetime);
			hisbus.set_lineID(lineID);
			cursor.close();
			db.close();
			return hisbus;
		} else {
			cursor.close();
			db.close();
			return null;
		}
	}

	public List<HistoryBusname> query() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor;
		HistoryBusname hisbus;
		List<HistoryBusname> list = null;
		// Newest first, capped at 20 rows, limited to the city captured at construction.
		cursor = db.query(TB_NAME, columns, CITY + " = ?", new String[] { cityID + "" }, null, null,
				UPDATE_TIME + " desc", "20");
		if ((cursor != null) && (cursor.getCount() > 0)) {
			list = new ArrayList<HistoryBusname>(cursor.getCount());
			while (cursor.moveToNext()) {
				int city = cursor.getInt(cursor.getColumnIndex(CITY));
				// Repeats the SQL city filter, so every row read here passes.
				if (city == cityID) {
					hisbus = new HistoryBusname();
					Long _id = cursor.getLong(cursor.getColumnIndex(_ID));
					String direction = cursor.getInt(cursor
							.getColumnIndex(DIRECTION)) + "";
					String endstation = cursor.getString(cursor
							.getColumnIndex(END_STATION));
					String busname = cursor
							.getString(cursor.getColumnIndex(NAME));
					String beginstation = cursor.getString(cursor
							.getColumnIndex(START_STATION));
					Long updatetime = cursor.getLong(cursor
							.getColumnIndex(UPDATE_TIME));
					int lineID =cursor.getInt(cursor
							.getColumnIndex(LINE_ID));
					hisbus.set_id(_id);
					hisbus.setCity(city);
					hisbus.setDirection(Integer.parseInt(direction));
					hisbus.setEnd_station(endstation);
					hisbus.setName(busname);
					hisbus.setStart_station(beginstation);
					hisbus.setUpdate_time(updatetime);
					hisbus.set_lineID(lineID);
					list.add(hisbus);
				}
			}
		}
		cursor.close();
		db.close();
		// Null, not an empty list, when the city has no history rows.
		return list;
	}
}
