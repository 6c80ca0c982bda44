package com.bratenor.notifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import com.bratenor.infra.os.factories.WeFiNotificationItf;
import com.bratenor.notifications.actions.NotificationAction;

/**
 * A status-bar notification with up to the actions the state gives (e.g. "open browser", "try
 * next"). Built with Notification.Builder on the app's status channel, which WeFiNotificationMgr
 * creates from the notification's channel id before posting.
 */
public class WeFiActionsNotification implements WeFiNotificationItf {

	public static final String CHANNEL_ID = "wefi_status_channel";

	private final Notification.Builder m_builder;
	private int m_flags;

	@SuppressWarnings("deprecation")
	public WeFiActionsNotification(Context context, int iconId, String title, String ticker) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			m_builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			m_builder = new Notification.Builder(context);
		}
		m_builder.setSmallIcon(iconId).setContentTitle(title).setTicker(ticker);
	}

	@SuppressWarnings("deprecation")
	public void addActions(NotificationAction[] actions) {
		for (NotificationAction action : actions) {
			if (action != null) {
				m_builder.addAction(action.getIconResId(), action.getTitle(), action.getIntent());
			}
		}
	}

	@Override
	public void setDetails(int icon, String tickerText, long when) {
		m_builder.setSmallIcon(icon).setTicker(tickerText).setWhen(when).setShowWhen(true);
	}

	@Override
	public void setFlags(int flags) {
		m_flags = flags;
	}

	/**
	 * @param ongoing the notification can't be swiped away
	 */
	@Override
	public void setLatestEventInfo(boolean ongoing, Context context, String contentTitle, String contentText,
			PendingIntent contentIntent, String titleKey, String textKey) {
		m_builder.setOngoing(ongoing).setContentTitle(contentTitle).setContentText(contentText)
				.setContentIntent(contentIntent);
	}

	@Override
	public void setDeleteIntent(PendingIntent deleteIntent) {
		m_builder.setDeleteIntent(deleteIntent);
	}

	@Override
	public Notification getNotification() {
		Notification notification = m_builder.build();
		notification.flags |= m_flags;
		return notification;
	}
}
