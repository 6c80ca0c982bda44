package com.bratenor.core.net.trfc;

/** Server-talk limits set by the traffic reduction. */
public interface WfServerTalkerLimitsAndCountersItf
{
	void SetMaxDstSinceLastTalkMeters(int meters);
	void SetMaxTimeSinceLastTalkCellMins(int minutes);
	void SetMaxTimeSinceLastTalkWifiMins(int minutes);
	void SetMinTimeSinceLastTalkMins(int minutes);
	void SetServerTalkerLimitsItf(WfServerTalkerLimitsItf limits);
}
