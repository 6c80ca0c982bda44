package com.bratenor.infra;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

/**
 * Tagged notifications. From Android O a notification needs its channel, which is created (low
 * importance) when missing.
 */
public class NotificationUtils
{
	public static void notify(NotificationManager manager, String tag, int id, Notification notification)
	{
		if (manager == null || notification == null)
			return;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			String channelId = notification.getChannelId();
			if (channelId != null && manager.getNotificationChannel(channelId) == null)
			{
				manager.createNotificationChannel(new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_LOW));
			}
		}
		manager.notify(tag, id, notification);
	}

	public static void cancel(NotificationManager manager, String tag, int id)
	{
		if (manager != null)
			manager.cancel(tag, id);
	}
}
