/*
 * Drives ChangeCity and Load_dialog under Robolectric. Before each test, Host.install, the local
 * AppServer and the guide's first start run, so Beijing is installed and current. As the
 * assertions read them, the list's groups are the current city (0), the GPS row (1), the
 * downloaded cities (2), then the municipalities and provinces. Tapping a city not yet downloaded
 * opens Load_dialog, which downloads the city's zip, unzips it into privolix/citydata and makes
 * the city current. Other tests cover the GPS row's listener, a missing network or SD card, and
 * DBHelper's tables.
 */
package com.privolix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.privolix.busing.database.DBHelper;
import com.privolix.busing.database.DBHelper_sl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** ChangeCity and Load_dialog as the app joins them, after the guide's first start (北京 on the SD card). */
@RunWith(RobolectricTestRunner.class)
public class ChangeCityTest {
	/**
	 * Group positions in ChangeCity's list, not province IDs.
	 */
	static final int MUNICIPALITIES = 3, ANHUI = 4, HUNAN = 13;
	server.AppServer appServer;
	SharedPreferences settings;
	File citydata;

	@Before
	public void setUp() throws Exception {
		Host.install();
		appServer = server.AppServer.start();
		// Runs the first start, which installs city1.db and makes Beijing current.
		Robolectric.buildActivity(GuidActivity.class).create();
		settings = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		citydata = new File(Environment.getExternalStorageDirectory(), "privolix/citydata");
	}

	@After
	public void tearDown() {
		appServer.stop();
	}

	static ExpandableListAdapter list(Activity a) {
		return ((ExpandableListView) a.findViewById(R.id.qq_listview)).getExpandableListAdapter();
	}

