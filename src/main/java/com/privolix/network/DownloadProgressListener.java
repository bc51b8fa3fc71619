/*
 * Callback interface through which a download size is reported as an int.
 */
package com.privolix.network;

public interface DownloadProgressListener
{
	public void onDownloadSize(int size);
}
