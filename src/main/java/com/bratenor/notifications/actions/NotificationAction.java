package com.bratenor.notifications.actions;

import android.app.PendingIntent;

/**
 * One button of a notification: its icon, its title and what a tap sends.
 */
public class NotificationAction {
	private final int m_iconResId;
	private final String m_title;
	private final PendingIntent m_intent;

	public NotificationAction(int iconResId, String title, PendingIntent intent) {
		m_iconResId = iconResId;
		m_title = title;
		m_intent = intent;
	}

	public int getIconResId() {
		return m_iconResId;
	}

	public String getTitle() {
		return m_title;
	}

	public PendingIntent getIntent() {
		return m_intent;
	}
}
