/*
 * Adds notifications under returned ids, and removes or checks them by id.
 */
package notif;

import com.bratenor.util.lang.lang.WfUnknownItf;

public interface WfNotifMgrItf extends WfUnknownItf {
	int AddNotification(WfNotif inNotif);

	void RemoveNotification(int inNotifId);

	boolean ContainsNotification(int inNotifId);
}
