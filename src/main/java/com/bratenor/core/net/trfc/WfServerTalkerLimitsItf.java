package com.bratenor.core.net.trfc;

/** Traffic limits the server talk checks. */
public interface WfServerTalkerLimitsItf
{
	/** True when the counter of the limit reached it. */
	boolean IsLimitReached(TTrafficReductionLimits limit);
}
