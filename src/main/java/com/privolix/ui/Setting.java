/*
 * Activity for editing a station reminder: alert distance, vibration plus sound, and weekly repeat
 * days. It then inserts or updates the record through RemindStationDB. onCreate finds every view,
 * wires one listener class per control group, loads the starting Intent's extras in initdata, and
 * draws the summary panel with HowShow(0). The listeners all write the same fields (DISTANCE,
 * isShock, voice_choice, circle, isOnly), and enterOnClickListener reads those fields to save the
 * reminder. Recordings under the external storage "privolix" folder are listed through
 * YhlyAdapter. Every preview sound, built-in or recorded, goes through the single static
 * mediaPlayer.
 */
package com.privolix.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privolix.busing.database.RemindStation;
import com.privolix.busing.database.RemindStationDB;
import com.privolix.distance.GetDistanceHelper;
import com.privolix.ui.widget.OnChangedListener;
import com.privolix.ui.widget.RemindHelper;
import com.privolix.ui.widget.SlipButton;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Setting extends BaseActivity {
	/**
	 * Action of the broadcast sent after a save; its extras are the open-reminder count for the
	 * city, the station name, the computed distance and a success flag.
	 */
	public static final String ACTION_INTENT = "com.busap.privolix.broadcast.arrival";

	/**
	 * City the station belongs to; it is stored with the record and passed to GetRemindIsOpenCount
	 * when the save is broadcast.
	 */
	private int cityID;
	private String stationname;

	/**
	 * 車站定位坐标X
	 */
	private Double XCoord;
	/**
	 * 车站定位坐标Y
	 */
	private Double YCoord;

	/**
	 * 车站真实坐标X
	 */
	private Double XCoordReal;
	/**
	 * 车站真实坐标Y
	 */
	private Double YCoordReal;

	/**
	 * Mode taken from the Intent: 11 loads an existing reminder for editing, 22 adds a new one;
	 * any other value leaves the defaults and makes enter only navigate.
	 */
	private int where;

	/**
	 * Which panel the three toggle rows have open: 0 summary, 1 distance, 2 ways, 3 repeat cycle;
	 * only the toggle listeners write it, HowShow does not.
	 */
	private int currentOnclick = 0;

	/**
	 * Alert distance in metres, kept to one of the eight ruler values 500, 800, 1000, 1500, 2000,
	 * 2500, 3000 or 5000 by the touch and click handlers.
	 */
	private int DISTANCE = 1000;
	/**
	 * 1 means vibrate as well as sound; mirrored inversely by slipButton's flag and state.
	 */
	private int isShock = 1;
	/**
	 * Either one of the built-in sound codes matched in HowShow and ok_OnClickListener, "mute", or
	 * the absolute path of a recording file; any value not matched as a code is shown as a
	 * recording.
	 */
	private String voice_choice = "xtsy";
	/**
	 * 1 when the reminder fires only once instead of on weekdays; set and cleared together with
	 * circle by the eighth row's listeners.
	 */
	private int isOnly = 0;
	/**
	 * Seven '0'/'1' characters, index 0 for Monday through 6 for Sunday, matching ShowWeek's
	 * labels; the default "1111100" means Monday to Friday.
	 */
	private String circle = "1111100";
	/**
	 * Database row id of the reminder being edited, used by modifyReminds, modifyRemind_Distance
	 * and delete.
	 */
	private long _id;
	
	private TextView cancel;
	private TextView enter;

	private TextView remind_distance_menu;
	private TextView remind_ways_menu;
	private TextView sl_head;

	private LinearLayout rule_num;

	private ImageView left;
	private ImageView house;
	private ImageView cursor1;
	private ImageView cursor2;
	private ImageView cursor3;
	private ImageView cursor4;
	private ImageView cursor5;
	private ImageView cursor6;
	private ImageView cursor7;
	private ImageView cursor8;

	private ImageView ok2;
	private ImageView ok3;
	private ImageView ok4;
	private ImageView ok5;
	private ImageView ok6;
	private ImageView ok7;

	private ImageView rect_yes1;
	private ImageView rect_yes2;
	private ImageView rect_yes3;
	private ImageView rect_yes4;
	private ImageView rect_yes5;
	private ImageView rect_yes6;
	private ImageView rect_yes7;
	private ImageView rect_yes8;

	private ImageView rect_no1;
	private ImageView rect_no2;
	private ImageView rect_no3;
	private ImageView rect_no4;
	private ImageView rect_no5;
	private ImageView rect_no6;
	private ImageView rect_no7;
	private ImageView rect_no8;

	private ImageView righttriangle_img1;
	private ImageView righttriangle_img2;
	private ImageView righttriangle_img3;

	private TextView week1;
	private TextView week2;
	private TextView week3;
	private TextView week4;
	private TextView week5;
	private TextView week6;
	private TextView week7;

	private LinearLayout show_line_1;
	private LinearLayout show_line_2;
	private LinearLayout show_line_3;
	private LinearLayout show_line_4;

	private RelativeLayout circle_choice_1;
	private RelativeLayout circle_choice_2;
	private RelativeLayout circle_choice_3;
	private RelativeLayout circle_choice_4;
	private RelativeLayout circle_choice_5;
	private RelativeLayout circle_choice_6;
	private RelativeLayout circle_choice_7;
	private RelativeLayout circle_choice_8;

	private LinearLayout circle_choice;

	private RelativeLayout ways_2;
	private RelativeLayout ways_3;
	private RelativeLayout ways_4;
	private RelativeLayout ways_5;
	private RelativeLayout ways_6;
	private RelativeLayout ways_7;
	private RelativeLayout ways_8;
	private RelativeLayout ways_yhly8;

	private RelativeLayout middle_right_distance;
	private LinearLayout middle_right_menu;
	private LinearLayout middle_right_ways;
	private LinearLayout middle_right_yhly;

	private LinearLayout right_1;
	private LinearLayout right_2;
	private LinearLayout right_3;

	private LinearLayout remind_distance;
	private LinearLayout remind_way;
	private LinearLayout remind_circle;

	private LinearLayout righttriangle1;
	private LinearLayout righttriangle2;
	private LinearLayout righttriangle3;

	private SlipButton slipButton;

	/**
	 * Static, so at most one preview sound plays at a time across instances; every handler stops
	 * and releases it before creating a new one, and onDestroy releases it.
	 */
	private static MediaPlayer mediaPlayer;

	private ListView yhly_list;
	/**
	 * Rows of the recordings list, each a map with "name" and, for real files, "path" and
	 * "filename"; placeholder rows carry only "name". The adapter holds this same object, so all
	 * refreshes clear and refill it in place rather than replacing it.
	 */
	private ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();// 动态数组，存放数据
	private YhlyAdapter adapter_yhly = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.setting);
		MobclickAgent.onError(this);

		yhly_list = (ListView) findViewById(R.id.yhly_list);
		// Needs yhly_list from the line above; it adds the footer and creates adapter_yhly, which
		// both item listeners below depend on.
		inityhly();

		yhly_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int postion,
					long arg3) {
				// Stop any preview still playing before choosing another recording.
				if (mediaPlayer != null) {
					mediaPlayer.stop();
					mediaPlayer.release();
					mediaPlayer = null;
				}

				int counts = adapter_yhly.getCount();
				View convertView = findViewById(R.layout.yhly_item);
				for (int i = 0; i < counts; i++) {
					View v2 = adapter_yhly.getView(i, convertView, null);
					ImageView ok = (ImageView) v2.findViewById(R.id.yhly_ok);
					ok.setVisibility(View.INVISIBLE);
				}

				// The "directory is empty" placeholder row has no file, so taps on it do nothing.
				if (list.get(postion).get("name") != "当前目录为空"
						&& !list.get(postion).get("name").equals("当前目录为空")) {
					ImageView ok = (ImageView) v.findViewById(R.id.yhly_ok);
					// 设置被选中
					if (ok.getVisibility() == View.INVISIBLE) {
						ok.setVisibility(View.VISIBLE);
						voice_choice = (String) list.get(postion).get("path");
						
						Uri u = Uri.parse(voice_choice);
						File file_listhas = new File(voice_choice);

						// Only plays if the file still exists on storage, since it may have been
						// removed after the list was built.
						if (file_listhas.exists()) {
							mediaPlayer = MediaPlayer.create(Setting.this, u);
							mediaPlayer.seekTo(0);
							mediaPlayer.start();
						}

						// Rebuilds the list from the folder so getView re-evaluates which row
						// matches the new voice_choice; the same rebuild appears in the long-click
						// delete and onResume.
						list.clear();
						ArrayList<Map<String, Object>> new_list = new ArrayList<Map<String, Object>>();
						Map<String, Object> map1 = new HashMap<String, Object>();
						if (Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {
							File mRecAudioPath = new File(
									Environment.getExternalStorageDirectory()
											.getPath() + "/privolix");
							if (!new File(Environment
									.getExternalStorageDirectory().getPath()
									+ "/privolix").exists()) {
								map1.put("name", "当前目录为空");
								new_list.add(map1);
							} else {
								File[] files = mRecAudioPath.listFiles(new MusicFilter());
								if (files.length > 0) {
									for (File file : files) {
										String name = file.getName();
										name = name.replace("@", ":");
										name = name.replaceAll(".mp3", "");
										map1 = new HashMap<String, Object>();
										map1.put("name", name);
										map1.put("path", file.getPath());
										map1.put("filename", file.getName());
										new_list.add(map1);
									}
								}
							}
						} else {
							map1.put("name", "当前目录为空");
							new_list.add(map1);
						}

						for (int i = 0; i < new_list.size(); i++) {
							list.add(new_list.get(i));
						}
						adapter_yhly.notifyDataSetChanged();
					} else {
						// Unchecking the selected recording leaves no sound chosen.
						ok.setVisibility(View.INVISIBLE);
						voice_choice = "mute";
					}
				}
			}
		});

		yhly_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					final int arg2, long arg3) {
				// Returning true consumes the long click so the placeholder row shows no dialog.
				if (list.get(arg2).get("path") == null)
					return true;// “当前目录为空”等提示行不是录音，不能删除
				AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this)
						.setTitle("友好提示").setMessage("是否删除该条记录")
						.setPositiveButton("删除", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Deletes the file at the long-pressed row's "path", then rebuilds
								// the list from the folder so the removed file disappears and an
								// emptied folder falls back to the placeholder.
								File fileD = new File(
										list.get(arg2).get("path").toString());
								System.out.println(fileD.getPath());
								fileD.delete();

								list.clear();
								ArrayList<Map<String, Object>> new_list = new ArrayList<Map<String, Object>>();
								Map<String, Object> map1 = new HashMap<String, Object>();
								if (Environment.getExternalStorageState()
										.equals(Environment.MEDIA_MOUNTED)) {
									File mRecAudioPath = new File(Environment
											.getExternalStorageDirectory()
											.getPath() + "/privolix");
									if (!new File(Environment
											.getExternalStorageDirectory()
											.getPath() + "/privolix").exists()) {
										map1.put("name", "当前目录为空");
										new_list.add(map1);
									} else {
										File[] files = mRecAudioPath.listFiles(new MusicFilter());
										if (files.length > 0) {
											for (File file : files) {
												String name = file.getName()
														.replace("@", ":")
														.replaceAll(".mp3", "");
												map1 = new HashMap<String, Object>();
												map1.put("name", name);
												map1.put("path",
														file.getPath());
												map1.put("filename",
														file.getName());
												new_list.add(map1);
											}
										}
									}
								} else {
									map1.put("name", "当前目录为空");
									new_list.add(map1);
								}

								for (int i = 0; i < new_list.size(); i++) {
									list.add(new_list.get(i));
								}
								adapter_yhly.notifyDataSetChanged();
								Toast.makeText(Setting.this, "已删除", Toast.LENGTH_SHORT).show();
								dialog.dismiss();
							}

						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.show();
				return true;
			}
		});

		rule_num = (LinearLayout) this.findViewById(R.id.rule_num);
		// Touching or dragging on the ruler picks the distance; see RuleOnTouchListener for the
		// band arithmetic.
		rule_num.setOnTouchListener(new RuleOnTouchListener());

		circle_choice = (LinearLayout) this.findViewById(R.id.circle_choice);

		middle_right_ways = (LinearLayout) this
				.findViewById(R.id.middle_right_ways);

		middle_right_yhly = (LinearLayout) this
				.findViewById(R.id.middle_right_yhly);

		left = (ImageView) this.findViewById(R.id.left_setting);
		house = (ImageView) this.findViewById(R.id.house_setting);
		cursor1 = (ImageView) this.findViewById(R.id.cursor1);
		cursor2 = (ImageView) this.findViewById(R.id.cursor2);
		cursor3 = (ImageView) this.findViewById(R.id.cursor3);
		cursor4 = (ImageView) this.findViewById(R.id.cursor4);
		cursor5 = (ImageView) this.findViewById(R.id.cursor5);
		cursor6 = (ImageView) this.findViewById(R.id.cursor6);
		cursor7 = (ImageView) this.findViewById(R.id.cursor7);
		cursor8 = (ImageView) this.findViewById(R.id.cursor8);

		righttriangle_img1 = (ImageView) this
				.findViewById(R.id.righttriangle_img1);
		righttriangle_img2 = (ImageView) this
				.findViewById(R.id.righttriangle_img2);
		righttriangle_img3 = (ImageView) this
				.findViewById(R.id.righttriangle_img3);

		sl_head = (TextView) this.findViewById(R.id.sl_head_setting);

		remind_distance = (LinearLayout) this
				.findViewById(R.id.reminddistance);
		remind_way = (LinearLayout) this.findViewById(R.id.remindway);
		remind_circle = (LinearLayout) this.findViewById(R.id.remindcircle);

		righttriangle1 = (LinearLayout) this.findViewById(R.id.righttriangle1);
		righttriangle2 = (LinearLayout) this.findViewById(R.id.righttriangle2);
		righttriangle3 = (LinearLayout) this.findViewById(R.id.righttriangle3);

		middle_right_distance = (RelativeLayout) this
				.findViewById(R.id.middle_right_distance);
		middle_right_menu = (LinearLayout) this
				.findViewById(R.id.middle_right_menu);

		// These three rows toggle between their detail panel and the summary panel via
		// currentOnclick.
		remind_distance.setOnClickListener(new distance_OnClickListener());
		remind_way.setOnClickListener(new way_OnClickListener());
		remind_circle.setOnClickListener(new circle_OnClickListener());

		enter = (TextView) this.findViewById(R.id.enter);
		cancel = (TextView) this.findViewById(R.id.cancel);

		remind_distance_menu = (TextView) this
				.findViewById(R.id.remind_distance_menu);
		remind_ways_menu = (TextView) this
				.findViewById(R.id.remind_ways_menu);

		ways_2 = (RelativeLayout) this.findViewById(R.id.ways_2);
		ways_3 = (RelativeLayout) this.findViewById(R.id.ways_3);
		ways_4 = (RelativeLayout) this.findViewById(R.id.ways_4);
		ways_5 = (RelativeLayout) this.findViewById(R.id.ways_5);
		ways_6 = (RelativeLayout) this.findViewById(R.id.ways_6);
		ways_7 = (RelativeLayout) this.findViewById(R.id.ways_7);

		ways_8 = (RelativeLayout) this.findViewById(R.id.ways_8);
		ways_yhly8 = (RelativeLayout) this.findViewById(R.id.ways_yhly8);

		ok2 = (ImageView) this.findViewById(R.id.ok2);
		ok3 = (ImageView) this.findViewById(R.id.ok3);
		ok4 = (ImageView) this.findViewById(R.id.ok4);
		ok5 = (ImageView) this.findViewById(R.id.ok5);
		ok6 = (ImageView) this.findViewById(R.id.ok6);
		ok7 = (ImageView) this.findViewById(R.id.ok7);

		show_line_1 = (LinearLayout) this.findViewById(R.id.show_line_1);
		show_line_2 = (LinearLayout) this.findViewById(R.id.show_line_2);
		show_line_3 = (LinearLayout) this.findViewById(R.id.show_line_3);
		show_line_4 = (LinearLayout) this.findViewById(R.id.show_line_4);

		slipButton = (SlipButton) this.findViewById(R.id.SlipButton);

		rect_no1 = (ImageView) this.findViewById(R.id.rect_no1);
		rect_no2 = (ImageView) this.findViewById(R.id.rect_no2);
		rect_no3 = (ImageView) this.findViewById(R.id.rect_no3);
		rect_no4 = (ImageView) this.findViewById(R.id.rect_no4);
		rect_no5 = (ImageView) this.findViewById(R.id.rect_no5);
		rect_no6 = (ImageView) this.findViewById(R.id.rect_no6);
		rect_no7 = (ImageView) this.findViewById(R.id.rect_no7);
		rect_no8 = (ImageView) this.findViewById(R.id.rect_no8);

		rect_yes1 = (ImageView) this.findViewById(R.id.rect_yes1);
		rect_yes2 = (ImageView) this.findViewById(R.id.rect_yes2);
		rect_yes3 = (ImageView) this.findViewById(R.id.rect_yes3);
		rect_yes4 = (ImageView) this.findViewById(R.id.rect_yes4);
		rect_yes5 = (ImageView) this.findViewById(R.id.rect_yes5);
		rect_yes6 = (ImageView) this.findViewById(R.id.rect_yes6);
		rect_yes7 = (ImageView) this.findViewById(R.id.rect_yes7);
		rect_yes8 = (ImageView) this.findViewById(R.id.rect_yes8);

		circle_choice_1 = (RelativeLayout) this
				.findViewById(R.id.circle_choice_1);
		circle_choice_2 = (RelativeLayout) this
				.findViewById(R.id.circle_choice_2);
		circle_choice_3 = (RelativeLayout) this
				.findViewById(R.id.circle_choice_3);
		circle_choice_4 = (RelativeLayout) this
				.findViewById(R.id.circle_choice_4);
		circle_choice_5 = (RelativeLayout) this
				.findViewById(R.id.circle_choice_5);
		circle_choice_6 = (RelativeLayout) this
				.findViewById(R.id.circle_choice_6);
		circle_choice_7 = (RelativeLayout) this
				.findViewById(R.id.circle_choice_7);
		circle_choice_8 = (RelativeLayout) this
				.findViewById(R.id.circle_choice_8);

		week1 = (TextView) this.findViewById(R.id.week1);
		week2 = (TextView) this.findViewById(R.id.week2);
		week3 = (TextView) this.findViewById(R.id.week3);
		week4 = (TextView) this.findViewById(R.id.week4);
		week5 = (TextView) this.findViewById(R.id.week5);
		week6 = (TextView) this.findViewById(R.id.week6);
		week7 = (TextView) this.findViewById(R.id.week7);

		// Tapping an unchecked weekday box sets that day's bit in circle; the eighth box has its
		// own listener because it means "only once" and resets all days.
		rect_no1.setOnClickListener(new circleNoOnclickListener());
		rect_no2.setOnClickListener(new circleNoOnclickListener());
		rect_no3.setOnClickListener(new circleNoOnclickListener());
		rect_no4.setOnClickListener(new circleNoOnclickListener());
		rect_no5.setOnClickListener(new circleNoOnclickListener());
		rect_no6.setOnClickListener(new circleNoOnclickListener());
		rect_no7.setOnClickListener(new circleNoOnclickListener());
		rect_no8.setOnClickListener(new onlyNoCircleOnClickListener());

		// Tapping a checked weekday box clears that day's bit and hides the check.
		rect_yes1.setOnClickListener(new circleYesOnclickListener());
		rect_yes2.setOnClickListener(new circleYesOnclickListener());
		rect_yes3.setOnClickListener(new circleYesOnclickListener());
		rect_yes4.setOnClickListener(new circleYesOnclickListener());
		rect_yes5.setOnClickListener(new circleYesOnclickListener());
		rect_yes6.setOnClickListener(new circleYesOnclickListener());
		rect_yes7.setOnClickListener(new circleYesOnclickListener());

		// Tapping anywhere on a row forwards to whichever of its two boxes is currently active,
		// see circleOnclickListener.
		circle_choice_1.setOnClickListener(new circleOnclickListener());
		circle_choice_2.setOnClickListener(new circleOnclickListener());
		circle_choice_3.setOnClickListener(new circleOnclickListener());
		circle_choice_4.setOnClickListener(new circleOnclickListener());
		circle_choice_5.setOnClickListener(new circleOnclickListener());
		circle_choice_6.setOnClickListener(new circleOnclickListener());
		circle_choice_7.setOnClickListener(new circleOnclickListener());
		circle_choice_8.setOnClickListener(new circleOnclickListener());
		// Unchecking "only once" clears circle and isOnly.
		rect_yes8.setOnClickListener(new onlyYesCircleOnClickListener());

		enter.setOnClickListener(new enterOnClickListener());
		cancel.setOnClickListener(new cancelOnClickListener());

		// The switch writes isShock; see slipbtnOnChange for the inverted mapping.
		slipButton.SetOnChangedListener(new slipbtnOnChange());

		ways_2.setOnClickListener(new ok_OnClickListener());
		ways_3.setOnClickListener(new ok_OnClickListener());
		ways_4.setOnClickListener(new ok_OnClickListener());
		ways_5.setOnClickListener(new ok_OnClickListener());
		ways_6.setOnClickListener(new ok_OnClickListener());
		ways_7.setOnClickListener(new ok_OnClickListener());

		// Goes from the recordings panel back to the built-in sounds panel.
		ways_yhly8.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HowShow(2);
			}
		});
		// Opens the recordings panel (HowShow case 4).
		ways_8.setOnClickListener(new showYhlyOnClickListener());

		right_1 = (LinearLayout) this.findViewById(R.id.right_1);
		right_2 = (LinearLayout) this.findViewById(R.id.right_2);
		right_3 = (LinearLayout) this.findViewById(R.id.right_3);

		right_1.setOnClickListener(new right1_OnClickListener());
		right_2.setOnClickListener(new right2_OnClickListener());
		right_3.setOnClickListener(new right3_OnClickListener());
		// Order matters: initdata fills the fields and checkmarks from the Intent, inithead then
		// shows the loaded stationname, and HowShow(0) draws the summary from those values.
		initdata();
		inithead();
		HowShow(currentOnclick);
	}

	@Override
	protected void onResume() {
		// Rebuilds the recordings list every time the activity returns to the foreground, so
		// recordings made in the activity started from the footer appear without restarting this
		// one.
		list.clear();
		ArrayList<Map<String, Object>> new_list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map1 = new HashMap<String, Object>();
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File mRecAudioPath = new File(Environment
					.getExternalStorageDirectory().getPath() + "/privolix");
			if (!new File(Environment.getExternalStorageDirectory().getPath()
					+ "/privolix").exists()) {
				map1.put("name", "当前目录为空");
				new_list.add(map1);
			} else {
				File[] files = mRecAudioPath.listFiles(new MusicFilter());
				if (files.length > 0) {
					for (File file : files) {
						String name = file.getName().replace("@", ":")
								.replaceAll(".mp3", "");
						map1 = new HashMap<String, Object>();
						map1.put("name", name);
						map1.put("path", file.getPath());
						map1.put("filename", file.getName());
						new_list.add(map1);
					}
				}
			}
		} else {
			map1.put("name", "当前目录为空");
			new_list.add(map1);
		}

		for (int i = 0; i < new_list.size(); i++) {
			list.add(new_list.get(i));
		}
		// Works because adapter_yhly holds this same list object that was just refilled.
		adapter_yhly.notifyDataSetChanged();
		System.out.println("setting.class onResume()");
		super.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		if (mediaPlayer != null) {// 离开时停止试听的声音
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	/**
	 * Shows exactly one of the five middle panels and highlights the matching summary row's
	 * triangle: 0 summary, 1 distance, 2 built-in sounds, 3 repeat days, 4 recordings. The
	 * parameter shadows the field, so this method never changes currentOnclick.
	 */
	private void HowShow(int currentOnclick) {
		switch (currentOnclick) {
		case 0:
			System.out.println("HowShow(0)  voice_choice" + voice_choice);
			middle_right_menu = (LinearLayout) this
					.findViewById(R.id.middle_right_menu);
			// Resets all three triangles to their unselected colours, since the detail cases paint
			// the active one.
			righttriangle1.setBackgroundResource(R.color.righttriangle_white);
			righttriangle2.setBackgroundResource(R.color.righttriangle_white);
			righttriangle3.setBackgroundResource(R.color.righttriangle_white);
			righttriangle_img1
					.setBackgroundResource(R.color.righttriangle_bg);
			righttriangle_img2
					.setBackgroundResource(R.color.righttriangle_bg);
			righttriangle_img3
					.setBackgroundResource(R.color.righttriangle_bg);

			middle_right_distance.setVisibility(View.GONE);
			middle_right_menu.setVisibility(View.VISIBLE);
			circle_choice.setVisibility(View.GONE);
			middle_right_ways.setVisibility(View.GONE);
			middle_right_yhly.setVisibility(View.GONE);

			righttriangle1.setVisibility(View.VISIBLE);
			righttriangle2.setVisibility(View.VISIBLE);
			righttriangle3.setVisibility(View.VISIBLE);

			// The summary reads the current fields, so this case must run after any edit to show
			// it; for example DISTANCE 1500 with isShock 1 and "lbs" reads "1500米" then "震动 +
			// 喇叭声".
			remind_distance_menu.setText(DISTANCE + "米");
			remind_ways_menu.setText("");
			if (isShock == 1)
				remind_ways_menu.setText("震动 + ");
			System.out.println("voice_choice:" + voice_choice);
			// Maps each built-in sound code to its label; anything not listed, such as a recording
			// path, is labelled as a recording.
			if (voice_choice == "xtsy" || voice_choice.equals("xtsy")) {
				remind_ways_menu.append("系统声音");
			} else if (voice_choice == "lbs" || voice_choice.equals("lbs"))
				remind_ways_menu.append("喇叭声");
			else if (voice_choice == "djy" || voice_choice.equals("djy"))
				remind_ways_menu.append("打击乐");
			else if (voice_choice == "mls" || voice_choice.equals("mls"))
				remind_ways_menu.append("门铃声");
			else if (voice_choice == "nzs" || voice_choice.equals("nzs"))
				remind_ways_menu.append("闹钟声");
			else if (voice_choice == "jb" || voice_choice.equals("jb"))
				remind_ways_menu.append("警报");
			else if (voice_choice == "mute" || voice_choice.equals("mute"))
				remind_ways_menu.append("静音");
			else
				remind_ways_menu.append("录音");
			// Refreshes the repeat-day labels from circle.
			ShowWeek();

			break;
		// Distance panel: only the first triangle stays visible and is highlighted.
		case 1:
			middle_right_distance = (RelativeLayout) this
					.findViewById(R.id.middle_right_distance);

			middle_right_ways.setVisibility(View.GONE);
			middle_right_menu.setVisibility(View.GONE);
			middle_right_distance.setVisibility(View.VISIBLE);
			circle_choice.setVisibility(View.GONE);
			middle_right_yhly.setVisibility(View.GONE);
			righttriangle1.setVisibility(View.VISIBLE);
			righttriangle1.setBackgroundResource(R.color.righttriangle);
			righttriangle_img1.setBackgroundResource(R.color.righttriangle);
			righttriangle2.setVisibility(View.INVISIBLE);
			righttriangle3.setVisibility(View.INVISIBLE);
			break;
		// Built-in sounds panel, highlighted on the second triangle.
		case 2:
			middle_right_ways = (LinearLayout) this
					.findViewById(R.id.middle_right_ways);
			middle_right_distance.setVisibility(View.GONE);
			middle_right_menu.setVisibility(View.GONE);
			circle_choice.setVisibility(View.GONE);
			middle_right_ways.setVisibility(View.VISIBLE);
			middle_right_yhly.setVisibility(View.GONE);
			righttriangle1.setVisibility(View.INVISIBLE);
			righttriangle2.setVisibility(View.VISIBLE);
			righttriangle2.setBackgroundResource(R.color.righttriangle);
			righttriangle_img2.setBackgroundResource(R.color.righttriangle);
			righttriangle3.setVisibility(View.INVISIBLE);
			break;
		// Repeat-day panel, highlighted on the third triangle.
		case 3:
			circle_choice = (LinearLayout) this.findViewById(R.id.circle_choice);
			middle_right_distance.setVisibility(View.GONE);
			middle_right_menu.setVisibility(View.GONE);
			circle_choice.setVisibility(View.VISIBLE);
			middle_right_ways.setVisibility(View.GONE);
			middle_right_yhly.setVisibility(View.GONE);
			righttriangle1.setVisibility(View.INVISIBLE);
			righttriangle2.setVisibility(View.INVISIBLE);
			righttriangle3.setVisibility(View.VISIBLE);
			righttriangle3.setBackgroundResource(R.color.righttriangle);
			righttriangle_img3.setBackgroundResource(R.color.righttriangle);

			break;
		// Recordings panel; it shares the second triangle's visibility with the sounds panel.
		case 4:
			middle_right_yhly = (LinearLayout) this
					.findViewById(R.id.middle_right_yhly);
			middle_right_distance.setVisibility(View.GONE);
			middle_right_menu.setVisibility(View.GONE);
			circle_choice.setVisibility(View.GONE);
			middle_right_ways.setVisibility(View.GONE);
			middle_right_yhly.setVisibility(View.VISIBLE);
			righttriangle1.setVisibility(View.INVISIBLE);
			righttriangle2.setVisibility(View.VISIBLE);
			righttriangle3.setVisibility(View.INVISIBLE);
			righttriangle3.setBackgroundResource(R.color.righttriangle);
			righttriangle_img3.setBackgroundResource(R.color.righttriangle);
			break;
		}
	}

	/**
	 * Wires the header buttons and shows the station name, so it must run after initdata has set
	 * stationname.
	 */
	private void inithead() {
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Setting.this.finish();
			}
		});
		house.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Notifies the receivers listening for these two actions before going to
				// IndexActivity and closing this screen.
				Setting.this.sendBroadcast(new Intent(
						"com.privolix.ui.SwitchViewDemoActivity"));
				Setting.this.sendBroadcast(new Intent(
						"com.privolix.ui.StationListActivity"));
				Intent intent = new Intent();
				intent.setClass(Setting.this, IndexActivity.class);
				Setting.this.startActivity(intent);
				Setting.this.finish();
			}
		});

		sl_head.setText(stationname);
	}

	private void ShowWeek() {
		System.out.println("circle=" + circle);
		char[] temp = circle.toCharArray();
		int[] array = new int[temp.length];
		int count = 0;
		ArrayList<String> week = new ArrayList<String>();
		String[] initweek = { "每周一", "每周二", "每周三", "每周四", "每周五", "每周六",
				"每周日", "仅此一次" };

		for (int i = 0; i < temp.length; i++) {
			// Stores the char code, so the comparison against '1' still works on the int.
			array[i] = temp[i];
			if (array[i] == '1') {
				count++;
				week.add(initweek[i]);
			}
		}

		// Pads to seven slots with blanks so week.get(0..6) never goes out of range, then puts the
		// once-only label at index 7. This holds when circle has at most seven characters.
		for (int i = week.size(); i < 7; i++) {
			week.add("");
		}
		week.add(initweek[7]);

		week1.setText(week.get(0).toString());
		week2.setText(week.get(1).toString());
		week3.setText(week.get(2).toString());
		week4.setText(week.get(3).toString());
		week5.setText(week.get(4).toString());
		week6.setText(week.get(5).toString());
		week7.setText(week.get(6).toString());
		// Each summary line shows two labels, so 0–1 days need one line, 2 need two, 3 need three
		// and 4 or more need all four.
		switch (count) {
		case 0:
			show_line_1 = (LinearLayout) findViewById(R.id.show_line_1);
			show_line_1.setVisibility(View.VISIBLE);
			show_line_2.setVisibility(View.GONE);
			show_line_3.setVisibility(View.GONE);
			show_line_4.setVisibility(View.GONE);
			// No days set means the reminder is once-only, so the first slot shows that label
			// instead of a blank.
			week1.setText(week.get(7).toString());
			break;
		case 1:
			show_line_1 = (LinearLayout) findViewById(R.id.show_line_1);
			show_line_1.setVisibility(View.VISIBLE);
			show_line_2.setVisibility(View.GONE);
			show_line_3.setVisibility(View.GONE);
			show_line_4.setVisibility(View.GONE);
			week1.setText(week.get(0).toString());
			break;
		case 2:
			show_line_1 = (LinearLayout) findViewById(R.id.show_line_1);
			show_line_2 = (LinearLayout) findViewById(R.id.show_line_2);
			show_line_1.setVisibility(View.VISIBLE);
			show_line_2.setVisibility(View.VISIBLE);
			show_line_3.setVisibility(View.GONE);
			show_line_4.setVisibility(View.GONE);
			break;
		case 3:
			show_line_1 = (LinearLayout) findViewById(R.id.show_line_1);
			show_line_2 = (LinearLayout) findViewById(R.id.show_line_2);
			show_line_3 = (LinearLayout) findViewById(R.id.show_line_3);
			show_line_1.setVisibility(View.VISIBLE);
			show_line_2.setVisibility(View.VISIBLE);
			show_line_3.setVisibility(View.VISIBLE);
			show_line_4.setVisibility(View.GONE);
			break;
		default:
			show_line_1 = (LinearLayout) findViewById(R.id.show_line_1);
			show_line_2 = (LinearLayout) findViewById(R.id.show_line_2);
			show_line_3 = (LinearLayout) findViewById(R.id.show_line_3);
			show_line_4 = (LinearLayout) findViewById(R.id.show_line_4);
			show_line_1.setVisibility(View.VISIBLE);
			show_line_2.setVisibility(View.VISIBLE);
			show_line_3.setVisibility(View.VISIBLE);
			show_line_4.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Loads the screen state from the Intent extras. The starting Intent must carry extras, since
	 * getExtras() is dereferenced directly. In edit mode circle must have at least seven
	 * characters and voice_choice must be non-null.
	 */
	private void initdata() {
		Bundle bundle = this.getIntent().getExtras();
		where = bundle.getInt("where");

		// Edit mode copies every stored setting and updates the distance cursor, sound checkmark,
		// vibration switch and day checkboxes to match it.
		if (where == 11) {// 修改已有提醒
			XCoord = bundle.getDouble("XCoord");
			YCoord = bundle.getDouble("YCoord");
			circle = bundle.getString("circle");
			cityID = bundle.getInt("cityID");
			DISTANCE = bundle.getInt("DISTANCE");
			isOnly = bundle.getInt("isOnly");
			isShock = bundle.getInt("isShock");
			stationname = bundle.getString("stationname");
			voice_choice = bundle.getString("voice_choice");
			XCoordReal = bundle.getDouble("XCoordReal");
			YCoordReal = bundle.getDouble("YCoordReal");
			_id = bundle.getLong("_id");

			// HowShow(0) at the end of onCreate replaces this text with the distance.
			remind_distance_menu.setText(stationname);
			remind_ways_menu.setText("");
			if (isShock == 1)
				remind_ways_menu.setText("震动 + ");
			if (voice_choice == "xtsy" || voice_choice.equals("xtsy")) {
				remind_ways_menu.append("系统声音");
				ok2.setVisibility(View.VISIBLE);
			} else if (voice_choice == "lbs" || voice_choice.equals("lbs")) {
				remind_ways_menu.append("喇叭声");
				ok3.setVisibility(View.VISIBLE);
			} else if (voice_choice == "djy" || voice_choice.equals("djy")) {
				remind_ways_menu.append("打击乐");
				ok4.setVisibility(View.VISIBLE);
			} else if (voice_choice == "mls" || voice_choice.equals("mls")) {
				remind_ways_menu.append("门铃声");
				ok5.setVisibility(View.VISIBLE);
			} else if (voice_choice == "nzs" || voice_choice.equals("nzs")) {
				remind_ways_menu.append("闹钟声");
				ok6.setVisibility(View.VISIBLE);
			} else if (voice_choice == "jb" || voice_choice.equals("jb")) {
				remind_ways_menu.append("警报");
				ok7.setVisibility(View.VISIBLE);
			} else if (voice_choice == "mute" || voice_choice.equals("mute")) {
				remind_ways_menu.append("静音");
			} else
				remind_ways_menu.append("录音");

			ShowWeek();

			// In edit mode the cancel button becomes a red delete button; cancelOnClickListener
			// tells the two modes apart by this text.
			cancel.setText("删除");
			cancel.setBackgroundColor(Color.RED);
			cursor1.setVisibility(View.INVISIBLE);
			cursor2.setVisibility(View.INVISIBLE);
			cursor3.setVisibility(View.INVISIBLE);
			cursor4.setVisibility(View.INVISIBLE);
			cursor5.setVisibility(View.INVISIBLE);
			cursor6.setVisibility(View.INVISIBLE);
			cursor7.setVisibility(View.INVISIBLE);
			cursor8.setVisibility(View.INVISIBLE);

			// Shows the cursor for the stored distance; a value outside the eight ruler steps
			// leaves every cursor hidden.
			switch (DISTANCE) {
			case 500:
				cursor1.setVisibility(View.VISIBLE);
				break;
			case 800:
				cursor2.setVisibility(View.VISIBLE);
				break;
			case 1000:
				cursor3.setVisibility(View.VISIBLE);
				break;
			case 1500:
				cursor4.setVisibility(View.VISIBLE);
				break;
			case 2000:
				cursor5.setVisibility(View.VISIBLE);
				break;
			case 2500:
				cursor6.setVisibility(View.VISIBLE);
				break;
			case 3000:
				cursor7.setVisibility(View.VISIBLE);
				break;
			case 5000:
				cursor8.setVisibility(View.VISIBLE);
				break;
			}

			// Clears and reapplies the built-in sound checkmarks; "mute" or a recording path
			// leaves all six hidden.
			ok2.setVisibility(View.INVISIBLE);
			ok3.setVisibility(View.INVISIBLE);
			ok4.setVisibility(View.INVISIBLE);
			ok5.setVisibility(View.INVISIBLE);
			ok6.setVisibility(View.INVISIBLE);
			ok7.setVisibility(View.INVISIBLE);

			System.out.println("voice_choice=" + voice_choice);
			if (voice_choice == "xtsy" || voice_choice.equals("xtsy"))
				ok2.setVisibility(View.VISIBLE);
			else if (voice_choice == "lbs" || voice_choice.equals("lbs"))
				ok3.setVisibility(View.VISIBLE);
			else if (voice_choice == "djy" || voice_choice.equals("djy"))
				ok4.setVisibility(View.VISIBLE);
			else if (voice_choice == "mls" || voice_choice.equals("mls"))
				ok5.setVisibility(View.VISIBLE);
			else if (voice_choice == "nzs" || voice_choice.equals("nzs"))
				ok6.setVisibility(View.VISIBLE);
			else if (voice_choice == "jb" || voice_choice.equals("jb"))
				ok7.setVisibility(View.VISIBLE);

			// The switch's flag is the inverse of isShock, matching slipbtnOnChange where state 0
			// means vibration on.
			if (isShock == 0)
				slipButton.flag = true;
			else
				slipButton.flag = false;

			// Reads the first seven characters; each '1' shows that weekday's check.
			char[] temp = circle.toCharArray();
			rect_yes1.setVisibility(View.INVISIBLE);
			rect_yes2.setVisibility(View.INVISIBLE);
			rect_yes3.setVisibility(View.INVISIBLE);
			rect_yes4.setVisibility(View.INVISIBLE);
			rect_yes5.setVisibility(View.INVISIBLE);
			rect_yes6.setVisibility(View.INVISIBLE);
			rect_yes7.setVisibility(View.INVISIBLE);
			rect_yes8.setVisibility(View.INVISIBLE);

			if (temp[0] == '1')
				rect_yes1.setVisibility(View.VISIBLE);
			if (temp[1] == '1')
				rect_yes2.setVisibility(View.VISIBLE);
			if (temp[2] == '1')
				rect_yes3.setVisibility(View.VISIBLE);
			if (temp[3] == '1')
				rect_yes4.setVisibility(View.VISIBLE);
			if (temp[4] == '1')
				rect_yes5.setVisibility(View.VISIBLE);
			if (temp[5] == '1')
				rect_yes6.setVisibility(View.VISIBLE);
			if (temp[6] == '1')
				rect_yes7.setVisibility(View.VISIBLE);
			if (isOnly == 1)
				rect_yes8.setVisibility(View.VISIBLE);
		} else if (where == 22) {// 添加新提醒
			stationname = bundle.getString("title");
			XCoord = bundle.getDouble("XCoord");
			YCoord = bundle.getDouble("YCoord");
			XCoordReal = bundle.getDouble("XCoordReal");
			YCoordReal = bundle.getDouble("YCoordReal");
			cityID = bundle.getInt("cityID");
		}

	}

	/**
	 * Builds the recordings list once: it adds the footer that opens the recording activity and
	 * fills list from the "privolix" folder on external storage. It then creates adapter_yhly over
	 * that same list.
	 */
	private void inityhly() {
		list.clear();

		RelativeLayout footView = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.yhly_list_footer, null);
		// Added before setAdapter, which ListView on older platform versions requires for footer
		// views.
		yhly_list.addFooterView(footView); // 设置列表底部视图

		footView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Recording needs mounted external storage; otherwise only an explanatory dialog
				// is shown.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					Intent intent = new Intent(Setting.this,
							com.privolix.ui.Luyin.class);
					startActivity(intent);
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this)
					.setTitle("友好提示").setMessage("SD卡不存在或异常，不能使用录音功能")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					});
					builder.show();
				}

			}

		});

		Map<String, Object> map1 = new HashMap<String, Object>();

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File mRecAudioPath = new File(Environment
					.getExternalStorageDirectory().getPath() + "/privolix");
			// A missing folder yields a single placeholder row with no "path", which the click
			// handlers recognise and skip.
			if (!new File(Environment.getExternalStorageDirectory().getPath()
					+ "/privolix").exists()) {
				map1.put("name", "当前目录为空");
				list.add(map1);
			} else {
				File[] files = mRecAudioPath.listFiles(new MusicFilter());
				// Only files accepted by MusicFilter become rows, each with display name, full
				// path and raw file name.
				if (files.length > 0) {
					for (File file : files) {
						String name = file.getName().replace("@", ":")
								.replaceAll(".mp3", "");
						System.out.println("初始化数据name："+name);
						map1 = new HashMap<String, Object>();
						map1.put("name", name);
						map1.put("path", file.getPath());
						map1.put("filename", file.getName());
						list.add(map1);
					}
				}
			}
		} else {
			// When storage is not mounted this first build shows a storage-error placeholder
			// instead of the empty-directory text used by the later rebuilds.
			map1.put("name", "当前SD卡不存在或异常");
			list.add(map1);
		}
		for(int i = 0;i<list.size();i++)
		{
			System.out.println("inityhly():list"+i+" : "+list.get(i).get("name").toString());
		}
		
		// The adapter keeps a reference to this list, which is why every later refresh mutates it
		// in place.
		adapter_yhly = new Setting.YhlyAdapter(this, list);
		yhly_list.setAdapter(adapter_yhly);
	}

	/**
	 * 定义播放程序播放完毕所要执行的程序
	 * 
	 */
	public class MyCompletionListener implements MediaPlayer.OnCompletionListener {

		public RemindHelper remindHelper;

		public MyCompletionListener(RemindHelper remindHelper) {
			this.remindHelper = remindHelper;
		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			// Loops playback by rewinding and restarting the helper's own player when repeatPlay
			// is set; otherwise playback simply ends.
			if (remindHelper.repeatPlay) {// 如果重复播放
				remindHelper.mediaPlayer.seekTo(0);
				remindHelper.mediaPlayer.start();
			}

		}

	}

	class RuleOnTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Splits the ruler's height into eight equal bands of h*2/16 pixels, top to bottom 500
			// to 5000 m. With h = 800 each band is 100 px, so Y = 250 falls in [200, 300) and
			// selects the third step, 1000 m. Integer division makes the band edges round down.
			int h = v.getHeight();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				float Y = event.getY();
				System.out.println("H:" + h + "  Y:" + Y);
				// Hides all cursors first so exactly one is visible after the band check.
				cursor1.setVisibility(View.INVISIBLE);
				cursor2.setVisibility(View.INVISIBLE);
				cursor3.setVisibility(View.INVISIBLE);
				cursor4.setVisibility(View.INVISIBLE);
				cursor5.setVisibility(View.INVISIBLE);
				cursor6.setVisibility(View.INVISIBLE);
				cursor7.setVisibility(View.INVISIBLE);
				cursor8.setVisibility(View.INVISIBLE);
				if (Y < h * 2 / 16) {
					cursor1.setVisibility(View.VISIBLE);
					DISTANCE = 500;
				} else if (Y < h * 4 / 16 && Y >= h * 2 / 16) {
					cursor2.setVisibility(View.VISIBLE);
					DISTANCE = 800;
				} else if (Y < h * 6 / 16 && Y >= h * 4 / 16) {
					cursor3.setVisibility(View.VISIBLE);
					DISTANCE = 1000;
				} else if (Y < h * 8 / 16 && Y >= h * 6 / 16) {
					cursor4.setVisibility(View.VISIBLE);
					DISTANCE = 1500;
				} else if (Y < h * 10 / 16 && Y >= h * 8 / 16) {
					cursor5.setVisibility(View.VISIBLE);
					DISTANCE = 2000;
				} else if (Y < h * 12 / 16 && Y >= h * 10 / 16) {
					cursor6.setVisibility(View.VISIBLE);
					DISTANCE = 2500;
				} else if (Y < h * 14 / 16 && Y >= h * 12 / 16) {
					cursor7.setVisibility(View.VISIBLE);
					DISTANCE = 3000;
				} else if (Y >= h * 14 / 16) {
					cursor8.setVisibility(View.VISIBLE);
					DISTANCE = 5000;
				}
				break;
			}
			// Returning true for ACTION_DOWN is what lets the view keep receiving ACTION_MOVE, so
			// dragging updates the choice continuously.
			return true;
		}

	}

	class right1_OnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Opens the distance panel directly without touching currentOnclick, so the next
			// toggle-row tap still compares against the old value.
			HowShow(1);
		}

	}

	class right2_OnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			HowShow(2);
		}

	}

	class right3_OnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			HowShow(3);
		}

	}

	class distance_OnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Tapping the distance row again while its panel is open returns to the summary; e.g.
			// 0 becomes 1, then 1 becomes 0.
			currentOnclick = (currentOnclick == 1) ? 0 : 1;
			HowShow(currentOnclick);
		}

	}

	class distance_choice implements View.OnClickListener {
		TextView tv;
		LinearLayout ll;

		@Override
		public void onClick(View v) {
			ll = (LinearLayout) v;
			tv = (TextView) ll.findViewById(R.id.tv);
			// The distance comes from the hint text of the row's child with id tv, so that hint
			// must be a plain integer or parseInt throws; the switch below only shows a cursor for
			// the eight ruler values.
			DISTANCE = Integer.parseInt(tv.getHint().toString());
			System.out.println(DISTANCE);
			cursor1.setVisibility(View.INVISIBLE);
			cursor2.setVisibility(View.INVISIBLE);
			cursor3.setVisibility(View.INVISIBLE);
			cursor4.setVisibility(View.INVISIBLE);
			cursor5.setVisibility(View.INVISIBLE);
			cursor6.setVisibility(View.INVISIBLE);
			cursor7.setVisibility(View.INVISIBLE);
			cursor8.setVisibility(View.INVISIBLE);

			switch (DISTANCE) {
			case 500:
				cursor1.setVisibility(View.VISIBLE);
				break;
			case 800:
				cursor2.setVisibility(View.VISIBLE);
				break;
			case 1000:
				cursor3.setVisibility(View.VISIBLE);
				break;
			case 1500:
				cursor4.setVisibility(View.VISIBLE);
				break;
			case 2000:
				cursor5.setVisibility(View.VISIBLE);
				break;
			case 2500:
				cursor6.setVisibility(View.VISIBLE);
				break;
			case 3000:
				cursor7.setVisibility(View.VISIBLE);
				break;
			case 5000:
				cursor8.setVisibility(View.VISIBLE);
				break;
			}
		}

	}

	class way_OnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Same toggle as distance, between the sounds panel (2) and the summary.
			currentOnclick = (currentOnclick == 2) ? 0 : 2;
			HowShow(currentOnclick);
		}

	}

	class circle_OnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Same toggle between the repeat-day panel (3) and the summary.
			currentOnclick = (currentOnclick == 3) ? 0 : 3;
			HowShow(currentOnclick);
		}

	}

	class slipbtnOnChange implements OnChangedListener {
		@Override
		public void OnChanged(int CheckState) {
			// Switch state 0 means vibration on: state 0 gives isShock 1, any other state gives 0.
			isShock = (CheckState == 0) ? 1 : 0;
			System.out.println("isShock = " + isShock);
		}

	}

	class ok_OnClickListener implements View.OnClickListener {
		int id;

		@Override
		public void onClick(View v) {
			// Releases the previous preview so only one built-in or recorded sound plays at a
			// time.
			if(mediaPlayer!=null)
			{
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}
			
			// All checkmarks are hidden first; the switch then shows at most one, keeping a single
			// built-in sound selected.
			ok2.setVisibility(View.INVISIBLE);
			ok3.setVisibility(View.INVISIBLE);
			ok4.setVisibility(View.INVISIBLE);
			ok5.setVisibility(View.INVISIBLE);
			ok6.setVisibility(View.INVISIBLE);
			ok7.setVisibility(View.INVISIBLE);

			id = v.getId();
			switch (id) {
			case R.id.ways_2:
				// Tapping the sound that is already selected turns it off by switching to "mute";
				// tapping any other sound selects it and prepares its preview player.
				if ("xtsy".equals(voice_choice)) {
					ok2.setVisibility(View.INVISIBLE);
					voice_choice = "mute";
				} else {
					ok2.setVisibility(View.VISIBLE);
					voice_choice = "xtsy";
					mediaPlayer = MediaPlayer.create(Setting.this, R.raw.xtsy);
				}
				break;
			case R.id.ways_3:
				if (!"lbs".equals(voice_choice)) {
					mediaPlayer = MediaPlayer.create(Setting.this, R.raw.lbs);
					ok3.setVisibility(View.VISIBLE);
					voice_choice = "lbs";
				} else {
					ok3.setVisibility(View.INVISIBLE);
					voice_choice = "mute";
				}
				break;
			case R.id.ways_4:
				if (!"djy".equals(voice_choice)) {
					mediaPlayer = MediaPlayer.create(Setting.this, R.raw.djy);
					ok4.setVisibility(View.VISIBLE);
					voice_choice = "djy";
				} else {
					ok4.setVisibility(View.INVISIBLE);
					voice_choice = "mute";
				}
				break;
			case R.id.ways_5:
				if (!"mls".equals(voice_choice)) {
					mediaPlayer = MediaPlayer.create(Setting.this, R.raw.mls);
					ok5.setVisibility(View.VISIBLE);
					voice_choice = "mls";
				} else {
					ok5.setVisibility(View.INVISIBLE);
					voice_choice = "mute";
				}
				break;
			case R.id.ways_6:
				if (!"nzs".equals(voice_choice)) {
					mediaPlayer = MediaPlayer.create(Setting.this, R.raw.nzs);
					ok6.setVisibility(View.VISIBLE);
					voice_choice = "nzs";
				} else {
					ok6.setVisibility(View.INVISIBLE);
					voice_choice = "mute";
				}
				break;
			case R.id.ways_7:
				if (!"jb".equals(voice_choice)) {
					mediaPlayer = MediaPlayer.create(Setting.this, R.raw.jb);
					ok7.setVisibility(View.VISIBLE);
					voice_choice = "jb";
				} else {
					ok7.setVisibility(View.INVISIBLE);
					voice_choice = "mute";
				}
				break;

			}
			
			
			if(voice_choice != "mute" || !voice_choice.equals("mute")){
				// 静音时不播放
				mediaPlayer.seekTo(0);
				mediaPlayer.start();
			}
		}

	}

	class showYhlyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			HowShow(4);

		}

	}

	/**
	 * Makes a whole row act as its checkbox: if the row's check is visible the tap goes to the
	 * "yes" listener to clear it, otherwise to the "no" listener to set it.
	 */
	class circleOnclickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.circle_choice_1:
				if (rect_yes1.getVisibility() == View.VISIBLE) {
					rect_yes1.performClick();
				} else
					rect_no1.performClick();
				break;
			case R.id.circle_choice_2:
				if (rect_yes2.getVisibility() == View.VISIBLE) {
					rect_yes2.performClick();
				} else
					rect_no2.performClick();
				break;
			case R.id.circle_choice_3:
				if (rect_yes3.getVisibility() == View.VISIBLE) {
					rect_yes3.performClick();
				} else
					rect_no3.performClick();
				break;
			case R.id.circle_choice_4:
				if (rect_yes4.getVisibility() == View.VISIBLE) {
					rect_yes4.performClick();
				} else
					rect_no4.performClick();
				break;
			case R.id.circle_choice_5:
				if (rect_yes5.getVisibility() == View.VISIBLE) {
					rect_yes5.performClick();
				} else
					rect_no5.performClick();
				break;
			case R.id.circle_choice_6:
				if (rect_yes6.getVisibility() == View.VISIBLE) {
					rect_yes6.performClick();
				} else
					rect_no6.performClick();
				break;
			case R.id.circle_choice_7:
				if (rect_yes7.getVisibility() == View.VISIBLE) {
					rect_yes7.performClick();
				} else
					rect_no7.performClick();
				break;
			case R.id.circle_choice_8:
				if (rect_yes8.getVisibility() == View.VISIBLE) {
					rect_yes8.performClick();
				} else
					rect_no8.performClick();
				break;
			}
		}

	}

	/**
	 * Turns a weekday on by setting its character in circle to '1' and showing its check.
	 */
	class circleNoOnclickListener implements View.OnClickListener {
		int id;
		char[] temp;

		@Override
		public void onClick(View v) {
			// If circle is still all zeros, a once-only reminder may be active, so this first
			// triggers the once-only "yes" listener. That clears isOnly and the eighth check
			// before a weekday is added; e.g. "0000000" plus Wednesday gives "0010000" with isOnly
			// 0.
			if (circle == "0000000" || circle.equals("0000000"))
				rect_yes8.performClick();
			id = v.getId();
			temp = circle.toCharArray();
			System.out.println("temp.length=" + temp.length);
			switch (id) {
			case R.id.rect_no1:
				temp[0] = '1';
				rect_yes1.setVisibility(View.VISIBLE);
				break;
			case R.id.rect_no2:
				temp[1] = '1';
				rect_yes2.setVisibility(View.VISIBLE);
				break;
			case R.id.rect_no3:
				temp[2] = '1';
				rect_yes3.setVisibility(View.VISIBLE);
				break;
			case R.id.rect_no4:
				temp[3] = '1';
				rect_yes4.setVisibility(View.VISIBLE);
				break;
			case R.id.rect_no5:
				temp[4] = '1';
				rect_yes5.setVisibility(View.VISIBLE);
				break;
			case R.id.rect_no6:
				temp[5] = '1';
				rect_yes6.setVisibility(View.VISIBLE);
				break;
			case R.id.rect_no7:
				temp[6] = '1';
				rect_yes7.setVisibility(View.VISIBLE);
				break;
			}
			// circle is rebuilt from the edited copy, since Java strings are immutable.
			circle = new String(temp);
			System.out.println(" no circle: " + circle);
		}

	}

	/**
	 * Selecting "only once" hides every weekday check, zeros all seven days and sets isOnly,
	 * making the two modes mutually exclusive.
	 */
	class onlyNoCircleOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			rect_yes1.setVisibility(View.INVISIBLE);
			rect_yes2.setVisibility(View.INVISIBLE);
			rect_yes3.setVisibility(View.INVISIBLE);
			rect_yes4.setVisibility(View.INVISIBLE);
			rect_yes5.setVisibility(View.INVISIBLE);
			rect_yes6.setVisibility(View.INVISIBLE);
			rect_yes7.setVisibility(View.INVISIBLE);
			rect_yes8.setVisibility(View.VISIBLE);
			circle = "0000000";
			isOnly = 1;
		}

	}

	/**
	 * Clears one weekday: hides the tapped check and sets its character in circle to '0'. Clearing
	 * the last day leaves "0000000" without setting isOnly.
	 */
	class circleYesOnclickListener implements View.OnClickListener {
		int id;
		char[] temp;

		@Override
		public void onClick(View v) {
			System.out.println("yes");
			id = v.getId();
			v.setVisibility(View.INVISIBLE);
			temp = circle.toCharArray();
			switch (id) {
			case R.id.rect_yes1:
				temp[0] = '0';
				break;
			case R.id.rect_yes2:
				temp[1] = '0';
				break;
			case R.id.rect_yes3:
				temp[2] = '0';
				break;
			case R.id.rect_yes4:
				temp[3] = '0';
				break;
			case R.id.rect_yes5:
				temp[4] = '0';
				break;
			case R.id.rect_yes6:
				temp[5] = '0';
				break;
			case R.id.rect_yes7:
				temp[6] = '0';
				break;
			}
			circle = new String(temp);
			System.out.println("yes circle: " + circle);
		}

	}

	/**
	 * Turning "only once" off leaves no day selected at all until a weekday is tapped.
	 */
	class onlyYesCircleOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			v.setVisibility(View.INVISIBLE);
			circle = "0000000";
			isOnly = 0;
		}
	}

	/**
	 * In edit mode the button reads "删除" (set in initdata) and asks before deleting; in add mode
	 * it notifies the station list and closes without saving.
	 */
	class cancelOnClickListener implements View.OnClickListener {
		TextView tv;
		String text;

		@Override
		public void onClick(View v) {
			tv = (TextView) v;
			text = (String) tv.getText();
			System.out.println(text);
			if (text == "删除" || text.equals("删除")) {
				new AlertDialog.Builder(Setting.this)
						.setTitle("删除提示")
						.setMessage("是否确定删除该条提醒")
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								})
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										// Deletes the row by _id, closes this screen and opens
										// IndexActivity on screen 2.
										RemindStationDB deleteremindStation = new RemindStationDB(
												Setting.this);
										deleteremindStation
												.delete(_id);
										Setting.this.finish();
										Intent intent = new Intent();
										intent.putExtra("mCurScreen", 2);// 不管在哪个界面  删除后跳转到局部列表界面
										intent.setClass(Setting.this,
												IndexActivity.class);
										Setting.this.startActivity(intent);
									}
								}).show();
			} else{
				Setting.this
						.sendBroadcast(new Intent(
								"com.privolix.ui.StationListActivity"));
				Setting.this.finish();
			}
		}

	}

	/**
	 * Saves the reminder according to where and broadcasts ACTION_INTENT with the result. It then
	 * notifies the other screens, returns to IndexActivity on screen 2 and logs the chosen
	 * settings as an analytics event. The navigation and analytics part runs for every value of
	 * where.
	 */
	class enterOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Redraws the summary so it reflects the final values before the screen closes.
			HowShow(0);
			if (where == 22) {// 添加车站
				RemindStationDB addremindstation = new RemindStationDB(
						Setting.this);
				RemindStation rs = new RemindStation();
				System.out.println("enterOnClickListener xy = "
						+ String.valueOf(XCoord) + " , "
						+ String.valueOf(YCoord));
				rs.setX(XCoord);
				rs.setY(YCoord);
				rs.setCircle(circle);
				rs.setCityID(cityID);
				rs.setDistance(DISTANCE);
				rs.setIsonly(isOnly);
				rs.setIsshock(isShock);
				rs.setStationname(stationname);
				rs.setVoice_choice(voice_choice);
				rs.setXr(XCoordReal);
				rs.setYr(YCoordReal);
				// New reminders start enabled for today and with a continue distance of 0.
				rs.setTodayIsOpen(1);// 默认打开
				rs.setContinue_Distance(0);
				// Distance from the station's real coordinates to the last location in
				// LocationService, passed as latitude-longitude pairs with Y before X.
				double length = GetDistanceHelper.getDistance(YCoordReal,
						XCoordReal, LocationService.lat, LocationService.lon);
				// Both coordinates must be non-zero to count as a known location; otherwise -1 is
				// stored as the computed distance.
				if (LocationService.lat != 0 && LocationService.lon != 0)
					rs.setCompute_distance((int) length);
				else
					rs.setCompute_distance(-1);

				rs.setIsopen(1);// 默认打开
				addremindstation.insert(rs);
				Intent intent1 = new Intent(ACTION_INTENT);
				System.out
						.println(String.valueOf(XCoordReal) + ","
								+ String.valueOf(YCoordReal) + "距离："
								+ String.valueOf(length) + "   lat,lon:"
								+ LocationService.lat + " , "
								+ LocationService.lon);
				// Counts the city's open reminders after the insert, so the new one is included.
				intent1.putExtra("count",
						addremindstation.GetRemindIsOpenCount(cityID));
				intent1.putExtra("name", stationname);
				intent1.putExtra("length", length);
				// success is 0 only when both latitude and longitude are exactly 0, and 1
				// otherwise.
				if (LocationService.lat == 0 && LocationService.lon == 0)
					intent1.putExtra("success", 0);
				else
					intent1.putExtra("success", 1);
				Setting.this.sendBroadcast(intent1);
				Setting.this.finish();
			} else if (where == 11) {// 修改车站
				System.out.println(_id + " " + DISTANCE + " " + isShock + " "
						+ isOnly + " " + circle);
				RemindStationDB modifyremindstation = new RemindStationDB(
						Setting.this);
				// Editing updates only the distance, vibration, once-only flag, days and sound;
				// the station and its coordinates stay as stored.
				modifyremindstation.modifyReminds(_id, DISTANCE, isShock,
						isOnly, circle,voice_choice);
				double length = GetDistanceHelper.getDistance(YCoordReal,
						XCoordReal, LocationService.lat, LocationService.lon);
				// The stored distance is refreshed only when a location is known; otherwise the
				// previous value is kept.
				if (LocationService.lat != 0 && LocationService.lon != 0)
					modifyremindstation.modifyRemind_Distance(_id, (int) length);
				System.out
						.println(String.valueOf(XCoordReal) + ","
								+ String.valueOf(YCoordReal) + "距离："
								+ String.valueOf(length) + "   lat,lon:"
								+ LocationService.lat + " , "
								+ LocationService.lon);
				Intent intent1 = new Intent(ACTION_INTENT);
				intent1.putExtra("count",
						modifyremindstation.GetRemindIsOpenCount(cityID));
				intent1.putExtra("name", stationname);
				intent1.putExtra("length", length);
				if (LocationService.lat == 0 && LocationService.lon == 0)
					intent1.putExtra("success", 0);
				else
					intent1.putExtra("success", 1);
				Setting.this.sendBroadcast(intent1);
				Setting.this.finish();
			}

			// Each receiver registered for these actions is told to refresh; IndexActivity then
			// opens on screen 2, the same target used after a delete.
			Setting.this.sendBroadcast(new Intent(
					"com.privolix.ui.SwitchViewDemoActivity"));
			Setting.this.sendBroadcast(new Intent(
					"com.privolix.ui.StationListActivity"));
			Setting.this
			.sendBroadcast(new Intent("com.privolix.ui.MapSearch"));
			Intent intent = new Intent();
			intent.putExtra("mCurScreen", 2);
			intent.setClass(Setting.this, IndexActivity.class);
			Setting.this.startActivity(intent);
			
			// The event attributes record the station, the distance in metres,
			// "isShock,voice_choice", and the raw seven-character circle string.
			Map<String, String> m = new HashMap<String, String>();
			m.put("站名", stationname);
			m.put("距离", DISTANCE+"");
			m.put("方式", isShock+","+voice_choice);
			m.put("周期", circle);
			MobclickAgent.onEvent(Setting.this, "1", m);// 统计某个事件下的各类属性分布
		}

	}

	/**
	 * 录音列表适配器
	 * 
	 */
	class YhlyAdapter extends BaseAdapter {// 自定义适配器
		/**
		 * The activity's own recordings list, not a copy, so its in-place refreshes show up after
		 * notifyDataSetChanged.
		 */
		private List<Map<String, Object>> list;
		private LayoutInflater mInflater;

		public YhlyAdapter(Setting context, List<Map<String, Object>> list)
		{
			this.mInflater = context.getLayoutInflater();
			this.list = list;
		}

		public int getCount() {
			return this.list.size();
		}

		public Object getItem(int position) {
			return this.list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Always inflates a new row and ignores convertView, so every call returns a fresh
			// view with the check hidden unless set below.
			View view = mInflater.inflate(R.layout.yhly_item, null);
			TextView yhly_name = (TextView) view.findViewById(R.id.yhly_info);// 寻找控件
			ImageView yhly_ok = (ImageView) view.findViewById(R.id.yhly_ok);

			String name = list.get(position).get("name").toString();
			String nameadd = Environment.getExternalStorageDirectory().getPath()+"/privolix/"+name+".mp3";
			nameadd = nameadd.replace(":", "@");
			System.out.println("getView:"+nameadd+" , "+voice_choice);
			yhly_name.setText("");
			yhly_name.setText(name);
			
			
			// Only the row whose rebuilt path equals the current voice_choice is checked; built-in
			// codes or "mute" leave every row unchecked.
			if (voice_choice == nameadd || voice_choice.equals(nameadd))
				yhly_ok.setVisibility(View.VISIBLE);

			return view;
		}
	}
}
