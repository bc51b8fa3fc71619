/*
 * Chooses a city's line and station database file when the helper is constructed, then opens it
 * read-only on request. The file chosen is city<cityID>.db under privolix/citydata on external
 * storage, if storage is mounted and that file exists, and otherwise the bundled default file.
 * Call openDataBase before using line_station, and close to release it.
 */
package com.privolix.busing.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.File;

/**
 *
 *
 * 根据城市读取相应的数据库
 *
 */
public class DBHelper_sl extends SQLiteOpenHelper{

	/**
	 * Set only in the constructor, so a helper stays bound to one city's file.
	 */
	private String currentCityPath;

	public SQLiteDatabase line_station;


	public DBHelper_sl(Context context,int cityID){
		//第一个参数：上下文对象
		//第二个参数：数据库名称
		//第四个参数：版本号，从1开始
		super(context,"city1.db",null,1);
		String Path_default = "data/data/com.privolix.ui/lib/"
			+ "libMYDB1.db.so";

		// For cityID 3 with storage mounted and city3.db present, that file is used; if storage is
		// unmounted or the file is absent, the default path is used.
		File fileDB = new File(Environment.getExternalStorageDirectory().getPath()+
				"/privolix/citydata/city" + cityID + ".db");
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED))
			if(fileDB.exists())
				currentCityPath = Environment.getExternalStorageDirectory()
					.getPath()
					+ "/privolix/citydata/city" + cityID + ".db";
			else
				currentCityPath = Path_default;
		else
			currentCityPath = Path_default;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}


	public void openDataBase()throws SQLException{
        line_station = SQLiteDatabase.openDatabase(currentCityPath,null,SQLiteDatabase.NO_LOCALIZED_COLLATORS| SQLiteDatabase.OPEN_READONLY);
  }

	@Override
	public synchronized void close() {
		// The null check lets close run when openDataBase was never called.
		if(line_station != null)
			line_station.close();
		super.close();
	}


}
