package dtct;

import com.bratenor.behave.notif.TOpnConnectFailReason;
import com.bratenor.util.lang.lang.WfUnknownItf;

/**
 * OPN login outcome of a detection, read by ApMgr for its OPN notifications.
 */
public interface WfOpnConnectNotificationParamsItf extends WfUnknownItf
{
	boolean WisprLoginSucceeded();

	boolean ConnectFailed();

	int WisprStatus();

	TOpnConnectFailReason FailReason();
}
