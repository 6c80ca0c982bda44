package srvr;

import com.bratenor.util.lang.lang.WfUnknownItf;

public interface ServerTalkerItf
{
	TForceTalkResult ForceTalking(WfUnknownItf platformSpecific);
	boolean StartTalking(WfUnknownItf platformSpecific, String trigger);
	void Cancel(String trigger);
	void OnInfoInitialized();
	void ResetCnc(String where);
	void HandleUpgrade();
	void OnInternetTestResult(boolean bInet);
	void OnScanReceived();
	boolean IsCurrentlyTalking();
}
