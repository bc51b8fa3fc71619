/*
 * Downloads one URL into a local file by splitting its length into equal byte ranges, one worker
 * thread per range. download first asks getFileSize for the length with a request that has no
 * range, presizes the target file and starts the workers. It then polls every 500 ms until every
 * worker has ended, passing the running total to the listener. The workers share the target file,
 * each through its own RandomAccessFile at its own offset. They also share the synchronized total
 * in downloadSize and the volatile stop flag that StopThreads raises.
 */
package com.privolix.network;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 多线程下载器：把文件按线程数分成若干段，每个线程用HTTP Range下载一段，
 * 写进保存目录下与URL同名的文件
 */
public class FileDownloader {
	//服务器上没有该文件
	public boolean notFound = false;
	private String downloadUrl;
	private File saveFile;
	private int threadNum;
	/**
	 * -1 means the server has not been asked yet. getFileSize caches its answer here, so the
	 * server is queried at most once.
	 */
	private int fileSize = -1;
	private int downloadSize = 0;
	private volatile boolean stop = false;
	private DownloadThread[] threads;

	public FileDownloader(Context context, String downloadUrl, File fileSaveDir, int threadNum) {
		this.downloadUrl = downloadUrl;
		this.threadNum = threadNum;
		// The file is named after the last path segment of the URL: a URL ending in /city5.zip is
		// saved as city5.zip. The Context argument is not kept.
		this.saveFile = new File(fileSaveDir, downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1));
	}

	//获取文件大小，服务器上没有该文件时为0
	public int getFileSize() {
		if (fileSize < 0) {
			// Set before the request so that a failure leaves 0 and later calls return it instead
			// of asking again.
			fileSize = 0;
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
				conn.setConnectTimeout(5000);
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					fileSize = conn.getContentLength();
				} else {
					notFound = true;
					System.out.println("服务器上没有该文件：" + downloadUrl);
				}
				conn.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
				notFound = true;
			}
		}
		return fileSize;
	}

	/**
	 * Synchronized because every worker adds its byte counts here concurrently.
	 */
	private synchronized void append(int size) {
		downloadSize += size;
	}

	//开始下载，直到下载完成才返回，listener收到已下载的大小
	public int download(DownloadProgressListener listener) throws Exception {
		getFileSize();
		if (!notFound) {
			saveFile.getParentFile().mkdirs();
			RandomAccessFile file = new RandomAccessFile(saveFile, "rw");
			// Presizing lets each worker seek straight to its own offset.
			file.setLength(fileSize);
			file.close();
			// Ceiling division: 10 bytes over 3 threads gives block 4 and ranges 0-3, 4-7 and 8-9.
			// With 2 bytes over 3 threads the third range is 2-1, which its worker skips.
			int block = (fileSize + threadNum - 1) / threadNum;
			threads = new DownloadThread[threadNum];
			for (int i = 0; i < threadNum; i++) {
				threads[i] = new DownloadThread(i * block, Math.min(fileSize, (i + 1) * block) - 1);
				threads[i].start();
			}
			boolean notFinish = true;
			while (notFinish) {
				Thread.sleep(500);
				notFinish = false;
				for (DownloadThread thread : threads) {
					// A failed worker ends the whole download: the other workers are told to stop
					// and its exception is rethrown to the caller.
					if (thread.error != null) {
						StopThreads();
						throw thread.error;
					}
					if (!thread.finish) notFinish = true;
				}
				// Reported after the finish check, so the last value the listener gets is the
				// total after every worker has ended.
				if (listener != null) listener.onDownloadSize(downloadSize);
			}
		} else if (listener != null) {
			listener.onDownloadSize(downloadSize);
		}
		System.out.println("下载了" + downloadSize + "/" + fileSize);
		return downloadSize;
	}

	//终止所有下载线程
	public void StopThreads() {
		stop = true;
	}

	//下载 startPos 到 endPos 这一段
	private class DownloadThread extends Thread {
		private int startPos;
		private int endPos;
		private volatile boolean finish = false;
		private volatile Exception error;

		DownloadThread(int startPos, int endPos) {
			this.startPos = startPos;
			this.endPos = endPos;
		}

		public void run() {
			try {
				if (startPos <= endPos) {
					HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
					conn.setConnectTimeout(5000);
					conn.setRequestProperty("Range", "bytes=" + startPos + "-" + endPos);
					// Only a 206 Partial Content reply carries just the requested range. Any other
					// code is recorded as an error for download to rethrow.
					if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL)
						throw new IOException("服务器不支持分段下载：" + conn.getResponseCode());
					try (InputStream in = conn.getInputStream(); RandomAccessFile out = new RandomAccessFile(saveFile, "rw")) {
						out.seek(startPos);
						byte[] buffer = new byte[1024];
						int len;
						// stop is checked before each read, so StopThreads takes effect within one
						// 1024-byte buffer.
						while (!stop && (len = in.read(buffer)) != -1) {
							out.write(buffer, 0, len);
							append(len);
						}
					}
				}
			} catch (Exception e) {
				error = e;
			}
			// Set after the catch, so a worker counts as finished whether it succeeded or failed;
			// download checks error before finish.
			finish = true;
		}
	}
}
