/*
 * Tests the map screen MapSearch under Robolectric, with its reminder and station markers, the
 * long-press search circle and its pop-ups, plus the no-network screen, the offline map download
 * and its help page. setUp unzips the packaged city data before each test; fix puts a simulated
 * GPS position in place before open builds MapSearch around a point given as microdegree extras.
 * Taps and drags are MotionEvents sent straight to the MapView at pixels from its projection.
 * longPress draws frames until the search result pop-up shows, and titles reads the marker titles
 * out of an overlay.
 */
package com.privolix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.privolix.baidumap.CircleOverlay;
import com.privolix.baidumap.CircleView;
import com.privolix.busing.database.RemindStation;
import com.privolix.busing.database.RemindStationDB;
import com.privolix.distance.GetDistanceHelper;
import com.privolix.ui.widget.FileHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The map: MapSearch with its overlays, NoNetWork, the offline map and its help. */
@RunWith(RobolectricTestRunner.class)
public class MapSearchTest {
	/**
	 * Microdegrees: 39.9077° × 1E6 = 39907700.
	 */
	static final GeoPoint WANGFUJING = new GeoPoint(39907700, 116410700);
	Context app;

	@Before
	public void setUp() throws Exception {
		Host.install();
		app = RuntimeEnvironment.getApplication();
		// the guide's first start puts Beijing's data on the SD card
		File dir = new File(Environment.getExternalStorageDirectory(), "privolix/citydata");
		dir.mkdirs();
		// Unzips the packaged database into that folder before every test.
		FileHelper.UnZip("data/data/com.privolix.ui/lib/libMYDB1.db.so", dir.getPath());
	}

	@Test
	public void mapFromMainScreenCentresOnLocationWithRemindersMarked() {
		remind("王府井", 116.4107, 39.9077);
		fix(39.9073, 116.3915);
		// which 2 opens the map from the main screen, centred on the given point.
		MapSearch m = open(2, 39.9073, 116.3915);
		MapView map = m.BMapView;
		assertEquals("到站提醒", text(m, R.id.sl_head_changcity));
		// Projects the centre pixel back to a GeoPoint; it must lie within 10 microdegrees of the
		// fix.
		GeoPoint centre = map.getProjection().fromPixels(map.getWidth() / 2, map.getHeight() / 2);
		assertEquals(39907300, centre.getLatitudeE6(), 10);
		assertEquals(116391500, centre.getLongitudeE6(), 10);
		// Tapping the reminder's marker opens popView with the padded station name.
		tapAt(m, WANGFUJING);
		assertEquals(View.VISIBLE, m.popView.getVisibility());
		assertEquals("    王府井 站", text(m, R.id.popname));
		// 我的位置 hides itself; a drag moves the map away and brings it back
		View myLocation = m.findViewById(R.id.my_location);
		myLocation.performClick();
		assertEquals(View.INVISIBLE, myLocation.getVisibility());
		touch(map, MotionEvent.ACTION_DOWN, 100, 100);
		touch(map, MotionEvent.ACTION_MOVE, 200, 100);
		touch(map, MotionEvent.ACTION_UP, 200, 100);
		assertEquals(View.VISIBLE, myLocation.getVisibility());
		// Dragging 100 px to the right shows land further west, so the centre longitude drops by
		// more than 10000 microdegrees (0.01°).
		assertTrue(map.getProjection().fromPixels(map.getWidth() / 2, map.getHeight() / 2).getLongitudeE6() < 116391500 - 10000);
	}

	@Test
	public void longPressNearStationsShowsCircleStationsAndPopup() throws Exception {
		fix(39.9073, 116.3915);
		MapSearch m = open(2, 39.9073, 116.3915);
		longPress(m, WANGFUJING);
		List overlays = m.BMapView.getOverlays();
		// The circle is the sixth overlay; index 3 holds the stations found inside it.
		assertTrue(overlays.get(5) instanceof CircleOverlay);
		// eleven rows of api_station lie in the circle; each name is marked once
		assertEquals(Arrays.asList("天安门东 站", "王府井 站", "东单路口西 站", "东单路口北 站"), titles(overlays.get(3)));
		assertEquals(View.VISIBLE, m.popView_touch.getVisibility());
		// The pop-up shows the pressed point's coordinates to four decimals, which lie near
		// Wangfujing.
		assertTrue(text(m, R.id.pop_name).matches("北纬39\\.90\\d\\d° 东经116\\.41\\d\\d°"));
		// The distance is from Wangfujing to the phone's fix, within the 100 m tolerance of
		// assertMetres.
		assertMetres(GetDistanceHelper.getDistance(39.9077, 116.4107, 39.9073, 116.3915), text(m, R.id.pop_distance));
	}

