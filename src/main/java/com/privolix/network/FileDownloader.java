/* SHELL: to be written for real */
package com.privolix.network;

public class FileDownloader {
	public boolean no = false;
	public FileDownloader(android.content.Context c, String url, java.io.File saveDir, int threadNum) { }
	public int getFileSize() { return 0; }
	public int download(DownloadProgressListener l) throws Exception { return 0; }
	public void StopThreads() { }
}
