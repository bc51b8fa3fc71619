/*
 * Holds one reminder entry, built either field by field through the no-argument constructor and
 * setters or read from a JSON object.
 */
package com.privolix.busing.database;

import org.json.JSONException;
import org.json.JSONObject;

public class remindlist {
	private String stationname; //提醒列表文本内容
	private String distanceReal; //提醒列表文本内容
	private int compute_distance;//后台计算距离
	private int isopen;//提醒项开关
	private int _id;//提醒项id
	/**
	 * All five keys must be present; org.json getString and getInt throw JSONException when a key
	 * is missing or its value cannot be read as the requested type.
	 */
	public remindlist(JSONObject obj)throws JSONException{
		this.stationname = obj.getString("stationname");
		this.distanceReal = obj.getString("distanceReal");
		this.isopen = obj.getInt("isopen");
		this._id = obj.getInt("_id");
		this.compute_distance = obj.getInt("compute_distance");
	}
	/**
	 * Leaves the strings null and the numbers 0 until the setters are called.
	 */
	public remindlist(){
		
	};
	public String getStationname() {
		return stationname;
	}
	public void setStationname(String stationname) {
		this.stationname = stationname;
	}
	public String getDistanceReal() {
		return distanceReal;
	}
	public void setDistanceReal(String distanceReal) {
		this.distanceReal = distanceReal;
	}
	public int getCompute_distance() {
		return compute_distance;
	}
	public void setCompute_distance(int compute_distance) {
		this.compute_distance = compute_distance;
	}
	public int getIsopen() {
		return isopen;
	}
	public void setIsopen(int isopen) {
		this.isopen = isopen;
	}
	public int get_id() {
		return _id;
	}
	public void set_id(int _id) {
		this._id = _id;
	}


}
