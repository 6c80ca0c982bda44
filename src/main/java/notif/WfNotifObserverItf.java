/*
 * Package-private callback a notification uses to report it was cleared.
 */
package notif;

import com.bratenor.util.lang.lang.WfUnknownItf;

interface WfNotifObserverItf extends WfUnknownItf {

	void Notif_OnClear(WfUnknownItf notification);
}
