package com.bratenor.engine;

import com.bratenor.sdk.common.WeANDSFInternetStatus;
import com.bratenor.types.core.AccessPointItf;

/**
 * Told when the core's service detection (internet / captive portal test) of an access point
 * starts and what it found.
 */
public interface WeFiMeasurementsLstnr
{
	void onInternetTestStart(AccessPointItf ap);

	void onInternetTestResults(AccessPointItf ap, WeANDSFInternetStatus internetStatus);
}