	@Test
	public void tappingAStationOpensItsLines() throws Exception {
		fix(39.9073, 116.3915);
		MapSearch m = open(2, 39.9073, 116.3915);
		longPress(m, WANGFUJING);
		tapAt(m, WANGFUJING); // the long press's pop-up lies over the station: a tap closes it
		assertEquals(View.GONE, m.popView_touch.getVisibility());
		// A second tap, with nothing covering the station, opens the station's own pop-up.
		tapAt(m, WANGFUJING);
		assertEquals("王府井 站", text(m, R.id.popname));
		m.findViewById(R.id.popviewclick).performClick();
		Intent next = shadowOf(m).getNextStartedActivity();
		assertEquals(StationListActivity.class.getName(), next.getComponent().getClassName());
		// The next screen gets the bare station name, without the " 站" suffix the pop-up shows.
		assertEquals(1, next.getExtras().getInt("choice_way"));
		assertEquals("王府井", next.getExtras().getString("stationname"));
	}

	@Test
	public void longPressFarFromStationsMarksNone() throws Exception {
		fix(40.3, 116.0);
		MapSearch m = open(2, 40.3, 116.0);
		// A point about 2000 m north and 3000 m east of a spot outside the city centre.
		longPress(m, new GeoPoint(40302000, 116003000));
		// All six overlays are still built, but the station overlay holds no items.
		assertEquals(6, m.BMapView.getOverlays().size());
		assertEquals(0, titles(m.BMapView.getOverlays().get(3)).size());
		assertEquals(View.VISIBLE, m.popView_touch.getVisibility());
		assertMetres(GetDistanceHelper.getDistance(40.302, 116.003, 40.3, 116.0), text(m, R.id.pop_distance));
	}

