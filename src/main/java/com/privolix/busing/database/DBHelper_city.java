/*
 * Opens a city list database file read-only at a fixed path, outside the usual SQLiteOpenHelper
 * creation flow, since onCreate and onUpgrade do nothing. Call openDataBase before reading
 * city_list; close releases that handle and then the helper's own.
 */
package com.privolix.busing.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 
 * 
 * 读取城市列表数据库
 *
 */
public class DBHelper_city extends SQLiteOpenHelper{
	private String DB_NAME = "libMYDB2.db.so";
	private String DB_PATH = "data/data/com.privolix.ui/lib/";
	
    public SQLiteDatabase city_list;

	
	public DBHelper_city(Context context){
		//第一个参数：上下文对象
		//第二个参数：数据库名称
		//第四个参数：版本号，从1开始
		super(context,"libMYDB2.db.so",null,1);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	
	/**
	 * SQLiteDatabase.openDatabase throws an SQLException subtype if the file cannot be opened, and
	 * city_list then keeps its earlier value.
	 */
	public void openDataBase()throws SQLException{  
        city_list = SQLiteDatabase.openDatabase(DB_PATH+DB_NAME, null, 
        		SQLiteDatabase.NO_LOCALIZED_COLLATORS| SQLiteDatabase.OPEN_READONLY
		);  
  }  
	
	@Override
	public synchronized void close() {
		// The null check lets close run safely even when openDataBase was never called or failed.
		if(city_list != null)
			city_list.close();
		super.close();
	}
 
	
}
