/*
 * Follows the start of the app. WelcomeLogoActivity leads to the guide on a first start and
 * straight to IndexActivity on later starts. The guide installs Beijing on the SD card. Its go
 * button either opens the main screen or, when the guide was opened from the main screen's help
 * menu with flag "setting", just closes it. Host.install prepares the libraries and SD card before
 * each test.
 */
package com.privolix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.Menu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {

	@Before
	public void setUp() throws Exception {
		Host.install();
	}

	private Intent next(Activity a) throws InterruptedException {
		Intent next = null;
		// Polls up to 100 times at 10 ms, running UI tasks including delayed ones, since the next
		// screen may be started from a posted task.
		for (int i = 0; i < 100 && next == null; i++) {
			Thread.sleep(10);
			ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
			next = shadowOf(a).getNextStartedActivity();
		}
		return next;
	}

	private void tapGo(GuidActivity guide) {
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpagerLayout);
		// Page 4 holds the go button; idling lays the page out before the click.
		pager.setCurrentItem(4);
		ShadowLooper.idleMainLooper();
		pager.findViewById(R.id.ivGo).performClick();
	}

	@Test
	public void firstStartInstallsBeijingAndGuideLeadsToMainScreen() throws Exception {
		WelcomeLogoActivity welcome = Robolectric.setupActivity(WelcomeLogoActivity.class);
		Intent intent = next(welcome);
		assertEquals(GuidActivity.class.getName(), intent.getComponent().getClassName());

		GuidActivity guide = Robolectric.buildActivity(GuidActivity.class, intent).setup().get();
		File citydata = new File(Environment.getExternalStorageDirectory(), "privolix/citydata");
		// Creating the guide alone has installed Beijing and made it current.
		assertTrue(new File(citydata, "city1.db").exists());
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(guide);
		assertEquals(1, settings.getInt("currentCityID", 0));
		assertEquals("北京", settings.getString("currentCity_china", null));
		assertEquals(100, settings.getInt("cityID1", 0));

		tapGo(guide);
		assertEquals(IndexActivity.class.getName(), next(guide).getComponent().getClassName());
		// The guide finishes itself after starting the main screen.
		assertTrue(guide.isFinishing());
	}

	@Test
	public void laterStartGoesStraightToMainScreen() throws Exception {
		// showGuid false marks a later start.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("showGuid", false).commit();
		Intent intent = next(Robolectric.setupActivity(WelcomeLogoActivity.class));
		assertEquals(IndexActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("login", intent.getStringExtra("login"));
	}

	@Test
	public void helpFromTheMenuShowsGuideAndGoJustClosesIt() throws Exception {
		IndexActivity main = Robolectric.setupActivity(IndexActivity.class);
		// Menu.FIRST + 5 is the help item.
		shadowOf(main).clickMenuItem(Menu.FIRST + 5);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals("setting", intent.getStringExtra("flag"));

		GuidActivity guide = Robolectric.buildActivity(GuidActivity.class, intent).setup().get();
		tapGo(guide);
		// Opened with flag setting, go starts nothing and only closes the guide.
		assertNull(shadowOf(guide).getNextStartedActivity());
		assertTrue(guide.isFinishing());
	}

}
