/*
 * Exercises the main screen IndexActivity and the screens it opens, after Host.install and the
 * guide's first start have made Beijing current. The tests cover line search leading to
 * StationListActivity and Setting, and the per-city history of viewed lines. They cover the
 * reminder list, with distances from the static LocationService position, and the map and more
 * entries. They also cover the scroll layout's screens, the turning wheel and its thread, and the
 * start of LocationService. LocationService.lat and lon are static, so noLocation resets them to 0
 * after each test.
 */
package com.privolix.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.privolix.busing.database.HistoryBusname;
import com.privolix.busing.database.HistoryBusnameDB;
import com.privolix.busing.database.RemindStation;
import com.privolix.busing.database.RemindStationDB;
import com.privolix.scroll.MyScrollLayout;
import com.privolix.ui.widget.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class IndexActivityTest {

	@Before
	public void host() throws Exception {
		Host.install();
		Robolectric.setupActivity(GuidActivity.class);// 首次启动：引导页解压城市数据，设当前城市为北京
	}

	@After
	public void noLocation() {
		// Static fields outlive the activity, so without this reset a later test would see an
		// earlier test's position.
		LocationService.lat = 0;
		LocationService.lon = 0;
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static View row(ListView list, int i) {
		// Binds a fresh row from the adapter, independent of what the list has laid out.
		return list.getAdapter().getView(i, null, list);
	}

	static ListView search(IndexActivity a, String line) {
		((TextView) a.findViewById(R.id.searchtext)).setText(line);
		a.findViewById(R.id.searchbutton).performClick();
		// The results appear in search_lines_list once the search button has run.
		return (ListView) a.findViewById(R.id.search_lines_list);
	}

	static Intent next(android.app.Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void searchLineShowsItsStationsAndAStationOpensSetting() {
		IndexActivity a = Robolectric.setupActivity(IndexActivity.class);
		ListView lines = search(a, "1");
		ShadowLooper.idleMainLooper();
		assertEquals(2, lines.getChildCount());// 结果行已排版显示
		assertEquals("1", text(row(lines, 0), R.id.linename_search_list));
		assertEquals("(老山公交场站-四惠枢纽站)", text(row(lines, 0), R.id.start_end_station));

		// choice_way 0 is what a line opens the station list with; the station path later in the
		// file uses 1.
		lines.performItemClick(null, 1, 1);
		Intent toList = next(a);
		assertEquals(StationListActivity.class.getName(), toList.getComponent().getClassName());
		assertEquals(0, toList.getIntExtra("choice_way", -1));
		assertEquals(2, toList.getIntExtra("LineID", -1));
		assertEquals(1, toList.getIntExtra("cityID", -1));

		StationListActivity sl = Robolectric.buildActivity(StationListActivity.class, toList).setup().get();
		assertEquals("1", ((TextView) sl.findViewById(R.id.sl_head)).getText().toString());
		ListView stations = (ListView) sl.findViewById(R.id.stationslist);
		assertEquals(19, stations.getAdapter().getCount());
		assertEquals("四惠枢纽站", text(row(stations, 0), R.id.stationname_list));

		// The eighth station opens Setting with where 22 and that station's name and coordinate.
		stations.performItemClick(null, 7, 7);
		Intent toSetting = next(sl);
		assertEquals(Setting.class.getName(), toSetting.getComponent().getClassName());
		assertEquals(22, toSetting.getIntExtra("where", -1));
		assertEquals("王府井", toSetting.getStringExtra("title"));
		assertEquals(39.9077, toSetting.getDoubleExtra("YCoord", 0), 1e-6);
	}

	@Test
	public void aViewedLineStandsInTheHistoryAndOpensAgain() {
		ActivityController<IndexActivity> c = Robolectric.buildActivity(IndexActivity.class).setup();
		IndexActivity a = c.get();
		search(a, "52").performItemClick(null, 0, 0);
		// Consumes the started intent, so the later next() sees only the one from the history.
		next(a);
		// Pausing and resuming makes the screen reload its history list.
		c.pause().resume();

		ListView history = (ListView) a.findViewById(R.id.historylines);
		assertEquals(1, history.getAdapter().getCount());
		assertEquals("52", text(row(history, 0), R.id.linename_history_list));
		assertEquals("(北京西站-光华桥)", text(row(history, 0), R.id.start_end_station_history));

		history.performItemClick(null, 0, 0);
		Intent again = next(a);
		assertEquals(3, again.getIntExtra("LineID", -1));
		assertEquals(1, new HistoryBusnameDB(a).query().size());// 不重复保存
	}

	@Test
	public void aLineWithTheSameIdInAnotherCityStandsInThatCitysHistory() {
		Application app = RuntimeEnvironment.getApplication();
		new HistoryBusnameDB(app).insert(new HistoryBusname("1", "老山公交场站", "四惠枢纽站", 0, 1, 1));
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("currentCityID", 5).commit();
		new HistoryBusnameDB(app).insert(new HistoryBusname("1", "长沙火车站", "湖南大学", 0, 5, 1));// 长沙的 lineID 也从 1 起
		// The current city was switched to 5 before the second insert, so the first entry read is
		// the 长沙 one.
		assertEquals("长沙火车站", new HistoryBusnameDB(app).query().get(0).getStart_station());
	}

	@Test
	public void linesThroughAStationShowTheirStationsAndStandInTheHistory() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), StationListActivity.class)
				.putExtra("stationname", "木樨地").putExtra("choice_way", 1);// 如 MapSearch 所开
		StationListActivity sl = Robolectric.buildActivity(StationListActivity.class, i).setup().get();
		ListView lines = (ListView) sl.findViewById(R.id.stationslist);
		assertEquals(4, lines.getAdapter().getCount());
		assertEquals("52", text(row(lines, 2), R.id.stationname_list));
		assertEquals("(北京西站-光华桥)", text(row(lines, 2), R.id.stationname_list_right));

		// Tapping a line switches the screen to a second list, stationslist1, holding that line's
		// stations.
		lines.performItemClick(null, 2, 2);
		ListView stations = (ListView) sl.findViewById(R.id.stationslist1);
		assertEquals(View.VISIBLE, stations.getVisibility());
		assertEquals("52", ((TextView) sl.findViewById(R.id.sl_head)).getText().toString());
		assertEquals(12, stations.getAdapter().getCount());
		assertEquals("北京西站", text(row(stations, 0), R.id.stationname_list));
		stations.performItemClick(null, 1, 1);
		assertEquals("莲花池", next(sl).getStringExtra("title"));

		// A fresh main screen shows the line viewed through the station, so that path saves
		// history too.
		ListView history = (ListView) Robolectric.setupActivity(IndexActivity.class).findViewById(R.id.historylines);
		assertEquals(1, history.getAdapter().getCount());
		assertEquals("52", text(row(history, 0), R.id.linename_history_list));
	}

	@Test
	public void emptySearchFindsNothing() {
		IndexActivity a = Robolectric.setupActivity(IndexActivity.class);
		// An empty query gives no result rows and starts nothing.
		assertEquals(0, search(a, "").getAdapter().getCount());
		assertNull(next(a));
	}

	@Test
	public void houseInStationListGoesBackToHome() {
		IndexActivity a = Robolectric.buildActivity(IndexActivity.class,
				new Intent().putExtra("mCurScreen", 0)).setup().get();
		search(a, "103").performItemClick(null, 0, 0);
		Intent toList = next(a);
		StationListActivity sl = Robolectric.buildActivity(StationListActivity.class, toList).setup().get();
		sl.findViewById(R.id.house).performClick();
		// Hands the station list's result back to the main screen, as Android does on return.
		shadowOf(a).receiveResult(toList, shadowOf(sl).getResultCode(), shadowOf(sl).getResultIntent());
		// The house result moves the main screen from screen 0 to screen 1.
		assertEquals(1, ((MyScrollLayout) a.findViewById(R.id.ScrollLayout)).mCurScreen);
	}

	static void remind(RemindStationDB db, String name, int city, double x, double y) {
		// Every reminder made here shares 800, "xtsy" and "1111100". These come back as the
		// DISTANCE, voice_choice and circle extras in reminderRowOpensSettingAndItsMap.
		RemindStation rs = new RemindStation(name, city, 800, x, y, x, y, 1, "xtsy", "1111100", 0, 1, 0, 1, 0);
		db.insert(rs);
	}

	@Test
	public void reminderListShowsDistancesAndIsopenimgSwitchesIt() {
		Application app = RuntimeEnvironment.getApplication();
		RemindStationDB db = new RemindStationDB(app);
		remind(db, "王府井", 1, 116.4107, 39.9077);
		remind(db, "木樨地", 1, 116.3378, 39.9071);
		remind(db, "五一广场", 5, 112.9770, 28.1960);// 长沙：不在北京的列表中
		LocationService.lat = 39.9077;
		// This point is 0.0043 degrees of longitude east of 王府井, about 367 m at this latitude
		// (0.0043 × 111320 × cos 39.9°). 木樨地 is 0.0772 degrees west, about 6.6 km.
		LocationService.lon = 116.4150;

		IndexActivity a = Robolectric.setupActivity(IndexActivity.class);
		ListView list = (ListView) a.findViewById(R.id.remind_list_view);
		assertEquals(View.GONE, a.findViewById(R.id.remind_list_zero).getVisibility());
		assertEquals(2, list.getAdapter().getCount());
		View first = row(list, 0);
		assertEquals("王府井", text(first, R.id.remindstationname));
		// The near station shows as 3xx 米 and the far one as 6.x 公里.
		assertTrue(text(first, R.id.reminddistance).matches("距离3\\d\\d\\.\\d+米"));
		assertTrue(text(row(list, 1), R.id.reminddistance).matches("距离6\\.\\d+公里"));

		// Turning the first reminder off leaves one open reminder in Beijing, which the
		// broadcast's count reports.
		first.findViewById(R.id.isopenimg).performClick();
		assertEquals(0, db.searchRemindIsOpen(1));
		Intent sent = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals(Setting.ACTION_INTENT, sent.getAction());
		assertEquals(1, sent.getIntExtra("count", -1));
		// A freshly bound row reflects the new state, and tapping it again reopens the reminder.
		row(list, 0).findViewById(R.id.isopenimg).performClick();
		assertEquals(1, db.searchRemindIsOpen(1));
	}

	@Test
	public void reminderRowOpensSettingAndItsMap() {
		remind(new RemindStationDB(RuntimeEnvironment.getApplication()), "王府井", 1, 116.4107, 39.9077);
		IndexActivity a = Robolectric.setupActivity(IndexActivity.class);
		ListView list = (ListView) a.findViewById(R.id.remind_list_view);

		list.performItemClick(null, 0, 0);
		Intent s = next(a);
		assertEquals(Setting.class.getName(), s.getComponent().getClassName());
		// Setting opens with where 11 from a reminder row and with where 22 from a station list.
		assertEquals(11, s.getIntExtra("where", -1));
		assertEquals(1L, s.getLongExtra("_id", -1));
		assertEquals("王府井", s.getStringExtra("stationname"));
		assertEquals(800, s.getIntExtra("DISTANCE", -1));
		assertEquals("1111100", s.getStringExtra("circle"));
		assertEquals("xtsy", s.getStringExtra("voice_choice"));
		assertEquals(116.4107, s.getDoubleExtra("XCoordReal", 0), 1e-6);

		row(list, 0).findViewById(R.id.img).performClick();
		Intent m = next(a);
		assertEquals(MapSearch.class.getName(), m.getComponent().getClassName());
		assertEquals(1, m.getIntExtra("which", -1));
		// Map coordinates are passed as integer micro-degrees: 39.9077 × 1,000,000 = 39907700,
		// with a tolerance of 1 for rounding.
		assertEquals(39907700, m.getIntExtra("lat", 0), 1);
		assertEquals(116410700, m.getIntExtra("lon", 0), 1);
	}

	@Test
	public void noReminderShowsRemindListZero() {
		IndexActivity a = Robolectric.setupActivity(IndexActivity.class);
		assertEquals(View.VISIBLE, a.findViewById(R.id.remind_list_zero).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.remind_list_view).getVisibility());
	}

	@Test
	public void homeShowsTheCityTheGuideSetAndItsMapIsMyLocation() {
		LocationService.lat = 39.9077;
		LocationService.lon = 116.4107;
		IndexActivity a = Robolectric.setupActivity(IndexActivity.class);
		assertEquals("北京", ((TextView) a.findViewById(R.id.currentCity_china)).getText().toString());
		assertEquals("局器 厚道 有面儿", ((TextView) a.findViewById(R.id.currentCity_note)).getText().toString());

		a.findViewById(R.id.map).performClick();
		Intent m = next(a);
		assertEquals(MapSearch.class.getName(), m.getComponent().getClassName());
		// The map opens with which 2 here and which 1 from a reminder row; the position is
		// LocationService's, in micro-degrees.
		assertEquals(2, m.getIntExtra("which", -1));
		assertEquals(39907700, m.getIntExtra("lat", 0), 1);
		assertEquals(116410700, m.getIntExtra("lon", 0), 1);
	}

	@Test
	public void moreEntriesOpenTheirScreens() {
		IndexActivity a = Robolectric.setupActivity(IndexActivity.class);
		int[] ids = { R.id.more1, R.id.more2, R.id.more3, R.id.more4, R.id.more5, R.id.more6, R.id.more7, R.id.more8 };
		Class<?>[] screens = { ChangeCity.class, Loadmap_dialog.class, LoadMapNote.class, Elec.class,
				Feedback.class, Share.class, About.class, GuidActivity.class };
		Intent[] started = new Intent[8];
		for (int i = 0; i < 8; i++) {
			a.findViewById(ids[i]).performClick();
			started[i] = next(a);
			assertEquals(screens[i].getName(), started[i].getComponent().getClassName());
		}
		// Loadmap_dialog gets the current city's ID and name.
		assertEquals(1, started[1].getIntExtra("cityID", -1));
		assertEquals("北京", started[1].getStringExtra("str_china"));
		assertEquals("setting", started[7].getStringExtra("flag"));
	}

	@Test
	public void mCurScreenOpensThatScreenAndEntriesMove() {
		MyScrollLayout home = (MyScrollLayout) Robolectric.setupActivity(IndexActivity.class).findViewById(R.id.ScrollLayout);
		// Opening without mCurScreen scrolls by one width, to the middle screen 1; tapping i1 then
		// moves to screen 2.
		assertEquals(home.getWidth(), home.getScrollX());
		assertEquals(0, home.getScrollY());
		home.findViewById(R.id.i1).performClick();
		assertEquals(2, home.mCurScreen);

		MyScrollLayout right = (MyScrollLayout) Robolectric.buildActivity(IndexActivity.class,
				new Intent().putExtra("mCurScreen", 2)).setup().get().findViewById(R.id.ScrollLayout);
		assertEquals(2 * right.getWidth(), right.getScrollX());

		MyScrollLayout more = (MyScrollLayout) Robolectric.buildActivity(IndexActivity.class,
				new Intent().putExtra("mCurScreen", 3)).setup().get().findViewById(R.id.ScrollLayout);
		// Screen 3 lies below screen 1: one width across and one height down.
		assertEquals(more.getWidth(), more.getScrollX());
		assertEquals(more.getHeight(), more.getScrollY());
		assertTrue(more.getHeight() > 0);
	}

	@Test
	public void homeWheelTurnsAboutItsMiddle() throws Exception {
		View wheel = ((ViewGroup) Robolectric.setupActivity(IndexActivity.class).findViewById(R.id.station1)).getChildAt(0);
		final Matrix drawn = new Matrix();
		final float[] middle = new float[2];
		// A canvas that, instead of drawing, records the matrix and the bitmap centre from the
		// wheel's last drawBitmap call.
		Canvas frame = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
				drawn.set(matrix);
				middle[0] = bitmap.getWidth() / 2;
				middle[1] = bitmap.getHeight() / 2;
			}
		};
		for (int i = 0; i < 50 && drawn.isIdentity(); i++) {// 轮子每秒转动一次
			Thread.sleep(100);
			wheel.draw(frame);
		}
		assertFalse(drawn.isIdentity());
		float[] p = middle.clone();
		drawn.mapPoints(p);
		// Mapping the centre through the matrix leaves it in place within 0.01 pixel, so the turn
		// is about the bitmap's middle.
		assertArrayEquals(middle, p, 0.01f);
	}


	@Test
	public void closingTheMainScreenEndsItsWheelThread() throws Exception {
		// Counts threads in WheelView code before the screen opens, so threads left from earlier
		// tests are not counted.
		int others = Host.threads(WheelView.class);
		ActivityController<IndexActivity> c = Robolectric.buildActivity(IndexActivity.class).setup();
		// Waits up to 2 seconds for the wheel's thread to start.
		for (int i = 0; i < 100 && Host.threads(WheelView.class) == others; i++)
			Thread.sleep(20);
		assertEquals(others + 1, Host.threads(WheelView.class));
		c.pause().stop().destroy();
		// After destroy, the count must fall back within 2 seconds.
		for (int i = 0; i < 100 && Host.threads(WheelView.class) > others; i++)
			Thread.sleep(20);
		assertEquals(others, Host.threads(WheelView.class));
	}

	@Test
	public void startsLocationServiceAndFinishesOnSwitchBroadcast() {
		IndexActivity a = Robolectric.setupActivity(IndexActivity.class);
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(LocationService.class.getName(), service.getComponent().getClassName());
		assertFalse(a.isFinishing());
		// This broadcast action makes the main screen finish once the main looper delivers it.
		a.sendBroadcast(new Intent("com.privolix.ui.SwitchViewDemoActivity"));
		ShadowLooper.idleMainLooper();
		assertTrue(a.isFinishing());
	}
}
