/*
 * Holds one bus-line record: direction, name, city, start and end station names, and line ID. All
 * values are read once from a JSON object in the constructor and then exposed through getters.
 */
package com.privolix.busing.database;

import org.json.JSONException;
import org.json.JSONObject;

public class DataLines {
	public int direction;

	public String name;

	public int city;

	public String start_station;

	public String end_station;

	public int lineID;

	public int getdirection() {
		return direction;
	}

	public String getName() {
		return name;
	}

	public int getCity() {
		return city;
	}

	public String getStart_station() {
		return start_station;
	}

	public String getEnd_station() {
		return end_station;
	}

	public int getLineID() {
		return lineID;
	}

	/**
	 * Every key is required, and a missing key or a value of the wrong type throws JSONException.
	 * The JSON keys are camelCase (startStation), while the fields use underscores.
	 */
	public DataLines(JSONObject obj) throws JSONException {

		direction = obj.getInt("direction");
		name = obj.getString("name");
		city = obj.getInt("city");
		start_station = obj.getString("startStation");
		end_station = obj.getString("endStation");
		lineID = obj.getInt("lineID");

	}
}
