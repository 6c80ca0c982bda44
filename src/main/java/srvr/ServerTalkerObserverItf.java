package srvr;

import com.bratenor.types.hes.TUpdateImportance;

import wefi.cl.ReqBehaviorV10;

/**
 * What the server talker and the version updater report to the engine.
 */
public interface ServerTalkerObserverItf
{
	void ServerTalker_OnProgress(TServerTalkerProgress progress);
	void ServerTalker_OnFinalResult(TServerTalkerResult result);
	void ServerTalker_OnConnectResult(boolean connected, long cnf, long cps);
	void ServerTalker_OnNewSessionId(String sessionId);
	boolean ServerTalker_IsInfoAvailable();
	void ServerTalker_OnBehaviourRequestSent(ReqBehaviorV10 request);
	void ServerTalker_OnLogConfig(long logConfig);
	void ServerTalker_OnLatencyHost(String host);
	void ServerTalker_OnCommercialRequest(String commercial, boolean showLocalNotification);
	void ServerTalker_OnScanInterval(int scanIntervalMsec);
	void ServerTalker_OnNewVersionAvailable(String fullFilePath, long version, TUpdateImportance importance, String title, String details, int fullSize);
	void ServerTalker_OnVersionDownloadStart();
	void ServerTalker_OnVersionDownloadSizeFound(int fullSizeInBytes);
	void ServerTalker_OnVersionDownloadProgress(int progress);
	void ServerTalker_OnVersionDownloadCompleted(boolean success);
	void ServerTalker_OnDownloadedVersionNoLongerAvailable();
}
