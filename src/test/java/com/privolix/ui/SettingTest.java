package com.privolix.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.privolix.busing.database.RemindStation;
import com.privolix.busing.database.RemindStationDB;
import com.privolix.ui.widget.SlipButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotification;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
	private Application app;
	/**
	 * Seeds reminders and reads back what the screens saved, for city 1.
	 */
	private RemindStationDB db;

	@Before
	public void setUp() throws Exception {
		Host.install();
		app = RuntimeEnvironment.getApplication();
		db = new RemindStationDB(app);
		// Keeps a position from an earlier test out of the distances worked out here.
		LocationService.lat = LocationService.lon = 0;
		Robolectric.buildActivity(GuidActivity.class).create(); // 首次启动：北京数据与当前城市
	}

	/**
	 * Idles after the click, so anything the click posted has run before the next step.
	 */
	private void click(Setting s, int id) {
		s.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	private Intent station() { // 站点列表点选王府井时给Setting的内容
		// Real and shown coordinates are the same point: longitude in X, latitude in Y.
		return new Intent(app, Setting.class).putExtra("where", 22).putExtra("title", "王府井").putExtra("cityID", 1)
				.putExtra("XCoordReal", 116.4107).putExtra("YCoordReal", 39.9077)
				.putExtra("XCoord", 116.4107).putExtra("YCoord", 39.9077);
	}

	@Test
	public void setFromStationIsSavedAndNotificationCountsIt() {
		Intent list = new Intent(app, StationListActivity.class).putExtra("choice_way", 0)
				.putExtra("LineID", 1).putExtra("name", "1路").putExtra("cityID", 1);
		StationListActivity sl = Robolectric.buildActivity(StationListActivity.class, list).setup().get();
		// The service is created before the fix is simulated, so it is already listening. The idle
		// then delivers the fix on the main looper.
		Robolectric.buildService(LocationService.class).create();
		Location fix = new Location("gps"); // 天安门西
		fix.setLatitude(39.9073);
		fix.setLongitude(116.3915);
		shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
		ShadowLooper.idleMainLooper();
		ListView stations = sl.findViewById(R.id.stationslist);
		// Position 11 is expected to be 王府井, as the header check below confirms.
		stations.performItemClick(null, 11, 11);
		Setting s = Robolectric.buildActivity(Setting.class, shadowOf(sl).getNextStartedActivity()).setup().get();
		assertEquals("王府井", ((TextView) s.findViewById(R.id.sl_head_setting)).getText().toString());

		click(s, R.id.reminddistance);
		View rule = s.findViewById(R.id.rule_num);
		// A touch at x 10 and 9/16 of the ruler's height picks the distance, which must come out
		// as 2000 m. Changing the ruler's scale changes the value saved.
		rule.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, rule.getHeight() * 9 / 16f, 0));
		click(s, R.id.remindway);
		click(s, R.id.ways_3); // 喇叭声
		click(s, R.id.remindcircle);
		click(s, R.id.circle_choice_1); // 取消周一
		click(s, R.id.circle_choice_6); // 加上周六
		click(s, R.id.enter);

		List<RemindStation> saved = db.queryByCityID(1);
		assertEquals(1, saved.size());
		RemindStation r = saved.get(0);
		assertEquals("王府井", r.getStationname());
		assertEquals(2000, r.getDistance());
		assertEquals(1, r.getIsshock());
		assertEquals("lbs", r.getVoice_choice());
		// One character per day from Monday. Starting from 1111100, dropping Monday gives 0111100,
		// and adding Saturday gives 0111110.
		assertEquals("0111110", r.getCircle());
		assertEquals(0, r.getIsonly());
		assertEquals(1, r.getIsopen());
		assertEquals(1, r.getTodayIsOpen());
		// After saving, the next screen opens on its third page, mCurScreen 2.
		assertEquals(2, shadowOf(s).getNextStartedActivity().getIntExtra("mCurScreen", 0));

		ShadowNotification n = shadowOf(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0));
		assertEquals("到站提醒 1个闹钟正在运行    更多", n.getContentTitle().toString());
		// 王府井 lies 0.0192° east and 0.0004° north of the fix. At latitude 39.9°, 0.0192 × 111.3 km
		// × cos 39.9° ≈ 1.64 km.
		assertEquals("当前距离王府井还有1.64公里", n.getContentText().toString());
	}

	@Test
	public void changeThenDelete() {
		RemindStation r = new RemindStation("王府井", 1, 1000, 116.4107, 39.9077, 116.4107, 39.9077, 1, "lbs", "1111100", 0, 1, -1, 1, 0);
		// Inserted directly, so edit mode has a row to open. The returned id goes into the Intent
		// as _id.
		long id = db.insert(r);
		Intent edit = new Intent(app, Setting.class).putExtra("where", 11).putExtra("_id", id).putExtra("cityID", 1)
				.putExtra("stationname", "王府井").putExtra("DISTANCE", 1000).putExtra("isShock", 1).putExtra("isOnly", 0)
				.putExtra("voice_choice", "lbs").putExtra("circle", "1111100")
				.putExtra("XCoordReal", 116.4107).putExtra("YCoordReal", 39.9077).putExtra("XCoord", 116.4107).putExtra("YCoord", 39.9077);
		Setting s = Robolectric.buildActivity(Setting.class, edit).setup().get();
		// Shock 1 with voice lbs is shown as vibration plus horn, and the third voice's cursor is
		// visible.
		assertEquals("震动 + 喇叭声", ((TextView) s.findViewById(R.id.remind_ways_menu)).getText().toString());
		assertEquals(View.VISIBLE, s.findViewById(R.id.cursor3).getVisibility());

		click(s, R.id.remindway);
		click(s, R.id.SlipButton); // 关闭震动
		// The button's flag reads true once vibration is off, while the saved isShock becomes 0;
		// the two are inverse.
		assertTrue(((SlipButton) s.findViewById(R.id.SlipButton)).flag);
		click(s, R.id.ways_5); // 门铃声
		click(s, R.id.enter);
		r = db.queryByCityID(1).get(0);
		assertEquals(0, r.getIsshock());
		assertEquals("mls", r.getVoice_choice());

		// A second screen built from the same Intent shows delete on the cancel button. Confirming
		// the dialog must remove the row and finish the screen.
		s = Robolectric.buildActivity(Setting.class, edit).setup().get();
		assertEquals("删除", ((TextView) s.findViewById(R.id.cancel)).getText().toString());
		click(s, R.id.cancel);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(db.queryByCityID(1).isEmpty());
		assertTrue(s.isFinishing());
	}

	@Test
	public void recordVoiceAndPickIt() {
		// The controller is kept so the screen can be paused and resumed after recording, after
		// which the list holds the new file.
		ActivityController<Setting> c = Robolectric.buildActivity(Setting.class, station()).setup();
		Setting s = c.get();
		ListView yhly = s.findViewById(R.id.yhly_list);
		assertEquals(1, yhly.getCount()); // 只有列表底部：录制新声音
		yhly.getAdapter().getView(0, null, yhly).performClick();
		Luyin luyin = Robolectric.buildActivity(Luyin.class, shadowOf(s).getNextStartedActivity()).setup().get();
		luyin.findViewById(R.id.start).performClick();
		// Advancing the main looper 3.5 s runs the recorder's timer, which shows whole seconds,
		// 00:03.
		ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
		assertEquals("00:03", ((TextView) luyin.findViewById(R.id.timer)).getText().toString());
		luyin.findViewById(R.id.stop_audio).performClick();
		luyin.findViewById(R.id.enter_audio).performClick();
		assertTrue(luyin.isFinishing());

		c.pause().resume();
		click(s, R.id.remindway);
		click(s, R.id.ways_8);
		Map<?, ?> voice = (Map<?, ?>) yhly.getItemAtPosition(0);
		String path = (String) voice.get("path");
		assertTrue(new File(path).exists());
		// The recording must sit in a privolix folder at the root of external storage and be named
		// by its date and time.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "privolix"), new File(path).getParentFile());
		assertTrue(((String) voice.get("name")).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		// Clicking the row chooses that recording. Its full path becomes the saved voice_choice,
		// and the ways text shows a recording.
		yhly.performItemClick(yhly.getAdapter().getView(0, null, yhly), 0, 0);
		click(s, R.id.enter);
		assertEquals("震动 + 录音", ((TextView) s.findViewById(R.id.remind_ways_menu)).getText().toString());
		assertEquals(path, db.queryByCityID(1).get(0).getVoice_choice());
	}

	@Test
	public void emptyDirectoryRowIsNotDeleted() {
		// With storage removed, the list holds only its placeholder row. A long press on it, at
		// position 0 with no view, must not offer to delete it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Setting s = Robolectric.buildActivity(Setting.class, station()).setup().get();
		ListView yhly = s.findViewById(R.id.yhly_list);
		yhly.getOnItemLongClickListener().onItemLongClick(yhly, null, 0, 0);
		assertNull(ShadowAlertDialog.getLatestAlertDialog()); // 不问是否删除
		assertEquals("当前目录为空", ((Map<?, ?>) yhly.getItemAtPosition(0)).get("name"));
	}
}
