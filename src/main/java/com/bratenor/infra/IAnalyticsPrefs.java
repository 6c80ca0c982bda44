package com.bratenor.infra;

import com.bratenor.sdk.common.WeFiAnalyticsEvents;

/**
 * The process's settings AnalyticsManager reads: which events may be sent, and when the last
 * keep-alive event went out.
 */
public interface IAnalyticsPrefs
{
	WeFiAnalyticsEvents getAnalyticsEvents();

	long getKeepAliveEventSentMs();

	void setKeepAliveEventSentMs(long value);
}
