package com.bratenor.core.net.trfc;

import com.bratenor.types.hes.TConnType;
import com.bratenor.util.lang.xcpt.WfException;

/** Decides when the app may use the network for its own talks. */
public interface WfTrafficReductionItf
{
	boolean CanTestBw(TConnType connType) throws WfException;
	void OnBandwidthResult(TConnType connType);
	void SetForceTalk(boolean isForce);
	void SetIsForBehavior(boolean isForBehavior);
	void SetIgnorePlatformLimitations(boolean ignoreLimits);
	boolean CanSendBehaviorReport();
	void ServerTalkerConversationCompleted(TServerTalkerCompletion completion, boolean isCell);
	boolean CanDownloadCommunityCacheFiles();
	void CommunityCacheFilesDownloadCompleted();
	void SetLimit(TTrafficReductionLimits type, int limit);
	void SetInterval(TTrafficReductionIntervals type, int interval);
}
