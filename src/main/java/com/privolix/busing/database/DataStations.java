/*
 * Holds one station's city, line, name and two coordinate pairs in public fields with matching
 * getters and setters. The JSON constructor fills every field from the same-named key.
 */
package com.privolix.busing.database;

import org.json.JSONException;
import org.json.JSONObject;

public class DataStations {
	public int cityID;

	public int lineID;

	public String name;

	public double XCoordReal;

	public double YCoordReal;

	public double XCoord;

	public double YCoord;

	public int getcityID() {
		return cityID;
	}

	public void setcityID(int cityID) {
		this.cityID = cityID;
	}

	public int getLineID() {
		return lineID;
	}

	public void setLineID(int lineID) {
		this.lineID = lineID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getXCoordReal() {
		return XCoordReal;
	}

	public void setXCoordReal(double XCoordReal) {
		this.XCoordReal = XCoordReal;
	}

	public double getYCoordReal() {
		return YCoordReal;
	}

	public void setYCoordReal(double YCoordReal) {
		this.YCoordReal = YCoordReal;
	}

	public double getXCoord() {
		return XCoord;
	}

	public void setXCoord(double XCoord) {
		this.XCoord = XCoord;
	}

	public double getYCoord() {
		return YCoord;
	}

	public void setYCoord(double YCoord) {
		this.YCoord = YCoord;
	}

	/**
	 * Each get call throws JSONException when its key is missing or its value cannot be converted,
	 * so one bad field fails the whole object. getInt truncates a decimal value, so 12.9 gives 12.
	 */
	public DataStations(JSONObject obj) throws JSONException {

		cityID = obj.getInt("cityID");
		name = obj.getString("name");
		lineID = obj.getInt("lineID");
		XCoordReal = obj.getDouble("XCoordReal");
		YCoordReal = obj.getDouble("YCoordReal");
		XCoord = obj.getDouble("XCoord");
		YCoord = obj.getDouble("YCoord");

	}
}
