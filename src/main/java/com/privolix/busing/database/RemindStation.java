/*
 * Holds one row of the remind_station table as plain fields with getters and setters and no
 * validation. RemindStationDB builds instances with the no-argument constructor plus setters when
 * reading rows, and reads the getters back when inserting. The 0/1 flags are ints stored exactly
 * as given. The coordinates are boxed Double, so they can be null here.
 */
package com.privolix.busing.database;

public class RemindStation {
	private long _id; // 收藏点ID
	private String stationname; // 车站名称
	/**
	 * Every RemindStationDB query filters on this city value, so a reminder is only listed under
	 * the city it was saved with.
	 */
	private int cityID; 
	private int compute_distance;//切换提醒时的路程
	private int distance;// 已选择距离/m
	private Double xr;// 用户位置real值
	private Double yr;
	private Double x;// 用户位置
	private Double y;
	private int isshock;// 是否震动 1震动 0不震动
	private String voice_choice;// 声音选择
	/**
	 * Index 0 is Monday and index 6 is Sunday; for example, "1010100" fires on Monday, Wednesday
	 * and Friday, as checked by RemindStationDB.isOpen.
	 */
	private String circle;// 提醒周期，1开0关，周一-周日，七位
	private int isonly;// 是否单次提醒 1单次 0循环
	private int isopen;// 是否开启提醒开关 1开 0关
	private int todayisopen;// 今天是否开启过闹钟
	private int continue_distance;// 最后一站隔车站距离
	/**
	 * The id is assigned by the database on insert, so it is meaningful only on objects read back
	 * from a query.
	 */
	public void set_id(long id) {
		this._id = id;
	}

	public long get_id() {
		return this._id;
	}

	public void setStationname(String stationname) {
		this.stationname = stationname;
	}

	public String getStationname() {
		return this.stationname;
	}
	
	public void setCompute_distance(int compute_distance) {
		this.compute_distance = compute_distance;
	}

	public int getCompute_distance() {
		return this.compute_distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public int getDistance() {
		return this.distance;
	}

	public void setXr(Double xr) {
		this.xr = xr;
	}

	public void setYr(Double yr) {
		this.yr = yr;
	}

	public Double getXr() {
		return this.xr;
	}

	public Double getYr() {
		return this.yr;
	}

	public void setX(Double x) {
		this.x = x;
	}

	public void setY(Double y) {
		this.y = y;
	}

	public Double getX() {
		return this.x;
	}

	public Double getY() {
		return this.y;
	}

	public void setIsshock(int isshock) {
		this.isshock = isshock;
	}

	public int getIsshock() {
		return this.isshock;
	}

	public void setIsonly(int isonly) {
		this.isonly = isonly;
	}

	public int getIsonly() {
		return this.isonly;
	}

	public void setIsopen(int isopen) {
		this.isopen = isopen;
	}

	public int getIsopen() {
		return this.isopen;
	}

	public void setVoice_choice(String voice_choice) {
		this.voice_choice = voice_choice;
	}

	public String getVoice_choice() {
		return this.voice_choice;
	}

	public void setCircle(String circle) {
		this.circle = circle;
	}

	public String getCircle() {
		return this.circle;
	}

	public int getCityID() {
		return cityID;
	}

	public void setCityID(int cityID) {
		this.cityID = cityID;
	}
	
	public int getTodayIsOpen(){
		return this.todayisopen;
	}
	
	public void setTodayIsOpen(int todayisopen){
		this.todayisopen = todayisopen;
	}

	public int getContinue_Distance(){
		return this.continue_distance;
	}
	
	public void setContinue_Distance(int continue_distance){
		this.continue_distance = continue_distance;
	}
	
	/**
	 * Leaves every field at its default (0 or null); the query methods fill it in afterwards with
	 * setters.
	 */
	public RemindStation() {
		super();
	}

	/**
	 * Sets every field except _id, which stays 0 until set_id is called; insert ignores _id either
	 * way.
	 */
	public RemindStation(String stationname, int cityID, int distance,
			Double xr, Double yr, Double x, Double y, int isshock,
			String voice_choice, String circle, int isonly,int isopen,
			int compute_distance,int todayisopen,int continue_distance) {
		super();
		this.stationname = stationname;
		this.distance = distance;
		this.xr = xr;
		this.yr = yr;
		this.x = x;
		this.y = y;
		this.isshock = isshock;
		this.voice_choice = voice_choice;
		this.circle = circle;
		this.isonly = isonly;
		this.cityID = cityID;
		this.isopen =isopen;
		this.compute_distance = compute_distance;
		this.todayisopen = todayisopen;
		this.continue_distance= continue_distance;
	}

	@Override
	public String toString() {
		// Lists every field in one line for logging.
		return "RemindStation [_id=" + _id + ", stationname=" + stationname
				+ ", cityID=" + cityID + ", distance=" + distance + ", xr="
				+ xr + ", yr=" + yr + ", x=" + x + ", y" + y + ", isshock="
				+ isshock + ", voice_choice=" + voice_choice + ", circle="
				+ circle + ", isonly=" + isonly + ",isopen" + isopen
				+", compute_distance="+compute_distance 
				+"todayisopen="+todayisopen+"continue_distance="+continue_distance+"]";
	}

}
