/*
 * Drives the main screen's options menu under Robolectric and checks what each entry leads to: the
 * about screen's texts and buttons, feedback posted to a local AppServer, the share chooser, city
 * change, the exit dialog, and the Elec screen's tick rows. Each test gets a fresh IndexActivity
 * from setUp. menu() fills a RoboMenu from the activity, clicks the entry with the given title and
 * returns the next started Intent. open() checks that Intent's target and builds the screen from
 * it. Feedback tests wait by polling the main looper, because the result of a send only shows up
 * later.
 */
package com.privolix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.AppServer;

/** 主界面菜单的各项：关于我们、意见反馈、分享邀请、切换城市、退出程序，以及省电设置。 */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	/**
	 * Rebuilt for every test; menu() clicks its items, and the exit test checks that it finishes.
	 */
	private IndexActivity index;

	@Before
	public void setUp() throws Exception {
		// Runs before the activity is built, so whatever it installs is in place when setup()
		// takes IndexActivity through create and resume.
		Host.install();
		index = Robolectric.buildActivity(IndexActivity.class).setup().get();
	}

	/** Picks the menu entry with this title as the main screen builds its menu; returns the screen it starts. */
	private Intent menu(String title) {
		// The menu is filled by the activity's own onCreateOptionsMenu, so the titles matched are
		// exactly those the app adds. A title must match the whole string.
		RoboMenu menu = new RoboMenu(index);
		index.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (title.equals(item.getTitle().toString())) {
				// clickMenuItem goes through the activity's item handling by id.
				// getNextStartedActivity then returns the intent started since, or null if the
				// entry only shows a dialog.
				shadowOf(index).clickMenuItem(item.getItemId());
				return shadowOf(index).getNextStartedActivity();
			}
		}
		// fail throws, so the return below is never reached.
		fail("no menu entry " + title);
		return null;
	}

	/**
	 * The entry must start exactly the expected class. The screen is then built from that same
	 * Intent, so any extras the main screen puts on it arrive. If nothing was started, this throws
	 * a NullPointerException rather than failing an assertion.
	 */
	private <T extends Activity> T open(String title, Class<T> screen) {
		Intent intent = menu(title);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * Depth first, each TextView's text followed by a newline; Buttons and EditTexts count because
	 * they extend TextView. The checks use contains, so order and layout don't matter.
	 */
	private static String texts(View view) {
		if (view instanceof TextView)
			return ((TextView) view).getText() + "\n";
		String all = "";
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				all += texts(((ViewGroup) view).getChildAt(i));
		return all;
	}

	@Test
	public void aboutShowsNameMessageVersionAndGoesHomeOrBack() {
		About about = open("关于我们", About.class);
		String shown = texts(about.getWindow().getDecorView());
		assertTrue(shown, shown.contains("到站提醒"));
		assertTrue(shown, shown.contains(about.getString(R.string.aboutmessage)));
		assertTrue(shown, shown.contains("1.0.0.0") && shown.contains("2011-12-31"));
		// The house button must start the main screen, while the left button only finishes this
		// one.
		about.findViewById(R.id.house_changcity).performClick();
		assertEquals(IndexActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
		about.findViewById(R.id.left_changcity).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void feedbackSendsMessageAndContactFromTheKeyboardsSendKey() throws Exception {
		// Each feedback form posted to the server is recorded in server.feedback. The server is
		// stopped in finally even if an assertion fails.
		AppServer server = AppServer.start();
		try {
			Feedback feedback = open("意见反馈", Feedback.class);
			EditText contact = (EditText) feedback.findViewById(R.id.contactType);
			((EditText) feedback.findViewById(R.id.contactMessage)).setText("天安门西站名报得太晚");
			contact.setText("13800138000");
			// The mask drops flag bits from imeOptions, so only the keyboard action itself must be
			// Send.
			assertEquals(EditorInfo.IME_ACTION_SEND, contact.getImeOptions() & EditorInfo.IME_MASK_ACTION);
			// Sends the way the keyboard's Send key would, without any button.
			contact.onEditorAction(EditorInfo.IME_ACTION_SEND);
			// Waits up to 200 × 50 ms = 10 s for the screen to finish, idling the main looper each
			// round so results posted back get handled.
			for (int i = 0; i < 200 && !feedback.isFinishing(); i++) {
				Thread.sleep(50);
				ShadowLooper.idleMainLooper();
			}
			// Compared as a whole map, so an extra or missing field fails too. Copying into a
			// HashMap makes equals independent of the recorded map's class.
			Map<String, String> form = new HashMap<String, String>();
			form.put("obj", "mobileClient.feedback");
			form.put("contact", "13800138000");
			form.put("content", "天安门西站名报得太晚");
			form.put("comeFrom", "android");
			assertEquals(1, server.feedback.size());
			assertEquals(form, new HashMap<String, String>(server.feedback.get(0)));
			assertEquals("发送成功，谢谢您的反馈", ShadowToast.getTextOfLatestToast());
			assertTrue(feedback.isFinishing());
		} finally {
			server.stop();
		}
	}

	@Test
	public void feedbackThatCannotBeSentSaysSoAndStaysOpen() throws Exception {
		AppServer server = AppServer.start();
		// The port is read while the server runs and reused after it stops, so requests go to a
		// local port where nothing listens.
		String port = System.getProperty("http.proxyPort");
		server.stop();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);// 服务器已停：连不上，发送失败
		try {
			Feedback feedback = open("意见反馈", Feedback.class);
			((EditText) feedback.findViewById(R.id.contactMessage)).setText("天安门西站名报得太晚");
			((EditText) feedback.findViewById(R.id.contactType)).onEditorAction(EditorInfo.IME_ACTION_SEND);
			// Waits for any toast instead of for finishing, since a failed send must leave the
			// screen open.
			for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
				Thread.sleep(50);
				ShadowLooper.idleMainLooper();
			}
			assertEquals("发送失败，请检查网络后重试", ShadowToast.getTextOfLatestToast());
			assertFalse(feedback.isFinishing());
		} finally {
			// Clearing both properties stops the closed proxy from breaking later tests in the
			// same JVM.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	@Test
	public void feedbackWithoutMessageAsksForItAndSendsNothing() throws Exception {
		AppServer server = AppServer.start();
		try {
			Feedback feedback = open("意见反馈", Feedback.class);
			((EditText) feedback.findViewById(R.id.contactMessage)).setText("  ");
			EditText contact = (EditText) feedback.findViewById(R.id.contactType);
			contact.setText("13800138000");
			contact.onEditorAction(EditorInfo.IME_ACTION_SEND);
			// A fixed wait and one idle give a send that should not happen time to reach the
			// server before asserting that none arrived.
			Thread.sleep(300);
			ShadowLooper.idleMainLooper();
			assertEquals("请输入反馈内容，谢谢", ShadowToast.getTextOfLatestToast());
			assertTrue(server.feedback.isEmpty());
			assertFalse(feedback.isFinishing());
		} finally {
			server.stop();
		}
	}

	@Test
	public void shareOffersTheShareTextToTheChooser() {
		Share share = open("分享邀请", Share.class);
		// The button wraps an ACTION_SEND intent in a chooser. The inner intent is taken from
		// EXTRA_INTENT and must carry the share string resource as plain text.
		share.findViewById(R.id.send).performClick();
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(share.getString(R.string.share), send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void changeCityOpensChangeCity() {
		// Only the started class is checked here; the screen itself is not built.
		assertEquals(ChangeCity.class.getName(), menu("切换城市").getComponent().getClassName());
	}

	@Test
	public void exitAsksAndConfirmedClosesTheScreens() {
		// Set first, so the test can see the confirmed exit clear it.
		LocationService.isPlay = true;
		menu("退出程序");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出到站提醒吗？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		List<String> sent = new ArrayList<String>();
		// Every broadcast the app sent, by action. Exit must send both actions below, and the
		// failure message prints the full list.
		for (Intent broadcast : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			sent.add(broadcast.getAction());
		assertTrue(sent.toString(), sent.contains("com.privolix.ui.SwitchViewDemoActivity"));
		assertTrue(sent.toString(), sent.contains("com.privolix.ui.StationListActivity"));
		assertFalse(LocationService.isPlay);
		assertTrue(index.isFinishing());
	}

	@Test
	public void elecMovesItsTickToTheRowTapped() {
		Elec elec = Robolectric.buildActivity(Elec.class).setup().get();
		int[] ticks = { R.id.ok_1, R.id.ok_2, R.id.ok_3 };
		int[] rows = { R.id.l_bg_1, R.id.l_bg_2, R.id.l_bg_3 };
		// The order 1, 2, 0 makes every tap move the tick away from another row, including back to
		// the first. After each tap, only the tapped row's tick is VISIBLE; the other two are
		// INVISIBLE, not GONE.
		for (int row : new int[] { 1, 2, 0 }) {
			elec.findViewById(rows[row]).performClick();
			for (int i = 0; i < 3; i++)
				assertEquals(i == row ? View.VISIBLE : View.INVISIBLE, elec.findViewById(ticks[i]).getVisibility());
		}
	}
}
