/*
 * Tests LocationService under Robolectric by feeding it simulated GPS fixes at set distances west
 * of one station and checking what it does. Each test inserts reminder rows with add, moves the
 * phone with fix, and answers the DialogActivity it opens with answer; get then reads the row back
 * to check what the answer changed. setUp creates the service but never starts it, and fixes reach
 * it through the shadow LocationManager. Media playback is faked so each sound the service plays
 * is recorded in played.
 */
package com.privolix.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;

import com.privolix.busing.database.RemindStation;
import com.privolix.busing.database.RemindStationDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {
	/**
	 * Every fix keeps this latitude and moves only west of the station, so the fix's distance to
	 * it is set by longitude alone.
	 */
	private static final double LAT = 39.9077, LON = 116.4107; // 王府井
	/**
	 * Sunday, which is 1 in Calendar, gives (1 + 5) % 7 = 6, the last position.
	 */
	private final int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7; // 周一为第0位
	private Application app;
	private RemindStationDB db;
	private ServiceController<LocationService> service;
	/**
	 * Holds each data source the faked MediaPlayer was asked to play; a test checks its size to
	 * count rings.
	 */
	private List<Object> played = new ArrayList<Object>();

	@Before
	public void setUp() throws Exception {
		Host.install();
		// Every source is reported as 500 ms long with no preparation delay, so playback can start
		// without real audio files.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(source);
			return new ShadowMediaPlayer.MediaInfo(500, 0);
		});
		app = RuntimeEnvironment.getApplication();
		db = new RemindStationDB(app);
		// Both flags are static, so they are reset before each test instead of carrying over the
		// last test's value.
		LocationService.isPlay = true;
		DialogActivity.isActivityRun = false;
		service = Robolectric.buildService(LocationService.class).create();
	}

	/**
	 * Builds a seven-character day mask: with today at position 0, true gives "1000000" (due only
	 * today) and false gives "0111111" (due every day but today).
	 */
	private String circle(boolean withToday) {
		char[] c = (withToday ? "0000000" : "1111111").toCharArray();
		c[today] = withToday ? '1' : '0';
		return new String(c);
	}

	/**
	 * Stores one reminder for 王府井 in city 1 with both coordinate pairs at the station and returns
	 * its row id, which get and the intents use.
	 */
	private long add(String circle, int isonly, int distance, int todayisopen) {
		return db.insert(new RemindStation("王府井", 1, distance, LON, LAT, LON, LAT, 1, "lbs", circle, isonly, 1, -1, todayisopen, 0));
	}

	/** 在王府井以西metres米处定位一次，返回服务打开的界面 */
	private Intent fix(double metres) {
		// The clock moves a full second first, so the fix arrives after the previous one rather
		// than at the same instant.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // GPS每500毫秒一次
		Location l = new Location("gps");
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		l.setLatitude(LAT);
		// At latitude 39.9° one degree of longitude is about 85,400 m, so fix(700) moves the phone
		// 700 / 85400 ≈ 0.0082° west.
		l.setLongitude(LON - metres / 85400);
		shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(l);
		ShadowLooper.idleMainLooper();
		// Null when the service started no activity for this fix.
		return shadowOf(app).getNextStartedActivity();
	}

	/**
	 * Scans city 1's rows for the id and returns null if it is gone.
	 */
	private RemindStation get(long id) {
		for (RemindStation r : db.queryByCityID(1))
			if (r.get_id() == id)
				return r;
		return null;
	}

	private void answer(ActivityController<DialogActivity> d, int button) {
		((AlertDialog) d.get().mDialog).getButton(button).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(d.get().isFinishing());
		d.pause().stop().destroy();
	}

	@Test
	public void nearStationOpensDialogOnceThatRingsAndVibrates() {
		long id = add(circle(true), 0, 1000, 1);
		// At 2000 m the reminder's 1000 m is not reached, so no dialog opens, but the service
		// still broadcasts its distance report.
		assertNull(fix(2000));
		Intent sent = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals(Setting.ACTION_INTENT, sent.getAction());
		assertEquals(1, sent.getIntExtra("count", 0));
		assertEquals("王府井", sent.getStringExtra("name"));
		// The 5 m tolerance covers the spherical distance differing slightly from the flat 85,400
		// m-per-degree shift.
		assertEquals(2000, sent.getDoubleExtra("length", 0), 5);
		assertEquals(1, sent.getIntExtra("success", 0));

		// At 700 m, inside 1000 m, the dialog opens carrying the row id and the distance that was
		// crossed.
		Intent open = fix(700);
		assertEquals(DialogActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(id, open.getLongExtra("_id", 0));
		assertEquals(1000, open.getIntExtra("distance", 0));
		ActivityController<DialogActivity> d = Robolectric.buildActivity(DialogActivity.class, open).setup();
		assertEquals("前方 1000米 即将到 王府井 请您做好到站准备",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(shadowOf(app.getSystemService(Vibrator.class)).isVibrating());
		assertEquals(1, played.size());
		// A further fix while the dialog is showing must not open a second one.
		assertNull(fix(500));
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		d.pause().resume(); // 熄屏后又亮屏
		// In these tests the negative button is the "好" answer and the positive one is continue.
		answer(d, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void okDismissesRepeatingForTodayAndSwitchesOneTimeOff() {
		long repeat = add(circle(true), 0, 1000, 1);
		long once = add("0000000", 1, 1000, 1);
		Intent first = fix(700);
		// Two reminders are in range, yet one fix opens only one dialog; the second opens on the
		// next fix.
		assertNull(shadowOf(app).getNextStartedActivity()); // 一次只弹一个提醒
		answer(Robolectric.buildActivity(DialogActivity.class, first).setup(), AlertDialog.BUTTON_NEGATIVE);
		answer(Robolectric.buildActivity(DialogActivity.class, fix(700)).setup(), AlertDialog.BUTTON_NEGATIVE);
		// The repeating reminder stays on but is off for the rest of today; the one-time reminder
		// is switched off entirely.
		assertEquals(1, get(repeat).getIsopen());
		assertEquals(0, get(repeat).getTodayIsOpen());
		assertEquals(0, get(once).getIsopen());
		assertNull(fix(300));
	}

	@Test
	public void continueArmsNextShorterDistance() {
		long id = add(circle(true), 0, 1000, 1);
		answer(Robolectric.buildActivity(DialogActivity.class, fix(900)).setup(), AlertDialog.BUTTON_POSITIVE);
		// Continue at 1000 m arms the next step, 800 m: a fix at 850 m stays silent and 700 m
		// opens the dialog at 800.
		assertEquals(800, get(id).getContinue_Distance());
		assertNull(fix(850));
		Intent open = fix(700);
		assertEquals(800, open.getIntExtra("distance", 0));
		answer(Robolectric.buildActivity(DialogActivity.class, open).setup(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(500, get(id).getContinue_Distance());
		ActivityController<DialogActivity> last = Robolectric.buildActivity(DialogActivity.class, fix(400)).setup();
		// At the 500 m step no shorter step is offered, so the continue button is not visible.
		assertNotEquals(View.VISIBLE, ((AlertDialog) last.get().mDialog).getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
		answer(last, AlertDialog.BUTTON_NEGATIVE);
		// Answering OK clears the continue distance back to 0.
		assertEquals(0, get(id).getContinue_Distance());
	}

	@Test
	public void dayOfWeekBitAndDailyRefresh() {
		add(circle(false), 0, 1000, 1);
		// A reminder not due today stays silent even 100 m from the station.
		assertNull(fix(100));
		long id = add(circle(true), 0, 1000, 0); // 昨天已点“好”
		assertNull(fix(100));
		// Setting this preference makes the next fix re-enable today's reminders, so the row
		// switched off yesterday fires again.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("remind_refresh_isRun", true).commit();
		Intent open = fix(100); // 新一天的第一次定位
		assertEquals(id, open.getLongExtra("_id", 0));
		// The reminder not due today is still not opened.
		assertNull(shadowOf(app).getNextStartedActivity());
		db.modifyTodayIsOpen(id, 0);
		// The preference was used up by the first refresh, so switching the row off again holds
		// for the rest of the day.
		assertNull(fix(100)); // 同一天不再刷新
		assertEquals(0, get(id).getTodayIsOpen());
	}

	@Test
	public void stopsAfterExitWhenNoReminderIsOn() {
		long id = add(circle(true), 0, 1000, 1);
		// With isPlay false the first fix leaves the service running; only after the row is
		// changed and isPlay goes true and then false again does a fix stop it.
		LocationService.isPlay = false;
		fix(5000);
		assertFalse(shadowOf(service.get()).isStoppedBySelf());
		db.modifyRemindIsOpen(id, 1);
		LocationService.isPlay = true;
		fix(5000);
		assertFalse(shadowOf(service.get()).isStoppedBySelf());
		LocationService.isPlay = false;
		fix(5000);
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}
}
