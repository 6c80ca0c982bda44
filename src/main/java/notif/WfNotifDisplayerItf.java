/*
 * Callback a display layer implements to show or clear one notification.
 */
package notif;

import com.bratenor.util.lang.lang.WfUnknownItf;

public interface WfNotifDisplayerItf extends WfUnknownItf {
	void NotifDisplayer_ShowNotification(WfNotifItf inNotif);
	void NotifDisplayer_ClearNotification(WfNotifItf inNotif);
}
