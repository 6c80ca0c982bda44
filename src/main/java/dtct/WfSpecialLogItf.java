package dtct;

import com.bratenor.util.lang.lang.WfUnknownItf;

/**
 * Capture of one tester's HTTP exchange for the captive-session debug log.
 */
public interface WfSpecialLogItf extends WfUnknownItf
{
	void InitNewLog(int testerId, String ssid, long cnc, double latitude, double longitude);

	void KeepInLog(int testerId, byte[] data, int offset, int length);
}
