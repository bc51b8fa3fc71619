package com.privolix.ui;

import android.media.MediaPlayer;
import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * What a phone does before and around the app, done for the start and the tests: the installer's copy of
 * libs/armeabi/*.so to data/data/com.privolix.ui/lib/ (opened from the working directory), a mounted SD card
 * and a media player that accepts the app's sounds.
 */
public class Host {

	public static void install() throws IOException {
		// The path is relative, so it resolves against the working directory, where the libraries
		// are opened from.
		File lib = new File("data/data/com.privolix.ui/lib");
		lib.mkdirs();
		for (File so : new File("libs/armeabi").listFiles()) {
			// Existing copies are replaced, so every start uses the current libraries.
			Files.copy(so.toPath(), new File(lib, so.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				// Every sound is accepted as 500 ms long with no preparation delay.
				return new ShadowMediaPlayer.MediaInfo(500, 0);
			}
		});
	}

	/** How many live threads are running code of this class. */
	public static int threads(Class<?> c) {
		int n = 0;
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
			for (StackTraceElement f : stack)
				if (f.getClassName().equals(c.getName())) {
					// A thread counts once, however many of its frames are in c.
					n++;
					break;
				}
		return n;
	}
}