	@Test
	public void circleNeverDrawnToItsEndStillEndsItsThread() throws Exception {
		fix(39.9073, 116.3915);
		MapSearch m = open(2, 39.9073, 116.3915);
		Point p = m.BMapView.getProjection().toPixels(WANGFUJING, null);
		touch(m.BMapView, MotionEvent.ACTION_DOWN, p.x, p.y);
		// Holding still past the long-press timeout starts the circle, but no frame is drawn
		// afterwards.
		ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout(), TimeUnit.MILLISECONDS);
		touch(m.BMapView, MotionEvent.ACTION_UP, p.x, p.y);
		assertTrue(m.BMapView.getChildAt(m.BMapView.getChildCount() - 1) instanceof CircleView);
		// Waits up to about 250 ms for a CircleView thread to appear, then up to 250 × 20 ms = 5 s
		// for it to end.
		for (int i = 0; i < 250 && Host.threads(CircleView.class) == 0; i++)// 等线程开始运行
			Thread.sleep(1);
		for (int i = 0; i < 250 && Host.threads(CircleView.class) > 0; i++)// 不画一帧
			Thread.sleep(20);
		assertEquals(0, Host.threads(CircleView.class));
	}


	@Test
	public void mapAtReminderStationSearchesAroundIt() {
		remind("王府井", 116.4107, 39.9077);
		fix(39.1256, 117.1904); // the phone is in Tianjin
		// which 1 opens the map at a reminder's station; the phone itself is about 110 km away.
		MapSearch m = open(1, 39.9077, 116.4107);
		List overlays = m.BMapView.getOverlays();
		// onCreate searches twice: the second search replaces the first one's three overlays
		assertEquals(6, overlays.size());
		// Overlay 2 holds the reminder marker, named with the same padding popView shows.
		assertEquals(Arrays.asList("    王府井 站"), titles(overlays.get(2)));
		// the reminder's own station is not marked again
		assertEquals(Arrays.asList("天安门东 站", "东单路口西 站", "东单路口北 站"), titles(overlays.get(3)));
		assertEquals("北纬39.9077° 东经116.4107°", text(m, R.id.pop_name));
		String d = text(m, R.id.pop_distance);
		assertTrue(d, d.startsWith("距离当前位置： ") && d.endsWith("公里"));
		// The distance is shown in kilometres; the parsed number must match the computed one
		// within 0.05 km.
		assertEquals(GetDistanceHelper.getDistance(39.9077, 116.4107, 39.1256, 117.1904) / 1000,
				Double.parseDouble(d.replaceAll("[^0-9.]", "")), 0.05);
	}

	@Test
	public void withoutNetworkNoNetWorkOpensAndATouchClosesIt() {
		// No active network makes MapSearch show the message and start NoNetWork.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		MapSearch m = open(1, 39.9077, 116.4107);
		assertEquals("没有网络，无法解析", text(m, R.id.pop_name));
		Intent next = shadowOf(m).getNextStartedActivity();
		assertEquals(NoNetWork.class.getName(), next.getComponent().getClassName());
		NoNetWork n = Robolectric.buildActivity(NoNetWork.class, next).setup().get();
		long t = SystemClock.uptimeMillis();
		// Down and up at the same point form one touch, which finishes NoNetWork.
		n.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 400, 0));
		n.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 300, 400, 0));
		assertTrue(n.isFinishing());
	}

	@Test
	public void offlineMapFromLoadmapDialogReachesHundred() {
		Intent ask = new Intent(app, Loadmap_dialog.class).putExtra("cityID", 1).putExtra("str_china", "北京");
		Loadmap_dialog d = Robolectric.buildActivity(Loadmap_dialog.class, ask).setup().get();
		// The dialog names the city from its str_china extra.
		assertEquals("下载 北京 离线地图", text(d, R.id.message));
		// The download button starts Loading_map with the same city.
		d.findViewById(R.id.enter_load).performClick();
		Loading_map l = Robolectric.buildActivity(Loading_map.class, shadowOf(d).getNextStartedActivity()).setup().get();
		assertEquals("正在下载 北京 离线地图", text(l, R.id.load_title));
		assertEquals("大小:0.00MB 已下载0%", text(l, R.id.load_progress));
		// Five seconds of simulated time are enough for the progress to reach 100%, post a toast
		// and finish.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertEquals("大小:0.00MB 已下载100%", text(l, R.id.load_progress));
		assertEquals("北京 下载已完成", ShadowToast.getTextOfLatestToast());
		assertTrue(l.isFinishing());
	}

	@Test
	public void pausedOfflineMapStopsAndGoesOnLater() {
		Intent i = new Intent(app, Loading_map.class).putExtra("cityID", 5).putExtra("str_china", "长沙");
		Loading_map l = Robolectric.buildActivity(Loading_map.class, i).setup().get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// button1 pauses the download and closes the screen.
		l.findViewById(R.id.button1).performClick();
		assertTrue(l.isFinishing());
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		Loading_map again = Robolectric.buildActivity(Loading_map.class, i).setup().get();
		// A new screen for the same city shows 30%, so progress made before the pause was kept and
		// the five idle seconds after it did not go on.
		assertEquals("大小:0.00MB 已下载30%", text(again, R.id.load_progress));
	}

	@Test
	public void loadMapNoteShowsTheHelp() {
		LoadMapNote n = Robolectric.buildActivity(LoadMapNote.class).setup().get();
		assertEquals(app.getString(R.string.maphelp), text(n, R.id.note));
	}

	MapSearch open(int which, double lat, double lon) {
		// The cast truncates toward zero, so 39.9073 may become 39907299 instead of 39907300;
		// checks on the centre allow 10 microdegrees.
		Intent i = new Intent(app, MapSearch.class).putExtra("lat", (int) (lat * 1E6)).putExtra("lon", (int) (lon * 1E6))
				.putExtra("which", which);
		MapSearch m = Robolectric.buildActivity(MapSearch.class, i).setup().get();
		// Lets messages that onCreate posted run before the test looks at the screen.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		return m;
	}

	void remind(String name, double x, double y) {
		// x is the longitude and y the latitude, as the calls pass them.
		RemindStation r = new RemindStation();
		r.setStationname(name);
		r.setCityID(1);
		r.setX(x);
		r.setY(y);
		new RemindStationDB(app).insert(r);
	}

	void fix(double lat, double lon) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		// A current time makes the fix fresh rather than one dated at time zero.
		l.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
	}

	void touch(MapView map, int action, int x, int y) {
		long t = SystemClock.uptimeMillis();
		// Down and event time are the same and metaState is 0; each call sends one single-pointer
		// event.
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	void tapAt(MapSearch m, GeoPoint gp) {
		Point p = m.BMapView.getProjection().toPixels(gp, null);
		// a marker stands on its point: tap just above it
		touch(m.BMapView, MotionEvent.ACTION_DOWN, p.x, p.y - 2);
		touch(m.BMapView, MotionEvent.ACTION_UP, p.x, p.y - 2);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
	}

	/** A long press; then, as the phone draws frames, CircleView grows the circle and starts the search. */
	void longPress(MapSearch m, GeoPoint gp) throws InterruptedException {
		Point p = m.BMapView.getProjection().toPixels(gp, null);
		// Down, a wait past the long-press timeout, then up, at the point's pixel.
		touch(m.BMapView, MotionEvent.ACTION_DOWN, p.x, p.y);
		ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout(), TimeUnit.MILLISECONDS);
		touch(m.BMapView, MotionEvent.ACTION_UP, p.x, p.y);
		View screen = m.getWindow().getDecorView();
		// An offscreen bitmap the size of the window, so each draw runs the views' onDraw as a
		// real frame would.
		Canvas frame = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
		// Up to 500 rounds of 20 ms, about 10 s, each sleeping real time for CircleView's thread,
		// running 20 ms of looper time and drawing one frame.
		for (int i = 0; i < 500 && m.popView_touch.getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			screen.draw(frame);
		}
		// Lets the work posted with the pop-up finish before the test reads it.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
	}

	static List<String> titles(Object overlay) {
		// The cast fails with ClassCastException if the overlay at that index is not an OverItemT.
		OverItemT o = (OverItemT) overlay;
		List<String> t = new ArrayList<String>();
		for (int i = 0; i < o.size(); i++) {
			// Builds each item again by its index and keeps its title, in overlay order.
			t.add(o.createItem(i).getTitle());
		}
		return t;
	}

	static void assertMetres(double expected, String shown) {
		// The text must read "距离当前位置： " followed by a number and " 米".
		assertTrue(shown, shown.startsWith("距离当前位置： ") && shown.endsWith(" 米"));
		// Keeps only the digits, so "距离当前位置： 1650 米" gives 1650, and compares it within 100 m.
		assertEquals(expected, Integer.parseInt(shown.replaceAll("[^0-9]", "")), 100);
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
