package com.bratenor.behave.notif;

import com.bratenor.types.Bssid;
import com.bratenor.types.hes.TNotifClickType;
import com.bratenor.util.types.Ssid;

/**
 * The user clicked a notification. Behaviour notification ENotificationClicked.
 */
public class NotificationClicked extends CnrEventBase {

	private TNotifClickType mNotifClickType;

	public NotificationClicked(long localTimeMsSince1970, long cnr, Bssid bssid, Ssid ssid, TNotifClickType notifClickType) {
		super(TCode.ENotificationClicked, localTimeMsSince1970, cnr, bssid, ssid);
		mNotifClickType = notifClickType;
	}

	public TNotifClickType GetNotifClickType() {
		return mNotifClickType;
	}

	@Override
	public String toString() {
		return new StringBuilder("NotificationClicked: time=").append(LocalTimeMsSince1970())
				.append(", notifClickType=").append(mNotifClickType).toString();
	}
}
