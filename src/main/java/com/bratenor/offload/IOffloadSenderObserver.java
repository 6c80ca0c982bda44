package com.bratenor.offload;

/**
 * Told what the offload server answered to an EDR: the grant status, and with a grant the quota,
 * without one the time to wait; onNackResponse when the request was refused or failed.
 */
public interface IOffloadSenderObserver
{
	void onGrantStatusReceived(byte grantStatus);

	void onQuotaSizeReceived(long quotaSize);

	void onPostponeTimeReceived(long postponeTime);

	void onNackResponse(byte reason, int postponeTime);
}
