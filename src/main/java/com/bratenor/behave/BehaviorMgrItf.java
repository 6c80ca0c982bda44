package com.bratenor.behave;

import com.bratenor.behave.notif.BaseNotif;
import com.bratenor.types.BeaconItf;

import uxt.WfUxtParamsItf;
import uxt.WfUxtReadOnlyItf;

import wefi.cl.ReqBehaviorV10;

/**
 * Public face of the behaviour manager: notifications in, the behaviour report out.
 */
public interface BehaviorMgrItf
{
	/** Records one notification (WeFiStart first; others before it are mostly ignored). */
	void Notify(BaseNotif notif);

	/** The Wi-Fi connection to beacon is up. */
	void NotifyConnected(BeaconItf beacon);

	/** True when stored items wait to be reported. */
	boolean HasReport();

	/** True when the store is filled above the almost-full percent of its maximum. */
	boolean IsAlmostFull();

	/** Fills req with the stored items; 0 on success. */
	int BehaviorReport(ReqBehaviorV10 req);

	int GetNumItems();

	/** The client number the server gave at registration. */
	void UpdateCnc(long cnc);

	int GetMaxItems();

	int GetAlmostFullPercent();

	WfUxtReadOnlyItf GetUxtReadOnly();

	/** The UXT parameters (also for error reports). */
	WfUxtParamsItf GetUxtParamsObject();
}
