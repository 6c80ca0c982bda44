package com.bratenor.infra.os.factories;

import android.app.Notification;

/**
 * Posting and cancelling notifications through the OS factory.
 */
public interface NotificationManagerItf
{
	void cancel(int id);
	void notify(int id, Notification notification);
	void cancel(String tag, int id);
	void cancelAll();
	void notify(String tag, int id, WeFiNotificationItf wefiNotification);
	void notify(int id, WeFiNotificationItf wefiNotification);
	void notify(String tag, int id, Notification notification);
}
