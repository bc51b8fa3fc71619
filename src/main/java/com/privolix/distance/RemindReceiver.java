/*
 * Turns a broadcast carrying a distance to a named stop into one status-bar notification, posted
 * under a fixed ID so each broadcast replaces the previous one. Tapping it opens IndexActivity.
 */
package com.privolix.distance;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.privolix.ui.IndexActivity;
import com.privolix.ui.R;
import com.privolix.ui.widget.DoubleHelper;

public class RemindReceiver extends BroadcastReceiver
{
	public int NotificationID = 0x3fd;
	private NotificationManager notificationManager;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Missing extras default to -1; only success equal to 1 shows the distance line, any other
		// value shows the waiting text.
		int success = intent.getIntExtra("success", -1);
		int count = intent.getIntExtra("count", -1);
		String name = intent.getStringExtra("name");
		double length = intent.getDoubleExtra("length", -1);
		String m = null;
		// Distances up to 1000 are labelled in metres; larger ones are divided by 1000 and
		// labelled in kilometres, so 2345.6 becomes 2.3456 before DoubleHelper.get2double with 2.
		if(length <= 1000)
		{
			length = DoubleHelper.get2double(length, 0);
			m = String.valueOf(length) + "米";
		}
		else
		{
			length = DoubleHelper.get2double((length / 1000), 2);
			m = String.valueOf(length) + "公里";
		}
		notificationManager = (NotificationManager) context
		.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification();
		Intent nintent = new Intent(context, IndexActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				nintent, 0);
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.icon = R.drawable.app_ico;
		notification.tickerText = "到站提醒启动";
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		if(success == 1)
		{
			notification.setLatestEventInfo(context,
					"到站提醒 " + count + "个闹钟正在运行" + "    更多",
					"当前距离" + name + "还有" + m, contentIntent);
		}
		else
		{
			notification.setLatestEventInfo(context,
					"到站提醒 " + count + "个闹钟正在运行" + "    更多",
					"等待定位...", contentIntent);
		}

		// Cancelling the same ID first removes the old notification before the new one is posted.
		notificationManager.cancel(NotificationID);
		notificationManager.notify(NotificationID, notification);
	}
}
