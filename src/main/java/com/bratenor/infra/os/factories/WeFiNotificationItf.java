package com.bratenor.infra.os.factories;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import com.bratenor.notifications.*;

/**
 * A notification under construction: icon and ticker, texts and intent, flags, delete intent.
 */
public interface WeFiNotificationItf
{
	void setDetails(int icon, String tickerText, long when);
	void setFlags(int flags);
	void setLatestEventInfo(boolean ongoing, Context context, String contentTitle, String contentText, PendingIntent contentIntent, String titleKey, String textKey);
	void setDeleteIntent(PendingIntent deleteIntent);
	Notification getNotification();
}
