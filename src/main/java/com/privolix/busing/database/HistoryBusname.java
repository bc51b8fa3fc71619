/*
 * Serializable record of a bus line history entry: line name, start and end stations, direction,
 * city ID, line ID, a database row ID and an update time. It can be built from fields, or through
 * the DataObject constructors from a JSON string or object. deserializeFromObj fills fields from
 * JSON, and serializeToObj hands back the inherited Jobject unchanged.
 */
package com.privolix.busing.database;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryBusname extends DataObject implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * _id is a boxed Long, so it stays null until a row ID is set.
	 */
	public Long _id;//主键
	//线路名称
	public String name;					
	/**
	 * 站点名称
	 */
	public String start_station;		
	public String end_station;			
	public int direction;
	/**
	 *  当前城市ID
	 */
	public int city;
	
	//上次更新时间
	private Long update_time;

	/**
	 * realTime is filled only by deserializeFromObj and is not included in toString.
	 */
	public String realTime;

	public int lineID ;				
	
	public int get_lineID() {
		return lineID;
	}

	public void set_lineID(int lineID) {
		this.lineID = lineID;
	}

	public HistoryBusname(){}
	
	public HistoryBusname(String name, String start_station,
			String end_station, int direction, int city, int lineID) {
		super();
		this.name = name;
		this.start_station = start_station;
		this.end_station = end_station;
		this.direction = direction;
		this.city = city;
		this.lineID=lineID;
	}

	public HistoryBusname(String serializedObj) throws JSONException {
		super(serializedObj);
	}
	
	public HistoryBusname(JSONObject obj) throws JSONException {
		super(obj);
	}
	
	public Long get_id() {
		return _id;
	}

	public void set_id(Long _id) {
		this._id = _id;
	}


	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStart_station() {
		return start_station;
	}

	public void setStart_station(String start_station) {
		this.start_station = start_station;
	}

	public String getEnd_station() {
		return end_station;
	}

	public void setEnd_station(String end_station) {
		this.end_station = end_station;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public int getCity() {
		return city;
	}

	public void setCity(int city) {
		this.city = city;
	}
	
	
	
	@Override
	public void deserializeFromObj(JSONObject obj) throws JSONException {
	    this.name = obj.getString("name");
	    this.start_station = obj.getString("startStation");
	    this.end_station = obj.getString("endStation");
	    this.realTime = obj.getString("realTime");
	    this.direction = obj.getInt("direction");
	    this.city = obj.getInt("city");
	    this.lineID = obj.getInt("lineID");
	}

	@Override
	public JSONObject serializeToObj() throws JSONException {
		// 在序列化之前一定要设置Jobject的值，不然返回为空的Jobject对象
		return Jobject;
	}

	
	

	@Override
	public String toString() {
		return "HistoryBusname [_id=" + _id + ", name=" + name
				+ ", start_station=" + start_station + ", end_station="
				+ end_station + ", direction=" + direction + ", city=" + city
				+ ", update_time=" + update_time+", lineID" + lineID+"]";
	}

	public Long getUpdate_time() {
		return this.update_time;
	}

	public void setUpdate_time(Long update_time) {
		this.update_time = update_time;
	}
}
