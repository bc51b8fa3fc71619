/*
 * Main screen with four panes inside a MyScrollLayout: line search with search history, home with
 * the city and a map shortcut, the current city's reminders, and a More menu reached by a vertical
 * scroll. The city ID and name are read from the default shared preferences in onCreate, and they
 * scope both the line database query and the reminder query. Picking a found line or a history
 * entry records it through HistoryBusnameDB, then opens StationListActivity for a result. onResume
 * rebuilds the history and reminder lists. A broadcast on the SwitchViewDemoActivity action
 * finishes this instance.
 */
package com.privolix.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.privolix.busing.database.DBHelper_sl;
import com.privolix.busing.database.DataLines;
import com.privolix.busing.database.HistoryBusname;
import com.privolix.busing.database.HistoryBusnameDB;
import com.privolix.busing.database.RemindStation;
import com.privolix.busing.database.RemindStationDB;
import com.privolix.busing.database.remindlist;
import com.privolix.distance.GetDistanceHelper;
import com.privolix.scroll.MyScrollLayout;
import com.privolix.ui.widget.DoubleHelper;
import com.privolix.ui.widget.WheelView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面：0 线路查询（左），1 首页（中），2 提醒列表（右），3 更多（首页下方）
 */
public class IndexActivity extends BaseActivity {

	private MyScrollLayout mScrollLayout;

	private EditText searchtext;
	private Button searchbutton;
	private ListView search_lines_list;
	private ListView historylines;
	private ListView remind_list_view;
	private TextView remind_list_zero;

	private SharedPreferences settings;
	/**
	 * Read only in onCreate, so a city saved later is seen only by a newly created instance.
	 */
	private int cityID;
	private String str_china;

	/**
	 * Replaced on every search. Item clicks index into it, so it must stay the list last given to
	 * search_lines_list's adapter.
	 */
	private ArrayList<DataLines> lines = new ArrayList<DataLines>();// 查询到的线路
	/**
	 * Rebuilt in onResume and indexed by clicks on history items; a null query result becomes an
	 * empty list.
	 */
	private List<HistoryBusname> historys = new ArrayList<HistoryBusname>();// 历史线路
	/**
	 * Parallel to reminds. RemindAdapter and the row click read both at the same position, so the
	 * two must keep the same order and length.
	 */
	private ArrayList<RemindStation> remindStations = new ArrayList<RemindStation>();// 提醒站点
	private ArrayList<remindlist> reminds = new ArrayList<remindlist>();// 提醒列表内容

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		LocationService.isPlay = true;

		MobclickAgent.onError(this);

		settings = PreferenceManager.getDefaultSharedPreferences(this);
		// With nothing saved yet, the defaults are city ID 1 and 北京.
		cityID = settings.getInt("currentCityID", 1);
		str_china = settings.getString("currentCity_china", "北京");

		// 启动定位服务
		startService(new Intent(IndexActivity.this, LocationService.class));

		// 打开新的主界面前，其他界面发送此广播关闭旧的主界面
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.privolix.ui.SwitchViewDemoActivity");
		// Unregistered in onDestroy, so the registration lasts exactly as long as this instance.
		registerReceiver(IndexbroadcastReceiver, intentFilter);

		mScrollLayout = (MyScrollLayout) findViewById(R.id.ScrollLayout);
		// Pane shown first: callers may pass mCurScreen in the intent; otherwise it is 1, the home
		// pane.
		mScrollLayout.mCurScreen = getIntent().getIntExtra("mCurScreen", 1);

		// 线路查询
		searchtext = (EditText) findViewById(R.id.searchtext);
		searchbutton = (Button) findViewById(R.id.searchbutton);
		search_lines_list = (ListView) findViewById(R.id.search_lines_list);
		historylines = (ListView) findViewById(R.id.historylines);

		searchbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String line_name = searchtext.getText().toString().trim();
				// The trimmed text is matched exactly against the name column, so a partial line
				// name returns an empty list.
				lines = Search(line_name);
				System.out.println("搜索 " + line_name + " 线路个数" + lines.size());
				// MyBaseAdapter is an inner class of MyScrollLayout, so it is created through the
				// layout instance.
				search_lines_list.setAdapter(mScrollLayout.new MyBaseAdapter(lines));
			}
		});

		search_lines_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the row position. It is valid because lines is the data behind this
				// list's current adapter.
				DataLines dl = lines.get(arg2);
				// Converts the line into a HistoryBusname, so search hits and history entries both
				// go through ShowStations.
				ShowStations(new HistoryBusname(dl.getName(), dl.getStart_station(),
						dl.getEnd_station(), dl.getdirection(), dl.getCity(), dl.getLineID()));
			}
		});

		historylines.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				ShowStations(historys.get(arg2));
			}
		});

		// 首页
		((TextView) findViewById(R.id.currentCity_china)).setText(str_china);
		((TextView) findViewById(R.id.currentCity_note)).setText(settings
				.getString("currentCity_note", ""));
		((LinearLayout) findViewById(R.id.station1)).addView(new WheelView(this, 60, 60, 10));

		findViewById(R.id.map).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 我的位置
				Intent intent = new Intent(IndexActivity.this, MapSearch.class);
				// Passes the last known position as integer microdegrees; for example, latitude
				// 39.9 becomes 39900000. The which value is 2 here and 1 from the reminder map
				// button.
				intent.putExtra("lat", (int) (LocationService.lat * 1E6));
				intent.putExtra("lon", (int) (LocationService.lon * 1E6));
				intent.putExtra("which", 2);
				startActivity(intent);
			}
		});
		findViewById(R.id.i0).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The i0 and i1 buttons snap horizontally to the search pane (0) and the reminder
				// pane (2).
				mScrollLayout.snapToScreen(0);
			}
		});
		findViewById(R.id.i1).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mScrollLayout.snapToScreen(2);
			}
		});
		findViewById(R.id.i2).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 更多在首页下方，纵向滑动
				mScrollLayout.mScroller.startScroll(mScrollLayout.getWidth(),
						mScrollLayout.getScrollY(), 0, mScrollLayout.screenHeight
								- mScrollLayout.getScrollY(), 500);
				// Set by hand because this scroll bypasses snapToScreen; invalidate() requests the
				// redraw that runs the scroller animation.
				mScrollLayout.mCurScreen = 3;
				mScrollLayout.invalidate();
			}
		});

		// 提醒列表
		remind_list_view = (ListView) findViewById(R.id.remind_list_view);
		remind_list_zero = (TextView) findViewById(R.id.remind_list_zero);

		remind_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// 修改已有提醒
				RemindStation rs = remindStations.get(arg2);
				Intent intent = new Intent(IndexActivity.this, Setting.class);
				Bundle bundle = new Bundle();
				bundle.putInt("where", 11);
				bundle.putLong("_id", rs.get_id());
				bundle.putString("stationname", rs.getStationname());
				bundle.putDouble("XCoord", rs.getX());
				bundle.putDouble("YCoord", rs.getY());
				bundle.putDouble("XCoordReal", rs.getXr());
				bundle.putDouble("YCoordReal", rs.getYr());
				bundle.putString("circle", rs.getCircle());
				bundle.putInt("cityID", rs.getCityID());
				bundle.putInt("DISTANCE", rs.getDistance());
				bundle.putInt("isOnly", rs.getIsonly());
				bundle.putInt("isShock", rs.getIsshock());
				bundle.putString("voice_choice", rs.getVoice_choice());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		// 更多
		View.OnClickListener more = new moreOnClickListener();
		// All eight More entries share one listener, which switches on the clicked view's ID.
		int[] moreIDs = { R.id.more1, R.id.more2, R.id.more3, R.id.more4,
				R.id.more5, R.id.more6, R.id.more7, R.id.more8 };
		for (int id : moreIDs)
			findViewById(id).setOnClickListener(more);
	}

	@Override
	protected void onResume() {
		// Runs on every resume, so history and reminder changes made on other screens appear when
		// the user returns.
		ShowHistory();
		ShowReminds();
		super.onResume();
	}

	// 子view不处理的触摸事件交给MyScrollLayout滑动
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mScrollLayout.onTouchEvent(event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result whose flag extra equals "home" snaps to the home pane. A null data intent
		// leaves the current pane unchanged.
		if (data != null && "home".equals(data.getStringExtra("flag")))
			mScrollLayout.snapToScreen(1);
		super.onActivityResult(requestCode, resultCode, data);
	}

	private BroadcastReceiver IndexbroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			IndexActivity.this.finish();
		}

	};

	@Override
	protected void onDestroy() {
		unregisterReceiver(IndexbroadcastReceiver);
		super.onDestroy();
	}

	/**
	 * Opens the current city's line database through DBHelper_sl. It reads every api_busLine row
	 * whose name equals line_name, and turns each row into a DataLines. The cursor and the
	 * database are both closed before the list is returned.
	 */
	private ArrayList<DataLines> Search(String line_name) {// 通过线路名称搜索线路

		// One JSONObject is reused: each row overwrites all six keys, and DataLines copies the
		// values into its own fields, so earlier entries stay as they were.
		JSONObject job = new JSONObject();
		DataLines dl = null;
		ArrayList<DataLines> search_lines = new ArrayList<DataLines>();

		DBHelper_sl helper = new DBHelper_sl(this, cityID);
		helper.openDataBase();
		SQLiteDatabase line_station = helper.line_station;

		String columns[] = { "lineID", "name", "startStation", "endStation",
				"direction", "city" };
		String selection = " name = ?";
		String[] selectionArgs = { line_name };

		// The bound ? argument keeps the typed name out of the SQL text.
		Cursor c = line_station.query("api_busLine", columns, selection,
				selectionArgs, null, null, null, null);
		while (c.moveToNext()) {
			try {
				job.put("direction", c.getInt(c.getColumnIndex("direction")));
				job.put("name", c.getString(c.getColumnIndex("name")));
				job.put("city", c.getInt(c.getColumnIndex("city")));
				job.put("startStation", c.getString(c.getColumnIndex("startStation")));
				job.put("endStation", c.getString(c.getColumnIndex("endStation")));
				job.put("lineID", c.getInt(c.getColumnIndex("lineID")));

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
	 * Records the line through HistoryBusnameDB.insert, then opens StationListActivity with
	 * choice_way 0, the line ID, the name and the current city. It is started for a result so that
	 * onActivityResult can react to a "home" flag.
	 */
	private void ShowStations(HistoryBusname hb) {// 保存线路并显示其站点
		HistoryBusnameDB addlines = new HistoryBusnameDB(IndexActivity.this);
		addlines.insert(hb);

		Intent intent = new Intent(IndexActivity.this, StationListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("choice_way", 0);
		bundle.putInt("LineID", hb.get_lineID());
		bundle.putString("name", hb.getName());
		bundle.putInt("cityID", cityID);
		intent.putExtras(bundle);
		startActivityForResult(intent, 0);
	}

	private void ShowHistory() {// 历史线路
		// Called on every resume, so the list always reflects the history table, including the
		// line just opened.
		historys = new HistoryBusnameDB(IndexActivity.this).query();
		if (historys == null)
			historys = new ArrayList<HistoryBusname>();

		List<Map<String, Object>> hAdapterList = new ArrayList<Map<String, Object>>();
		for (HistoryBusname hb : historys) {
			Map<String, Object> map1 = new HashMap<String, Object>();
			map1.put("name", hb.getName());
			// Each row shows the name and the endpoints in brackets; stations A and B give
			// "(A-B)".
			map1.put("station", "(" + hb.getStart_station() + "-"
					+ hb.getEnd_station() + ")");
			hAdapterList.add(map1);
		}
		historylines.setAdapter(new SimpleAdapter(this, hAdapterList,
				R.layout.historylistitem, new String[] { "name", "station" },
				new int[] { R.id.linename_history_list,
						R.id.start_end_station_history }));
	}

	/**
	 * Loads the current city's reminders and measures each one's distance from the position last
	 * held in LocationService. Each one becomes a remindlist row. Either the list or the
	 * empty-state text is shown depending on the row count. A new RemindAdapter is then set so the
	 * rows show the fresh data.
	 */
	private void ShowReminds() {// 当前城市的提醒列表
		remindStations = new RemindStationDB(IndexActivity.this)
				.queryByCityID(cityID);
		reminds = new ArrayList<remindlist>();
		// Reused for every reminder; all five keys are overwritten before each remindlist is
		// built.
		JSONObject job = new JSONObject();

		for (RemindStation rs : remindStations) {
			// getYr and getXr are passed as latitude and longitude, matching the (lat, lon, lat,
			// lon) order of getDistance.
			double length = GetDistanceHelper.getDistance(rs.getYr(),
					rs.getXr(), LocationService.lat, LocationService.lon);
			String m = null;
			// Distances up to 1000 m are shown in 米. Larger ones are divided by 1000 and shown in
			// 公里; for example, 2345 m becomes 2.345 before DoubleHelper.get2double(…, 2).
			if (length <= 1000)
				m = String.valueOf(DoubleHelper.get2double(length, 0)) + "米";
			else
				m = String.valueOf(DoubleHelper.get2double((length / 1000), 2)) + "公里";
			try {
				job.put("stationname", rs.getStationname());
				job.put("distanceReal", m);
				job.put("isopen", rs.getIsopen());
				job.put("_id", rs.get_id());
				job.put("compute_distance", rs.getCompute_distance());
				reminds.add(new remindlist(job));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if (reminds.size() > 0) {
			remind_list_view.setVisibility(View.VISIBLE);
			remind_list_zero.setVisibility(View.GONE);
		} else {
			remind_list_view.setVisibility(View.GONE);
			remind_list_zero.setVisibility(View.VISIBLE);
		}
		remind_list_view.setAdapter(new RemindAdapter());
	}

	/**
	 * Builds each row from reminds for the name, distance and switch image, and from
	 * remindStations at the same position for the map button. A new view is inflated on every
	 * call.
	 */
	class RemindAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return reminds.size();
		}

		@Override
		public Object getItem(int position) {
			return reminds.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final remindlist rl = reminds.get(position);
			final RemindStation rs = remindStations.get(position);

			View view = getLayoutInflater().inflate(R.layout.remindlistitem, null);
			TextView name = (TextView) view.findViewById(R.id.remindstationname);
			TextView distance = (TextView) view.findViewById(R.id.reminddistance);
			ImageView isopenimg = (ImageView) view.findViewById(R.id.isopenimg);
			ImageView img = (ImageView) view.findViewById(R.id.img);

			name.setText(rl.getStationname());
			distance.setText("距离" + rl.getDistanceReal());
			isopenimg.setImageResource(rl.getIsopen() == 1 ? R.drawable.on_btn
					: R.drawable.off_btn);

			// 开关提醒
			isopenimg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Passes the row's current isopen value to modifyRemindIsOpen. It then
					// broadcasts Setting.ACTION_INTENT with the city's count of open reminders,
					// and calls ShowReminds so the switch image and the list are rebuilt from the
					// database.
					RemindStationDB rsDB = new RemindStationDB(IndexActivity.this);
					rsDB.modifyRemindIsOpen(rl.get_id(), rl.getIsopen());
					Intent intent1 = new Intent(Setting.ACTION_INTENT);
					intent1.putExtra("count", rsDB.GetRemindIsOpenCount(cityID));
					sendBroadcast(intent1);
					ShowReminds();
				}
			});

			// 在地图上查看站点
			img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(IndexActivity.this, MapSearch.class);
					// getY is used as latitude and getX as longitude, both scaled to integer
					// microdegrees; which is 1 for this button.
					intent.putExtra("lat", (int) (rs.getY() * 1E6));
					intent.putExtra("lon", (int) (rs.getX() * 1E6));
					intent.putExtra("which", 1);
					startActivity(intent);
				}
			});
			return view;
		}
	}

	class moreOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			// Each case only sets the target class and its extras; the single startActivity after
			// the switch launches it.
			switch (v.getId()) {
			case R.id.more1:// 切换城市
				intent.setClass(IndexActivity.this, ChangeCity.class);
				break;
			case R.id.more2:// 离线地图
				intent.setClass(IndexActivity.this, Loadmap_dialog.class);
				// Only the offline map entry receives the current city ID and Chinese city name.
				intent.putExtra("cityID", cityID);
				intent.putExtra("str_china", str_china);
				break;
			case R.id.more3:// 离线地图说明
				intent.setClass(IndexActivity.this, LoadMapNote.class);
				break;
			case R.id.more4:// 省电设置
				intent.setClass(IndexActivity.this, Elec.class);
				break;
			case R.id.more5:// 意见反馈
				intent.setClass(IndexActivity.this, Feedback.class);
				break;
			case R.id.more6:// 分享
				intent.setClass(IndexActivity.this, Share.class);
				break;
			case R.id.more7:// 关于
				intent.setClass(IndexActivity.this, About.class);
				break;
			case R.id.more8:// 使用帮助
				intent.setClass(IndexActivity.this, GuidActivity.class);
				// Only the help entry passes a flag, with the value "setting".
				intent.putExtra("flag", "setting");
				break;
			}
			startActivity(intent);
		}
	}
}