	static View child(Activity a, int group, int child) {
		// Built with no view to reuse, so each call binds a fresh row.
		return list(a).getChildView(group, child, false, null, (ViewGroup) a.findViewById(R.id.qq_listview));
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Taps a city in ChangeCity and returns the Load_dialog it opens. */
	Load_dialog askFor(int group, int child) {
		ChangeCity cc = Robolectric.buildActivity(ChangeCity.class).setup().get();
		child(cc, group, child).performClick();
		// Tapping a city not yet downloaded must open Load_dialog rather than switch at once.
		Intent intent = shadowOf(cc).getNextStartedActivity();
		assertEquals(Load_dialog.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(Load_dialog.class, intent).setup().get();
	}

	static void waitFinish(Activity a) throws InterruptedException {
		// Up to 100 rounds of 100 ms, about 10 seconds. Each round idles the main looper so
		// results posted from the download thread are applied.
		for (int i = 0; i < 100 && !a.isFinishing(); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(a.isFinishing());
	}

	/** Robolectric's ShadowGeocoder keeps its addresses per instance, and ChangeCity makes its own Geocoder. */
	@Implements(Geocoder.class)
	public static class CityGeocoder {
		/**
		 * Static because ChangeCity creates its own Geocoder, and the test reads the coordinates
		 * afterwards.
		 */
		static double[] asked;
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			asked = new double[] {latitude, longitude};
			Address address = new Address(Locale.CHINA);
			address.setLocality("长沙市");
			return Arrays.asList(address);
		}
	}

	@Test
	@Config(shadows = CityGeocoder.class)
	public void listsCurrentGpsDownloadedAndProvincesCities() {
		Context app = RuntimeEnvironment.getApplication();
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(28.19);
		here.setLongitude(112.97);
		// The fix is simulated before ChangeCity is built; the GPS row's text changes only after
		// the main looper runs.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);

		ChangeCity cc = Robolectric.buildActivity(ChangeCity.class).setup().get();
		ExpandableListAdapter list = list(cc);
		assertEquals(31, list.getGroupCount());
		assertEquals("湖南", text(list.getGroupView(HUNAN, false, null, null), R.id.stationname_parent));
		assertEquals("北京", text(child(cc, 0, 0), R.id.stationname_child_cityname));
		View gps = child(cc, 1, 0);
		// Until the posted geocoding result is applied, the row shows this placeholder.
		assertEquals("正在定位...", text(gps, R.id.stationname_child_cityname));
		ShadowLooper.idleMainLooper();
		assertEquals("长沙市", text(gps, R.id.stationname_child_cityname).trim());
		// The coordinates passed to the geocoder are those of the simulated fix.
		assertEquals(28.19, CityGeocoder.asked[0], 1e-9);
		assertEquals(112.97, CityGeocoder.asked[1], 1e-9);
		// Only Beijing is downloaded after the first start.
		assertEquals(1, list.getChildrenCount(2));
		assertEquals("北京", text(child(cc, 2, 0), R.id.stationname_child_cityname));
		assertEquals("已下载", text(child(cc, MUNICIPALITIES, 0), R.id.stationname_child_progress));
		assertEquals("天津", text(child(cc, MUNICIPALITIES, 3), R.id.stationname_child_cityname));
		assertEquals(2, list.getChildrenCount(HUNAN));
		assertEquals("长沙", text(child(cc, HUNAN, 0), R.id.stationname_child_cityname));
		assertEquals("", text(child(cc, HUNAN, 0), R.id.stationname_child_progress));
		assertEquals("株洲", text(child(cc, HUNAN, 1), R.id.stationname_child_cityname));
	}

	@Test
	public void tappingADownloadedCityMakesItCurrent() {
		// Makes 长沙 the current city so that tapping Beijing is a real switch.
		settings.edit().putString("currentCity_china", "长沙").putInt("currentCityID", 5).commit();
		ChangeCity cc = Robolectric.buildActivity(ChangeCity.class).setup().get();
		View current = child(cc, 0, 0);
		assertEquals("长沙", text(current, R.id.stationname_child_cityname));
		child(cc, 2, 0).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("已切换为： 北京", ShadowToast.getTextOfLatestToast());
		assertEquals("北京", text(current, R.id.stationname_child_cityname));
		assertEquals(1, settings.getInt("currentCityID", 0));
		assertEquals("北京", settings.getString("currentCity_china", null));
		// A downloaded city switches without opening Load_dialog.
		assertEquals(null, shadowOf(cc).getNextStartedActivity());
	}

	@Test
	public void downloadingChangshaUnzipsItMakesItCurrentAndItsLinesAreSearched() throws Exception {
		Load_dialog dialog = askFor(HUNAN, 0);
		assertEquals("下载并自动切换到长沙数据库", text(dialog.getWindow().getDecorView(), R.id.message));
		// Confirming starts the download; waitFinish then waits for the dialog to close itself.
		dialog.findViewById(R.id.enter_load).performClick();
		assertEquals("正在下载长沙数据库", text(dialog.getWindow().getDecorView(), R.id.load_title));
		TextView progress = (TextView) dialog.findViewById(R.id.load_progress);
		waitFinish(dialog);
		assertEquals("已完成：100 %", progress.getText().toString());
		assertEquals("正在准备启用长沙数据库", text(dialog.getWindow().getDecorView(), R.id.load_finish_title));
		assertTrue(new File(citydata, "city5.db").exists());
		// The zip is deleted once unzipped, leaving only the database.
		assertFalse(new File(citydata, "city5.zip").exists());
		assertEquals(5, settings.getInt("currentCityID", 0));
		assertEquals("长沙", settings.getString("currentCity_china", null));
		assertEquals(100, settings.getInt("cityID5", 0));

		// Opens the new database for the current city ID to check that its content can be queried.
		DBHelper_sl helper = new DBHelper_sl(dialog, settings.getInt("currentCityID", 1));
		helper.openDataBase();
		Cursor c = helper.line_station.rawQuery("select startStation from api_busLine where name = '1' and direction = 0", null);
		assertTrue(c.moveToFirst());
		assertEquals("长沙火车站", c.getString(0));
		helper.close();

		// A fresh ChangeCity now lists 长沙 as the second downloaded city and marks it downloaded in
		// its province.
		ChangeCity cc = Robolectric.buildActivity(ChangeCity.class).setup().get();
		assertEquals(2, list(cc).getChildrenCount(2));
		assertEquals("长沙", text(child(cc, 2, 1), R.id.stationname_child_cityname));
		assertEquals("已下载", text(child(cc, HUNAN, 0), R.id.stationname_child_progress));
	}

	/** 合肥 (安徽's first city) is not on the server; Beijing's city1.zip is, and the municipalities' index must not reach 安徽. */
	@Test
	public void aCityTheServerLacksEndsWithoutSavingAnything() throws Exception {
		Load_dialog dialog = askFor(ANHUI, 0);
		assertEquals("下载并自动切换到合肥数据库", text(dialog.getWindow().getDecorView(), R.id.message));
		dialog.findViewById(R.id.enter_load).performClick();
		waitFinish(dialog);
		// Only Beijing's database remains, and no preference for ID 10 is written.
		assertEquals(Arrays.asList("city1.db"), Arrays.asList(citydata.list()));
		assertFalse(settings.contains("CityID_load_ok10"));
		assertFalse(settings.contains("City_china_load_ok10"));
		assertEquals(0, settings.getInt("cityID10", 0));
		assertEquals(1, settings.getInt("currentCityID", 0));
		assertEquals("北京", settings.getString("currentCity_china", null));
	}

	@Test
	public void withoutNetworkTheNonetworkScreenShowsAndATouchClosesIt() {
		Load_dialog dialog = askFor(MUNICIPALITIES, 3);
		assertEquals("下载并自动切换到天津数据库", text(dialog.getWindow().getDecorView(), R.id.message));
		ConnectivityManager cm = (ConnectivityManager) dialog.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, Load_dialog shows its notice screen instead of downloading.
		shadowOf(cm).setActiveNetworkInfo(null);
		dialog.findViewById(R.id.enter_load).performClick();
		assertEquals(null, dialog.findViewById(R.id.enter_load));
		// The notice is the first child of the content root, which replaced the dialog layout.
		ViewGroup screen = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("网络连接不可用，请检查网络设置", ((TextView) screen.getChildAt(0)).getText().toString());
		long now = SystemClock.uptimeMillis();
		// Any ACTION_DOWN closes the notice screen.
		dialog.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void aProvincesCityGoesToTheDownloadWithItsProvince() {
		assertEquals(11, askFor(HUNAN, 0).getIntent().getExtras().getInt("provinceID"));// base_province: 湖南 = 11
	}

	@Test
	public void theGpsRowListensOnceAndStopsListeningWithTheScreen() {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// Counts listeners already registered, so only ChangeCity's are measured.
		int before = shadowOf(lm).getLocationUpdateListeners().size();
		ActivityController<ChangeCity> c = Robolectric.buildActivity(ChangeCity.class).setup();
		// Drawing the row is what starts location updates; a second draw must not add another
		// listener.
		child(c.get(), 1, 0);
		ShadowLooper.idleMainLooper();
		child(c.get(), 1, 0);// 还没有定位，这一行再画一次
		ShadowLooper.idleMainLooper();
		assertEquals(before + 1, shadowOf(lm).getLocationUpdateListeners().size());
		c.destroy();
		// Destroying the screen removes its listener.
		assertEquals(before, shadowOf(lm).getLocationUpdateListeners().size());
	}

	@Test
	public void withoutAnSdCardOneNoticeShowsAndNothingIsMarkedDownloaded() throws Exception {
		Load_dialog dialog = askFor(HUNAN, 0);
		// The SD card is removed after the dialog opens but before the download begins.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		dialog.findViewById(R.id.enter_load).performClick();
		waitFinish(dialog);
		// Exactly one notice, so the download path reports the missing card once.
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("没有找到SD卡，请插入SD卡后再试", ShadowToast.getTextOfLatestToast());
		assertEquals(0, settings.getInt("cityID5", 0));
	}

	/** The test does not let the main thread run: the unzip must not wait for it. */
	@Test
	public void theDownloadedArchiveIsUnzippedOffTheMainThread() throws Exception {
		Load_dialog dialog = askFor(HUNAN, 0);
		dialog.findViewById(R.id.enter_load).performClick();
		File db = new File(citydata, "city5.db"), zip = new File(citydata, "city5.zip");
		// Polls for up to 5 seconds without running the main looper. An unzip that waited for the
		// main thread would leave the zip in place.
		for (int i = 0; i < 50 && !(db.exists() && !zip.exists()); i++)
			Thread.sleep(100);
		assertTrue(db.exists() && !zip.exists());
		// Lets the main thread run so the dialog can finish.
		waitFinish(dialog);
	}

	@Test
	public void aFreshInstallsLoadedCityTableHasItsColumn() {
		SQLiteDatabase db = new DBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		ContentValues loaded = new ContentValues();
		loaded.put("loadedCity", "长沙");
		// insert returns -1 when the row cannot be stored, for example when the table has no
		// loadedCity column.
		assertTrue(db.insert("city_loaded", null, loaded) > 0);
	}

	@Test
	public void anUpgradeDropsAndRecreatesTheTables() {
		DBHelper helper = new DBHelper(RuntimeEnvironment.getApplication());
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("insert into history_busname (name, city, lineID) values ('1', 1, 1)");
		// After onUpgrade the table exists again but is empty.
		helper.onUpgrade(db, 1, 2);
		assertEquals(0, DatabaseUtils.queryNumEntries(db, "history_busname"));
	}
}
