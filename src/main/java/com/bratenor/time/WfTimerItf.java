package com.bratenor.time;

import com.bratenor.util.lang.lang.WfUnknownItf;

/**
 * A one-shot timer. Start (again) schedules one call of observer.timer_OnTime(context) after
 * delayMilli; a running timer is restarted. Cancel drops a pending call.
 */
public interface WfTimerItf extends WfUnknownItf {

	void Start(long delayMilli, WfTimerObserverItf observer, Object context);

	void Cancel();
}
