package com.bratenor.core.sys;

/** AP facts the Wi-Fi controller asks for. */
public interface WfWiFiControllerApSupplierItf
{
	boolean IsConnectedToWiFi();
	boolean SpocAvailable();
	boolean ExternalProfileAvailable();
}
