package com.bratenor.core.sys;

/** AP events for the Wi-Fi controller. */
public interface WfWiFiControllerApObserverItf
{
	void OnFreshWifiCandidate();
	void OnWiFiInternetFound();
	void OnWifiOptionsExhausted();
}
