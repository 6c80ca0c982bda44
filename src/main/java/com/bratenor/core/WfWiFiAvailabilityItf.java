package com.bratenor.core;

import com.bratenor.core.type.TWiFiAvailability;
import com.bratenor.types.core.AccessPointItf;

/** What Wi-Fi is available now, for the notification. */
public interface WfWiFiAvailabilityItf
{
	TWiFiAvailability MostImportant();
	AccessPointItf RecommendedAccessPoint();
}
