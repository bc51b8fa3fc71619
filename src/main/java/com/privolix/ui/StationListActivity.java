/*
 * Shows either the stops of one bus line or the lines that pass a named stop, chosen by the
 * "choice_way" extra read in onCreate. In mode 0 the stops of the given line are read from the
 * city database and shown as numbered rows, and tapping a stop opens Setting with its name and
 * coordinates. In mode 1 every station row with the given name yields a lineID, and each lineID is
 * looked up in api_busLine, giving a flat list of lines. Tapping a line swaps in a second list
 * with that line's stops, fills ds1 and saves the line to history; tapping one of those stops
 * opens Setting. Each query method opens a fresh DBHelper_sl for cityID and closes the cursor and
 * database before returning, and a broadcast with the activity's action finishes the screen.
 */
package com.privolix.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.privolix.busing.database.DBHelper_sl;
import com.privolix.busing.database.DataLines;
import com.privolix.busing.database.DataStations;
import com.privolix.busing.database.HistoryBusname;
import com.privolix.busing.database.HistoryBusnameDB;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StationListActivity extends BaseActivity {

	private ImageView left, house;

	private int LineID;
	private String name;
	private int cityID;
	private String stationnameIntent;

	/**
	 * 0 means the stops of one line and 1 means the lines through a named stop; it is read once in
	 * onCreate and branches both onCreate and the first list's click handler.
	 */
	private int choice_way;
	private TextView stationname;

	private SharedPreferences settings;
	/**
	 * Reassigned by every query method, so line_station is only open inside a single query and is
	 * closed before that query returns.
	 */
	private DBHelper_sl helper;
	private SQLiteDatabase line_station;

	/**
	 * Each query builds a new list here and returns it, so the caller's list and this field refer
	 * to the same object until the next query.
	 */
	private ArrayList<DataLines> search_lines;
	private ArrayList<DataStations> search_stations;
	private MyBaseAdapter myBaseAdapter;
	/**
	 * Flattened mode-1 line list, indexed by the tapped row position in stationItemClickListener.
	 */
	private ArrayList<DataLines> lines;
	/**
	 * Stops of the line last tapped in mode 1; it stays null until such a tap, and
	 * stationItemClickListener1 indexes into it.
	 */
	private ArrayList<DataStations> ds1;

	private LinearLayout bottom;
	private ArrayList<DataStations> dataStation;// 存放站点信息
	private ListView station_list, station_list1;

	/**
	 * Backing list of stationAdapter; it is changed in place and followed by notifyDataSetChanged
	 * so the adapter sees the new rows.
	 */
	private List<Map<String, Object>> hAdapterList1;
	private SimpleAdapter adapter, stationAdapter;// 站点列表
	/**
	 * Running row number for the mode-0 list, starting at 1.
	 */
	private int num = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stationlist);
		LocationService.isPlay = true;

		MobclickAgent.onError(this);

		settings = PreferenceManager.getDefaultSharedPreferences(this);
		// Falls back to city 1 when no city is stored; in mode 0 this is replaced by the "cityID"
		// extra, which reads as 0 if that extra is absent.
		cityID = settings.getInt("currentCityID", 1);

		bottom = (LinearLayout) findViewById(R.id.l_bg);
		station_list = (ListView) findViewById(R.id.stationslist);
		station_list1 = (ListView) findViewById(R.id.stationslist1);
		stationname = (TextView) findViewById(R.id.sl_head);

		left = (ImageView) findViewById(R.id.left);
		house = (ImageView) findViewById(R.id.house);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Both buttons return result code 0 (the value of RESULT_CANCELED), so the caller
				// tells them apart only by the "flag" extra.
				intent.putExtra("flag", "cancle");
				setResult(0, intent);
				finish();
			}
		});

		house.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("flag", "home");
				setResult(0, intent);
				finish();
			}
		});

		Bundle bundle = this.getIntent().getExtras();
		// A missing "choice_way" extra reads as 0, which selects the single-line mode.
		choice_way = bundle.getInt("choice_way");
		dataStation = new ArrayList<DataStations>();

		hAdapterList1 = new ArrayList<Map<String, Object>>();

		// The second list starts with one row whose number and name are empty strings until a line
		// is picked in mode 1.
		Map<String, Object> map11 = new HashMap<String, Object>();
		map11.put("stationID", "");
		map11.put("name", "");
		hAdapterList1.add(map11);

		stationAdapter = new SimpleAdapter(this, hAdapterList1,
				R.layout.stationitem, new String[] { "stationID", "name" },
				new int[] { R.id.num, R.id.stationname_list });
		station_list1.setAdapter(stationAdapter);

		if (choice_way == 0) {
			LineID = bundle.getInt("LineID", 1);
			name = bundle.getString("name");
			cityID = bundle.getInt("cityID");

			stationname.setText(name);

			dataStation = SearchStation(LineID);
			List<Map<String, Object>> hAdapterList = new ArrayList<Map<String, Object>>();

			// Rows are numbered in cursor order, e.g. stations A, B, C become rows (1, A), (2, B),
			// (3, C); dataStation keeps the same order so a click position indexes it directly.
			for (DataStations s : dataStation) {
				Map<String, Object> map1 = new HashMap<String, Object>();

				map1.put("stationID", num);
				map1.put("name", s.name);
				hAdapterList.add(map1);

				num++;
			}

			adapter = new SimpleAdapter(this, hAdapterList, R.layout.stationitem,
					new String[] { "stationID", "name" }, new int[] { R.id.num,
							R.id.stationname_list });

			station_list.setAdapter(adapter);
		}

		else if (choice_way == 1) {
			stationnameIntent = bundle.getString("stationname");

			stationname.setText(stationnameIntent);

			ArrayList<DataStations> temp = new ArrayList<DataStations>();
			// One entry for each api_station row with this name; each entry carries the lineID of
			// a line through that stop.
			temp = SearchStation(stationnameIntent);
			System.out.println("temp.size()=" + temp.size());

			ArrayList<ArrayList<DataLines>> listLineID = new ArrayList<ArrayList<DataLines>>();
			lines = new ArrayList<DataLines>();

			for (int i = 0; i < temp.size(); i++) {
				System.out.println(temp.get(i).lineID);
				listLineID.add(Search(temp.get(i).lineID));
			}

			for (int i = 0; i < listLineID.size(); i++) {
				for (int j = 0; j < listLineID.get(i).size(); j++) {
					lines.add(listLineID.get(i).get(j));
				}
			}

			System.out.println("lines.size()=" + lines.size());

			myBaseAdapter = new MyBaseAdapter(this, lines);

			station_list.setAdapter(myBaseAdapter);
		}

		// Both listeners are attached in either mode; the second list only gains real rows after a
		// line is tapped in mode 1.
		station_list.setOnItemClickListener(new stationItemClickListener());
		station_list1.setOnItemClickListener(new stationItemClickListener1());
	}

	
	
	@Override
	protected void onResume() {
		// Registered on every resume; a broadcast with this action sent from elsewhere closes this
		// screen.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.privolix.ui.StationListActivity");
		registerReceiver(StationListbroadcastReceiver, intentFilter);

		super.onResume();
	}

	private BroadcastReceiver StationListbroadcastReceiver=new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			StationListActivity.this.finish();
		}
		
	};
	
	@Override
	protected void onDestroy() {
		System.out.println("StationListActivity is destory");
		// Unregistered only here, at destruction.
		unregisterReceiver(StationListbroadcastReceiver);
		super.onDestroy();
	}



	/**
	 * Reads api_station rows whose lineID matches, in the order SQLite returns them (no ORDER BY),
	 * and turns each row into a DataStations via a JSONObject holding the name, both coordinate
	 * pairs, lineID and the current cityID.
	 */
	private ArrayList<DataStations> SearchStation(int LineID) {// 通过lineID得到线路经过的站点

		int count = 0;

		// One JSONObject is reused across rows; each row overwrites all seven keys before the
		// DataStations is built.
		JSONObject job = new JSONObject();
		DataStations ds = null;
		helper = new DBHelper_sl(this, cityID);

		search_stations = new ArrayList<DataStations>();

		String columns[] = { "stationID", "lineID", "name", "XCoord", "YCoord",
				"XCoordReal", "YCoordReal", "stationNUM" };
		// An SQLException from opening is rethrown unchanged, so it propagates out of onCreate or
		// the click handler that called the query.
		try {
			helper.openDataBase();
			line_station = helper.line_station;
		} catch (SQLException sqle) {
			throw sqle;
		}

		// The lineID is passed as a bound argument, not concatenated into the SQL.
		String selection = " lineID = ?";
		String[] selectionArgs = { String.valueOf(LineID) };

		Cursor c = line_station.query("api_station", columns, selection,
				selectionArgs, null, null, null, null);

		// The cursor starts before the first row, so moveToNext visits every row in turn.
		if (c.getCount() > 0)
			while (c.moveToNext() && count < 13) {
				double XCoordReal = c.getDouble(c
						.getColumnIndex("XCoordReal"));
				double YCoordReal = c.getDouble(c
						.getColumnIndex("YCoordReal"));
				double XCoord = c.getDouble(c.getColumnIndex("XCoord"));
				double YCoord = c.getDouble(c.getColumnIndex("YCoord"));
				int lineID = c.getInt(c.getColumnIndex("lineID"));
				String name = c.getString(c.getColumnIndex("name"));
				try {
					job.put("name", name);
					job.put("XCoordReal", XCoordReal);
					job.put("YCoordReal", YCoordReal);
					job.put("XCoord", XCoord);
					job.put("YCoord", YCoord);
					job.put("lineID", lineID);
					job.put("cityID", cityID);

					ds = new DataStations(job);

				} catch (JSONException e) {
					e.printStackTrace();
				}
				search_stations.add(ds);
			}
		// The cursor is closed before the database it reads from.
		c.close();
		line_station.close();

		return search_stations;
	}

	/**
	 * Reads api_busLine rows with the given lineID and builds a DataLines from each row's name,
	 * city, start and end station, direction and lineID.
	 */
	private ArrayList<DataLines> Search(int line_id) {// 通过lineID搜索线路

		int count = 0;
		JSONObject job = new JSONObject();
		DataLines dl = null;

		helper = new DBHelper_sl(this, cityID);
		search_lines = new ArrayList<DataLines>();

		String columns[] = { "lineID", "name", "startStation", "endStation",
				"direction", "city" };
		try {
			helper.openDataBase();
			line_station = helper.line_station;
		} catch (SQLException sqle) {
			throw sqle;
		}
		String myName;
		int lineID;
		int myCity;

		String selection = " lineID = ?";
		String[] selectionArgs = { String.valueOf(line_id) };

		Cursor c = line_station.query("api_busLine", columns, selection,
				selectionArgs, null, null, null, null);
		if (c.getCount() > 0)

			while (c.moveToNext() && count < 13) {

				myName = c.getString(c.getColumnIndex("name"));
				lineID = c.getInt(c.getColumnIndex("lineID"));
				myCity = c.getInt(c.getColumnIndex("city"));

				// count grows by one per row, so the loop stops after 13 rows; e.g. 15 matching
				// rows yield 13 DataLines.
				count++;
					String startStation = c.getString(c
							.getColumnIndex("startStation"));
					String endStation = c.getString(c
							.getColumnIndex("endStation"));
					int direction = c.getInt(c.getColumnIndex("direction"));
					try {
						job.put("direction", direction);
						job.put("name", myName);
						job.put("city", myCity);
						job.put("startStation", startStation);
						job.put("endStation", endStation);
						job.put("lineID", lineID);

						dl = new DataLines(job);

					} catch (JSONException e) {

						e.printStackTrace();
					}
					search_lines.add(dl);
			}
		c.close();
		line_station.close();

		return search_lines;
	}

	/**
	 * Reads api_station rows whose name equals the given stop name; each match is checked again by
	 * name in Java before a DataStations is built with the same fields as the lineID overload.
	 */
	private ArrayList<DataStations> SearchStation(
			String stationname) {// 通过stationname搜索站点

		int count = 0;
		JSONObject job = new JSONObject();
		DataStations ds = null;
		helper = new DBHelper_sl(this, cityID);
		search_stations = new ArrayList<DataStations>();

		String columns[] = { "stationID", "lineID", "name", "XCoord", "YCoord",
				"XCoordReal", "YCoordReal", "stationNUM" };
		try {
			helper.openDataBase();
			line_station = helper.line_station;
		} catch (SQLException sqle) {
			throw sqle;
		}
		String myName;
		String selection = " name = ?";
		String[] selectionArgs = {

				stationname };

		Cursor c = line_station.query("api_station", columns, selection,
				selectionArgs, null, null, null, null);

		// Logs how many rows matched the name.
		System.out.println("搜索 " + stationname + " 线路个数" + c.getCount());

		if (c.getCount() > 0)

			while (c.moveToNext() && count < 13) {
				myName = c.getString(c.getColumnIndex("name"));
				if (myName == stationname || myName.equals(stationname)) {

					double XCoordReal = c.getDouble(c
							.getColumnIndex("XCoordReal"));
					double YCoordReal = c.getDouble(c
							.getColumnIndex("YCoordReal"));
					double XCoord = c.getDouble(c.getColumnIndex("XCoord"));
					double YCoord = c.getDouble(c.getColumnIndex("YCoord"));
					int lineID = c.getInt(c.getColumnIndex("lineID"));
					String name = c.getString(c.getColumnIndex("name"));
					try {
						job.put("name", name);
						job.put("XCoordReal", XCoordReal);
						job.put("YCoordReal", YCoordReal);
						job.put("XCoord", XCoord);
						job.put("YCoord", YCoord);
						job.put("lineID", lineID);
						job.put("cityID", cityID);

						ds = new DataStations(job);

					} catch (JSONException e) {
						e.printStackTrace();
					}
					search_stations.add(ds);
				}
			}
		c.close();
		line_station.close();

		return search_stations;
	}

	/**
	 * Renders the mode-1 line list: each row shows its 1-based position, the line name, and
	 * "(start-end)" in the right-hand text view.
	 */
	class MyBaseAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		public ArrayList<DataLines> lines;

		public MyBaseAdapter(StationListActivity stationlist,
				ArrayList<DataLines> lines) {
			// Stores the caller's list itself, so the adapter and the activity's lines field refer
			// to the same list.
			this.lines = lines;
			mInflater = stationlist.getLayoutInflater();
		}

		@Override
		public int getCount() {
			return lines.size();
		}

		@Override
		public Object getItem(int position) {
			return lines.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are the positions themselves.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DataLines dl = lines.get(position);

			// A new row view is inflated on each call.
			View view = mInflater.inflate(R.layout.stationitem, null);
			TextView linename = (TextView) view.findViewById(R.id.num);
			TextView lineall = (TextView) view
					.findViewById(R.id.stationname_list);
			TextView linename_right = (TextView) view
					.findViewById(R.id.stationname_list_right);

			LinearLayout layout = (LinearLayout) findViewById(R.id.l_bg);

			String name = dl.getName();
			System.out.println("MyBaseAdapter: " + name);

			String start_station = dl.getStart_station();
			String end_station = dl.getEnd_station();
			// Example: start "A" and end "B" give "(A-B)".
			String str = "(" + start_station + "-" + end_station + ")";

			// append adds to whatever text the inflated layout already holds in these views.
			lineall.append(dl.getName());
			linename_right.append(str);
			// Position 0 is shown as "1".
			linename.append(String.valueOf(position + 1));

			return view;
		}
	}

	/**
	 * Handles taps on the first list; arg2 is the tapped position.
	 */
	class stationItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {

			int num1 = 1;

			System.out.println("cityID:" + cityID);
			Intent intent = new Intent();
			intent.setClass(StationListActivity.this, Setting.class);
			Bundle bundle = new Bundle();

			// In mode 0 the position indexes dataStation, since the adapter rows were built from
			// it in the same order.
			if (choice_way == 0) {
				// 将站点信息传给Setting
				bundle.putString("title", dataStation.get(arg2).getName());
				bundle.putDouble("XCoordReal", dataStation.get(arg2)
						.getXCoordReal());
				bundle.putDouble("YCoordReal", dataStation.get(arg2)
						.getYCoordReal());
				bundle.putInt("cityID", cityID);
				bundle.putInt("where", 22);
				bundle.putDouble("XCoord", dataStation.get(arg2).getXCoord());
				bundle.putDouble("YCoord", dataStation.get(arg2).getYCoord());
				System.out.println("wwwwwwwwwwwwwwwww xy = "
						+ dataStation.get(arg2).getXCoord() + " , "
						+ dataStation.get(arg2).getYCoord());

				intent.putExtras(bundle);
				startActivity(intent);
			}

			else if (choice_way == 1) {

				// In mode 1 the tapped line's stops are loaded, the second list replaces the first
				// and the bottom bar is removed from layout.
				ds1 = new ArrayList<DataStations>();
				ds1 = SearchStation(lines.get(arg2).getLineID());

				// Clearing and notifying removes the placeholder row or the previous line's stops
				// before the new rows are added.
				hAdapterList1.clear();
				stationAdapter.notifyDataSetChanged();
				station_list.setVisibility(View.INVISIBLE);
				station_list1.setVisibility(View.VISIBLE);
				bottom.setVisibility(View.GONE);

				// Numbering restarts at 1 for each tapped line.
				for (DataStations d : ds1) {
					Map<String, Object> map1 = new HashMap<String, Object>();

					map1.put("stationID", num1);
					map1.put("name", d.name);
					hAdapterList1.add(map1);
					System.out.println(d.name);
					num1++;
				}
				System.out.println("hAdapterList1.size() = "
						+ hAdapterList1.size());

				stationAdapter.notifyDataSetChanged();
				
				// The heading switches from the stop name to the tapped line's name.
				stationname.setText(lines.get(arg2).name);
				
				// The tapped line's city, direction, endpoints, name and lineID are copied into a
				// HistoryBusname and inserted through HistoryBusnameDB.
				HistoryBusname hb=new HistoryBusname();   //保存线路
				hb.setCity(lines.get(arg2).getCity());
				hb.setDirection(lines.get(arg2).getdirection());
				hb.setEnd_station(lines.get(arg2).getEnd_station());
				hb.setStart_station(lines.get(arg2).getStart_station());
				hb.setName(lines.get(arg2).getName());
				hb.set_lineID(lines.get(arg2).getLineID());
				HistoryBusnameDB addlines=new HistoryBusnameDB(StationListActivity.this);
				addlines.insert(hb);
			}
		}
	}

	/**
	 * Handles taps on the second list; its positions index ds1 because hAdapterList1 was filled
	 * from ds1 in the same order.
	 */
	class stationItemClickListener1 implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {

			System.out.println("cityID:" + cityID);
			Intent intent = new Intent();
			intent.setClass(StationListActivity.this, Setting.class);
			Bundle bundle = new Bundle();

			// 将站点信息传给Setting
			bundle.putString("title", ds1.get(arg2).getName());
			bundle.putDouble("XCoordReal", ds1.get(arg2).getXCoordReal());
			bundle.putDouble("YCoordReal", ds1.get(arg2).getYCoordReal());
			bundle.putInt("cityID", cityID);
			bundle.putInt("where", 22);
			bundle.putDouble("XCoord", ds1.get(arg2).getXCoord());
			bundle.putDouble("YCoord", ds1.get(arg2).getYCoord());

			intent.putExtras(bundle);
			startActivity(intent);

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK with request code 1 closes this screen, passing RESULT_OK back to its own
		// caller; every other result is ignored.
		switch (resultCode) {
		case RESULT_OK:
			if (requestCode == 1) {
				System.out
						.println("stationList onActivityResult **********************************");
				setResult(RESULT_OK);
				finish();
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
