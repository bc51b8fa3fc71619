/*
 * Runs FileDownloader against the local AppServer, which is started before and stopped after each
 * test. One test downloads city5.zip with 1, 3 and 10 threads into fresh folders. It checks the
 * size, the last progress value and the bytes against the copy in AppServer.CITY_FOLDER. The other
 * test asks for city6.zip, which the server does not have.
 */
package com.privolix.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The rules Load_dialog's loop rests on (the context is not used by the downloader). */
public class FileDownloaderTest {
	static final String CITY = "http://api.citybus.example/tmp/clockCity/city";
	@Rule public TemporaryFolder folder = new TemporaryFolder();
	server.AppServer appServer;

	@Before
	public void setUp() throws Exception {
		appServer = server.AppServer.start();
	}

	@After
	public void tearDown() {
		appServer.stop();
	}

	@Test
	public void theByteRangesAddUpToTheWholeFile() throws Exception {
		byte[] whole = Files.readAllBytes(new File(server.AppServer.CITY_FOLDER, "city5.zip").toPath());
		// One, three and ten threads split the same file differently, including a single range
		// covering the whole file.
		for (int threads : new int[] {1, 3, 10}) {
			File dir = folder.newFolder();
			FileDownloader loader = new FileDownloader(null, CITY + "5.zip", dir, threads);
			assertEquals(whole.length, loader.getFileSize());
			final List<Integer> sizes = new ArrayList<Integer>();
			loader.download(new DownloadProgressListener() {
				public void onDownloadSize(int size) {
					sizes.add(size);
				}
			});
			assertFalse(loader.notFound);
			// The last reported value must be the full length, which download ensures by reporting
			// after every worker ends.
			assertEquals(whole.length, (int) sizes.get(sizes.size() - 1));
			assertArrayEquals(whole, Files.readAllBytes(new File(dir, "city5.zip").toPath()));
		}
	}

	@Test
	public void aMissingFileIsNotFoundAndItsReportedSizeEndsTheLoop() throws Exception {
		File dir = folder.newFolder();
		FileDownloader loader = new FileDownloader(null, CITY + "6.zip", dir, 10);
		int max = loader.getFileSize();
		assertTrue(loader.notFound);
		final List<Integer> sizes = new ArrayList<Integer>();
		loader.download(new DownloadProgressListener() {
			public void onDownloadSize(int size) {
				sizes.add(size);
			}
		});
		// A missing file gives exactly one progress call, the current total, and never creates the
		// target file.
		assertEquals(1, sizes.size());
		// max is 0 here, since getFileSize returns 0 for a missing file.
		assertTrue(sizes.get(0) >= max);
		assertEquals(0, dir.list().length);
	}
}
