/*
 * Manages a local SQLite database named history_remind at schema version 1, holding four tables:
 * station reminders, bus line history, the current city and loaded cities. Each table has a name
 * constant plus matching create and drop statements. onCreate runs all four creates, and onUpgrade
 * drops all four before recreating them, discarding stored rows. openDataBase opens a separate
 * read-only connection to the same file in the public db field, and close releases it before
 * closing the helper itself.
 */
package com.privolix.busing.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 用来保存提醒自己站台的数据表
 */
public class DBHelper extends SQLiteOpenHelper{
	
	private String currentCityPath;
	public SQLiteDatabase db;
	public final String REMIND_STATION_TB_NAME = "remind_station"; 
	/**
	 * IF NOT EXISTS lets this statement run against a database that already has the table without
	 * failing.
	 */
	public final String REMIND_STATION_CREATE = "CREATE TABLE IF NOT EXISTS  " +REMIND_STATION_TB_NAME
		+ " ( _id INTEGER PRIMARY KEY AUTOINCREMENT ," +
				"cityID int,stationname circle varchar(20)," +
				"distance int,xr Double,yr Double,x Double,y Double," +
				"isshock INTEGER,voice_choice circle varchar(10),circle varchar(10),isonly int," +
				"isopen int,compute_distance int,todayisopen int,continue_distance int" +
		")";
	public final String REMIND_STATION_DROP = "DROP TABLE " + REMIND_STATION_TB_NAME;
	
	
	
	public final String HISTORY_BUSNAME_TB_NAME = "history_busname"; 
	public final String HISTORY_BUSNAME_CREATE = "CREATE TABLE IF NOT EXISTS  " +HISTORY_BUSNAME_TB_NAME
	+ " ( _id INTEGER PRIMARY KEY AUTOINCREMENT ," +
			"name TEXT," +
			"start_station TEXT," +
			"end_station TEXT," +
			"direction INTEGER," +
			"city INTEGER," +
			"update_time Long," +
			"lineID int" +
	")";
	public final String HISTORY_BUSNAME_DROP = "DROP TABLE " + HISTORY_BUSNAME_TB_NAME;		



	public final String CITY_LOADED_TB_NAME = "city_loaded"; 
	public final String CITY_LOADED_CREATE = "CREATE TABLE IF NOT EXISTS  " +CITY_LOADED_TB_NAME
	+ " ( _id INTEGER PRIMARY KEY AUTOINCREMENT ," +
			"loadedCity String" +
	")";
	public final String CITY_LOADED_DROP = "DROP TABLE " + CITY_LOADED_TB_NAME;	
	
	public final String CITY_CURRENT_TB_NAME = "city_current"; 
	public final String CITY_CURRENT_CREATE = "CREATE TABLE IF NOT EXISTS  " +CITY_CURRENT_TB_NAME
	+ " ( _id INTEGER PRIMARY KEY AUTOINCREMENT ," +
			"currentCity String" +
	")";
	public final String CITY_CURRENT_DROP = "DROP TABLE IF EXISTS " + CITY_CURRENT_TB_NAME;	//旧版本安装时没有建这个表
	
	
	public DBHelper(Context context){
		//第一个参数：上下文对象
		//第二个参数：数据库名称
		//第四个参数：版本号，从1开始
		super(context,"history_remind",null,1);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		//创建记录提醒站点的表
		db.execSQL(REMIND_STATION_CREATE);
		//创建记录已经使用的表
		db.execSQL(HISTORY_BUSNAME_CREATE);
		
		//当前城市的表
		db.execSQL(CITY_CURRENT_CREATE);
		//城市已经下载的表
		db.execSQL(CITY_LOADED_CREATE);
	}

	/**
	 * Every upgrade wipes all stored data. The history, remind and loaded-city drops have no IF
	 * EXISTS, so those tables must exist; only city_current may be absent.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		//删除已经存在的数据表
		db.execSQL(HISTORY_BUSNAME_DROP);
		db.execSQL(REMIND_STATION_DROP);	
		db.execSQL(CITY_LOADED_DROP);	
		db.execSQL(CITY_CURRENT_DROP);	
		onCreate(db);
	}
	
	public void openDataBase()throws SQLException{  
		// getReadableDatabase creates the file and runs onCreate if needed, then supplies the path
		// for a second connection opened read-only with localized collators disabled.
		currentCityPath =  getReadableDatabase().getPath();
 
        db = SQLiteDatabase.openDatabase(currentCityPath,null,SQLiteDatabase.NO_LOCALIZED_COLLATORS| SQLiteDatabase.OPEN_READONLY);
  }  
	
	@Override
	public synchronized void close() {
		// db is null until openDataBase has run, so close also works on a helper that never opened
		// it.
		if(db != null)
			db.close();
		super.close();
	}
}
