/*
 * Holds process-wide shared state in public static fields. Any class can read or overwrite them,
 * with no synchronization, and the values last as long as the process.
 */
package com.privolix.location;

import android.view.ViewGroup.LayoutParams;

import com.privolix.busing.database.RemindStation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyTask
{
	public static boolean isUpdate = false;
	/**
	 * The float literal widens to double 0.0, so each coordinate reads as zero until code assigns
	 * a real position.
	 */
	public static double currentLat = 0.0f;
	public static double currentLon = 0.0f;
	public static double mapCurrentLat = 0.0f;
	public static double mapCurrentLon = 0.0f;
	public static int openStationCount = 0;
	public static int lastCellID = 0;
	public static boolean isSameCellID = false;
	public static List<RemindStation> openRemindStationList = new ArrayList<RemindStation>();
	public static Map<String, String> lengthList = new HashMap<String, String>();
	/**
	 * Starts as the WRAP_CONTENT sentinel rather than a pixel size.
	 */
	public static int height = LayoutParams.WRAP_CONTENT;
	public static String topicID = "";
	public static int replayCount = -1;
	public static String lineName = "";
	public static int addCount = 0;
	public static boolean isImg = false;
	public static String topicText ="";
}
