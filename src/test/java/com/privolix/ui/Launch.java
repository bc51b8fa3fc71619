package com.privolix.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import server.AppServer;

/**
 * The start: runs the app as a phone would, under Robolectric (this app's host). Not a test: it asserts nothing.
 * `mvn -q test -Dtest=Launch` does the host's part, starts the launcher WelcomeLogoActivity, then each activity
 * the app itself starts next (on the guide, the person's swipe to the last page and tap on its button), printing
 * each screen's activity and visible texts and saving a screenshot of each under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	/**
	 * Counts screens across both runs, so the second start's screenshots get new numbers and don't
	 * overwrite the first start's files.
	 */
	private int screen = 0;

	@Test
	public void start() throws Exception {
		Host.install();
		AppServer server = AppServer.start();
		new File("target/screens").mkdirs();
		System.out.println("== 首次启动 ==");
		run();
		System.out.println("== 再次启动 ==");
		// The second start begins from whatever state the first one left behind.
		run();
		server.stop();
	}

	private void run() throws Exception {
		Activity a = Robolectric.buildActivity(WelcomeLogoActivity.class).setup().get();
		while (a != null) {
			show(a);
			Intent next = null;
			// Polls up to 50 times at 20 ms, about one second of real time; if nothing starts,
			// next stays null and the run ends.
			for (int i = 0; i < 50 && next == null; i++) {
				Thread.sleep(20);
				// Runs delayed UI tasks now, so a delayed start of the next activity fires without
				// waiting for its delay.
				ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
				next = shadowOf(a).getNextStartedActivity();
				// Swipes only on the first poll, so the button is clicked once and not on every
				// retry.
				if (next == null && a instanceof GuidActivity && i == 0) {
					ViewPager pager = (ViewPager) a.findViewById(R.id.viewpagerLayout);
					pager.setCurrentItem(4);
					// Lets the page change settle before ivGo is looked up in the pager.
					ShadowLooper.idleMainLooper();
					System.out.println("-> 滑到最后一页，点击进入");
					pager.findViewById(R.id.ivGo).performClick();
				}
			}
			// The next activity is built from its intent, so it gets the extras the app sent.
			a = next == null ? null : Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}
	}

	private void show(Activity a) throws Exception {
		ShadowLooper.idleMainLooper();
		View root = a.getWindow().getDecorView();
		System.out.println("[" + a.getClass().getSimpleName() + "]");
		texts(root);
		// A decor view never laid out has width 0, and createBitmap rejects a zero size; it is
		// laid out at 480×800 instead.
		if (root.getWidth() == 0) {
			root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 480, 800);
		}
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/screens", (++screen) + "-" + a.getClass().getSimpleName() + ".png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("  screenshot: " + png.getPath());
	}

	private void texts(View v) {
		// Skips views that are hidden or off screen, and everything under them.
		if (!v.isShown() || !v.getGlobalVisibleRect(new Rect()))
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println("  " + ((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i));
	}
}
