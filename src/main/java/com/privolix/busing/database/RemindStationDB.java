/*
 * Stores, reads and updates RemindStation reminders in one SQLite table through DBHelper. Column
 * names are public string constants, reused for the ContentValues keys, the where clauses and the
 * cursor lookups. Each method opens its own database, does one insert, query, update or delete,
 * then closes it, so no handle is kept between calls. The queries rebuild RemindStation objects
 * field by field, and isOpen combines the open-reminder query with the weekday mask and the
 * todayisopen flag.
 */
package com.privolix.busing.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Calendar;

public class RemindStationDB {
    /**
     * Table name shared by every statement here; the table itself is created outside this class,
     * so column names must match its schema.
     */
    public final String TB_NAME = "remind_station";

    // 闹钟ID
    public final String _ID = "_id";

    // 车站名称
    public final String STATIONNAME = "stationname"; 

    // 城市ID
    public final String CityID = "cityID";

    // 提醒距离/m
    public final String DISTANCE = "distance";  

    // 用户位置real值
    public final String XCoordReal = "xr";

    public final String YCoordReal = "yr";

    // 用户位置
    public final String XCoord = "x";

    public final String YCoord = "y";

    // 是否震动 1震动 0不震动
    public final String isShock = "isshock";

    // 声音选择
    public final String Voice_Choice = "voice_choice";

    // 提醒周期，1开0关，周一-周日，七位
    public final String Circle = "circle";

    // 是否单次提醒 1单次 0循环
    public final String isOnly = "isonly";

    // 是否开启提醒 1开启 0关闭
    public final String isOpen = "isopen";
    
    public final String Compute_distance = "compute_distance";//切换提醒时的路程
    public final String TodayIsOpen = "todayisopen"; // 今天是否开启过该闹钟
    
    public final String Continue_Distance = "continue_distance";//最后一站隔车站距离

    /**
     * Projection used by every query; cursor values are looked up by name with getColumnIndex, so
     * the order here does not matter.
     */
    private String[] columns = new String[] { 
    		_ID, STATIONNAME, CityID, DISTANCE, XCoordReal, YCoordReal,
            XCoord, YCoord, isShock, Voice_Choice, Circle, isOnly,
            isOpen, Compute_distance,TodayIsOpen,Continue_Distance };

    /**
     * Source of every database handle; created once per RemindStationDB, while each handle it
     * hands out is closed by the method that opened it.
     */
    private DBHelper dbHelper = null;

    public RemindStationDB(Context context) {
        dbHelper = new DBHelper(context);
    }

    /**
     * Copies every field except _id into ContentValues and inserts one row; null Double
     * coordinates are stored as SQL NULL.
     */
    public long insert(RemindStation remindstation) {
    	System.out.println("sss:"+remindstation.getCircle());
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues(20);
        values.put(STATIONNAME, remindstation.getStationname());
        values.put(CityID, remindstation.getCityID());
        values.put(DISTANCE, remindstation.getDistance());
        values.put(XCoordReal, remindstation.getXr());
        values.put(YCoordReal, remindstation.getYr());
        values.put(XCoord, remindstation.getX());
        values.put(YCoord, remindstation.getY());
        values.put(isShock, remindstation.getIsshock());     
        values.put(Voice_Choice, remindstation.getVoice_choice());
        values.put(Circle, remindstation.getCircle());
        values.put(isOnly, remindstation.getIsonly());
        values.put(isOpen, remindstation.getIsopen());   
        values.put(Compute_distance, remindstation.getCompute_distance());
        values.put(TodayIsOpen, remindstation.getTodayIsOpen());     
        values.put(Continue_Distance, remindstation.getContinue_Distance());
        
        // SQLiteDatabase.insert returns the new row id, or -1 if the insert failed, and that value
        // is passed straight back to the caller.
        long _id = db.insert(TB_NAME, null, values);
        db.close();
        return _id;
    }

