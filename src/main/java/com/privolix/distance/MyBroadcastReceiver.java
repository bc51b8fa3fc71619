/*
 * Handles any delivered broadcast by printing a fixed success message to standard output.
 */
package com.privolix.distance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyBroadcastReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		System.out.println("BroadcastReceiver接收成功");
	}
}
