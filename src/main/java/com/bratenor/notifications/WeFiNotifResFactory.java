package com.bratenor.notifications;

/**
 * Holds the notification resource provider; NotifMan.setNotifRes fills it before any notification
 * class reads it.
 */
public class WeFiNotifResFactory {
	/**
	 * Null until setNotifRes is called.
	 */
	private static WeFiNotifResItf s_notifRes = null;

	public static void setNotifRes(WeFiNotifResItf notifRes) {
		s_notifRes = notifRes;
	}

	public static WeFiNotifResItf getNotifRes() {
		return s_notifRes;
	}
}