    /**
     * Returns every reminder saved for the given city, whatever its open flag; an empty list,
     * never null, when there are none.
     */
    public ArrayList<RemindStation> queryByCityID(int city_ID){
    	ArrayList<RemindStation> list = new ArrayList<RemindStation>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String wc = CityID + " = ?";
        String[] wherearg = {city_ID+""};
        Cursor cursor = db.query(TB_NAME, columns, wc, wherearg, null, null, null, null);
        // The guard only skips reading rows; the empty list created above is still returned when
        // the city has no reminders.
        if(cursor != null && cursor.getCount() > 0){
        	list = new ArrayList<RemindStation>();
        	while(cursor.moveToNext()) {
                int cityID = cursor.getInt(cursor.getColumnIndex(CityID));
                RemindStation remindstation = new RemindStation();  
                Long _id = cursor.getLong(cursor.getColumnIndex(_ID));
                String stationname = cursor.getString(cursor
                                .getColumnIndex(STATIONNAME));
                int distance = cursor.getInt(cursor.getColumnIndex(DISTANCE));
                Double xr = cursor.getDouble(cursor.getColumnIndex(XCoordReal));
                Double yr = cursor.getDouble(cursor.getColumnIndex(YCoordReal));
                Double x = cursor.getDouble(cursor.getColumnIndex(XCoord));
                Double y = cursor.getDouble(cursor.getColumnIndex(YCoord));
                int isshock = cursor.getInt(cursor.getColumnIndex(isShock));
                String voice_choice = cursor.getString(cursor
                                .getColumnIndex(Voice_Choice));
                String circle = cursor.getString(cursor
                                .getColumnIndex(Circle));
                int isonly = cursor.getInt(cursor.getColumnIndex(isOnly));
                int isopen = cursor.getInt(cursor.getColumnIndex(isOpen));   
                int compute_distance = cursor.getInt(cursor.getColumnIndex(Compute_distance));	
                int todayisopen = cursor.getInt(cursor.getColumnIndex(TodayIsOpen));	
                int continue_distance = cursor.getInt(cursor.getColumnIndex(Continue_Distance));	
                remindstation.set_id(_id);
                remindstation.setCircle(circle);
                remindstation.setCityID(cityID);
                remindstation.setDistance(distance);
                remindstation.setIsonly(isonly);
                remindstation.setIsopen(isopen);
                remindstation.setIsshock(isshock);
                remindstation.setStationname(stationname);
                remindstation.setVoice_choice(voice_choice);
                remindstation.setXr(xr);
                remindstation.setYr(yr);
                remindstation.setX(x);
                remindstation.setY(y);
                remindstation.setCompute_distance(compute_distance);
                remindstation.setTodayIsOpen(todayisopen);
                remindstation.setContinue_Distance(continue_distance);
                list.add(remindstation);
            }
        }
        cursor.close();
        db.close();
    	return list;
    }
    
