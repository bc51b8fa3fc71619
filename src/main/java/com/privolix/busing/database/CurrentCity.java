/*
 * Names the columns of the history_busname table and uses a DBHelper to get a writable database,
 * then builds a row value that stamps update_time with the current time.
 */
package com.privolix.busing.database;

import android.content.ContentValues;
import android.content.Context;

/**
 *
 * 最近使用了的表HISTORY_BUSNAME
 */
public class CurrentCity {
	private DBHelper dbHelper;	
	public final String TB_NAME = "history_busname";	//表名
	public final String _ID = "_id";					//主键
	public final String NAME = "name";
	public final String START_STATION = "start_station";
	public final String END_STATION = "end_station";
	public final String DIRECTION = "direction";		
	public final String CITY = "city";					
	public final String UPDATE_TIME = "update_time";				
	public final String LINE_ID = "lineID";				
	private String currentCity;
	
	/**
	 * The helper is created once for each CurrentCity, from the context passed in.
	 */
	public CurrentCity(Context context){
		this.dbHelper = new DBHelper(context);
	}

	/**
	 * 修改当前城市
	 */
	public void modifyCu(){
		dbHelper.getWritableDatabase();
		// The 2 is only an initial capacity; ContentValues grows if more columns are put.
		ContentValues values = new ContentValues(2);
		values.put(UPDATE_TIME, System.currentTimeMillis());
	}
}