    /**
     * Updates only distance, isonly, isshock, circle and voice_choice for one id; coordinates,
     * open flags and computed distances stay as they were.
     */
    public void modifyReminds(long _id, int set_distance, int set_shock,
            int set_isonly, String set_circle, String set_voice) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues(10);
        values.put(DISTANCE, set_distance);
        values.put(isOnly, set_isonly);
        values.put(isShock, set_shock);
        values.put(Circle, set_circle);
        values.put(Voice_Choice, set_voice);
        String wc = _ID + "=? ";
        String[] wherearg = { Long.toString(_id) };
        db.update(TB_NAME, values, wc, wherearg);
        db.close();
    }
    
    /**
     * Removes the row with this id; an id with no row deletes nothing and raises no error.
     */
    public void delete(long _id) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String str = _ID + " = ? ";
        String[] whereargs = { Long.toString(_id) };
        db.delete(TB_NAME, str, whereargs);
        db.close();
    }
    
    /**
     * Toggles the open flag: the caller passes the current value and the opposite is stored.
     */
    public void modifyRemindIsOpen(long _id, int isopen) {   
    	
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues(10);
        // Passing 1 stores 0; passing 0, or any other value, stores 1.
        int modifyTO = (isopen == 1)? 0: 1;
        System.out.println("modifyTO="+modifyTO);
        values.put(isOpen, modifyTO);
       
        String wc = _ID + "=? ";
        String[] wherearg = { Long.toString(_id) };
        db.update(TB_NAME, values, wc, wherearg);    
        db.close();
    }
    /**
     * Reads the isopen column for one id, returning 0 when no row matches, so a missing reminder
     * looks the same as a closed one.
     */
    public int searchRemindIsOpen(long _id) {
    	int flag=0;
       SQLiteDatabase db =dbHelper.getWritableDatabase(); 
       String wc =  " " + _ID + " = ?";
       String[] wherearg = {_id+""};
       Cursor cursor = db.query(TB_NAME, columns, wc, wherearg, null, null, null,
                    null);
       // Ids are unique keys, so at most the first row matters.
       if (cursor.moveToNext()) {
    	   flag= cursor.getInt(cursor.getColumnIndex(isOpen));
       }
       cursor.close();
       db.close(); 	
    	return flag;    	        
    }
    
    /**
     * Counts the reminders in the city whose isopen is exactly 1, using the same projection as the
     * full queries but reading only the row count.
     */
    public int GetRemindIsOpenCount(int city_ID) {
    	SQLiteDatabase db = dbHelper.getWritableDatabase();
        String wc = " " + isOpen + " = ? and " + CityID + " = ?";
        String[] wherearg = {1+"",city_ID+""};
        Cursor c = db.query(TB_NAME, columns, wc, wherearg, null, null, null, null);
        int count = c.getCount();
        db.close();
        c.close();
    	return count;
    }
    
    /**
     * Same query as queryByCityID, but only rows with isopen equal to 1 are added, so the filter
     * happens in Java after every column has been read.
     */
    public ArrayList<RemindStation> queryIsopen(int city_ID){
    	ArrayList<RemindStation> list = new ArrayList<RemindStation>();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String wc = CityID + " = ?";
        String[] wherearg = {city_ID+""};
        Cursor cursor = db.query(TB_NAME, columns, wc, wherearg, null, null, null, null);
        if(cursor != null && cursor.getCount() > 0){
        	list = new ArrayList<RemindStation>();
        	while(cursor.moveToNext()) {
                int cityID = cursor.getInt(cursor.getColumnIndex(CityID));
                RemindStation remindstation = new RemindStation();  
                Long _id = cursor.getLong(cursor.getColumnIndex(_ID));
                String stationname = cursor.getString(cursor
                                .getColumnIndex(STATIONNAME));
                int distance = cursor.getInt(cursor.getColumnIndex(DISTANCE));
                Double xr = cursor.getDouble(cursor.getColumnIndex(XCoordReal));
                Double yr = cursor.getDouble(cursor.getColumnIndex(YCoordReal));
                Double x = cursor.getDouble(cursor.getColumnIndex(XCoord));
                Double y = cursor.getDouble(cursor.getColumnIndex(YCoord));
                int isshock = cursor.getInt(cursor.getColumnIndex(isShock));
                String voice_choice = cursor.getString(cursor
                                .getColumnIndex(Voice_Choice));
                String circle = cursor.getString(cursor
                                .getColumnIndex(Circle));
                int isonly = cursor.getInt(cursor.getColumnIndex(isOnly));
                int isopen = cursor.getInt(cursor.getColumnIndex(isOpen));  
                int compute_distance = cursor.getInt(cursor.getColumnIndex(Compute_distance));
                int todayisopen = cursor.getInt(cursor.getColumnIndex(TodayIsOpen));
                int continue_distance = cursor.getInt(cursor.getColumnIndex(Continue_Distance));
                
                
                // Rows with any other isopen value are read and then dropped, leaving their
                // RemindStation unused.
                if(isopen==1){
                	remindstation.set_id(_id);
                    remindstation.setCircle(circle);
                    remindstation.setCityID(cityID);
                    remindstation.setDistance(distance);
                    remindstation.setIsonly(isonly);
                    remindstation.setIsopen(isopen);
                    remindstation.setIsshock(isshock);
                    remindstation.setStationname(stationname);
                    remindstation.setVoice_choice(voice_choice);
                    remindstation.setXr(xr);
                    remindstation.setYr(yr);
                    remindstation.setX(x);
                    remindstation.setY(y);
                    remindstation.setCompute_distance(compute_distance);
                    remindstation.setTodayIsOpen(todayisopen);
                    remindstation.setContinue_Distance(continue_distance);
                    list.add(remindstation);
                }              
            }
        }
        cursor.close();
        db.close();
    	return list;
    }
    
    /**
     * Overwrites only compute_distance for this id.
     */
    public void modifyRemind_Distance(long _id, int compute_distance) {   
    	
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues(10);
        values.put(Compute_distance, compute_distance);       
        String wc = _ID + "=? ";
        String[] wherearg = { Long.toString(_id) };
        db.update(TB_NAME, values, wc, wherearg);    
        db.close();
    }
    
    /**
     * Overwrites only the chosen reminder distance, leaving compute_distance unchanged.
     */
    public void modifySet_Distance(long _id, int set_distance) {   
    	
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues(10);
        values.put(DISTANCE, set_distance);       
        String wc = _ID + "=? ";
        String[] wherearg = { Long.toString(_id) };
        db.update(TB_NAME, values, wc, wherearg);    
        db.close();
    }
    
    /**
     * Replaces the whole seven-character weekday mask; isOpen indexes it by position, so it should
     * keep seven characters.
     */
    public void modifySet_Circle(long _id, String circle) {   
    	
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues(10);
        values.put(Circle, circle);       
        String wc = _ID + "=? ";
        String[] wherearg = { Long.toString(_id) };
        db.update(TB_NAME, values, wc, wherearg);    
        db.close();
    }

    /**
     * Sets the flag that isOpen requires to be 1 before an open, scheduled reminder counts for
     * today.
     */
    public void modifyTodayIsOpen(long _id, int todayisopen) {   
    	
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues(10);
        values.put(TodayIsOpen, todayisopen);       
        String wc = _ID + "=? ";
        String[] wherearg = { Long.toString(_id) };
        db.update(TB_NAME, values, wc, wherearg);    
        db.close();
    }

    /**
     * Overwrites only continue_distance for this id.
     */
    public void modifyContinue_Distance(long _id, int continue_distance) {   
    	
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues(10);
        values.put(Continue_Distance, continue_distance);       
        String wc = _ID + "=? ";
        String[] wherearg = { Long.toString(_id) };
        db.update(TB_NAME, values, wc, wherearg);    
        db.close();
    }
    // 判断今天是否有开启的闹钟
    public boolean isOpen(int cityID){
    	// Returns true when at least one open reminder in the city is scheduled for today's
    	// weekday and also has todayisopen equal to 1; with no open reminders it returns false.
    	ArrayList<RemindStation> list = this.queryIsopen(cityID);
    	boolean f = false;
    	if(list.size()>0){
    		for(RemindStation item: list){
    		    String set_circle = item.getCircle();
	            char[] temp_circle = set_circle.toCharArray();
	            Calendar c = Calendar.getInstance();
	            // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so today is 0 for Sunday.
	            // (today + 6) % 7 then maps Monday to index 0 and Sunday to 6; for example, on a
	            // Wednesday today = 3, which reads index 2.
	            int today = c.get(Calendar.DAY_OF_WEEK) - 1;
	            // 周期从周一开始，周日为最后一位
	            if (temp_circle[(today + 6) % 7] == '1') {
	            	 // A reminder scheduled for today but with todayisopen not equal to 1 does not
	            	 // set the result, and the loop keeps checking the remaining reminders.
	            	 if(item.getTodayIsOpen()==1 ){
	            		 f=true;
	            	 }	
	            }
    		}
    	}else{
    		f = false;
    	}
    return f;
    }
}
